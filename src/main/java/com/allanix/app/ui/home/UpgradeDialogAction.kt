/*
 * When invoked, shows an upgrade dialog with the update title, the upgrade tips and both cancel
 * and update labels. Clicks go to UpgradeClickListener with the same upgrade, unlike
 * ForceUpgradeDialogAction, which uses the generic title and ForceUpgradeListener.
 */
package com.allanix.app.ui.home

import com.allanix.app.R
import com.allanix.asgqdazqwka7.model.SystemConf
import com.allanix.asgqdazqwka7.ui.home.HomeActivity
import unnamed.DialogFactory
import unnamed.UpgradeClickListener

class UpgradeDialogAction(
    private val activity: HomeActivity,
    private val upgrade: SystemConf.Upgrade
) : () -> Unit {
    override fun invoke() {
        val fragment = DialogFactory.create(
            title = activity.getString(R.string.dialog_update),
            message = upgrade.tips,
            cancelText = activity.getString(R.string.cancel),
            confirmText = activity.getString(R.string.update),
            listener = UpgradeClickListener(activity, upgrade)
        )
        fragment.show(activity.supportFragmentManager, "UpgradeDialogFragment")
    }
}
