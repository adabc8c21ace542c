/*
 * Exposes the app's API calls as LiveData of Result, with each method running its work on the IO
 * dispatcher through ApiUtils.runAsLiveData and passing along an optional ApiCallback. Most
 * methods delegate to HomeRepository, LineRepository or top-level functions in this package.
 * getProductInfo builds its request here instead: it encrypts the parameters and sends them with
 * values read from AppStorage and the application. It then decrypts the response with the same
 * key, parses it with Gson, and maps code 200 to success and any other code to a BusinessException
 * failure.
 */
package com.allanix.asgqdazqwka7.repository

import androidx.lifecycle.LiveData
import com.google.gson.Gson
import com.allanix.asgqdazqwka7.exception.BusinessException
import com.allanix.asgqdazqwka7.model.DailyReward
import com.allanix.asgqdazqwka7.model.LineInfo
import com.allanix.asgqdazqwka7.model.LoginUser
import com.allanix.asgqdazqwka7.model.MemberInfo
import com.allanix.asgqdazqwka7.model.NoResult
import com.allanix.asgqdazqwka7.model.NodeInfo
import com.allanix.asgqdazqwka7.model.ProductInfo
import com.allanix.asgqdazqwka7.model.SystemConf
import com.allanix.asgqdazqwka7.network.ApiClient
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.util.ApiUtils
import kotlinx.coroutines.Dispatchers
import unnamed.ApiCallback
import unnamed.AppLogger
import unnamed.AppUtils
import unnamed.CubeCallbacks
import unnamed.formatMillis

object ApiRepository {

    fun doDailyReward(
        parameters: Map<String, String>,
        ge: ApiCallback?
    ): LiveData<Result<DailyReward>> = ApiUtils.runAsLiveData(Dispatchers.IO, ge) {
        // A new HomeRepository is constructed on every call, and no instance is kept in this
        // object.
        HomeRepository().doDailyReward(parameters)
    }

    fun doDeleteAccount(
        parameters: Map<String, String>,
        ge: ApiCallback?
    ): LiveData<Result<NoResult>> = ApiUtils.runAsLiveData(Dispatchers.IO, ge) {
        // The package-qualified name selects the top-level function rather than this object's
        // member with the same name.
        com.allanix.asgqdazqwka7.repository.doDeleteAccount(parameters)
    }

    fun doLogin(
        parameters: Map<String, String>,
        ge: ApiCallback?
    ): LiveData<Result<LoginUser>> = ApiUtils.runAsLiveData(Dispatchers.IO, ge) {
        com.allanix.asgqdazqwka7.repository.doLogin(parameters)
    }

    fun doSendEmailOtp(
        parameters: Map<String, String>,
        ge: ApiCallback?
    ): LiveData<Result<NoResult>> = ApiUtils.runAsLiveData(Dispatchers.IO, ge) {
        com.allanix.asgqdazqwka7.repository.doSendEmailOtp(parameters)
    }

    fun doSendOtp(
        parameters: Map<String, String>,
        ge: ApiCallback?
    ): LiveData<Result<NoResult>> = ApiUtils.runAsLiveData(Dispatchers.IO, ge) {
        com.allanix.asgqdazqwka7.repository.doSendOtp(parameters)
    }

    fun doSignup(
        parameters: Map<String, String>,
        ge: ApiCallback?
    ): LiveData<Result<LoginUser>> = ApiUtils.runAsLiveData(Dispatchers.IO, ge) {
        com.allanix.asgqdazqwka7.repository.doSignup(parameters)
    }

    fun doVerifyEmailOtp(
        parameters: Map<String, String>,
        ge: ApiCallback?
    ): LiveData<Result<NoResult>> = ApiUtils.runAsLiveData(Dispatchers.IO, ge) {
        com.allanix.asgqdazqwka7.repository.doVerifyEmailOtp(parameters)
    }

    fun getLineInfo(
        parameters: Map<String, String>,
        ge: ApiCallback?
    ): LiveData<Result<LineInfo>> = ApiUtils.runAsLiveData(Dispatchers.IO, ge) {
        // As with HomeRepository, a fresh LineRepository is created for each request.
        LineRepository().getLineInfo(parameters)
    }

    fun getMemberInfo(
        parameters: Map<String, String>,
        ge: ApiCallback?
    ): LiveData<Result<MemberInfo>> = ApiUtils.runAsLiveData(Dispatchers.IO, ge) {
        LineRepository().getMemberInfo(parameters)
    }

    fun getNodeInfo(
        parameters: Map<String, String>,
        ge: ApiCallback?
    ): LiveData<Result<NodeInfo>> = ApiUtils.runAsLiveData(Dispatchers.IO, ge) {
        LineRepository().getNodeInfo(parameters)
    }

    fun getProductInfo(
        parameters: Map<String, String>,
        ge: ApiCallback?
    ): LiveData<Result<ProductInfo>> = ApiUtils.runAsLiveData(Dispatchers.IO, ge) {
        AppLogger.debug("getProductInfo request :$parameters")
        // encryptRequest returns both the encrypted body and nValue, which is the key used for
        // this one request.
        val result = ApiUtils.encryptRequest(parameters)
        // The key goes to the service as its first argument, so the server can match the encrypted
        // body to it.
        val requestKey = result.nValue
        // The call below asserts that clientId, shareCode, recommendCode, userToken, installTime
        // and selectedNodeId are non-null, so any unset value throws NullPointerException before a
        // request is sent.
        val requestBody = result.body
        // The response is decrypted with the same key the request was encrypted with
        val responseBody = ApiClient.awaitCall(
            ApiClient.apiService.getProductInfo(
                requestKey,
                AppStorage.clientId!!,
                AppStorage.shareCode!!,
                AppStorage.recommendCode!!,
                AppStorage.userToken!!,
                AppUtils.getVersionName(CubeCallbacks.getApplication()),
                CubeCallbacks.getApplication().packageName,
                formatMillis(AppStorage.installTime!!),
                System.currentTimeMillis().toString(),
                "android",
                AppUtils.getDeviceInfo(),
                "1",
                AppStorage.routeMode.toString(),
                AppStorage.selectedNodeId!!.toString(),
                requestBody
            )
        )
        // bytes() reads the whole response body into memory before it is decrypted.
        val response = ApiUtils.decryptResponse(result.nValue, responseBody.bytes())
        AppLogger.debug("getProductInfo response :$response")
        // A new Gson instance parses each decrypted response into ProductInfo.
        val productInfo = Gson().fromJson(response, ProductInfo::class.java)
        // Only code 200 counts as success; a response with code 401, for example, becomes a
        // failure carrying the server's message. The failure is returned as a value, not thrown.
        if (productInfo.code == 200) Result.success(productInfo) else {
            AppLogger.error("response code: ${productInfo.code} message: ${productInfo.message}")
            Result.failure(BusinessException(productInfo.message))
        }
    }

    fun getSystemConf(
        parameters: Map<String, String>,
        ge: ApiCallback?
    ): LiveData<Result<SystemConf>> = ApiUtils.runAsLiveData(Dispatchers.IO, ge) {
        // This reuses HomeRepository the same way doDailyReward does, with a new instance for each
        // call.
        HomeRepository().getSystemConf(parameters)
    }
}
