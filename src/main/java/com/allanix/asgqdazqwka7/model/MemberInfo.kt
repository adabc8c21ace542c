/*
 * Holds a JSON response parsed with Gson: a status code and message, plus a result that groups
 * user, code and test records. Gson matches fields by name, so each @SerializedName value must
 * match its snake_case JSON key.
 */
package com.allanix.asgqdazqwka7.model

import com.google.gson.annotations.SerializedName

data class MemberInfo(
    val code: Int,
    val message: String,
    val result: Result
) {
    data class Result(
        @SerializedName("user_info")
        val userInfo: UserInfo,
        @SerializedName("code_info")
        val codeInfo: CodeInfo,
        @SerializedName("test_info")
        val testInfo: TestInfo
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

    /**
     * The recomm_* keys map to camelCase properties, so a property can be renamed freely, but the
     * annotation value must keep matching the JSON key.
     */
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
        val score: Int
    )

    data class TestInfo(
        val id: String,
        val code: String,
        val gentime: Long
    )
}
