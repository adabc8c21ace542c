/*
 * Checks an emailed verification code with the server and returns the outcome as a Result of
 * NoResult. The input map is encrypted and sent with identity, session, app and device values. The
 * decrypted reply is then parsed and judged by its code field.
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
 * 验证邮箱验证码
 */
suspend fun doVerifyEmailOtp( param: Map<String, String>): Result<NoResult> {
    AppLogger.logInfo("doVerifyEmailOtp request :$param")
    val requestData = ApiUtils.encryptRequest(param)

    val uuid = AppStorage.clientId!!
    val code = AppStorage.shareCode!!
    val recommCode = AppStorage.recommendCode!!
    val token = AppStorage.userToken!!
    val appVersion = AppUtils.getVersionName(CubeCallbacks.getApplication())
    val packageName = CubeCallbacks.getApplication().packageName
    // The stored install time must be set; its value is passed through formatMillis before
    // sending.
    val installTime = formatMillis(AppStorage.installTime!!)
    val timestamp = System.currentTimeMillis().toString()
    val os = "android"
    val osVersion = AppUtils.getDeviceInfo()
    val param02 = "1"
    val param03 = AppStorage.routeMode.toString()
    val param04 = "${AppStorage.selectedNodeId!!}"
    val param05 = requestData.body

    val response = ApiClient.awaitCall(ApiClient.apiService.verifyEmailOtp(
        requestData.nValue,
        uuid,
        code,
        recommCode,
        token,
        appVersion,
        packageName,
        installTime,
        timestamp,
        os,
        osVersion,
        param02,
        param03,
        param04,
        param05
    ))
    // The reply is read as bytes because decryptResponse takes the raw body, not text.
    val rbytes = response.bytes()
    val responseString = ApiUtils.decryptResponse(requestData.nValue, rbytes)
    AppLogger.logInfo("doVerifyEmailOtp response :$responseString")
    val responseData = Gson().fromJson(responseString, NoResult::class.java)
    // Any code other than 200 is logged as an error and returned as a BusinessException holding
    // the server's message; nothing is thrown for it.
    return if (responseData.code == 200) {
        Result.success(responseData)
    } else {
        AppLogger.logError("response code: ${responseData.code} message: ${responseData.message}")
        Result.failure(BusinessException(responseData.message))
    }
}
