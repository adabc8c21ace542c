package unnamed

import com.google.android.gms.common.ConnectionResult
import okhttp3.internal.http2.ConnectionShutdownException
import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.StreamResetException
import java.io.IOException

/**
 * Serves two roles: an HTTP exchange (call, event listener, finder, codec) and a
 * connection-failure callback (host, API client, client key).
 */
class Exchange : ConnectionFailureCallback {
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

	constructor(call: Cancellable, eventListener: AppLogger, finder: RouteFinder, codec: Http2Codec) {
        this.call = call
        this.eventListener = eventListener
        this.finder = finder
        this.codec = codec
        // owner holds the codec's connection in this role and the host in the other. Methods that
        // cast owner, call, finder or codec only work on an instance built by the matching
        // constructor.
        this.owner = codec.connection()
    }

	constructor(
	host: ClientHost,
	app: ApiClient,
	key: ClientKey
	) {
        this.call = app
        this.eventListener = key
        this.finder = null
		this.codec = null
        this.owner = host
		this.duplex = false
	}

	fun bodyComplete(responseDone: Boolean, requestDone: Boolean, e: IOException?): IOException? {
		if (e != null) {
			trackFailure(e)
		}
		// The failure is recorded before the call is told the message is done.
		return (call as Cancellable).messageDone(this, requestDone, responseDone, e)
	}

	override fun onConnectionFailed(result: ConnectionResult) {
		val plugin = owner as ClientHost
		// Handled on the host's handler instead of on the thread that reports the failure.
		plugin.handler.post(com.google.android.gms.common.api.internal.a(1, this, result))
	}

	fun createRequestBody(request: HttpRequest, duplex: Boolean): RequestSink {
		this.duplex = duplex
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
			// Links the response back to this exchange so later body reads can report to it.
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
		// The connection's counters are changed only under its own lock.
		synchronized(connection) {
			when (e) {
				is StreamResetException -> when (e.errorCode) {
					ErrorCode.REFUSED_STREAM -> {
						// A single REFUSED_STREAM is tolerated. Only the second one on the same
						// connection sets j and increments l.
						connection.n++
						if (connection.n > 1) {
							connection.j = true
							connection.l++
						}
					}
					ErrorCode.CANCEL -> {
						// A CANCEL is counted only when the call itself was not canceled.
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
					// Other errors count only when g is null or the connection was shut down. The
					// route failure is reported and l incremented only while m is 0.
					if (connection.g == null || e is ConnectionShutdownException) {
						connection.j = true
						if (connection.m == 0) {
							okhttp3.internal.connection.a.d(c.client, connection.b_2, e)
							connection.l++
						}
					}
				}
			}
		}
	}

	fun handleConnectionFailure(result: ConnectionResult) {
		val session: SignInSession? = (this.owner as ClientHost).sessions.get(eventListener as ClientKey)
		if (session != null) {
			Checks.checkNotSelf(session.host.handler)
			val client: ApiClient = session.client
			// The client is disconnected before the session handles the failure.
			client.disconnect(
				"onSignInFailed for " + client.javaClass.name + " with " + result
			)
			session.handleFailure(result, null)
        }
    }
}
