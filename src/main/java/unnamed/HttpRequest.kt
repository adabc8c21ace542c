/*
 * Holds a request's URL, method, headers, optional body and tags. It can be turned back into a
 * RequestBuilder for changes or rendered as text for logging.
 */
package unnamed

import okhttp3.RequestBody

import java.util.LinkedHashMap

class HttpRequest(
    @JvmField val url: WebUrl,
    @JvmField val method: String,
    @JvmField val headers: HeaderList,
    @JvmField val body: RequestBody?,
    @JvmField val tags: Map<Class<*>, Any>,
) {
    @JvmField
    var cacheControl: CachePolicy? = null

    /** Returns the value of the header named [name], or null if there is none. */
    fun header(name: String): String? = headers[name]

    /**
     * Copies each field into a fresh builder. Tags go into a new mutable map and headers get their
     * own builder, so edits to the builder leave this request's tags untouched.
     */
    fun newBuilder(): RequestBuilder {
        val builder = RequestBuilder(0)
        builder.tags = LinkedHashMap()
        builder.url = url
        builder.method = method
        builder.body = body
        builder.tags = if (tags.isEmpty()) LinkedHashMap() else tags.toMutableMap()
        builder.headers = headers.newBuilder()
        return builder
    }

    /**
     * Example: a GET with one header Accept: text/html and no tags renders as Request{method=GET,
     * url=<url>, headers=[Accept:text/html]}. The headers and tags parts are omitted when they are
     * empty.
     */
    override fun toString(): String {
        return buildString {
            append("Request{method=")
            append(method)
            append(", url=")
            append(url)
            if (headers.size != 0) {
                append(", headers=[")
                headers.forEachIndexed { index, (name, value) ->
                    if (index > 0) {
                        append(", ")
                    }
                    append(name).append(':').append(value)
                }
                append(']')
            }
            if (tags.isNotEmpty()) {
                append(", tags=")
                append(tags)
            }
            append('}')
        }
    }
}
