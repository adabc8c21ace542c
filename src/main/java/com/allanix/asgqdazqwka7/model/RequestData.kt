/*
 * Pairs a string nValue with an OkHttp RequestBody as one immutable value.
 */
package com.allanix.asgqdazqwka7.model

import okhttp3.RequestBody

data class RequestData(
    val nValue: String,
    val body: RequestBody
)
