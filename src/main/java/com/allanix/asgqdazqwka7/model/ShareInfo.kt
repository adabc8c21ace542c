/*
 * Models a coded response whose result wraps one share; only the nested Result and Share types are
 * Parcelable, not the outer class.
 */
package com.allanix.asgqdazqwka7.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

data class ShareInfo(
    val code: Int,
    val message: String,
    val result: Result
) {
    @Parcelize
    data class Result(
        val share: Share
    ) : Parcelable

    @Parcelize
    data class Share(
        val url: String,
        val content: String,
        val rule: String
    ) : Parcelable
}
