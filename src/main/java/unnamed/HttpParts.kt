package unnamed

import java.io.IOException
import java.net.ConnectException
import java.net.InetSocketAddress
import java.net.ProtocolException
import java.net.Proxy
import java.net.Socket
import javax.net.ssl.SSLSocket
import okhttp3.Address
import okhttp3.CipherSuite
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.TlsVersion
import okhttp3.internal.closeQuietly
import okhttp3.internal.hasIntersection
import okhttp3.internal.http2.Huffman
import okhttp3.internal.platform.android.SocketAdapter
import okio.AsyncTimeout
import okio.Buffer
import okio.BufferedSink
import okio.ByteString
import okio.ForwardingSink
import okio.Sink

/*
 * The small okhttp pieces that the request-body, connection-spec, HPACK and call copies in this
 * package call and that okhttp keeps private or internal.
 */

/** Sends byteCount bytes of content starting at offset. */
class ByteArrayRequestBody(
    private val contentType: MediaType?,
    private val content: ByteArray,
    private val byteCount: Int,
    private val offset: Int,
) : RequestBody() {
    override fun contentType() = contentType

    override fun contentLength() = byteCount.toLong()

    override fun writeTo(sink: BufferedSink) {
        sink.write(content, offset, byteCount)
    }
}

/** What [HttpRequest.newBuilder] fills in. kind 0 is the builder of an existing request. */
class RequestBuilder(val kind: Int) {
    var url: HttpUrl? = null
    var method = "GET"
    var headers = Headers.Builder()
    var body: RequestBody? = null
    var tags: MutableMap<Class<*>, Any> = LinkedHashMap()
}

class ConnectionSpecBuilder(private val tls: Boolean) {
    private var cipherSuiteNames: Array<String>? = null
    private var tlsVersionNames: Array<String>? = null
    private var tlsExtensions = false

    fun cipherSuites(vararg cipherSuites: CipherSuite) = apply {
        require(tls) { "no cipher suites for cleartext connections" }
        cipherSuiteNames = cipherSuites.map { it.javaName }.toTypedArray()
    }

    fun tlsVersions(vararg tlsVersions: TlsVersion) = apply {
        require(tls) { "no TLS versions for cleartext connections" }
        tlsVersionNames = tlsVersions.map { it.javaName }.toTypedArray()
    }

    fun supportsTlsExtensions() = apply {
        require(tls) { "no TLS extensions for cleartext connections" }
        tlsExtensions = true
    }

    fun build() = ConnectionSpec(tls, tlsExtensions, cipherSuiteNames, tlsVersionNames)
}

object ArrayUtil {
    /** True when some element of [a] equals some element of [b] by [comparator]. */
    fun hasIntersection(a: Array<String>, b: Array<String>?, comparator: Comparator<in String>) =
        a.hasIntersection(b, comparator)
}

/** Picks the platform socket adapter for an SSL socket. */
interface SocketAdapterFactory {
    fun isSupported(sslSocket: SSLSocket): Boolean
    fun buildSocketAdapter(sslSocket: SSLSocket): SocketAdapter
}

/** The HPACK Huffman decoding tree, built from okhttp's public Huffman encoder. */
object HpackHuffman {
    class Node(val children: Array<Node?>?, val symbol: Int, val terminalBitCount: Int)

    val root = Node(arrayOfNulls(256), 0, 0)

    init {
        for (symbol in 0..255) {
            // Eight copies of a symbol fill exactly as many bytes as its code has bits.
            val bitCount = Huffman.encodedLength(ByteString.of(*ByteArray(8) { symbol.toByte() }))
            val encoded = Buffer().also { Huffman.encode(ByteString.of(symbol.toByte()), it) }.readByteArray()
            var code = 0L
            for (b in encoded) code = (code shl 8) or (b.toLong() and 0xff)
            addCode(symbol, (code ushr (encoded.size * 8 - bitCount)).toInt(), bitCount)
        }
    }

    private fun addCode(symbol: Int, code: Int, codeBitCount: Int) {
        val terminal = Node(null, symbol, if (codeBitCount and 7 == 0) 8 else codeBitCount and 7)
        var accumulatorBitCount = codeBitCount
        var node = root
        while (accumulatorBitCount > 8) {
            accumulatorBitCount -= 8
            val childIndex = (code ushr accumulatorBitCount) and 0xff
            val children = node.children!!
            node = children[childIndex] ?: Node(arrayOfNulls(256), 0, 0).also { children[childIndex] = it }
        }
        // A short code fills every slot whose leading bits are the code.
        val shift = 8 - accumulatorBitCount
        val start = (code shl shift) and 0xff
        node.children!!.fill(terminal, start, start + (1 shl shift))
    }
}

