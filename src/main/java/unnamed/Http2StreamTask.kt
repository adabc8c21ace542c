/*
 * Runs one deferred HTTP/2 stream action as a NamedRunnable, chosen by kind. Kind 0 reports a
 * reset to the push observer, and kind 1 writes RST_STREAM with the given ErrorCode. Any other
 * kind hands the request headers to the push observer and then cancels the stream. payload must be
 * an ErrorCode for kinds 0 and 1 and a List for the others, or the cast throws.
 */
package unnamed

import java.io.IOException
import okhttp3.internal.http2.ErrorCode

class Http2StreamTask(
    name: String,
    private val stream: Http2Session,
    private val streamId: Int,
    private val payload: Any, // ErrorCode or request headers, depending on kind
    private val kind: Int
) : NamedRunnable(name, true) {
    override fun computeLength(): Long {
        when (kind) {
            0 -> {
                cancelStream()
            }

            1 -> {
                try {
                    stream.writer.rstStream(streamId, payload as ErrorCode)
                } catch (e: IOException) {
                    // A failed write fails the whole connection, not just this stream.
                    stream.failConnection(e)
                }
            }

            else -> {
                stream.pushObserver.onRequest(streamId, payload as List<*>)
                try {
                    stream.writer.rstStream(streamId, ErrorCode.CANCEL)
                    synchronized(stream) {
                        stream.pushRequests.remove(streamId)
                    }
                } catch (ignored: IOException) {
                }
            }
        }
        return -1L // Task is not repeating
    }

    private fun cancelStream() {
        stream.pushObserver.onReset(streamId, payload as ErrorCode)
        synchronized(stream) { stream.pushRequests.remove(streamId) }
    }
}
