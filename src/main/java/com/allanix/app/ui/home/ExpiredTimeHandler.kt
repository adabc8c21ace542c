package com.allanix.app.ui.home

import com.allanix.app.R
import com.allanix.app.storage.AppStorage
import java.util.Date
import unnamed.AppLogger
import unnamed.currentTime
import unnamed.dateTimeFormat
import unnamed.formatDuration
import unnamed.getMembershipDesc
import unnamed.getStateLiveData
import unnamed.getTotalTime
import unnamed.hasExpiredReward
import unnamed.hasRemainingTime
import unnamed.isMemberActive
import unnamed.isNewUserExpired
import unnamed.openLoginScreen

class ExpiredTimeHandler(private val activity: HomeActivity) : (Long) -> Unit {
    override fun invoke(expiredTime: Long) {
        if (isMemberActive()) {
            // Values above 86400 are taken as an epoch time in seconds and shown as a date, e.g.
            // 1700000000 becomes a date; smaller values are a remaining duration.
            if (expiredTime > 86400) {
                val expirationTime = dateTimeFormat.format(Date(expiredTime * 1000L))
                HomeActivity.showExpiredTimeText(activity, expirationTime)
            } else {
                val expirationTime = formatDuration(expiredTime)
                HomeActivity.showExpiredTimeText(activity, expirationTime)
            }
        } else {
            // For non-members a positive value is remaining time in seconds.
            if (expiredTime > 0L) {
                val expirationTime = formatDuration(expiredTime)
                HomeActivity.showExpiredTimeText(activity, expirationTime)
            } else {
                val now = currentTime().toString()
                val connected = getStateLiveData().value
                // Time ran out while connected, so the user is sent to the login screen before the
                // text is chosen.
                if (connected == true) {
                    AppLogger.log("showExpiredTimeView stopVService....")
                    openLoginScreen(activity)
                }
                // vipLevel() is force-unwrapped; a null stored level throws here.
                if (isNewUserExpired(now) && AppStorage.vipLevel()!! < 2) {
                    val endTime = getTotalTime(now)
                    val expirationTime = formatDuration(endTime)
                    HomeActivity.showExpiredTimeText(activity, expirationTime)
                } else if (hasExpiredReward(now) && hasRemainingTime(currentTime().toString())) {
                    // Remaining reward time is total time minus time used for the same day string
                    // now.
                    val endTime = getTotalTime(now) - AppStorage.usedTime(now)
                    val expirationTime = formatDuration(endTime)
                    HomeActivity.showExpiredTimeText(activity, expirationTime)
                } else {
                    // Levels 2 and 3 get the membership expiry tip; every other level gets the
                    // free tip.
                    val static = when (AppStorage.vipLevel()) {
                        2, 3 -> {
                            activity.getString(R.string.vip_end_time_tips, getMembershipDesc(activity))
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
