/*
 * Abstract named unit holding an optional TaskQueue and a timestamp, initially -1.
 */
package unnamed

abstract class NamedRunnable(
    val name: String,
    val flag: Boolean
) {

    var queue: TaskQueue? = null
    var timestamp = -1L

    abstract fun computeLength(): Long

    final override fun toString() = name

}
