package unnamed

import com.allanix.asgqdazqwka7.model.SystemConf
import com.allanix.asgqdazqwka7.ui.home.HomeActivity

/** The optional upgrade dialog: update opens the download page, cancel shows the next queued dialog. */
class UpgradeClickListener(val activity: HomeActivity, val upgrade: SystemConf.Upgrade) : ClickListener2 {
    override fun onConfirm() {
        AppUtils.openUrl(activity, upgrade.action)
    }

    override fun onCancel() {
        HomeActivity.runNextPending(activity)
    }
}
