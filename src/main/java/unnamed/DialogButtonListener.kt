/*
 * Maps dialog button presses on the home screen to actions, using the fixed index given at
 * construction. onConfirm starts flows such as connecting, the VPN permission request, loading the
 * daily reward, the product and share screens, node refresh and opening the date settings.
 * onCancel mostly falls back to ClickListenerDefaults, and a few indices open the share screen
 * instead. Any index outside 0 to 15 opens the home URL on confirm and a help page on cancel.
 * Every action reads its state and targets from the HomeActivity passed in.
 */
package unnamed

import android.content.Intent
import android.net.VpnService
import com.allanix.asgqdazqwka7.CubeApplication
import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.ui.ChromeViewActivity
import com.allanix.asgqdazqwka7.ui.home.HomeActivity
import com.allanix.asgqdazqwka7.ui.menu.ShareActivity
import com.allanix.asgqdazqwka7.ui.product.ProductActivity

/**
 * index picks the dialog this listener belongs to. onConfirm runs its confirm action and onCancel
 * its other action.
 */
class DialogButtonListener(@JvmField val activity: HomeActivity, @JvmField val index: Int) : ClickListener2 {
    override fun onConfirm() {
        when (index) {
            0 -> HomeActivity.runNextPending(activity)
            1 -> {
                // The check is == false, so a null running value does nothing; the click happens
                // only when the flag is known to be off.
                if (CubeApplication.isCubeRunning.value == false) {
                    activity.circleCenter.performClick()
                }
            }
            2 -> {
                // VpnService.prepare returns null when the app already holds VPN consent, so the
                // click can go ahead at once. Otherwise the consent intent goes to vpnLauncher and
                // no click happens here.
                val intent = VpnService.prepare(activity)
                if (intent == null) {
                    if (CubeApplication.isCubeRunning.value == false) {
                        activity.circleCenter.performClick()
                    }
                    return
                }
                activity.vpnLauncher.launch(intent)
            }
            3 -> activity.homeViewModel.loadDailyReward()
            4 -> activity.startActivity(android.content.Intent(activity, ProductActivity::class.java))
            5 -> activity.homeViewModel.loadDailyReward()
            6 -> activity.startActivity(android.content.Intent(activity, ProductActivity::class.java))
            7 -> activity.startActivity(android.content.Intent(activity, ProductActivity::class.java))
            8 -> activity.connect()
            9 -> activity.connect()
            10 -> activity.lineNodeViewModel.refreshNodeStatusTime()
            11 -> {
                activity.lineNodeViewModel.refreshNodeStatusTime()
                // Login opens only when the running flag is true; requestNodeInfo runs in both
                // cases, after the refresh.
                if (CubeApplication.isCubeRunning.value == true) {
                    AppUtils.openLoginScreen(activity)
                }
                activity.lineNodeViewModel.requestNodeInfo("0", false)
            }
            12 -> {
                // Open the date settings, falling back to the general settings screen.
                try {
                    val intent = Intent("android.settings.DATE_SETTINGS")
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    try {
                        val intent = Intent("android.settings.SETTINGS")
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        activity.startActivity(intent)
                    } catch (e1: Exception) {
                        // Shown only when neither the date settings nor the general settings
                        // screen could be started.
                        ToastUtils.showToast(activity, "\u65e0\u6cd5\u6253\u5f00\u65f6\u95f4\u8bbe\u7f6e\uff0c\u8bf7\u624b\u52a8\u8bbe\u7f6e")
                    }
                }
                // Runs after the settings attempt in every case, including when both intents
                // failed.
                AppUtils.restartApp(activity)
            }
            13 -> {
                activity.homeViewModel.loadDailyReward()
                HomeActivity.runNextPending(activity)
            }
            // Passes the activity's recommNumber and recommInterval, so the share screen receives
            // both; cancel on indices 4 and 6 builds the same intent.
            14 -> activity.startActivity(android.content.Intent(activity, ShareActivity::class.java).apply {
                putExtra("recommNumber", activity.recommNumber)
                putExtra("recommInterval", activity.recommInterval)
            })
            // Index 15 resumes the pending queue like index 0; any other value, including a
            // negative one, falls to the else branch, which opens homeUrl.
            15 -> HomeActivity.runNextPending(activity)
            else -> AppUtils.openUrl(activity, activity.homeUrl)
        }
    }

    override fun onCancel() {
        when (index) {
            // Cancel uses the shared default handling except for indices 4 and 6 and out-of-range
            // values.
            0 -> ClickListenerDefaults.onCancelClick(this)
            1 -> ClickListenerDefaults.onCancelClick(this)
            2 -> ClickListenerDefaults.onCancelClick(this)
            3 -> ClickListenerDefaults.onCancelClick(this)
            4 -> activity.startActivity(android.content.Intent(activity, ShareActivity::class.java).apply {
                putExtra("recommNumber", activity.recommNumber)
                putExtra("recommInterval", activity.recommInterval)
            })
            5 -> ClickListenerDefaults.onCancelClick(this)
            6 -> activity.startActivity(android.content.Intent(activity, ShareActivity::class.java).apply {
                putExtra("recommNumber", activity.recommNumber)
                putExtra("recommInterval", activity.recommInterval)
            })
            7 -> ClickListenerDefaults.onCancelClick(this)
            8 -> ClickListenerDefaults.onCancelClick(this)
            9 -> ClickListenerDefaults.onCancelClick(this)
            10 -> ClickListenerDefaults.onCancelClick(this)
            11 -> ClickListenerDefaults.onCancelClick(this)
            12 -> ClickListenerDefaults.onCancelClick(this)
            13 -> ClickListenerDefaults.onCancelClick(this)
            14 -> ClickListenerDefaults.onCancelClick(this)
            15 -> ClickListenerDefaults.onCancelClick(this)
            else -> activity.startActivity(android.content.Intent(activity, ChromeViewActivity::class.java).apply {
                // Out-of-range indices open the in-app browser on helpUrl, titled with the faq
                // string resource.
                putExtra("extra_url", activity.helpUrl)
                putExtra("extra_title", activity.getString(R.string.faq))
            })
        }
    }
}
