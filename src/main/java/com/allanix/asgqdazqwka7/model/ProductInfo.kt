/*
 * Models a product-list response: a code and message plus a result holding two lists, vip and
 * svip, that share the VipSvip entry type. SerializedName maps the snake_case JSON keys onto
 * camelCase properties. Result and VipSvip are Parcelable through Parcelize, so they can be passed
 * between Android components; the outer response is not.
 */
package com.allanix.asgqdazqwka7.model

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

data class ProductInfo(
    val code: Int,
    val message: String,
    val result: Result
) {
    @Parcelize
    data class Result(
        val vip: List<VipSvip>,
        val svip: List<VipSvip>
    ) : Parcelable

    @Parcelize
    data class VipSvip(
        val tips: String,
        val id: Int,
        val name: String,
        @SerializedName("product_desc") val productDesc: String,
        val currency: String,
        val price: Double,
        @SerializedName("original_price") val originalPrice: Double,
        @SerializedName("use_day") val useDay: Int,
        val enable: Int,
        @SerializedName("promotion_title") val promotionTitle: String,
        @SerializedName("is_promotion") val isPromotion: Int,
        @SerializedName("promotion_use_day") val promotionUseDay: Int,
        @SerializedName("pay_url") val payUrl: String
    ) : Parcelable {

        // Same hash as hashCode(), but tolerates null strings (e.g. from Gson).
        fun safeHashCode(): Int {
            var hash = ((tips?.hashCode() ?: 0) * 31 + id) * 31
            hash = (hash + (name?.hashCode() ?: 0)) * 31
            hash = (hash + (productDesc?.hashCode() ?: 0)) * 31
            hash = (hash + (currency?.hashCode() ?: 0)) * 31
            // Numeric fields are folded in declaration order with a multiply by 31 after each, so
            // field order changes the result; from a running value h, price and originalPrice give
            // (h + price.hashCode()) * 31 + originalPrice.hashCode().
            hash = ((((hash + price.hashCode()) * 31 + originalPrice.hashCode()) * 31 + useDay) * 31 + enable) * 31
            hash = (((hash + (promotionTitle?.hashCode() ?: 0)) * 31 + isPromotion) * 31 + promotionUseDay) * 31
            return payUrl.hashCode() + hash
        }
    }
}
