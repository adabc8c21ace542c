/*
 * Handles the share screen's buttons by mode: 0 closes the activity, 1 shows a confirmation dialog
 * for sharing the link, and any other value runs ShareQrCodeTask off the main thread.
 */
package com.allanix.asgqdazqwka7.ui.menu

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.allanix.asgqdazqwka7.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import unnamed.ClickActionListener
import unnamed.DialogFactory

class ShareClickListener(private val activity: ShareActivity, private val mode: Int) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (mode) {
            0 -> activity.finish() // go back
            1 -> {
                // Share Link
                val title = ""
                val message = activity.getString(R.string.share_link_msg)
                val negativeButton = activity.getString(R.string.cancel)
                val positiveButton = activity.getString(R.string.share_now)
                // The dialog has an empty title, and its button clicks go to a ClickActionListener
                // built with this activity and mode 3.
                val dialogFragment = DialogFactory.create(title, message,
                    negativeButton,
                    positiveButton, ClickActionListener(activity, 3)
                )
                dialogFragment.show(activity.supportFragmentManager, "ShareDialogFragment")
            }
            else -> {
                // The task runs in the activity's lifecycleScope on the IO dispatcher, so it is
                // cancelled if the activity is destroyed.
                activity.lifecycleScope.launch(Dispatchers.IO) {
                    ShareQrCodeTask(activity).execute()
                }
            }
        }
    }
}
