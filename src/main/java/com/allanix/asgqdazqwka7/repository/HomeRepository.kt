/*
 * Two suspend calls send the same header set to the API and turn the reply into a Result. Each one
 * encrypts the parameters, reads the client identity and settings from AppStorage, and calls the
 * ApiClient service. It then decrypts the reply with the same nValue and parses the JSON with
 * Gson. On code 200 the daily reward is stored per day, and may extend the local free-time end,
 * while the system config stores the clock gap to the server. Any other code becomes a failed
 * Result.
 */
package com.allanix.asgqdazqwka7.repository

import com.google.gson.Gson
import com.allanix.asgqdazqwka7.exception.BusinessException
import com.allanix.asgqdazqwka7.exception.BusinessKickedException
import com.allanix.asgqdazqwka7.model.DailyReward
import com.allanix.asgqdazqwka7.model.SystemConf
import com.allanix.asgqdazqwka7.network.ApiClient
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.util.ApiUtils
import unnamed.AppLogger
import unnamed.AppUtils
import unnamed.CubeCallbacks
import unnamed.formatMillis
import unnamed.todayAsInt

/**
 * Has no fields, so calls on one instance share only what they read and write through AppStorage.
 */
class HomeRepository {

    /**
     * 每日赠送时长
     *
     * @return Result<DailyReward>
     */
    suspend fun doDailyReward(parameters: Map<String, String>): Result<DailyReward> {
        AppLogger.debug("doDailyReward request :$parameters")
        // The nValue from this step goes into the request and is needed again to decrypt the
        // reply, so the two must stay paired.
        val encryptResponse = ApiUtils.encryptRequest(parameters)
        val n = encryptResponse.nValue
        val encrypted = encryptResponse.body
        // Each !! here throws a NullPointerException before any request is sent. So clientId,
        // shareCode, recommendCode, userToken, installTime and selectedNodeId must already be
        // stored.
        val uuid = AppStorage.clientId!!
        val code = AppStorage.shareCode!!
        val recomm_code = AppStorage.recommendCode!!
        val token = AppStorage.userToken!!
        val platform = "android"
        val version_Name = AppUtils.getVersionName(CubeCallbacks.getApplication())
        val package_Name = CubeCallbacks.getApplication().packageName
        val install_time = formatMillis(AppStorage.installTime!!)
        // Taken fresh on each call, in milliseconds, as text.
        val request_time = System.currentTimeMillis().toString()
        val device_name = AppUtils.getDeviceInfo()
        val protocol = "1"
        val route_mode = AppStorage.routeMode.toString()
        val node_id = AppStorage.selectedNodeId!!.toString()

        // The arguments are all strings passed by position, so their order must match the order of
        // the service method's parameters.
        val bytes =
            ApiClient.awaitCall(
                ApiClient.apiService.dailyReward(
                    n,
                    uuid,
                    code,
                    recomm_code,
                    token,
                    version_Name,
                    package_Name,
                    install_time,
                    request_time,
                    platform,
                    device_name,
                    protocol,
                    route_mode,
                    node_id,
                    encrypted
                )
            ).bytes()
        val decryptedJson = ApiUtils.decryptResponse(encryptResponse.nValue, bytes)
        AppLogger.debug("doDailyReward response :$decryptedJson")
        // The result field is read only on the code 200 path below.
        val dailyReward = Gson().fromJson(decryptedJson, DailyReward::class.java)
        //根据返回状态赠送时长
        if (dailyReward.code == 200) {
            val interval = dailyReward.result.interval
            // Today's integer is part of the key, so each day keeps its own entry. A second
            // success on the same day overwrites it.
            AppStorage.securityKv.putLong("REWARD_TIME_OF_${todayAsInt()}", interval)
            //判断是否领取过免费时长
            if (AppUtils.hasUnusedFreeTime(todayAsInt().toString()) && !AppUtils.isMemberActive()) {
                // The reward extends the running free session: the local end time moves on by the
                // interval. Example: an end of 1000 with an interval of 600 gives an end of 1600.
                AppStorage.securityKv.putLong("LOCAL_END_TIME", AppStorage.localEndTime + interval)
            }
            return Result.success(dailyReward)
        } else {
            AppLogger.warn("response code: ${dailyReward.code} message: ${dailyReward.message}")
            // No storage is written on this path; the server message becomes the exception
            // message.
            return Result.failure(BusinessException(dailyReward.message))
        }

    }

    /**
     * 获取系统配置
     */
    suspend fun getSystemConf(parameters: Map<String, String>): Result<SystemConf> {
        AppLogger.debug("getSystemConf request :$parameters")
        // Builds the same header set as doDailyReward; only the service method differs.
        val encryptResponse = ApiUtils.encryptRequest(parameters)
        val n = encryptResponse.nValue
        val encrypted = encryptResponse.body
        val uuid = AppStorage.clientId!!
        val code = AppStorage.shareCode!!
        val recomm_code = AppStorage.recommendCode!!
        val token = AppStorage.userToken!!
        val platform = "android"
        val version_Name = AppUtils.getVersionName(CubeCallbacks.getApplication())
        val package_Name = CubeCallbacks.getApplication().packageName
        val install_time = formatMillis(AppStorage.installTime!!)
        val request_time = System.currentTimeMillis().toString()
        val device_name = AppUtils.getDeviceInfo()
        val protocol = "1"
        val route_mode = AppStorage.routeMode.toString()
        val node_id = AppStorage.selectedNodeId!!.toString()

        val bytes =
            ApiClient.awaitCall(
                ApiClient.apiService.systemConf(
                    n,
                    uuid,
                    code,
                    recomm_code,
                    token,
                    version_Name,
                    package_Name,
                    install_time,
                    request_time,
                    platform,
                    device_name,
                    protocol,
                    route_mode,
                    node_id,
                    encrypted
                )
            ).bytes()
        val decryptedJson = ApiUtils.decryptResponse(encryptResponse.nValue, bytes)
        AppLogger.debug("getSystemConf response :$decryptedJson")
        val systemConf = Gson().fromJson(decryptedJson, SystemConf::class.java)
        //时间差
        if (systemConf.code == 200) {
            // Local time is divided down to seconds, so the server timestamp is compared as
            // seconds. abs drops the direction: local 1000 against a server value of 1030 or of
            // 970 both give 30.
            val localTimestamp = System.currentTimeMillis() / 1000
            val serverTimestamp = systemConf.result.connect.timestamp
            val timeGap = kotlin.math.abs(localTimestamp - serverTimestamp)
            // Stored in settingsStorage, not in securityKv like the reward values.
            AppStorage.settingsStorage.encode("TIME_GAP", timeGap)
            return Result.success(systemConf)
        } else {
            AppLogger.warn("response code: ${systemConf.code} message: ${systemConf.message}")
            // Code 6666 gets its own exception type, so callers can tell it apart from other
            // business failures.
            return if (systemConf.code == 6666) {
                Result.failure(BusinessKickedException(systemConf.message))
            } else {
                Result.failure(BusinessException(systemConf.message))
            }
        }

    }

}
