/*
 * Runs one queued HTTP call on a worker thread. The thread is renamed after the redacted URL, the
 * call's timeout is entered, and the response is fetched and handed to the callback. The
 * dispatcher is told the call finished on every path, and the thread name is restored last.
 */
package unnamed

import java.io.IOException
import java.util.concurrent.atomic.AtomicInteger
import okhttp3.internal.platform.Platform

class OkHttpAsyncCall(
    val call: Cancellable,
    val responseCallback: ResponseCallback
) : Runnable {
    @Volatile
    var callsPerHost: AtomicInteger = AtomicInteger(0)

    override fun run() {
        val str = "OkHttp " + call.request.url.redact()
        val newName = str
        val currentThread = Thread.currentThread()
        val oldName = currentThread.name
        currentThread.name = newName
        try {
            call.timeout.enter()
            var responseReceived = false
            try {
                val response = call.fetchResponse()
                responseReceived = true
                responseCallback.onResponse(call, response)
            } catch (e: IOException) {
                // An IOException after a response arrived came from the callback itself, so it is
                // logged instead of reported as a second failure.
                if (responseReceived) {
                    Platform.get().log("Callback failure for " + Cancellable.describe(call), 4, e)
                } else {
                    responseCallback.onFailure(call, e)
                }
            } catch (t: Throwable) {
                // Other errors cancel the call and still notify the callback once, wrapped in an
                // IOException that keeps the original as suppressed, before rethrowing.
                call.cancel()
                if (!responseReceived) {
                    val canceledException = IOException("canceled due to $t")
                    canceledException.addSuppressed(t)
                    responseCallback.onFailure(call, canceledException)
                }
                throw t
            } finally {
                // Runs on success, failure and rethrow alike, so the dispatcher always hears that
                // this call ended.
                call.client.dispatcher.finished(this)
            }
        } finally {
            currentThread.name = oldName
        }
    }
}
