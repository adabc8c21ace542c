/*
 * Three suspend functions fetch line, member and node data from a remote API, all in the same way.
 * Each encrypts its parameters, then sends the encrypted body with identity and device headers
 * from AppStorage and AppUtils through ApiClient.awaitCall. It decrypts the reply with the nValue
 * that the encryption produced and parses it with Gson into a model that carries a code and a
 * message. Before any call, AppStorage must already hold clientId, shareCode, recommendCode,
 * userToken, installTime and selectedNodeId, because each is force-unwrapped and a null would
 * throw NullPointerException.
 */
package com.allanix.asgqdazqwka7.repository

import com.google.gson.Gson
import com.allanix.asgqdazqwka7.CubeApplication
import com.allanix.asgqdazqwka7.exception.BusinessException
import com.allanix.asgqdazqwka7.exception.BusinessKickedException
import com.allanix.asgqdazqwka7.model.LineInfo
import com.allanix.asgqdazqwka7.model.MemberInfo
import com.allanix.asgqdazqwka7.model.NodeInfo
import com.allanix.asgqdazqwka7.network.ApiClient
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.util.ApiUtils
import unnamed.AppLogger
import unnamed.AppUtils
import unnamed.formatMillis

/**
 * Holds no state, and each call builds its own Gson, so the methods can be called in any order and
 * at the same time.
 */
class LineRepository {
    suspend fun getLineInfo(parameters: Map<String, String>): Result<LineInfo> {
        AppLogger.debug("getLineInfo request :$parameters")
        // The nValue from this step is sent as the first API argument and is needed again to
        // decrypt the reply, so both steps must use the same encryptedData.
        val encryptedData = ApiUtils.encryptRequest(parameters)
        // Nothing here catches exceptions, so a failure in awaitCall, decryption or parsing leaves
        // the method as a thrown exception, not a failed Result.
        val response = ApiClient.awaitCall(
            ApiClient.apiService.lineInfo(
                encryptedData.nValue,
                AppStorage.clientId!!,
                AppStorage.shareCode!!,
                AppStorage.recommendCode!!,
                AppStorage.userToken!!,
                AppUtils.getVersionName(CubeApplication.instance),
                CubeApplication.instance.packageName,
                formatMillis(AppStorage.installTime!!),
                System.currentTimeMillis().toString(),
                "android",
                AppUtils.getDeviceInfo(),
                "1",
                AppStorage.routeMode.toString(),
                AppStorage.selectedNodeId!!.toString(),
                encryptedData.body
            )
        )
        // The raw response bytes are decrypted before parsing, because the server reply is only
        // readable with the matching nValue.
        val responseText = ApiUtils.decryptResponse(encryptedData.nValue, response.bytes())
        AppLogger.debug("getLineInfo response :$responseText")
        val data = Gson().fromJson(responseText, LineInfo::class.java)
        // Only code 200 counts as success. For example, a code of 500 with the message "busy"
        // returns Result.failure(BusinessException("busy")), while 6666 returns a
        // BusinessKickedException.
        if (data.code == 200) return Result.success(data)
        // Every non-200 code is logged as a warning before it is turned into a failure, so
        // rejected calls show up in the log.
        AppLogger.warn("response code: ${data.code} message: ${data.message}")
        return when (data.code) {
            // 6666 signals that the session was kicked
            6666 -> Result.failure(BusinessKickedException(data.message))
            else -> Result.failure(BusinessException(data.message))
        }
    }

    /**
     * Sends the same header list, in the same order, as getLineInfo; only the endpoint and the
     * parsed model differ.
     */
    suspend fun getMemberInfo(parameters: Map<String, String>): Result<MemberInfo> {
        AppLogger.debug("getMemberInfo request :$parameters")
        val encryptedData = ApiUtils.encryptRequest(parameters)
        val response = ApiClient.awaitCall(
            ApiClient.apiService.memberInfo(
                encryptedData.nValue,
                AppStorage.clientId!!,
                AppStorage.shareCode!!,
                AppStorage.recommendCode!!,
                AppStorage.userToken!!,
                AppUtils.getVersionName(CubeApplication.instance),
                CubeApplication.instance.packageName,
                formatMillis(AppStorage.installTime!!),
                System.currentTimeMillis().toString(),
                "android",
                AppUtils.getDeviceInfo(),
                "1",
                AppStorage.routeMode.toString(),
                AppStorage.selectedNodeId!!.toString(),
                encryptedData.body
            )
        )
        val responseText = ApiUtils.decryptResponse(encryptedData.nValue, response.bytes())
        AppLogger.debug("getMemberInfo response :$responseText")
        val data = Gson().fromJson(responseText, MemberInfo::class.java)
        // As in getLineInfo, any code other than 200 becomes a failure whose exception carries the
        // server's message.
        if (data.code == 200) return Result.success(data)
        AppLogger.warn("response code: ${data.code} message: ${data.message}")
        return when (data.code) {
            6666 -> Result.failure(BusinessKickedException(data.message))
            else -> Result.failure(BusinessException(data.message))
        }
    }

    /**
     * Follows the same encrypt, send, decrypt and parse steps as the other two methods, with the
     * header list that nodeInfo expects.
     */
    suspend fun getNodeInfo(parameters: Map<String, String>): Result<NodeInfo> {
        AppLogger.debug("getNodeInfo request :$parameters")
        val encryptedData = ApiUtils.encryptRequest(parameters)
        // Unlike lineInfo and memberInfo, nodeInfo takes an extra "0" after "1", so the route
        // mode and node id each sit one place later.
        val response = ApiClient.awaitCall(
            ApiClient.apiService.nodeInfo(
                encryptedData.nValue,
                AppStorage.clientId!!,
                AppStorage.shareCode!!,
                AppStorage.recommendCode!!,
                AppStorage.userToken!!,
                AppUtils.getVersionName(CubeApplication.instance),
                CubeApplication.instance.packageName,
                formatMillis(AppStorage.installTime!!),
                System.currentTimeMillis().toString(),
                "android",
                AppUtils.getDeviceInfo(),
                "1",
                "0",
                AppStorage.routeMode.toString(),
                AppStorage.selectedNodeId!!.toString(),
                encryptedData.body
            )
        )
        val responseText = ApiUtils.decryptResponse(encryptedData.nValue, response.bytes())
        AppLogger.debug("getNodeInfo response :$responseText")
        // Parsed into NodeInfo, which must expose code and message for the checks below.
        val data = Gson().fromJson(responseText, NodeInfo::class.java)
        if (data.code == 200) return Result.success(data)
        AppLogger.warn("response code: ${data.code} message: ${data.message}")
        return when (data.code) {
            6666 -> Result.failure(BusinessKickedException(data.message))
            else -> Result.failure(BusinessException(data.message))
        }
    }
}
