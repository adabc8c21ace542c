/*
 * Requests an SMS verification code from the server and returns a Result of NoResult. The
 * parameter map is encrypted once, and its nValue and body go into the request alongside stored
 * client, referral and session values. The same nValue later decrypts the reply before Gson reads
 * its code.
 */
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
import unnamed.formatMillis

/**
 * 获取短信验证码
 */
suspend fun doSendOtp(parameters: Map<String, String>): Result<NoResult> {
    AppLogger.logInfo("doSendOtp request :$parameters")
    val requestData = ApiUtils.encryptRequest(parameters)
    // Both parts of requestData are used: nValue goes first in the call and again for decryption,
    // and body goes last.
    val nValue = requestData.nValue
    val body = requestData.body
    val uuid = AppStorage.clientId!!
    val code = AppStorage.shareCode!!
    val recommCode = AppStorage.recommendCode!!
    val token = AppStorage.userToken!!
    val appVersion = AppUtils.getVersionName(CubeCallbacks.getApplication())
    val packageName = CubeCallbacks.getApplication().packageName
    val installTime = formatMillis(AppStorage.installTime!!)
    val timestamp = System.currentTimeMillis().toString()
    val platform = "android"
    val osVersion = AppUtils.getDeviceInfo()
    val protocol = "1"
    // Unlike the fields above, routeMode is read without !!, so it is converted to text directly.
    val routeMode = AppStorage.routeMode.toString()
    val nodeId = "${AppStorage.selectedNodeId!!}"

    val response = ApiClient.awaitCall(ApiClient.apiService.sendOtp(
        nValue,
        uuid,
        code,
        recommCode,
        token,
        appVersion,
        packageName,
        installTime,
        timestamp,
        platform,
        osVersion,
        protocol,
        routeMode,
        nodeId,
        body))
    val raw =response.bytes()
    val responseString = ApiUtils.decryptResponse(requestData.nValue, raw)
    AppLogger.logInfo("doSendOtp response :$responseString")
    val responseData = Gson().fromJson(responseString, NoResult::class.java)
    return if (responseData.code == 200) {
        Result.success(responseData)
    } else {
        AppLogger.logError("response code: ${responseData.code} message: ${responseData.message}")
        // The server's message becomes the exception text, so callers see it through
        // Result.exceptionOrNull().
        Result.failure(BusinessException(responseData.message))
    }
}
