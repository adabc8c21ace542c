/*
 * Serves ProductActivity in two roles. As the callback for a launched activity's result, it asks
 * the user to confirm payment after RESULT_OK; as the tab configuration strategy, it labels the
 * pager's tabs.
 */
package unnamed

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.ui.product.ProductActivity

class ProductTabCallback(private val productActivity: ProductActivity) : ActivityResultCallback<ActivityResult>,
    TabLayoutMediator.TabConfigurationStrategy {

    override fun onActivityResult(result: ActivityResult) {
        // Any other result code, including a cancel, shows no dialog. The listener gets code 2 for
        // this payment prompt.
        if (result.resultCode == Activity.RESULT_OK) {
            DialogFactory.create(
                title = productActivity.getString(R.string.payment_confirm),
                message = productActivity.getString(R.string.payment_msg),
                cancelText = productActivity.getString(R.string.unpaid),
                confirmText = productActivity.getString(R.string.paid),
                listener = ProductDialogListener(productActivity, 2)
            ).show(productActivity.supportFragmentManager, "PaymentDialogFragment")
        }
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // Only position 0 gets the VIP label; every other position, not just position 1, gets the
        // SVIP label.
        tab.text = productActivity.getString(if (position == 0) R.string.vip_desc else R.string.svip_desc)
    }
}
