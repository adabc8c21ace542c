/*
 * Handles clicks on the product screen. Kind 0 closes the screen. Any other kind checks three
 * things in order before payment starts: that the user is logged in, that a product is selected,
 * and whether a confirmation dialog is needed.
 */
package unnamed

import android.view.View
import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.ui.product.ProductActivity

class ProductClickListener(
    val activity: ProductActivity,
    val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> activity.finish()
            else -> {
                // With no stored token, the user is asked to log in; the kind-0 dialog listener
                // opens the login screen on confirm.
                if (AppStorage.userToken.isNullOrEmpty()) {
                    DialogFactory.create(
                        activity.getString(R.string.dialog_title),
                        activity.getString(R.string.login_pay_msg),
                        activity.getString(R.string.cancel),
                        activity.getString(R.string.login_member),
                        ProductDialogListener(activity, 0)
                    ).show(activity.supportFragmentManager, "DailyDialogFragment")
                    return
                }
                // If no product is chosen yet, a toast is shown and nothing else happens.
                if (activity.productId == null) {
                    ToastUtils.showToast(activity, activity.getString(R.string.pay_select_toast))
                    return
                }

                // When a product name exists, payment waits on this dialog; listener kind 1
                // launches it only if selectedIndex is 1.
                if (!activity.productName.isNullOrEmpty()) {
                    DialogFactory.create(
                        activity.getString(R.string.dialog_title),
                        activity.productName!!,
                        "",
                        activity.getString(R.string.ok),
                        ProductDialogListener(activity, 1)
                    ).show(activity.supportFragmentManager, "PayDialogFragment")
                    return
                }

                activity.launchPayment()
            }
        }
    }
}
