/*
 * Models a coded response whose result carries an array of strings.
 */
package com.allanix.asgqdazqwka7.model

data class UploadLog(
    val code: Int,
    val message: String,
    val result: Result
) {
    data class Result(
        val data: Array<String>
    )
}
