package unnamed

import java.io.InterruptedIOException
import java.util.concurrent.TimeUnit

/**
 * A policy on how much time to spend on a task before giving up. When a task times out,
 * the task should be abandoned and its resources should be released.
 *
 * ## Timeouts and Deadlines
 *
 * This class offers two complementary controls to define a timeout policy.
 *
 *  * **Timeouts** specify the maximum time to wait for a single operation to
 *    complete. Timeouts are typically used to detect problems like lost network connectivity.
 *  * **Deadlines** specify the maximum time to spend on a job, composed of one or
 *    more operations. Use deadlines to set an upper bound on the time invested on a job.
 */
public open class Timeout {

    /**
     * Only meaningful while hasDeadline is true; clearDeadline leaves the old value here, but the
     * getter and throwIfReached ignore it.
     */
    internal var deadlineNanoTime = 0L

    /**
     * Zero means no per-operation timeout; clearTimeout resets to it. throwIfReached does not read
     * this field.
     */
    internal var timeoutNanos: Long = 0L
    internal var hasDeadline = false

    /** Returns the deadline for this timeout, in [nanoTime][System.nanoTime] units.  */
    open fun deadlineNanoTime(): Long {
        // Throws rather than returning 0, because 0 is a valid nanoTime value.
        if (!hasDeadline) throw IllegalStateException("No deadline")
        return deadlineNanoTime
    }

    /** Sets the deadline for this timeout, in [nanoTime][System.nanoTime] units. */
    open fun deadlineNanoTime(deadlineNanoTime: Long): Timeout {
        hasDeadline = true
        this.deadlineNanoTime = deadlineNanoTime
        return this
    }

    /**
     * Throws an [InterruptedIOException] if this thread is interrupted,
     * or if the deadline has been reached. If this throws, the call should be aborted with no
     * side effects.
     */
    @Throws(InterruptedIOException::class)
    open fun throwIfReached() {
        if (Thread.currentThread().isInterrupted) {
            throw InterruptedIOException("interrupted")
        }

        // Subtracting before comparing stays correct if nanoTime wraps; compare the difference
        // with 0 rather than comparing the two values directly.
        if (hasDeadline && deadlineNanoTime - System.nanoTime() <= 0L) {
            throw InterruptedIOException("deadline reached")
        }

    }

    /**
     * Accepts a new timeout value.
     */
    open fun timeout(timeout: Long, unit: TimeUnit): Timeout {
        // A negative value is rejected; zero is allowed and means no timeout. For example,
        // timeout(2, SECONDS) stores 2,000,000,000 ns.
        require(timeout >= 0) { "timeout < 0: $timeout" }
        this.timeoutNanos = unit.toNanos(timeout)
        return this
    }

    /** Returns true if a deadline for this timeout has been set.  */
    open fun hasDeadline(): Boolean {
        return hasDeadline
    }

    /**
     * Clears the deadline of this timeout.
     */
    open fun clearDeadline(): Timeout {
        hasDeadline = false
        return this
    }

    /**
     * Clears the timeout of this timeout.
     */
    open fun clearTimeout(): Timeout {
        timeoutNanos = 0
        return this
    }

    companion object {
        /** A no-op timeout whose [throwIfReached] never throws.  */
        @JvmField
        val NONE: Timeout = object : Timeout() {
            // Ignores any deadline, so the shared NONE instance never gains state that affects
            // other users.
            override fun deadlineNanoTime(deadlineNanoTime: Long): Timeout {
                return this
            }

            override fun throwIfReached() {
            }
        }
    }

}
