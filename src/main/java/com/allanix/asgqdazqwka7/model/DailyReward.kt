package com.allanix.asgqdazqwka7.model

data class DailyReward(
    val code: Int,
    val message: String,
    val result: Result
) {
    /**
     * interval is the free time granted today, in seconds; 0 means nothing was granted.
     */
    data class Result(
        val interval: Long
    )
}
