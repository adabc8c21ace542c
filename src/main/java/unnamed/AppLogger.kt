/*
 * Writes app messages to the Android log under one fixed tag. Debug-level output appears only when
 * the shared enabled flag is set, and error-level output always appears. Every public entry point
 * ends in println, which sends a short message as one entry and splits a message of 4000
 * characters or more by line and by a 4000-character cap. The extra names near the bottom all
 * forward to either debug or error.
 */
package unnamed

import android.util.Log

class AppLogger {
    companion object {
        /**
         * A global switch that debug reads on every call; error output ignores it.
         */
        @JvmField
        var enabled = false
        const val TAG = "com.allanix.asgqdazqwka7"

        /**
         * Twenty-nine instances are created along with the companion. The class holds no instance
         * state, so all of them behave the same.
         */
        @JvmField
        val INSTANCE_1 = AppLogger()
        @JvmField
        val INSTANCE_2 = AppLogger()
        @JvmField
        val INSTANCE_3 = AppLogger()
        @JvmField
        val INSTANCE_4 = AppLogger()
        @JvmField
        val INSTANCE_5 = AppLogger()
        @JvmField
        val INSTANCE_6 = AppLogger()
        @JvmField
        val INSTANCE_7 = AppLogger()
        @JvmField
        val INSTANCE_8 = AppLogger()
        @JvmField
        val INSTANCE_9 = AppLogger()
        @JvmField
        val INSTANCE_10 = AppLogger()
        @JvmField
        val INSTANCE_11 = AppLogger()
        @JvmField
        val INSTANCE_12 = AppLogger()
        @JvmField
        val INSTANCE_13 = AppLogger()
        @JvmField
        val INSTANCE_14 = AppLogger()
        @JvmField
        val INSTANCE_15 = AppLogger()
        @JvmField
        val INSTANCE_16 = AppLogger()
        @JvmField
        val INSTANCE_17 = AppLogger()
        @JvmField
        val INSTANCE_18 = AppLogger()
        @JvmField
        val INSTANCE_19 = AppLogger()
        @JvmField
        val INSTANCE_20 = AppLogger()
        @JvmField
        val INSTANCE_21 = AppLogger()
        @JvmField
        val INSTANCE_22 = AppLogger()
        @JvmField
        val INSTANCE_23 = AppLogger()
        @JvmField
        val INSTANCE_24 = AppLogger()
        @JvmField
        val INSTANCE_25 = AppLogger()
        @JvmField
        val INSTANCE_26 = AppLogger()
        @JvmField
        val INSTANCE_27 = AppLogger()
        @JvmField
        val INSTANCE_28 = AppLogger()
        @JvmField
        val INSTANCE_29 = AppLogger()

        @JvmStatic
        fun println(priority: Int, message: String, throwable: Throwable?) {
            // A message shorter than 4000 characters goes out as one entry, with the throwable's
            // stack trace appended after a newline when one is given; a message of exactly 4000
            // characters takes the split path.
            if (message.length < 4000) {
                if (throwable == null) {
                    Log.println(priority, TAG, message)
                } else {
                    Log.println(priority, TAG, "$message\n${Log.getStackTraceString(throwable)}")
                }
            } else {
                // Long messages are logged line by line, in chunks of at most 4000 characters
                val length = message.length
                var i = 0
                while (i < length) {
                    // Each pass of the outer loop handles one line; newline marks where the line
                    // ends, or the end of the message when no newline is left.
                    var newline = message.indexOf('\n', i)
                    newline = if (newline != -1) newline else length
                    // Cuts the line into pieces of at most 4000 characters. For example, a
                    // 9000-character message with no newline logs 0 to 4000, 4000 to 8000 and 8000
                    // to 9000, then sets i to 9000 and breaks.
                    while (true) {
                        val end = minOf(newline, i + 4000)
                        // An empty line gives end equal to i, so an empty piece is still logged
                        // for it.
                        val part = message.substring(i, end)
                        if (throwable == null) {
                            Log.println(priority, TAG, part)
                        } else {
                            // With a throwable, the stack trace is repeated after every piece.
                            Log.println(priority, TAG, "$part\n${Log.getStackTraceString(throwable)}")
                        }
                        if (end >= newline) {
                            i = end
                            break
                        }
                        i = end
                    }
                    // Steps over the newline character itself, so it never appears in any piece.
                    i++
                }
            }
        }

        @JvmStatic
        fun debug(message: String) {
            // Debug output is dropped entirely unless enabled is true.
            if (enabled) {
                println(Log.DEBUG, message, null)
            }
        }

        // The names the other files call these by.
        @JvmStatic fun log(message: String) = debug(message)
        @JvmStatic fun info(message: String) = debug(message)
        @JvmStatic fun d(message: String) = debug(message)
        @JvmStatic fun logInfo(message: String) = debug(message)
        /**
         * warn and logError map to error, so they log even when enabled is false.
         */
        @JvmStatic fun warn(message: String) = error(message)
        @JvmStatic fun logError(message: String) = error(message)

        @JvmStatic
        fun error(message: String) {
            println(Log.ERROR, message, null)
        }
    }

    /**
     * Returns wall-clock milliseconds and touches no logger state.
     */
    fun now(): Long {
        return System.currentTimeMillis()
    }
}
