/*
 * Describes the JSON response that Gson turns into objects: an outer envelope with a code and
 * message wraps one Result, and Result holds each section as a typed field. The nested classes are
 * static, so each is referenced on its own, such as SystemConf.UserInfo.
 */
package com.allanix.asgqdazqwka7.model

import com.google.gson.annotations.SerializedName

/**
 * Gson fills these by reflection, not through the constructor, so a key missing from the JSON
 * leaves a non-null property null despite its Kotlin type.
 */
data class SystemConf(
    val code: Int,
    val message: String,
    val result: Result
) {
    data class Result(
        @SerializedName("code_info")
        val codeInfo: CodeInfo,
        @SerializedName("user_info")
        val userInfo: UserInfo,
        @SerializedName("online_domain")
        val onlineDomain: List<OnlineDomain>,
        @SerializedName("menu_list")
        val menuList: List<Menu>,
        val notice: Notice,
        val ads: Any,
        val share: Share,
        @SerializedName("message_center")
        val messageCenter: List<Message>,
        val upgrade: Upgrade,
        val connect: Connect,
        @SerializedName("gift_time")
        val giftTime: Long,
        @SerializedName("gift_tips")
        val giftTips: String,
        val promotion: Promotion,
        @SerializedName("healthcheck_domain")
        val healthcheckDomain: List<HealthcheckDomain>
    )

    data class UserInfo(
        val username: String,
        val icon: String,
        val level: Int,
        val code: String,
        val score: Int,
        @SerializedName("start_time")
        val startTime: Long,
        @SerializedName("end_time")
        val endTime: Long,
        @SerializedName("recomm_code")
        val recommCode: String,
        val type: Int
    )

    data class CodeInfo(
        val code: String,
        @SerializedName("recomm_code")
        val recommCode: String,
        @SerializedName("recomm_num")
        val recommNum: Int,
        @SerializedName("recomm_interval")
        val recommInterval: Long,
        @SerializedName("end_time")
        val endTime: Long,
        val score: Int,
        @SerializedName("proxy_display")
        val proxyDisplay: Int
    )

    data class Notice(
        val id: Int,
        val content: String,
        val action: String
    )

    data class OnlineDomain(
        val domain: String
    )

    data class Menu(
        val icon: String,
        val title: String,
        val type: String,
        val url: String,
        val action: String
    )

    data class Share(
        val url: String,
        val content: String,
        val rule: String
    )

    data class Message(
        val title: String,
        val content: String,
        val timestamp: Long
    )

    data class Upgrade(
        val model: Int,
        val tips: String,
        val action: String
    )

    data class Connect(
        val enable: Int,
        val tips: String,
        val timestamp: Long
    )

    data class Promotion(
        val model: Int,
        val tips: String,
        val action: String
    )

    /**
     * Has the same shape as OnlineDomain but is a separate type, so a list of one cannot be
     * assigned to the other.
     */
    data class HealthcheckDomain(
        val domain: String
    )
}
