/*
 * Worker loop that takes the next task from a TaskScheduler under its lock and runs it, ending
 * when awaitNextTask returns null. With FINE logging on, it logs start, finish and failure times.
 * If a task throws, the runner resubmits itself to the scheduler's executor so work continues. It
 * then rethrows the task's error, or the resubmission error if resubmitting failed.
 */
package unnamed

import java.util.logging.Level

class TaskQueueRunner(@JvmField val queue: TaskScheduler) : Runnable {

    override fun run() {
        while (true) {
            val task = synchronized(queue) {
                queue.awaitNextTask()
            } ?: break

            val queue = task.queue!!
            val loggingEnabled = TaskScheduler.logger.isLoggable(Level.FINE)
            // -1 means no timing. It is read only when logging is enabled, and then it is always
            // replaced by a real start time.
            val startTimeNs: Long = if (loggingEnabled) {
                val startTimeNs = System.nanoTime()
                TaskLogger.log(task, queue, "starting")
                startTimeNs
            } else {
                -1L
            }
            try {
                TaskScheduler.runTask(this.queue, task)
            } catch (t: Throwable) {
                // reschedule this runner before the failure is rethrown
                val failure = try {
                    this.queue.backend.executor.execute(this)
                    t
                } catch (e: Throwable) {
                    e
                }
                if (loggingEnabled) {
                    val endTimeNs = System.nanoTime()
                    TaskLogger.log(task, queue, "failed a run in ${TaskLogger.formatDuration(endTimeNs - startTimeNs)}")
                }
                throw failure
            }
            if (loggingEnabled) {
                val endTimeNs = System.nanoTime()
                TaskLogger.log(task, queue, "finished run in ${TaskLogger.formatDuration(endTimeNs - startTimeNs)}")
            }
        }
    }
}
