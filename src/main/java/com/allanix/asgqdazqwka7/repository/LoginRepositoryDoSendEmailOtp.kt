/*
 * Asks the server to send a verification code by email and reports the outcome as a Result of
 * NoResult. The steps are the same as in the other repository calls: log and encrypt the map,
 * gather headers, await the call, decrypt with the request's nValue, parse with Gson and check the
 * code.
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
 * 发送邮箱验证码
 */
suspend fun doSendEmailOtp( param: Map<String, String>): Result<NoResult> {
    // The map is logged before encryption, so its fields appear in readable form in the log.
    AppLogger.logInfo("doSendMailOtp request :$param")
    val requestData = ApiUtils.encryptRequest(param)

    val uuid = AppStorage.clientId!!
    val code = AppStorage.shareCode!!
    val recommCode = AppStorage.recommendCode!!
    val token = AppStorage.userToken!!
    val appVersion = AppUtils.getVersionName(CubeCallbacks.getApplication())
    val packageName = CubeCallbacks.getApplication().packageName
    val installTime = formatMillis(AppStorage.installTime!!)
    val timestamp = System.currentTimeMillis().toString()
    val os = "android"
    val osVersion = AppUtils.getDeviceInfo()
    val param02 = "1"
    val param03 = AppStorage.routeMode.toString()
    val param04 = "${AppStorage.selectedNodeId!!}"
    val param05 = requestData.body

    val response = ApiClient.awaitCall(ApiClient.apiService.sendEmailOtp(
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

    val rbytes = response.bytes()
    val responseString = ApiUtils.decryptResponse(requestData.nValue, rbytes)
    AppLogger.logInfo("doSendMailOtp response :$responseString")
    // Malformed JSON makes Gson throw, and that exception leaves this function rather than being
    // turned into a failure Result.
    val responseData = Gson().fromJson(responseString, NoResult::class.java)
    // A reply with code 200 succeeds; code 400 with message "expired" returns
    // Result.failure(BusinessException("expired")) after an error log line.
    return if (responseData.code == 200) {
        Result.success(responseData)
    } else {
        AppLogger.logError("response code: ${responseData.code} message: ${responseData.message}")
        Result.failure(BusinessException(responseData.message))
    }
}
