/*
 * Reacts to a node-status check that comes in as a pair of success flag and task id. A dialog is
 * shown only when the check failed and the id matches the activity's connectStartTime. The
 * dialog's wording and listener code depend on whether AppUtils reports an active membership.
 */
package com.allanix.app.ui.home

import com.allanix.app.R
import com.allanix.asgqdazqwka7.ui.home.HomeActivity
import unnamed.AppLogger
import unnamed.AppUtils
import unnamed.DialogButtonListener
import unnamed.DialogFactory

class NodeStatusCallback(
    private val activity: HomeActivity
) : (Pair<Boolean, Long>) -> Unit {
    override fun invoke(data: Pair<Boolean, Long>) {
        val (ok, taskId) = data
        AppLogger.debug("HomeActivity isNodeStatusOkData hTaskId: ${activity.connectStartTime}, taskId: $taskId")
        // Matching against connectStartTime drops results from earlier connection attempts. For
        // example, with connectStartTime 1000, (false, 900) is ignored and (false, 1000) shows a
        // dialog. A result of true never shows one.
        if (!ok && activity.connectStartTime == taskId) {
            // An active member gets the VIP node-check message with cancel and noted labels and
            // listener code 10. Anyone else gets the general message with a get-it-now label and
            // code 11.
            val fragment = if (AppUtils.isMemberActive()) {
                DialogFactory.createDialogFragment(
                    title = activity.getString(R.string.dialog_title),
                    message = activity.getString(R.string.dialog_vip_node_check_msg),
                    cancelText = activity.getString(R.string.cancel),
                    confirmText = activity.getString(R.string.noted),
                    listener = DialogButtonListener(activity, 10),
                    false
                )
            } else {
                DialogFactory.createDialogFragment(
                    title = activity.getString(R.string.dialog_title),
                    message = activity.getString(R.string.dialog_node_check_msg),
                    cancelText = "",
                    confirmText = activity.getString(R.string.get_it_now),
                    listener = DialogButtonListener(activity, 11),
                    false
                )
            }
            fragment.show(activity.supportFragmentManager, "nodeStatusNotOkFragment")
        }
    }
}
