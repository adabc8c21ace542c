package com.allanix.app.ui.home

import com.allanix.app.R
import unnamed.AppLogger
import unnamed.AppUtils
import unnamed.DialogButtonListener
import unnamed.DialogFactory

class NodeStatusCallback(
    private val activity: HomeActivity
) : (Pair<Boolean, Long>) -> Unit {
    override fun invoke(data: Pair<Boolean, Long>) {
        val (ok, taskId) = data
        AppLogger.log("HomeActivity isNodeStatusOkData hTaskId: ${activity.nodeTaskId}, taskId: $taskId")
        // React only to a failed check for the task the activity is still tracking; results from
        // older tasks are ignored.
        if (!ok && activity.nodeTaskId == taskId) {
            // Active members get a dialog with cancel and noted buttons.
            val fragment = if (AppUtils.isMemberActive()) {
                DialogFactory.createDialog(
                    title = activity.getString(R.string.dialog_title),
                    message = activity.getString(R.string.dialog_vip_node_check_msg),
                    cancelButtonText = activity.getString(R.string.cancel),
                    confirmButtonText = activity.getString(R.string.noted),
                    listener = DialogButtonListener(activity, 10),
                    false
                )
            } else {
                // Others get a single button, since an empty cancel text is passed.
                DialogFactory.createDialog(
                    title = activity.getString(R.string.dialog_title),
                    message = activity.getString(R.string.dialog_node_check_msg),
                    cancelButtonText = "",
                    confirmButtonText = activity.getString(R.string.get_it_now),
                    listener = DialogButtonListener(activity, 11),
                    false
                )
            }
            // Shown under a fixed tag.
            fragment.show(activity.supportFragmentManager, "nodeStatusNotOkFragment")
        }
    }
}
