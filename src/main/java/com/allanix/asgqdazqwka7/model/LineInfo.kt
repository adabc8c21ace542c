package com.allanix.asgqdazqwka7.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The lines the user may pick, grouped by country for each member level. Result is Parcelable so
 * it can be stored in MMKV and its groups handed to a fragment in a Bundle.
 */
data class LineInfo(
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
        val country: Country,
        val linelist: List<Line>
    ) : Parcelable

    /**
     * icon is the number of the flag drawable, flag_<icon>.
     */
    @Parcelize
    data class Country(
        val name: String,
        val icon: String
    ) : Parcelable

    /**
     * enable is 1 when the user may connect to the line; tips is the text of its connect dialog.
     */
    @Parcelize
    data class Line(
        val id: Int,
        val name: String,
        val tips: String,
        val enable: Int
    ) : Parcelable
}
