package unnamed

import com.allanix.asgqdazqwka7.model.SystemConf
import com.allanix.asgqdazqwka7.ui.home.HomeActivity

/**
 * The forced upgrade dialog has only the update button, which opens the download page; the dialog
 * queue does not go on to the next dialog.
 */
class ForceUpgradeListener(val activity: HomeActivity, val upgrade: SystemConf.Upgrade) : ClickListener2 {
    override fun onConfirm() {
        AppUtils.openUrl(activity, upgrade.action)
    }
}
