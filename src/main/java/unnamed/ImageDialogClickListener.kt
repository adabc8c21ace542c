/*
 * Handles clicks in an image dialog. Every mode dismisses the dialog and, when the fragment's
 * shared listener is set, continues the home screen's pending work through runNextPending on the
 * listener's activity. Mode 0 does only that; any other mode first opens the product screen.
 */
package unnamed

import android.content.Intent
import android.view.View
import com.allanix.cube.common.ImageDialogFragment
import com.allanix.asgqdazqwka7.ui.home.HomeActivity
import com.allanix.asgqdazqwka7.ui.product.ProductActivity

class ImageDialogClickListener(val dialog: ImageDialogFragment, val mode: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                dialog.dismiss()
                // listener is shared state on the fragment class, read after dismiss; when it is
                // null, nothing further runs.
                val listener = ImageDialogFragment.listener
                if (listener != null) {
                    // The cast throws if the listener is not a HomeActivityHolder.
                    HomeActivity.runNextPending((listener as HomeActivityHolder).activity)
                }
            }
            else -> {
                dialog.dismiss()
                val listener = ImageDialogFragment.listener
                if (listener != null) {
                    val homeActivity = listener as HomeActivityHolder
                    val activity = homeActivity.activity
                    activity.startActivity(Intent(activity, ProductActivity::class.java))
                    HomeActivity.runNextPending(activity)
                }
            }
        }
    }
}