/** One HTTP call, as the exchange, route finder and timeouts see it (okhttp's RealCall). */
interface Cancellable {
    val request: HttpRequest
    val client: CallClient
    val timeout: AsyncTimeout
    val canceled: Boolean
    val connection: RealConnection?
    var connectionToCancel: RealConnection?

    @Throws(IOException::class)
    fun fetchResponse(): Response
    fun cancel()
    fun acquireConnectionNoEvents(connection: RealConnection)

    /** Detaches the call from its connection; returns the socket to close when the connection is now idle. */
    fun releaseConnectionNoEvents(): Socket?
    fun messageDone(exchange: Exchange, requestDone: Boolean, responseDone: Boolean, e: IOException?): IOException?

    companion object {
        fun describe(call: Cancellable): String =
            (if (call.canceled) "canceled " else "") + "call to " + call.request.url.redact()
    }
}

interface CallClient {
    val dispatcher: CallDispatcher
    val routeDatabase: RouteDatabase
}

interface CallDispatcher {
    fun finished(call: OkHttpAsyncCall)
}

interface ResponseCallback {
    fun onResponse(call: Cancellable, response: Response)
    fun onFailure(call: Cancellable, e: IOException)
}

interface Response {
    var exchange: Exchange?
}

interface Http2Codec {
    fun connection(): RealConnection
    fun createRequestBody(request: HttpRequest, contentLength: Long): Sink
    fun finishRequest()
    fun readResponseHeaders(expectContinue: Boolean): Response?
}

object ByteUtils {
    fun closeQuietly(socket: Socket) = socket.closeQuietly()
}

/** Routes that failed lately; they are tried after the others. */
class RouteDatabase {
    private val failedRoutes = mutableSetOf<Route>()

    @Synchronized fun failed(route: Route) {
        failedRoutes.add(route)
    }

    @Synchronized fun connected(route: Route) {
        failedRoutes.remove(route)
    }

    @Synchronized fun shouldPostpone(route: Route) = route in failedRoutes
}

/** A request body sink that checks the byte count and tells the exchange when the body is done. */
class RequestSink(val exchange: Exchange, delegate: Sink, val contentLength: Long) : ForwardingSink(delegate) {
    private var completed = false
    private var bytesReceived = 0L
    private var closed = false

    override fun write(source: Buffer, byteCount: Long) {
        check(!closed) { "closed" }
        if (contentLength != -1L && bytesReceived + byteCount > contentLength) {
            throw ProtocolException("expected $contentLength bytes but received ${bytesReceived + byteCount}")
        }
        try {
            super.write(source, byteCount)
            bytesReceived += byteCount
        } catch (e: IOException) {
            throw complete(e)!!
        }
    }

    override fun flush() {
        try {
            super.flush()
        } catch (e: IOException) {
            throw complete(e)!!
        }
    }

    override fun close() {
        if (closed) return
        closed = true
        if (contentLength != -1L && bytesReceived != contentLength) {
            throw ProtocolException("unexpected end of stream")
        }
        try {
            super.close()
            complete(null)
        } catch (e: IOException) {
            throw complete(e)!!
        }
    }

    private fun complete(e: IOException?): IOException? {
        if (completed) return e
        completed = true
        return exchange.bodyComplete(false, true, e)
    }
}

/**
 * A connection to one route (okhttp's RealConnection), under the field names its callers use:
 * b_2 the route, d the socket, g the HTTP/2 connection (null for HTTP/1), j no new exchanges,
 * l the route failure count, m the success count, n the refused stream count.
 */
class RealConnection(val connectionPool: ConnectionPool, @JvmField val b_2: Route) {
    @JvmField var d: Socket? = null
    @JvmField var g: Http2Connection? = null
    @JvmField var j = false
    @JvmField var l = 0
    @JvmField var m = 0
    @JvmField var n = 0

    /** Connects the socket to the route, through TLS when the address has an SSL socket factory. */
    @Throws(IOException::class)
    fun c(
        connectTimeout: Int,
        readTimeout: Int,
        writeTimeout: Int,
        connectionRetryEnabled: Boolean,
        call: Cancellable,
        eventListener: AppLogger,
    ) {
        check(d == null) { "already connected" }
        val address = b_2.address
        val proxy = b_2.proxy
        val rawSocket = when (proxy.type()) {
            Proxy.Type.DIRECT, Proxy.Type.HTTP -> address.socketFactory.createSocket()!!
            else -> Socket(proxy)
        }
        d = rawSocket
        if (call.canceled) throw IOException("canceled")
        rawSocket.soTimeout = readTimeout
        try {
            rawSocket.connect(b_2.socketAddress, connectTimeout)
        } catch (e: ConnectException) {
            throw ConnectException("Failed to connect to ${b_2.socketAddress}").apply { initCause(e) }
        }
        val sslSocketFactory = address.sslSocketFactory ?: return
        val sslSocket = sslSocketFactory.createSocket(rawSocket, address.url.host, address.url.port, true) as SSLSocket
        sslSocket.startHandshake()
        d = sslSocket
    }

