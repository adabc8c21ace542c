/*
 * Models a login response for Gson: code and message wrap a Result that holds the token plus
 * nested user and code records, with SerializedName mapping snake_case JSON keys such as user_info
 * onto camelCase properties.
 */
package com.allanix.asgqdazqwka7.model

import com.google.gson.annotations.SerializedName

// 定义数据类（与接口JSON结构对应）
data class LoginUser(
    val code: Int,
    val message: String,
    val result: Result
) {

    data class Result(
        val token: String,
        @SerializedName("user_info") val userInfo: UserInfo,
        @SerializedName("code_info") val codeInfo: CodeInfo
    )

    data class UserInfo(
        val username: String,
        val icon: String,
        val level: Int,
        val code: String,
        val score: Int,
        @SerializedName("start_time") val startTime: Long,
        @SerializedName("end_time") val endTime: Long,
        @SerializedName("recomm_code") val recommCode: String
    )

    /**
     * Repeats the code, recommCode, endTime and score fields of UserInfo in a separate record read
     * from code_info.
     */
    data class CodeInfo(
        val code: String,
        @SerializedName("recomm_code") val recommCode: String,
        @SerializedName("recomm_num") val recommNum: Int,
        @SerializedName("end_time") val endTime: Long,
        val score: Int
    )
}
