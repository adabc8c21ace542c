/*
 * Applies a member-info result to the navigation header view and to AppStorage. On success with a
 * userInfo, level 2 or 3 gets a badge, a visible end-time line, a line-info request and the end
 * time and level saved. Any other level hides both views. A null userInfo changes nothing. On
 * failure it shows a toast built from the exception message and the server-error string, then
 * prints the stack trace.
 */
package com.allanix.app.ui.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.allanix.app.R
import com.allanix.asgqdazqwka7.model.MemberInfo
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.ui.home.HomeActivity
import unnamed.AppUtils
import unnamed.formatEpochSeconds

class MemberInfoCallback(private val activity: HomeActivity, private val headerView: View) : (Result<MemberInfo>) -> Unit {
    override fun invoke(result: Result<MemberInfo>) {
        val memberInfo = result.getOrNull()
        if (memberInfo != null) {
            val userInfo = memberInfo.result.userInfo
            userInfo?.let { user ->
                val time = headerView.findViewById<TextView>(R.id.endTimeView)
                val badge = headerView.findViewById<ImageView>(R.id.badgeView)
                when (user.level) {
                    2 -> badge.setImageResource(R.drawable.menu_badge_vip)
                    3 -> badge.setImageResource(R.drawable.menu_badge_svip)
                    else -> {
                        // Hiding the views here matters because the same header views are updated
                        // on every call; the two lines that follow are what make them visible
                        // again.
                        badge.visibility = View.GONE
                        time.visibility = View.GONE
                    }
                }
                if (user.level == 2 || user.level == 3) {
                    activity.lineNodeViewModel.requestLineInfo(true)
                    val endTime = user.endTime
                    // The views are made visible explicitly in case an earlier response with
                    // another level had hidden them.
                    time.visibility = View.VISIBLE
                    badge.visibility = View.VISIBLE
                    time.text = activity.getString(R.string.end_time, formatEpochSeconds(endTime))
                    // The end time is shown whatever its value, but it is saved only when it is
                    // positive and differs from the stored value. For example, 0 is displayed but
                    // never saved.
                    if (endTime > 0 ) {
                        if (AppStorage.memberEndTime != endTime) {
                            AppStorage.store.putLong("MEMBER_END_TIME", endTime)
                        }
                    }
                    if (AppStorage.userLevel != user.level) {
                        // If getUserMmkv() returns null, the level is not saved.
                        AppStorage.getUserMmkv()?.encode("USER_LEVEL", user.level)
                    }
                }
            }
        } else {
            AppUtils.showToast(activity, result.exceptionOrNull()?.message, activity.getString(R.string.error_server))
            result.exceptionOrNull()?.printStackTrace()
        }
    }
}
