package unnamed

import android.content.Intent
import android.view.animation.Animation
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.ui.SplashActivity
import com.allanix.asgqdazqwka7.ui.home.HomeActivity
import com.allanix.asgqdazqwka7.ui.onboard.OnboardActivity

/**
 * When the splash animation ends, opens the onboarding pages on the first run (until their last
 * button, MenuClickListener kind 8, stores ONBOARD_SHOWN), otherwise the home screen, and closes the
 * splash. Login is not chosen here: onboarding opens it on top of home, and home opens it itself.
 */
class SplashAnimationListener(private val activity: SplashActivity) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation?) {}

    override fun onAnimationRepeat(animation: Animation?) {}

    override fun onAnimationEnd(animation: Animation?) {
        // A second launcher start already finished this splash in onCreate; the first one navigates.
        if (activity.isFinishing) return
        val onboardShown = AppStorage.settingsStorage?.decodeBool("ONBOARD_SHOWN", false) == true
        val next = if (onboardShown) HomeActivity::class.java else OnboardActivity::class.java
        activity.startActivity(Intent(activity, next))
        activity.finish()
    }
}
