/*
 * Registers a new account and, on success, returns the server's LoginUser reply inside a Result.
 * The request is built exactly like doLogin's, with an encrypted map, stored identity and session
 * values, and app and device details. It differs only in awaiting the signup endpoint.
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
 * 注册
 */
suspend fun doSignup(param: Map<String, String>): Result<LoginUser> {
    AppLogger.logInfo("doSignup request :$param")
    val requestData = ApiUtils.encryptRequest(param)

    // These stored values are read with !!, so signup also requires a saved userToken and the
    // other identifiers; any unset one throws NullPointerException before a request is sent.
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

    // Arguments are matched by position, so param02 through param05 must stay in this order to
    // land in the right slots of signup.
    val response = ApiClient.awaitCall(ApiClient.apiService.signup(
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
    AppLogger.logInfo("doSignup response :$responseString")
    val responseData = Gson().fromJson(responseString, LoginUser::class.java)
    // Success is code 200 only.
    return if (responseData.code == 200) {
        Result.success(responseData)
    } else {
        AppLogger.logError("response code: ${responseData.code} message: ${responseData.message}")
        Result.failure(BusinessException(responseData.message))
    }
}
