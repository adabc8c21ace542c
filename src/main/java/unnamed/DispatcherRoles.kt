package unnamed

import android.content.Context
import android.content.ContentResolver
import android.content.res.AssetManager
import android.net.Uri
import android.os.Bundle
import android.util.JsonWriter
import com.bumptech.glide.load.data.DataFetcher
import com.bumptech.glide.load.data.StreamAssetPathFetcher
import com.bumptech.glide.load.data.StreamLocalUriFetcher
import com.bumptech.glide.load.model.AssetUriLoader
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.UriLoader
import com.bumptech.glide.load.model.stream.MediaStoreImageThumbLoader
import com.bumptech.glide.load.model.stream.MediaStoreVideoThumbLoader
import java.io.InputStream
import java.io.Writer

/*
 * The roles TaggedDispatcher plays and the types they hand on: Glide loaders and fetchers (over
 * Glide's own), RxJava 1 functions, a JSON encoder, and the few names of libraries that are not
 * part of this build. Each holds only what TaggedDispatcher uses.
 */

/** Glide's ModelLoader, any model and data. */
typealias DataLoader = ModelLoader<*, *>

/** Glide's MultiModelLoaderFactory. */
typealias MultiLoaderFactory = MultiModelLoaderFactory

/** Builds a loader, given the registry of the others (Glide's ModelLoaderFactory). */
interface LoaderFactory {
    fun build(factory: MultiLoaderFactory): DataLoader
}

/** Glide's fetcher of a content or file Uri's stream. */
typealias UriDataFetcher = DataFetcher<InputStream>

/** Gives the fetcher for a local Uri (Glide's UriLoader.LocalUriFetcherFactory). */
interface UriFetcherProvider {
    fun buildFetcher(uri: Uri): UriDataFetcher
}

/** Gives the fetcher for a file in the app's assets (Glide's AssetUriLoader.AssetFetcherFactory). */
interface AssetFetcherProvider {
    fun buildAssetFetcher(manager: AssetManager, path: String): AssetFetcher
}

/** Kind 1: the stream of an asset file (Glide's StreamAssetPathFetcher). */
class AssetFetcher(manager: AssetManager, path: String, val kind: Int) :
    DataFetcher<InputStream> by StreamAssetPathFetcher(manager, path)

/** Kind 1: the stream of a content Uri (Glide's StreamLocalUriFetcher). */
class ContentUriFetcher(resolver: ContentResolver, uri: Uri, val kind: Int) :
    UriDataFetcher by StreamLocalUriFetcher(resolver, uri)

/** Loads file:///android_asset/ Uris through the fetchers given (Glide's AssetUriLoader). */
class AssetLoader(manager: AssetManager, fetchers: AssetFetcherProvider) : ModelLoader<Uri, InputStream> by
    AssetUriLoader(manager, AssetUriLoader.AssetFetcherFactory { assets, path -> fetchers.buildAssetFetcher(assets, path) })

/** Loads a MediaStore thumbnail: kind 0 of an image, any other of a video. */
class ContentLoader(context: Context, val kind: Int) : ModelLoader<Uri, InputStream> by
    if (kind == 0) MediaStoreImageThumbLoader(context) else MediaStoreVideoThumbLoader(context)

/** Loads local Uris through the fetchers given (Glide's UriLoader). */
class LocalUriLoader(fetchers: UriFetcherProvider) : ModelLoader<Uri, InputStream> by
    UriLoader(UriLoader.LocalUriFetcherFactory { uri -> fetchers.buildFetcher(uri) })

/** RxJava 1's one-argument function. */
typealias RxFunction = rx.functions.Func1<Any?, Any?>

/** A stream of notifications, as a retry handler sees it. */
typealias RxObservable = rx.Observable<rx.Notification<*>>

/** Receives an analytics event's parameters. */
interface EventBundleListener {
    fun onEvent(bundle: Bundle)
}

/** The analytics connector of Firebase, which is not part of this build: it receives nothing here. */
class AnalyticsConnectorImpl

/** Origins, events and parameters whose analytics events are dropped; none here. */
object AnalyticsFilters {
    val excludedOrigins: Set<String> = emptySet()
    val excludedEvents: Set<String> = emptySet()
    val excludedParams: List<Any> = emptyList()
}

/** A network request's outcome. */
interface CompletionCallback {
    fun onComplete(url: String?, responseCode: Int, error: Throwable?, response: ByteArray?, headers: Map<*, *>?)
}

/** Handles a network request's outcome. */
interface ResponseHandler {
    fun handleResponse(url: String?, responseCode: Int, error: Throwable?, response: ByteArray?, headers: Map<*, *>?)
}

/** Hands out a dependency (javax.inject's Provider). */
typealias DependencyProvider = ValueSupplier

/** How objects become JSON: encoders for whole objects and for single values by class, the rest by fallback. */
class JsonEncoderConfig(
    val objectEncoders: Map<Class<*>, (Any, JsonEncoderContext) -> Unit>,
    val valueEncoders: Map<Class<*>, (Any, JsonWriter) -> Unit>,
    val fallbackEncoder: (Any, JsonEncoderContext) -> Unit,
    val ignoreNullValues: Boolean,
)

/** Writes values as JSON to writer, by the encoders given. */
class JsonEncoderContext(
    writer: Writer,
    private val objectEncoders: Map<Class<*>, (Any, JsonEncoderContext) -> Unit>,
    private val valueEncoders: Map<Class<*>, (Any, JsonWriter) -> Unit>,
    private val fallbackEncoder: (Any, JsonEncoderContext) -> Unit,
    private val ignoreNullValues: Boolean,
) {
    val jsonWriter = JsonWriter(writer)

    /** Writes o: null, a string, number or boolean, a map as an object, a collection as an array, or by its encoder. */
    fun add(o: Any?): JsonEncoderContext {
        when {
            o == null -> jsonWriter.nullValue()
            valueEncoders.containsKey(o.javaClass) -> valueEncoders.getValue(o.javaClass)(o, jsonWriter)
            o is String -> jsonWriter.value(o)
            o is Boolean -> jsonWriter.value(o)
            o is Number -> jsonWriter.value(o)
            o is Map<*, *> -> {
                jsonWriter.beginObject()
                for ((key, value) in o) {
                    if (value == null && ignoreNullValues) continue
                    jsonWriter.name(key.toString())
                    add(value)
                }
                jsonWriter.endObject()
            }
            o is Iterable<*> -> {
                jsonWriter.beginArray()
                o.forEach { add(it) }
                jsonWriter.endArray()
            }
            else -> {
                jsonWriter.beginObject()
                (objectEncoders[o.javaClass] ?: fallbackEncoder)(o, this)
                jsonWriter.endObject()
            }
        }
        return this
    }

    /** Ends the output: what is written so far is handed to the writer. */
    fun finish() = jsonWriter.flush()
}

/** Checks on values (Guava's Preconditions). */
object CommonUtils {
    fun <T> checkNotNull(value: T?): T = com.google.common.base.Preconditions.checkNotNull(value)
}

/** The cast R8 kept of a set's element type; the type itself is not known here. */
object ClassCasts {
    fun requireType(value: Any?): Any? = value
}

/** okhttp's RealConnectionPool, as TaggedDispatcher names it. */
typealias ConnectionPoolCore = ConnectionPool
