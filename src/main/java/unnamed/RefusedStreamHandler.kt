/*
 * Refuses every incoming stream by closing it with the HTTP/2 REFUSED_STREAM code.
 */
package unnamed

import okhttp3.internal.http2.ErrorCode

class RefusedStreamHandler : StreamListener() {

    override fun refuseStream(stream: ConnectionStream) {
        stream.close(ErrorCode.REFUSED_STREAM, null)
    }
}
