package com.allanix.asgqdazqwka7.repository

import com.google.gson.Gson
import com.allanix.asgqdazqwka7.exception.BusinessException
import com.allanix.asgqdazqwka7.model.NoResult
import com.allanix.asgqdazqwka7.network.ApiClient
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.util.ApiUtils
import unnamed.AppLogger
import unnamed.AppUtils
import unnamed.CubeCallbacks
import unnamed.formatTimestamp

/**
 * 获取短信验证码
 */
suspend fun doSendOtp(parameters: Map<String, String>): Result<NoResult> {
    // Parameters are logged before encryption, so their plain values reach the log.
    AppLogger.logInfo("doSendOtp request :$parameters")
    val requestData = ApiUtils.encryptRequest(parameters)
    val nValue = requestData.nValue
    val body = requestData.body
    // Each stored value is asserted non-null; an absent one throws before any network call.
    val userId = AppStorage.getUserId()!!
    val appId = AppStorage.getAppId()!!
    val channelId = AppStorage.getChannelId()!!
    val language = AppStorage.getLanguage()!!
    val appVersion = AppUtils.getVersionName(CubeCallbacks.getApplication())
    val packageName = CubeCallbacks.getApplication().packageName
    val lastLoginTime = formatTimestamp(AppStorage.getLastLoginTime()!!)
    // Epoch milliseconds as a decimal string.
    val timestamp = System.currentTimeMillis().toString()
    val platform = "android"
    val osVersion = AppUtils.getDeviceInfo()
    val appId2 = "1"
    val deviceType = AppStorage.getDeviceType().toString()
    val versionCode = "${AppStorage.getVersionCode()!!}"

    // Positional arguments must line up with sendOtp's parameter order; body comes last.
    val response = ApiClient.awaitCall(ApiClient.apiService.sendOtp(
        nValue,
        userId,
        appId,
        channelId,
        language,
        appVersion,
        packageName,
        lastLoginTime,
        timestamp,
        platform,
        osVersion,
        appId2,
        deviceType,
        versionCode,
        body))
    val raw =response.bytes()
    // Decrypting needs the nValue that was used for this request's encryption.
    val responseString = ApiUtils.decryptResponse(requestData.nValue, raw)
    AppLogger.logInfo("doSendOtp response :$responseString")
    val responseData = Gson().fromJson(responseString, NoResult::class.java)
    // Any code other than 200 is turned into a failed Result holding BusinessException(message).
    return if (responseData.code == 200) {
        Result.success(responseData)
    } else {
        AppLogger.logError("response code: ${responseData.code} message: ${responseData.message}")
        Result.failure(BusinessException(responseData.message))
    }
}
