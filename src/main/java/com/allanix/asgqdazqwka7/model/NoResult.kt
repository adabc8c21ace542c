/*
 * A Gson response shape that carries only a status code and message.
 */
package com.allanix.asgqdazqwka7.model

data class NoResult(
    val code: Int,
    val message: String
)
