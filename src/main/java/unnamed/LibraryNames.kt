package unnamed

/*
 * The okio and okhttp classes that the library copies in this package call under other names.
 * Each name is the real class it stands for (see the join table in the unnamed-lib map).
 */

typealias DataSink = okio.BufferedSink
typealias OutputChannel = okio.BufferedSink
typealias BufferedInput = okio.BufferedSource
typealias InputChannel = okio.BufferedSource
typealias SegmentBuffer = okio.Buffer
typealias DataSource = okio.Source
typealias TimedSource = okio.Source
typealias IoTimeout = okio.Timeout

typealias MimeType = okhttp3.MediaType
typealias BaseRequestBody = okhttp3.RequestBody
typealias WebUrl = okhttp3.HttpUrl
typealias HeaderList = okhttp3.Headers
typealias CachePolicy = okhttp3.CacheControl

/** okhttp's Http2Connection.Listener: [ConnectionListener.DEFAULT] refuses every incoming stream. */
typealias ConnectionListener = StreamListener

/** The HTTP/2 connection the push and reset tasks act on. */
typealias Http2Session = Http2Connection
