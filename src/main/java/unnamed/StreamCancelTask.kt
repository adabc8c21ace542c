/*
 * Sends a CANCEL reset for one stream, drops its entry from pushRequests, and ignores write
 * failures.
 */
package unnamed

import okhttp3.internal.http2.ErrorCode
import java.io.IOException

class StreamCancelTask(
    name: String,
    val connection: Http2Connection,
    val streamId: Int,
    val responseHeaders: List<*>,
    inFinished: Boolean
) : NamedRunnable(name, true) {

    override fun computeLength(): Long {
        // Pushed streams are refused.
        try {
            connection.writer.rstStream(streamId, ErrorCode.CANCEL)
            // Removal happens under the connection's lock. An IOException from rstStream skips the
            // removal, and the result is always -1.
            synchronized(connection) {
                connection.pushRequests.remove(streamId)
            }
        } catch (e: IOException) {
        }
        return -1L
    }
}
