/*
 * A Gson response whose result pairs a numeric nodeid with its nodedata string.
 */
package com.allanix.asgqdazqwka7.model

data class NodeInfo(
    val code: Int,
    val message: String,
    val result: Result
) {
    data class Result(
        val nodeid: Int,
        val nodedata: String
    )
}
