/*
 * Sends Retrofit calls through rotating base URLs decrypted from raw resources, trying stored
 * domains before the built-in plans. executeWithFallback moves retryIndex on each transport
 * failure, and the OkHttp interceptor reads currentEndpoint to rewrite every request to that plan.
 * retryIndex, useStored and lastError are mutable state shared by all calls. The plan lists must
 * be declared before apiService, which reads currentEndpoint during initialization.
 */
package com.allanix.asgqdazqwka7.network

import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.exception.ClientException
import com.allanix.asgqdazqwka7.exception.ServerException
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.util.SecurityUtils
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import unnamed.AppLogger
import unnamed.ApiService
import unnamed.ContinuationCallback
import unnamed.CubeCallbacks
import unnamed.EndpointUrl
import unnamed.EndpointUrlFactory
import unnamed.ToastUtils
import kotlin.coroutines.suspendCoroutine

object ApiClient {

    private const val RESOURCE_KEY = "bDlNnVLpyX4UTgK0"

    // Raw plan resources are stored encrypted; decrypt them with the whitebox AES-CTR routine.
    fun decryptRawResource(resourceId: Int): String {
        // Reads the whole resource into memory and decrypts it into a buffer of the same length.
        val encrypted = CubeCallbacks.getApplication().resources.openRawResource(resourceId).use { it.readBytes() }
        val decrypted = ByteArray(encrypted.size)
        SecurityUtils.decryptAESWhiteboxCTR(RESOURCE_KEY.toByteArray(Charsets.UTF_8), encrypted, encrypted.size, decrypted)
        return String(decrypted, Charsets.UTF_8)
    }

    val primaryPlans: MutableList<String> = mutableListOf(
        decryptRawResource(R.raw.planc),
        decryptRawResource(R.raw.pland),
    )

    /**
     * An empty saved list leaves useStored false, so only primaryPlans are used.
     */
    val storedPlans: MutableList<String> = if (AppStorage.androidDomains.isNotEmpty()) AppStorage.androidDomains else ArrayList()

    var retryIndex = 0

    var useStored = storedPlans.isNotEmpty()

    var lastError: Throwable? = null

    val pendingRequests = ArrayList<String>()

    /**
     * Volatile so other threads see whether the latest executeWithFallback run exhausted every
     * plan.
     */
    @Volatile
    var allPlansFailed = false

    val allPlans: MutableList<String> = mutableListOf(
        decryptRawResource(R.raw.plana),
        decryptRawResource(R.raw.planb),
        decryptRawResource(R.raw.planc),
        decryptRawResource(R.raw.pland),
    )

    // Each attempt goes to the plan executeWithFallback is on, not only to the base URL Retrofit was
    // built with.
    val okHttpClientLazy = lazy { OkHttpClient.Builder().addInterceptor { it.proceed(toCurrentEndpoint(it.request())) }.build() }

    private fun toCurrentEndpoint(request: Request): Request = request.newBuilder()
        .url(request.url.toString().replaceFirst(retrofitLazy.value.baseUrl().toString(), currentEndpoint.baseUrl))
        .build()

    val retrofitLazy = lazy {
        Retrofit.Builder()
            .baseUrl(currentEndpoint.toString())
            .client(okHttpClientLazy.value)
            .build()
    }

    /**
     * Creating apiService forces retrofitLazy here, so the base URL is read from currentEndpoint
     * once, during object initialization; each request is then sent to the current endpoint.
     */
    val apiService: ApiService = retrofitLazy.value.create(ApiService::class.java)

    val currentEndpoint: EndpointUrl
        get() {
            val plans = if (useStored) storedPlans else primaryPlans
            // The modulo maps any retryIndex into the active list.
            return EndpointUrlFactory.fromString(plans[retryIndex % plans.size])
        }

    suspend fun <T> awaitCall(call: Call<T>): T = executeWithFallback { call }

    /**
     * Needs a network connection, then tries each endpoint once, starting at retryIndex, and
     * clones the call on every attempt because a Retrofit Call runs only once. Only thrown errors
     * move on to the next endpoint; an error status or a null body throws ServerException at once.
     * On success, retryIndex stays on the working endpoint.
     */
    suspend fun <T> executeWithFallback(call: () -> Call<T>): T {
        if (!ToastUtils.isNetworkAvailable(CubeCallbacks.getApplication())) {
            throw ClientException("No internet connection")
        }
        allPlansFailed = false
        var plans: List<String> = if (storedPlans.isNotEmpty()) storedPlans else primaryPlans
        useStored = storedPlans.isNotEmpty()

        while (true) {
            val size = plans.size
            // Keeps the start index in range if the list size changed; for example, index 3 on two
            // plans becomes 1.
            retryIndex %= size
            val firstIndex = retryIndex

            while (true) {
                val ep = call().clone()
                val response = try {
                    suspendCoroutine<Response<T>> { cont -> ep.enqueue(ContinuationCallback(cont)) }
                } catch (e: Throwable) {
                    val failedEndpoint = currentEndpoint
                    AppLogger.log("Error on $failedEndpoint: ${e.message ?: "Unknown error"}")
                    lastError = e
                    // With two plans starting at 0, one failure moves to 1, and a second returns
                    // to 0 and ends this list.
                    retryIndex = (retryIndex + 1) % size
                    if (retryIndex == firstIndex) {
                        break
                    }
                    continue
                }
                if (!response.isSuccessful) {
                    throw ServerException()
                }
                val body = response.body() ?: throw ServerException()
                allPlansFailed = false
                return body
            }

            if (useStored) {
                // Every stored endpoint failed: retry once with the built-in primary plans.
                useStored = false
                plans = primaryPlans
                retryIndex = 0
            } else {
                allPlansFailed = true
                // Throws the last transport error, or a ServerException if none was recorded.
                throw lastError ?: ServerException()
            }
        }
    }
}
