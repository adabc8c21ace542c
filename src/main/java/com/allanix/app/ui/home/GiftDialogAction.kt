/*
 * When invoked, shows a dialog that offers a gift. It uses the gift tips as the message and a
 * claim-now confirm label, and sends clicks to DialogButtonListener with code 13.
 */
package com.allanix.app.ui.home

import com.allanix.app.R
import com.allanix.asgqdazqwka7.ui.home.HomeActivity
import unnamed.DialogButtonListener
import unnamed.DialogFactory

class GiftDialogAction(
    private val activity: HomeActivity,
    private val giftTips: String?
) : () -> Unit {
    override fun invoke() {
        val fragment = DialogFactory.createDialogFragment(
            title = activity.getString(R.string.dialog_title),
            message = giftTips ?: "",
            cancelText = "",
            confirmText = activity.getString(R.string.claim_now),
            listener = DialogButtonListener(activity, 13),
            false
        )
        fragment.show(activity.supportFragmentManager, "GiftDialogFragment")
    }
}