    /** False once the socket is closed or shut down, or an HTTP/2 pong is overdue. */
    fun j(doExtensiveHealthChecks: Boolean): Boolean {
        val socket = d ?: return false
        if (socket.isClosed || socket.isInputShutdown || socket.isOutputShutdown) return false
        return g?.isHealthy(System.nanoTime()) ?: true
    }

    @Synchronized fun l() {
        j = true
    }

    /** Records a failed connect so the route is tried last next time. */
    fun connectFailed(client: CallClient, failedRoute: Route, failure: IOException) {
        if (failedRoute.proxy.type() != Proxy.Type.DIRECT) {
            val address = failedRoute.address
            address.proxySelector.connectFailed(address.url.toUri(), failedRoute.proxy.address(), failure)
        }
        client.routeDatabase.failed(failedRoute)
    }
}

/** The pooled connections (okhttp's RealConnectionPool). */
class ConnectionPool(scheduler: TaskScheduler) {
    /** keepAliveUnit: the unit of an idle connection's keep-alive time, which this pool does not limit. */
    constructor(scheduler: TaskScheduler, @Suppress("UNUSED_PARAMETER") keepAliveUnit: java.util.concurrent.TimeUnit) : this(scheduler)

    val connections = java.util.concurrent.ConcurrentLinkedQueue<RealConnection>()
    val cleanupQueue = TaskQueue(scheduler, "OkHttp ConnectionPool")

    /** Closes and drops the connections that take no new exchanges. */
    val cleanupTask = object : NamedRunnable("OkHttp ConnectionPool", true) {
        override fun computeLength(): Long {
            for (connection in connections) {
                val socket = synchronized(connection) { if (connection.j) connection.d else null } ?: continue
                connections.remove(connection)
                socket.closeQuietly()
            }
            return -1L
        }
    }

    /**
     * Attaches call to a pooled connection for address and returns true, or returns false when
     * none fits. requireMultiplexed asks for an HTTP/2 connection.
     */
    fun acquirePooledConnection(address: Address, call: Cancellable, routes: List<Route>?, requireMultiplexed: Boolean): Boolean {
        for (connection in connections) {
            synchronized(connection) {
                if (requireMultiplexed && connection.g == null) return@synchronized
                if (connection.j || connection.b_2.address != address) return@synchronized
                call.acquireConnectionNoEvents(connection)
                return true
            }
        }
        return false
    }
}

/** The routes of one proxy; nextRouteIndex is the next to try. */
class RouteSelection(val routes: List<Route>) {
    var nextRouteIndex = 0

    fun hasNext() = nextRouteIndex < routes.size
}

/** Yields the routes to address, one proxy at a time, recently failed routes last. */
class RouteSelector(
    val address: Address,
    val routeDatabase: RouteDatabase,
    val call: Cancellable,
    val eventListener: AppLogger,
) {
    private val proxies: List<Proxy> = address.proxy?.let { listOf(it) }
        ?: address.proxySelector.select(address.url.toUri()).orEmpty().ifEmpty { listOf(Proxy.NO_PROXY) }
    private var nextProxyIndex = 0
    private val postponedRoutes = mutableListOf<Route>()

    fun hasNext() = nextProxyIndex < proxies.size || postponedRoutes.isNotEmpty()

    @Throws(IOException::class)
    fun next(): RouteSelection {
        if (!hasNext()) throw NoSuchElementException()
        val routes = mutableListOf<Route>()
        while (nextProxyIndex < proxies.size) {
            val proxy = proxies[nextProxyIndex++]
            for (socketAddress in socketAddresses(proxy)) {
                val route = Route(address, proxy, socketAddress)
                if (routeDatabase.shouldPostpone(route)) postponedRoutes += route else routes += route
            }
            if (routes.isNotEmpty()) break
        }
        if (routes.isEmpty()) {
            routes += postponedRoutes
            postponedRoutes.clear()
        }
        return RouteSelection(routes)
    }

    private fun socketAddresses(proxy: Proxy): List<InetSocketAddress> {
        if (proxy.type() == Proxy.Type.SOCKS) {
            return listOf(InetSocketAddress.createUnresolved(address.url.host, address.url.port))
        }
        val target = if (proxy.type() == Proxy.Type.DIRECT) null else proxy.address() as InetSocketAddress
        val host = target?.hostString ?: address.url.host
        val port = target?.port ?: address.url.port
        return address.dns.lookup(host).map { InetSocketAddress(it, port) }
    }
}
