package com.allanix.asgqdazqwka7.repository

import androidx.lifecycle.LiveData
import com.google.gson.Gson
import com.allanix.asgqdazqwka7.exception.BusinessException
import com.allanix.asgqdazqwka7.model.ProductInfo
import com.allanix.asgqdazqwka7.network.ApiClient
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.util.ApiUtils
import kotlinx.coroutines.Dispatchers
import unnamed.ApiCallback
import unnamed.AppLogger
import unnamed.AppUtils
import unnamed.CubeCallbacks
import unnamed.DateUtils

/**
 * Every call here runs its request on Dispatchers.IO and hands the outcome to both the returned
 * LiveData and the optional callback through ApiUtils.runAsLiveData.
 */
object ApiRepository {

    fun doDailyReward(
        parameters: Map<String, String>,
        ge: ApiCallback?
    ): LiveData<Any> = ApiUtils.runAsLiveData(Dispatchers.IO, ge) {
        dailyRewardRequest(parameters)
    }

    fun doDeleteAccount(
        parameters: Map<String, String>,
        ge: ApiCallback?
    ): LiveData<Any> = ApiUtils.runAsLiveData(Dispatchers.IO, ge) {
        deleteAccountRequest(parameters)
    }

    fun doLogin(
        parameters: Map<String, String>,
        ge: ApiCallback?
    ): LiveData<Any> = ApiUtils.runAsLiveData(Dispatchers.IO, ge) {
        loginRequest(parameters)
    }

    fun doSendEmailOtp(
        parameters: Map<String, String>,
        ge: ApiCallback?
    ): LiveData<Any> = ApiUtils.runAsLiveData(Dispatchers.IO, ge) {
        sendEmailOtpRequest(parameters)
    }

    fun doSendOtp(
        parameters: Map<String, String>,
        ge: ApiCallback?
    ): LiveData<Any> = ApiUtils.runAsLiveData(Dispatchers.IO, ge) {
        sendOtpRequest(parameters)
    }

    fun doSignup(
        parameters: Map<String, String>,
        ge: ApiCallback?
    ): LiveData<Any> = ApiUtils.runAsLiveData(Dispatchers.IO, ge) {
        signupRequest(parameters)
    }

    fun doVerifyEmailOtp(
        parameters: Map<String, String>,
        ge: ApiCallback?
    ): LiveData<Any> = ApiUtils.runAsLiveData(Dispatchers.IO, ge) {
        verifyEmailOtpRequest(parameters)
    }

    fun getLineInfo(
        parameters: Map<String, String>,
        ge: ApiCallback?
    ): LiveData<Any> = ApiUtils.runAsLiveData(Dispatchers.IO, ge) {
        lineInfoRequest(parameters)
    }

    fun getMemberInfo(
        parameters: Map<String, String>,
        ge: ApiCallback?
    ): LiveData<Any> = ApiUtils.runAsLiveData(Dispatchers.IO, ge) {
        memberInfoRequest(parameters)
    }

    fun getNodeInfo(
        parameters: Map<String, String>,
        ge: ApiCallback?
    ): LiveData<Any> = ApiUtils.runAsLiveData(Dispatchers.IO, ge) {
        nodeInfoRequest(parameters)
    }

    fun getProductInfo(
        parameters: Map<String, String>,
        ge: ApiCallback?
    ): LiveData<Any> = ApiUtils.runAsLiveData(Dispatchers.IO, ge) {
        // The parameters are logged before they are encrypted.
        AppLogger.debug("getProductInfo request :$parameters")
        // encryptRequest returns a per-request key (nValue) and the encrypted body; the key
        // travels with the call so the response can be read.
        val result = ApiUtils.encryptRequest(parameters)
        val requestKey = result.nValue
        val requestBody = result.body
        // The response is decrypted with the same key the request was encrypted with
        val responseBody = ApiClient.awaitCall(
            ApiClient.apiService.getProductInfo(
                requestKey,
                AppStorage.getToken()!!,
                AppStorage.getUid()!!,
                AppStorage.getDeviceId()!!,
                AppStorage.getChannelId()!!,
                AppUtils.getVersionName(CubeCallbacks.getApplication()),
                CubeCallbacks.getApplication().packageName,
                DateUtils.dateFormat(AppStorage.getInstallTime()!!),
                System.currentTimeMillis().toString(),
                "android",
                AppUtils.getOsVersion(),
                "1",
                AppStorage.getUserLevel().toString(),
                AppStorage.getVipLevel()!!.toString(),
                requestBody
            )
        )
        // The key used must be the one from this request's encryption, or decryption of the
        // response fails.
        val response = ApiUtils.decryptResponse(result.nValue, responseBody.bytes())
        AppLogger.debug("getProductInfo response :$response")
        // A body that parses but lacks a code leaves it at its default, which is not 200, so it is
        // treated as a failure.
        val productInfo = Gson().fromJson(response, ProductInfo::class.java)
        // Only code 200 counts as success; any other code becomes a BusinessException carrying the
        // server message.
        if (productInfo.code == 200) Result.success(productInfo) else {
            AppLogger.error("response code: ${productInfo.code} message: ${productInfo.message}")
            Result.failure(BusinessException(productInfo.message))
        }
    }

    fun getSystemConf(
        parameters: Map<String, String>,
        ge: ApiCallback?
    ): LiveData<Any> = ApiUtils.runAsLiveData(Dispatchers.IO, ge) {
        systemConfRequest(parameters)
    }
}
