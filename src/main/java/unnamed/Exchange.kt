/*
 * Wraps one HTTP/2 exchange around a call, a route finder and a codec, and forwards request
 * writing and response header reading to the codec. An IOException from those steps, or one
 * reported when a body completes, goes through trackFailure before it is rethrown or passed to the
 * call's messageDone. As a result, the route finder and the connection's counters see each such
 * failure. Fields are held as Any and cast back at each use.
 */
package unnamed

import okio.Sink

import okhttp3.internal.http2.ConnectionShutdownException
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.StreamResetException
import java.io.IOException

/**
 * One HTTP exchange: its call, event listener, route finder and codec.
 */
class Exchange {
    @JvmField
    val call: Any

    @JvmField
    val eventListener: Any

    @JvmField
    var finder: Any?

    @JvmField
    var codec: Any?

    @JvmField
    var duplex: Boolean = false

    @JvmField
	val owner: Any

	/**
	 * owner is fixed at construction from the codec's connection, while finder and codec stay
	 * mutable.
	 */
	constructor(call: Cancellable, eventListener: AppLogger, finder: RouteFinder, codec: Http2Codec) {
        this.call = call
        this.eventListener = eventListener
        this.finder = finder
        this.codec = codec
        // owner holds the codec's connection.
        this.owner = codec.connection()
    }


	fun bodyComplete(responseDone: Boolean, requestDone: Boolean, e: IOException?): IOException? {
		if (e != null) {
			trackFailure(e)
		}
		return (call as Cancellable).messageDone(this, requestDone, responseDone, e)
	}


	fun createRequestBody(request: HttpRequest, duplex: Boolean): RequestSink {
		this.duplex = duplex
		// The request must carry a body; a null body fails here with a NullPointerException.
		val body = request.body!!
		val contentLength = body.contentLength()
		val sink: Sink = (codec as Http2Codec).createRequestBody(request, contentLength)
		return RequestSink(this, sink, contentLength)
	}

	fun finishRequest() {
		try {
			(codec as Http2Codec).finishRequest()
		} catch (e: IOException) {
			trackFailure(e)
			throw e
		}
	}

	fun readResponseHeaders(expectContinue: Boolean): Response? {
		try {
			val result = (codec as Http2Codec).readResponseHeaders(expectContinue)
			// A null result is returned as is; otherwise the response is tied back to this
			// exchange.
			result?.exchange = this
			return result
		} catch (e: IOException) {
			trackFailure(e)
			throw e
		}
	}

	fun noNewExchangesOnConnection() {
		// The event listener has no work to do here.
	}

	fun trackFailure(e: IOException) {
		(this.finder as RouteFinder).trackFailure(e)
		val connection = (codec as Http2Codec).connection()
		val c = call as Cancellable
		// Counter updates happen under the connection's lock, so concurrent exchanges on that
		// connection do not race.
		synchronized(connection) {
			when (e) {
				is StreamResetException -> when (e.errorCode) {
					// Only the second and later refused streams count. The first raises n to 1 and
					// changes nothing else; the second raises n to 2, sets j and increments l.
					ErrorCode.REFUSED_STREAM -> {
						connection.n++
						if (connection.n > 1) {
							connection.j = true
							connection.l++
						}
					}
					ErrorCode.CANCEL -> {
						// A cancel reset counts only when the call itself was not canceled.
						if (!c.canceled) {
							connection.j = true
							connection.l++
						}
					}
					else -> {
						connection.j = true
						connection.l++
					}
				}
				else -> {
					// Other IOExceptions count only when g is null or the connection was shut
					// down. connectFailed and the l increment happen only while m is 0.
					if (connection.g == null || e is ConnectionShutdownException) {
						connection.j = true
						if (connection.m == 0) {
							connection.connectFailed(c.client, connection.b_2, e)
							connection.l++
						}
					}
				}
			}
		}
	}
}
