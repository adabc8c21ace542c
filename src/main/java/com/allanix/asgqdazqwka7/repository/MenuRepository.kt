/*
 * Sends password change, password reset and share-info requests through ApiClient, and uploads a
 * log file through its own OkHttp client. The three API methods follow one path: encrypt the
 * parameter map, send it with identity and device fields read from AppStorage and the application,
 * decrypt the response bytes with the same n value, parse the JSON with Gson, then turn code 200
 * into Result.success and any other code into a failure carrying a BusinessException. uploadLog
 * instead builds a multipart POST by hand on the IO dispatcher, and it returns the HTTP status
 * message or throws.
 */
package com.allanix.asgqdazqwka7.repository

import com.google.gson.Gson
import com.allanix.asgqdazqwka7.exception.BusinessException
import com.allanix.asgqdazqwka7.model.NoResult
import com.allanix.asgqdazqwka7.model.ShareInfo
import com.allanix.asgqdazqwka7.network.ApiClient
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.util.ApiUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import unnamed.AppLogger
import unnamed.AppUtils
import unnamed.CubeCallbacks
import unnamed.formatMillis
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit

object MenuRepository {

    /**
     * Built on first access, with 60-second connect, read and write timeouts. In this object it is
     * used only by uploadLog, not by the ApiClient calls.
     */
    val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .build()
    }

    suspend fun doChangePwd(parameters: Map<String, String>): Result<NoResult> {
        // Only the keys are logged, the values hold the passwords
        AppLogger.info("doChangePwd request :${parameters.keys}")
        // encryptRequest yields both nValue and body; the same nValue is sent as n and later
        // handed to decryptResponse, so it must stay in scope until the reply is decoded.
        val encryptData = ApiUtils.encryptRequest(parameters)
        // The !! reads throw NullPointerException before any request is sent if storage has no
        // client id, codes, token, install time or node id. That exception escapes the
        // suspend call rather than becoming a Result.failure.
        return ApiClient.awaitCall(
            ApiClient.apiService.changePwd(
                n = encryptData.nValue,
                uuid = AppStorage.clientId!!,
                code = AppStorage.shareCode!!,
                recommCode = AppStorage.recommendCode!!,
                token = AppStorage.userToken!!,
                versionName = AppUtils.getVersionName(CubeCallbacks.getApplication()),
                caller = CubeCallbacks.getApplication().packageName,
                installed = formatMillis(AppStorage.installTime!!),
                time = "${System.currentTimeMillis()}",
                system = "android",
                systemInfo = AppUtils.getDeviceInfo(),
                protocol = "1",
                routeMode = "${AppStorage.routeMode}",
                nodeId = "${AppStorage.selectedNodeId!!}",
                encryptData.body
            )
        ).let {
            // bytes() reads the whole body into memory, and the body can be read only once, so
            // decryption must work from this array.
            val responseBytes = it.bytes()
            val decrypted = ApiUtils.decryptResponse(encryptData.nValue, responseBytes)
            AppLogger.info("doChangePwd response :$decrypted")
            val responseJson = Gson().fromJson(decrypted, NoResult::class.java)
            // The code is compared exactly against 200, so a reply with code 401, for example,
            // falls to the else branch even though the HTTP call itself succeeded.
            when (responseJson.code) {
                200 -> {
                    Result.success(responseJson)
                }

                else -> {
                    AppLogger.error("response code: ${responseJson.code} message: ${responseJson.message}")
                    // The failure is returned, not thrown, so callers must inspect the Result; the
                    // server message becomes the exception message.
                    Result.failure(BusinessException(responseJson.message))
                }
            }
        }
    }

    /**
     * Same request and response handling as doChangePwd, so the same non-null storage reads can
     * throw before any request is sent.
     */
    suspend fun doResetPwd(parameters: Map<String, String>): Result<NoResult> {
        // Only the keys are logged, the values hold the passwords
        AppLogger.info("doResetPwd request :${parameters.keys}")
        val encryptData = ApiUtils.encryptRequest(parameters)
        return ApiClient.awaitCall(
            ApiClient.apiService.resetPwd(
                n = encryptData.nValue,
                uuid = AppStorage.clientId!!,
                code = AppStorage.shareCode!!,
                recommCode = AppStorage.recommendCode!!,
                token = AppStorage.userToken!!,
                versionName = AppUtils.getVersionName(CubeCallbacks.getApplication()),
                caller = CubeCallbacks.getApplication().packageName,
                installed = formatMillis(AppStorage.installTime!!),
                time = "${System.currentTimeMillis()}",
                system = "android",
                systemInfo = AppUtils.getDeviceInfo(),
                protocol = "1",
                routeMode = "${AppStorage.routeMode}",
                nodeId = "${AppStorage.selectedNodeId!!}",
                encryptData.body
            )
        ).let {
            val responseBytes = it.bytes()
            val decrypted = ApiUtils.decryptResponse(encryptData.nValue, responseBytes)
            AppLogger.info("doResetPwd response :$decrypted")
            val responseJson = Gson().fromJson(decrypted, NoResult::class.java)
            when (responseJson.code) {
                200 -> {
                    Result.success(responseJson)
                }

                else -> {
                    AppLogger.error("response code: ${responseJson.code} message: ${responseJson.message}")
                    Result.failure(BusinessException(responseJson.message))
                }
            }
        }
    }

    suspend fun getShareInfo(parameters: Map<String, String>): Result<ShareInfo> {
        // Unlike the password methods, this logs the full parameter map, values included.
        AppLogger.info("getShareInfo request :$parameters")
        val encryptData = ApiUtils.encryptRequest(parameters)
        return ApiClient.awaitCall(
            ApiClient.apiService.getShareInfo(
                n = encryptData.nValue,
                uuid = AppStorage.clientId!!,
                code = AppStorage.shareCode!!,
                recommCode = AppStorage.recommendCode!!,
                token = AppStorage.userToken!!,
                versionName = AppUtils.getVersionName(CubeCallbacks.getApplication()),
                caller = CubeCallbacks.getApplication().packageName,
                installed = formatMillis(AppStorage.installTime!!),
                time = "${System.currentTimeMillis()}",
                system = "android",
                systemInfo = AppUtils.getDeviceInfo(),
                protocol = "1",
                routeMode = "${AppStorage.routeMode}",
                nodeId = "${AppStorage.selectedNodeId!!}",
                encryptData.body
            )
        ).let {
            val responseBytes = it.bytes()
            val decrypted = ApiUtils.decryptResponse(encryptData.nValue, responseBytes)
            AppLogger.info("getShareInfo response :$decrypted")
            // Parsed into ShareInfo, so on success the whole object, including code and message,
            // is handed back.
            val responseJson = Gson().fromJson(decrypted, ShareInfo::class.java)
            when (responseJson.code) {
                200 -> {
                    Result.success(responseJson)
                }

                else -> {
                    AppLogger.error("response code: ${responseJson.code} message: ${responseJson.message}")
                    Result.failure(BusinessException(responseJson.message))
                }
            }
        }
    }

    /**
     * Returns the HTTP status message of the reply rather than its body, and reports failure by
     * throwing rather than through a Result.
     */
    suspend fun uploadLog(
        file: File,
        params: Map<String, String>
    ): String = withContext(Dispatchers.IO) {
        try {
            // 创建加密数据
            val encryptData = ApiUtils.encryptRequest(params)

            // 构建URL -  基础参数
            val httpUrl = StringBuilder(UploadRepository.uploadLogUrl).apply {
                // Every parameter goes into the query string after n, so params {a=1} gives a URL
                // ending in ?n=<nValue>&a=1. The same pairs are also sent again as form parts
                // below.
                append("?n=").append(encryptData.nValue)
                params.forEach { (key, value) ->
                    append("&").append(key).append("=").append(value)
                }
            }

            // 创建请求体
            val requestBody = MultipartBody.Builder().apply {
                // FORM makes the body multipart/form-data, with the file as a text/plain part
                // named file.
                setType(MultipartBody.FORM)
                addFormDataPart(
                    "file",
                    file.name,
                    file.asRequestBody("text/plain".toMediaTypeOrNull())
                )
                // Each parameter becomes a form part with a null filename, so it is sent as a
                // plain field rather than as a file.
                params.forEach { (key, value) ->
                    addFormDataPart(key, null, value.toRequestBody())
                }
            }.build()

            // 构建请求
            val request = Request.Builder().apply {
                url(httpUrl.toString())
                method("POST", requestBody)
            }.build()

            // execute() blocks the calling thread until the reply or a timeout, which is why the
            // whole body runs inside withContext(Dispatchers.IO).
            val response = okHttpClient.newCall(request).execute()

            AppLogger.info("doUploadLog response body: ${response.body}")
            AppLogger.info("doUploadLog responseJson :$response")
            // 处理响应
            val responseJson = response.message
            // Only the status is read: the body goes back to the connection pool unread.
            response.close()
            // The code is read after close; it comes from the status line already held in the
            // Response, so closing the body does not affect it.
            when (response.code) {
                200 -> responseJson
                else -> throw IOException("上传失败: ${response.code},$responseJson")
            }
        } catch (e: Exception) {
            // Non-200 replies reach here too, as the IOException thrown just above, so every
            // failure is logged once before it is passed on.
            AppLogger.info("doUploadLog failed: ${e.message}")
            // The exception is rethrown unchanged, so the caller's coroutine gets the original
            // IOException or other exception.
            throw e
        }
    }
}
