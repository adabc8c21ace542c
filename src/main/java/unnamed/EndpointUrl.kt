package unnamed

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl

/** One API endpoint (a plan). baseUrl always ends with "/", as Retrofit needs. */
class EndpointUrl(val url: HttpUrl) {
    val baseUrl: String
        get() = url.toString().let { if (it.endsWith("/")) it else "$it/" }

    override fun toString(): String = baseUrl
}

object EndpointUrlFactory {
    /** Throws IllegalArgumentException when the plan is not an http(s) URL. */
    fun fromString(plan: String): EndpointUrl = EndpointUrl(plan.trim().toHttpUrl())
}
