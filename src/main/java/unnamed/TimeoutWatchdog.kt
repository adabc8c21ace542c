/*
 * Extends okio's AsyncTimeout so the reaction to a timeout depends on the watched target. A
 * cancellable call is cancelled. A connection stream is closed with CANCEL, and its connection may
 * be sent a ping. A socket is closed, and close failures are logged. Callers use throwIfTimedOut
 * after the timed work to turn an expired deadline into an exception.
 */
package unnamed

import okio.AsyncTimeout

import java.io.IOException
import java.io.InterruptedIOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level
import okhttp3.internal.http2.ErrorCode

// kind selects the watched target: 0 = cancellable call, 1 = connection stream, 2 = socket.
class TimeoutWatchdog private constructor(val kind: Int, val target: Any) : AsyncTimeout() {
    constructor(stream: ConnectionStream) : this(1, stream)
    constructor(cancellable: Cancellable) : this(0, cancellable)
    constructor(socket: Socket) : this(2, socket)

    override fun newTimeoutException(e: IOException?): IOException {
        return when (kind) {
            // Stream and socket timeouts become SocketTimeoutException, keeping any cause; a
            // cancellable call uses AsyncTimeout's default exception.
            1 -> SocketTimeoutException("timeout").apply { if (e != null) initCause(e) }
            2 -> SocketTimeoutException("timeout").apply { if (e != null) initCause(e) }
            else -> super.newTimeoutException(e)
        }
    }

    override fun timedOut() {
        when (kind) {
            0 -> (target as Cancellable).cancel()
            1 -> {
                val stream = target as ConnectionStream
                stream.close(ErrorCode.CANCEL)
                
                val connection = stream.connection
                // Skip the ping while an earlier one is still unanswered.
                synchronized(connection) {
                    if (connection.pingsReceived < connection.pingsSent) {
                        return
                    }
                    // The ping is counted and its deadline set one second ahead while holding the
                    // connection lock, so concurrent timeouts cannot both schedule a ping.
                    connection.pingsSent++
                    connection.degradedPongDeadlineNs = System.nanoTime() + 1000000000L
                }
                
                val taskQueue = connection.writerQueue
                val name = "${connection.connectionName} ping"
                // The ping is queued on the connection's writer queue with zero delay, after the
                // lock is released.
                taskQueue.schedule(PingRunnable(connection, name, 1), 0L)
            }
            else -> {
                val socket = target as Socket
                try {
                    socket.close()
                } catch (err: Exception) {
                    LoggerHolder.logger.log(Level.WARNING, "Failed to close timed out socket $socket", err)
                } catch (err: AssertionError) {
                    // An AssertionError is logged only when SocketErrors.isIgnorable accepts it;
                    // otherwise it is rethrown.
                    if (SocketErrors.isIgnorable(err)) {
                        LoggerHolder.logger.log(Level.WARNING, "Failed to close timed out socket $socket", err)
                    } else {
                        throw err
                    }
                }
            }
        }
    }

    fun throwIfTimedOut() {
        // exit() reports whether the deadline passed while the timeout was entered. Null is
        // passed, so the exception carries no cause.
        if (exit()) throw newTimeoutException(null)
    }
}
