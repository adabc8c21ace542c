/*
 * Logs a user in: the given map is encrypted and posted to the login endpoint together with
 * session and device values from AppStorage and the application, and the decrypted reply is parsed
 * into a LoginUser wrapped in a Result. Failures reported by the server become BusinessException
 * results, while missing stored values or unparseable replies throw.
 */
package com.allanix.asgqdazqwka7.repository

import com.google.gson.Gson
import com.allanix.asgqdazqwka7.exception.BusinessException
import com.allanix.asgqdazqwka7.model.LoginUser
import com.allanix.asgqdazqwka7.network.ApiClient
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.util.ApiUtils
import unnamed.AppLogger
import unnamed.AppUtils
import unnamed.CubeCallbacks
import unnamed.formatMillis

/**
 * 登录
 */
suspend fun doLogin(param: Map<String, String>): Result<LoginUser> {
    AppLogger.logInfo("doLogin request :$param")
    val requestData = ApiUtils.encryptRequest(param)

    val uuid = AppStorage.clientId!!
    val code = AppStorage.shareCode!!
    val recommCode = AppStorage.recommendCode!!
    val token = AppStorage.userToken!!
    val appVersion = AppUtils.getVersionName(CubeCallbacks.getApplication())
    val packageName = CubeCallbacks.getApplication().packageName
    val installTime = formatMillis(AppStorage.installTime!!)
    // Taken fresh on each call as the current epoch milliseconds in decimal text.
    val timestamp = System.currentTimeMillis().toString()
    val os = "android"
    val osVersion = AppUtils.getDeviceInfo()
    val param02 = "1"
    val param03 = AppStorage.routeMode.toString()
    // The template turns the node id into its string form, so 42 becomes "42"; the !! still throws
    // when no node is selected.
    val param04 = "${AppStorage.selectedNodeId!!}"
    val param05 = requestData.body

    val response = ApiClient.awaitCall(ApiClient.apiService.login(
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
    // Decryption is given the nValue produced for this same request.
    val responseString = ApiUtils.decryptResponse(requestData.nValue, rbytes)
    AppLogger.logInfo("doLogin response :$responseString")
    val responseData = Gson().fromJson(responseString, LoginUser::class.java)
    return if (responseData.code == 200) {
        Result.success(responseData)
    } else {
        AppLogger.logError("response code: ${responseData.code} message: ${responseData.message}")
        Result.failure(BusinessException(responseData.message))
    }
}
