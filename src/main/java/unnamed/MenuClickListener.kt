package unnamed

import android.app.Activity
import android.content.Intent
import android.view.View
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.ui.home.HomeActivity
import com.allanix.asgqdazqwka7.ui.login.LoginActivity
import com.allanix.asgqdazqwka7.ui.menu.NetworkTestActivity
import com.allanix.asgqdazqwka7.ui.onboard.OnboardActivity

/**
 * Click listener shared by several screens; kind picks the action and the type host is cast to.
 * kind 3: the back button, which closes the screen.
 * kind 7: the network test's button: runs the checks (ViewRunnable's network test) off the main
 * thread.
 * kind 8: onboarding's last button: remembers that onboarding was shown, opens home with the login
 * screen on top of it (a login that succeeds closes and leaves home), closes itself.
 */
class MenuClickListener(
    @JvmField val host: Any,
    @JvmField val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            3 -> (host as Activity).finish()
            7 -> Thread(ViewRunnable(host as NetworkTestActivity, 12)).start()
            8 -> {
                val activity = host as OnboardActivity
                AppStorage.settingsStorage?.encode("ONBOARD_SHOWN", true)
                activity.startActivities(
                    arrayOf(Intent(activity, HomeActivity::class.java), Intent(activity, LoginActivity::class.java))
                )
                activity.finish()
            }
        }
    }
}
