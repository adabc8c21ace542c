/*
 * When invoked, shows a dialog with the notice title, the notice content and a noted confirm
 * label. Clicks go to DialogButtonListener with code 15.
 */
package com.allanix.app.ui.home

import com.allanix.app.R
import com.allanix.asgqdazqwka7.model.SystemConf
import com.allanix.asgqdazqwka7.ui.home.HomeActivity
import unnamed.DialogButtonListener
import unnamed.DialogFactory

class NoticeDialogAction(
    private val activity: HomeActivity,
    private val notice: SystemConf.Notice
) : () -> Unit {
    override fun invoke() {
        val fragment = DialogFactory.create(
            title = activity.getString(R.string.notice),
            message = notice.content,
            cancelText = "",
            confirmText = activity.getString(R.string.noted),
            listener = DialogButtonListener(activity, 15)
        )
        fragment.show(activity.supportFragmentManager, "NoticeDialogFragment")
    }
}
