/*
 * On each timer tick, sends message 1 through ServiceController, then passes one time value to the
 * callback; the callback runs on the timer's thread, not the UI thread.
 */
package unnamed

import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.ui.home.HomeActivity
import java.util.TimerTask

class ActivityTimerTask(
    val activity: HomeActivity,
    val callback: (Long) -> Unit
) : TimerTask() {

    override fun run() {
        ServiceController.sendMessage(activity.application, 1)
        val active = AppUtils.isMemberActive()
        if (active) {
            val endTime = AppStorage.memberEndTime
            val currentTime = System.currentTimeMillis() / 1000
            val remainingTime = endTime - currentTime
            // For an active member the callback gets remaining seconds only inside the last 86400
            // seconds: 3600 seconds left passes 3600, while 200000 seconds left passes endTime
            // itself.
            val oneDayInSeconds = 24 * 60 * 60
            val isExpiringSoon = remainingTime <= oneDayInSeconds
            if (isExpiringSoon) {
                callback.invoke(remainingTime)
            } else {
                callback.invoke(endTime)
            }
        } else {
            // For a non-member the value is localEndTime minus now, in seconds, and is negative
            // once that time has passed.
            callback.invoke(AppStorage.localEndTime - System.currentTimeMillis() / 1000)
        }
    }
}
