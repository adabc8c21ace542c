/*
 * Sends an account deletion request to the server and turns its reply into a Result. The caller's
 * parameter map is encrypted and sent with device and session values read from AppStorage and the
 * application. The reply is then decrypted with the same nValue and parsed as NoResult.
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
 * 删除账户
 */
suspend fun doDeleteAccount(
    parameters: Map<String, String>
) : Result<NoResult>{
    AppLogger.logInfo("doDeleteAccount request :$parameters")
    val requestData = ApiUtils.encryptRequest(parameters)
    val nValue = requestData.nValue
    val body = requestData.body
    // Each !! throws NullPointerException when the stored value is unset, so clientId, shareCode,
    // recommendCode, userToken, installTime and selectedNodeId must all be saved before this runs;
    // that exception escapes instead of becoming a Result.failure.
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
    val routeMode = AppStorage.routeMode.toString()
    val nodeId = "${AppStorage.selectedNodeId!!}"
    // Arguments are positional, so this order must match deleteAccount's parameter list.
    val response = ApiClient.awaitCall(ApiClient.apiService.deleteAccount(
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
    AppLogger.logInfo("doDeleteAccount response :$responseString")
    val responseData = Gson().fromJson(responseString, NoResult::class.java)
    // Only code 200 counts as success; any other code, say 500, yields a failure carrying the
    // server's message.
    return if (responseData.code == 200) {
        Result.success(responseData)
    } else {
        AppLogger.logError("response code: ${responseData.code} message: ${responseData.message}")
        Result.failure(BusinessException(responseData.message))
    }
}
