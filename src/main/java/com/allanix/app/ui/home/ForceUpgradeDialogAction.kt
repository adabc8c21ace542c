/*
 * When invoked, builds and shows an upgrade dialog for the given upgrade. The dialog uses the
 * generic dialog title, the upgrade's tips as its message and an update confirm label, and passes
 * button clicks to ForceUpgradeListener together with the same upgrade.
 */
package com.allanix.app.ui.home

import com.allanix.app.R
import com.allanix.asgqdazqwka7.model.SystemConf
import com.allanix.asgqdazqwka7.ui.home.HomeActivity
import unnamed.DialogFactory
import unnamed.ForceUpgradeListener

class ForceUpgradeDialogAction(
    private val activity: HomeActivity,
    private val upgrade: SystemConf.Upgrade
) : () -> Unit {
    override fun invoke() {
        val fragment = DialogFactory.create(
            title = activity.getString(R.string.dialog_title),
            message = upgrade.tips,
            cancelText = "",
            confirmText = activity.getString(R.string.update),
            listener = ForceUpgradeListener(activity, upgrade)
        )
        // This tag is the same one UpgradeDialogAction uses, so a lookup by tag cannot tell the
        // two dialogs apart.
        fragment.show(activity.supportFragmentManager, "UpgradeDialogFragment")
    }
}
