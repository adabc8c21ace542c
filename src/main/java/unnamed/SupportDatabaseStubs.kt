/*
 * Fallback database operations: execSQL always throws UnsupportedOperationException, and
 * inTransaction always reports false.
 */
package unnamed


/* Default implementations for SupportSQLiteDatabase */
fun execSQL(database: SupportSQLiteDatabase?, sql: String, bindArgs: Array<Any?>?) {
    throw UnsupportedOperationException()
}

fun inTransaction(database: SupportSQLiteDatabase?): Boolean = false
