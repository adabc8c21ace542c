/*
 * Implements many callback interfaces in one class, and each method casts obj to the type that its
 * callback needs. A mismatched obj throws ClassCastException. kind only affects build, where it
 * picks the data loader. The roles include loader factory, fetcher provider, analytics event
 * listener, JSON encoder over a JsonEncoderConfig, response callback, task continuation,
 * package-name supplier and Rx function.
 */
package unnamed

import android.content.ContentResolver
import android.content.Context
import android.content.res.AssetManager
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.util.Log
import com.bumptech.glide.load.model.ResourceLoader
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.io.IOException
import java.io.InputStream
import java.io.StringWriter
import java.io.Writer
import java.util.HashMap
import java.util.concurrent.TimeUnit
import rx.internal.util.InternalObservableUtils

class TaggedDispatcher : LoaderFactory, AssetFetcherProvider, UriFetcherProvider, EventBundleListener,
    CompletionCallback, Continuation<Any?, Any?>, ValueSupplier, RxFunction {

    /**
     * In build, 1 selects assets, 2 content, 3 resources and anything else local URIs. The
     * ConnectionPoolCore constructor sets 12.
     */
    @JvmField
    var kind: Int

    @JvmField
    val obj: Any?

    constructor(kind: Int, obj: Any?) {
        this.kind = kind
        this.obj = obj
    }

    /**
     * If encoding fails with IOException, returns whatever reached the writer so far. Other
     * exceptions propagate.
     */
    fun encodeToString(o: Any?): String {
        val writer = StringWriter()
        try {
            encode(writer, o)
        } catch (e: IOException) {
            // write failures are ignored; whatever was written is returned
        }
        return writer.toString()
    }

    override fun buildFetcher(uri: Uri): UriDataFetcher {
        return ContentUriFetcher(obj as ContentResolver, uri, 1)
    }

    override fun buildAssetFetcher(manager: AssetManager, path: String): AssetFetcher {
        return AssetFetcher(manager, path, 1)
    }

    /**
     * Maps the observable of notifications to one of their throwables and passes it to the
     * RxFunction held in obj, returning that function's result.
     */
    override fun call(o: Any?): Any? {
        val observable = o as RxObservable
        val handler = obj as RxFunction
        val mapper = rx.functions.Func1<rx.Notification<*>, Throwable> { notification -> notification.throwable }
        return handler.call(observable.map(mapper))
    }

    override fun onEvent(bundle: Bundle) {
        val connector = obj as AnalyticsConnectorImpl
        // Runs only when neither the clx origin nor the _ae event is excluded. The loop stops
        // silently at the first excluded param the bundle already contains. If none match, it sets
        // _r to 1. Example: with excludedParams ["a"] and a bundle without "a", the bundle gains
        // _r = 1.
        if (!AnalyticsFilters.excludedOrigins.contains("clx") && !AnalyticsFilters.excludedEvents.contains("_ae")) {
            val params = AnalyticsFilters.excludedParams
            val size = params.size
            var index = 0
            var containsKey: Boolean
            do {
                if (index >= size) {
                    bundle.putLong("_r", 1L)
                    return
                }
                containsKey = bundle.containsKey(params[index] as String)
                index++
            } while (!containsKey)
        }
    }

    /**
     * Calls finish and then flushes the JSON writer, so buffered output reaches writer before
     * encodeToString reads it.
     */
    @Throws(IOException::class)
    fun encode(writer: Writer, o: Any?) {
        val config = obj as JsonEncoderConfig
        val context = JsonEncoderContext(
            writer,
            config.objectEncoders,
            config.valueEncoders,
            config.fallbackEncoder,
            config.ignoreNullValues
        )
        context.add(o)
        context.finish()
        context.jsonWriter.flush()
    }

    override fun onComplete(url: String?, responseCode: Int, error: Throwable?, response: ByteArray?, headers: Map<*, *>?) {
        (obj as ResponseHandler).handleResponse(url, responseCode, error, response, headers)
    }

    /**
     * obj provides a Context, and a null package name is rejected instead of returned.
     */
    override fun get(): Any? {
        val packageName = ((obj as DependencyProvider).get() as Context).packageName
        if (packageName == null) {
            throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        }
        return packageName
    }

    /**
     * Kind 1 passes this as the asset fetcher provider. Kind 3 wraps the Uri-to-InputStream loader
     * that factory builds. Any other kind gets LocalUriLoader with this as its provider.
     */
    override fun build(factory: MultiLoaderFactory): DataLoader {
        val kind = this.kind
        val obj = this.obj
        return when (kind) {
            1 -> AssetLoader(obj as AssetManager, this)
            2 -> ContentLoader(obj as Context, 0)
            3 -> ResourceLoader(obj as Resources, factory.build(Uri::class.java, InputStream::class.java))
            else -> LocalUriLoader(this)
        }
    }

    /**
     * A successful task is returned as itself, not its result. A failure becomes a new failed task
     * carrying the same exception.
     */
    override fun then(task: Task<Any?>): Any? {
        val result: Task<*>
        if (task.isSuccessful) {
            // The recaptcha step that followed is not part of this build: the task goes on as it is.
            return task
        } else {
            val exception = task.exception
            CommonUtils.checkNotNull(exception)
            // A failure is passed on unchanged as a failed task.
            result = Tasks.forException<Any?>(exception!!)
        }
        return result
    }

    /**
     * Same as the first constructor with the arguments in the other order.
     */
    constructor(obj: Any?, kind: Int) {
        this.kind = kind
        this.obj = obj
    }

    /**
     * Wraps a new ConnectionPoolCore on TaskScheduler.INSTANCE with the given unit. The
     * no-argument constructor uses minutes.
     */
    constructor(timeUnit: TimeUnit) : this(ConnectionPoolCore(TaskScheduler.INSTANCE, timeUnit))

    /**
     * An empty set yields kind 0 with an empty HashMap as obj.
     */
    constructor(set: Set<*>) {
        kind = 0
        obj = HashMap<Any?, Any?>()
        HashMap<Any?, Any?>()
        val iterator = set.iterator()
        // any element of the set makes construction fail
        if (iterator.hasNext()) {
            ClassCasts.requireType(iterator.next())
            throw NullPointerException()
        }
    }

    constructor(delegate: ConnectionPoolCore) {
        kind = 12
        obj = delegate
    }

    constructor() : this(TimeUnit.MINUTES)
}
