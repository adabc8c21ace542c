/*
 * Picks the expiry text for the home screen from an expiry value and the user's membership state,
 * then passes it to HomeActivity.showExpiredTimeText. Active members see a date-time or a
 * duration. Other users see a remaining duration, a countdown of the day's total time, or a tips
 * string chosen by user type. When no time remains and the service is running, the login screen is
 * opened first.
 */
package com.allanix.app.ui.home

import com.allanix.app.R
import com.allanix.asgqdazqwka7.CubeApplication
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.ui.home.HomeActivity
import java.util.Date
import unnamed.AppLogger
import unnamed.AppUtils
import unnamed.DATE_TIME_FORMAT
import unnamed.formatDuration
import unnamed.todayAsInt

class ExpiredTimeHandler(private val activity: HomeActivity) : (Long) -> Unit {
    override fun invoke(expiredTime: Long) {
        if (AppUtils.isMemberActive()) {
            // Values above 86400 are multiplied by 1000 and formatted as a date-time; 86400 or
            // less goes through formatDuration.
            if (expiredTime > 86400) {
                val expirationTime = DATE_TIME_FORMAT.format(Date(expiredTime * 1000L))
                HomeActivity.showExpiredTimeText(activity, expirationTime)
            } else {
                val expirationTime = formatDuration(expiredTime)
                HomeActivity.showExpiredTimeText(activity, expirationTime)
            }
        } else {
            if (expiredTime > 0L) {
                val expirationTime = formatDuration(expiredTime)
                HomeActivity.showExpiredTimeText(activity, expirationTime)
            } else {
                // now is todayAsInt() as a string, the key passed to the per-day checks below.
                val now = todayAsInt().toString()
                val connected = CubeApplication.isCubeRunning.value
                if (connected == true) {
                    AppLogger.log("showExpiredTimeView stopVService....")
                    AppUtils.openLoginScreen(activity)
                }
                // userType is force-unwrapped; a null stored type throws here.
                if (AppUtils.isNewUserExpired(now) && AppStorage.userType!! < 2) {
                    val endTime = AppUtils.getTotalTime(now)
                    val expirationTime = formatDuration(endTime)
                    HomeActivity.showExpiredTimeText(activity, expirationTime)
                } else if (AppUtils.hasExpiredReward(now) && AppUtils.hasRemainingTime(todayAsInt().toString())) {
                    // Remaining time is the total for now minus the time already used, so a total
                    // of 3600 with 1000 used shows a duration of 2600.
                    val endTime = AppUtils.getTotalTime(now) - AppStorage.getUsedTimeOf(now)
                    val expirationTime = formatDuration(endTime)
                    HomeActivity.showExpiredTimeText(activity, expirationTime)
                } else {
                    // User types 2 and 3 get the VIP tips with the membership description; any
                    // other type, including null, gets the free tips.
                    val static = when (AppStorage.userType) {
                        2, 3 -> {
                            activity.getString(R.string.vip_end_time_tips, AppUtils.getMembershipDesc(activity))
                        }
                        else -> {
                            activity.getString(R.string.free_end_time_tips)
                        }
                    }
                    HomeActivity.showExpiredTimeText(activity, static)
                }
            }
        }
    }
}
