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
import unnamed.formatTime
import unnamed.dayKey

class HomeRepository {

    /**
     * 每日赠送时长
     *
     * @return Result<DailyReward>
     */
    suspend fun doDailyReward(parameters: Map<String, String>): Result<DailyReward> {
        AppLogger.debug("doDailyReward request :$parameters")
        val encryptResponse = ApiUtils.encryptRequest(parameters)
        val n = encryptResponse.nValue
        val encrypted = encryptResponse.body
        // These !! reads throw NullPointerException before any request is sent if the stored value
        // is missing, so the call needs the stored session and device data to be in place.
        val token = AppStorage.token!!
        val app_key = AppStorage.appKey!!
        val device_id = AppStorage.deviceId!!
        val secret_key = AppStorage.secret!!
        val platform = "android"
        val version_Name = AppUtils.getVersionName(CubeCallbacks.getApplication())
        val package_Name = CubeCallbacks.getApplication().packageName
        val install_time = formatTime(AppStorage.installTime!!)
        val request_time = System.currentTimeMillis().toString()
        val device_name = AppUtils.getDeviceInfo()
        val anonymous = "1"
        val user_id = AppStorage.userId.toString()
        val version_code = AppStorage.versionCode!!.toString()

        val bytes =
            ApiClient.awaitCall(
                ApiClient.getApiService().dailyReward(
                    n,
                    token,
                    app_key,
                    device_id,
                    secret_key,
                    version_Name,
                    package_Name,
                    install_time,
                    request_time,
                    platform,
                    device_name,
                    anonymous,
                    user_id,
                    version_code,
                    encrypted
                )
            ).bytes()
        // The same nValue that went out with the request is needed to decrypt the reply.
        val decryptedJson = ApiUtils.decryptResponse(encryptResponse.nValue, bytes)
        AppLogger.debug("doDailyReward response :$decryptedJson")
        // Gson can return null for an empty body, in which case reading code throws instead of
        // returning a failure.
        val dailyReward = Gson().fromJson(decryptedJson, DailyReward::class.java)
        //根据返回状态赠送时长
        if (dailyReward.code == 200) {
            val interval = dailyReward.result.interval
            // The key carries the day key, so each day's reward is stored separately and a second
            // call on the same day overwrites it.
            AppStorage.putLong("REWARD_TIME_OF_${dayKey()}", interval)
            //判断是否领取过免费时长
            if (AppUtils.hasUnusedFreeTime(dayKey().toString()) && !AppUtils.isMemberActive()) {
                // The local end time is counted from the stored start time rather than from now.
                // Example: a start of 1000 with an interval of 600 gives an end of 1600.
                AppStorage.putLong("LOCAL_END_TIME", AppStorage.localStartTime + interval)
            }
            return Result.success(dailyReward)
        } else {
            AppLogger.warn("response code: ${dailyReward.code} message: ${dailyReward.message}")
            return Result.failure(BusinessException(dailyReward.message))
        }

    }

    /**
     * 获取系统配置
     */
    suspend fun getSystemConf(parameters: Map<String, String>): Result<SystemConf> {
        AppLogger.debug("getSystemConf request :$parameters")
        val encryptResponse = ApiUtils.encryptRequest(parameters)
        val n = encryptResponse.nValue
        val encrypted = encryptResponse.body
        val token = AppStorage.token!!
        val app_key = AppStorage.appKey!!
        val device_id = AppStorage.deviceId!!
        val secret_key = AppStorage.secret!!
        val platform = "android"
        val version_Name = AppUtils.getVersionName(CubeCallbacks.getApplication())
        val package_Name = CubeCallbacks.getApplication().packageName
        val install_time = formatTime(AppStorage.installTime!!)
        val request_time = System.currentTimeMillis().toString()
        val device_name = AppUtils.getDeviceInfo()
        val anonymous = "1"
        val user_id = AppStorage.userId.toString()
        val version_code = AppStorage.versionCode!!.toString()

        val bytes =
            ApiClient.awaitCall(
                ApiClient.getApiService().systemConf(
                    n,
                    token,
                    app_key,
                    device_id,
                    secret_key,
                    version_Name,
                    package_Name,
                    install_time,
                    request_time,
                    platform,
                    device_name,
                    anonymous,
                    user_id,
                    version_code,
                    encrypted
                )
            ).bytes()
        val decryptedJson = ApiUtils.decryptResponse(encryptResponse.nValue, bytes)
        AppLogger.debug("getSystemConf response :$decryptedJson")
        val systemConf = Gson().fromJson(decryptedJson, SystemConf::class.java)
        //时间差
        if (systemConf.code == 200) {
            // Local time is reduced to whole seconds so it can be compared with the server
            // timestamp; this assumes the server value is also in seconds. Example: local
            // 1700000000500 ms becomes 1700000000, so a server value of 1699999990 gives a gap of
            // 10.
            val localTimestamp = System.currentTimeMillis() / 1000
            val serverTimestamp = systemConf.result.connect.timestamp
            // Only the size of the difference is stored, so whether the local clock is ahead of or
            // behind the server is lost.
            val timeGap = kotlin.math.abs(localTimestamp - serverTimestamp)
            AppStorage.mmkv?.encode("TIME_GAP", timeGap)
            return Result.success(systemConf)
        } else {
            AppLogger.warn("response code: ${systemConf.code} message: ${systemConf.message}")
            // Code 6666 is mapped to BusinessKickedException so callers can handle it apart from
            // other business failures, which all become BusinessException.
            return if (systemConf.code == 6666) {
                Result.failure(BusinessKickedException(systemConf.message))
            } else {
                Result.failure(BusinessException(systemConf.message))
            }
        }

    }

}
