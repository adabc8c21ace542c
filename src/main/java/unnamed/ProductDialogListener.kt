/*
 * Dialog callbacks for the product screen, chosen by kind. Kind 0 leads to login, kind 1 continues
 * to payment, and other kinds return RESULT_OK and close the screen.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.ui.login.LoginActivity
import com.allanix.asgqdazqwka7.ui.product.ProductActivity

class ProductDialogListener(
    val activity: ProductActivity,
    val kind: Int
) : ClickListener2 {
    override fun onConfirm() {
        when (kind) {
            0 -> activity.binding.root.context.startActivity(
                Intent(activity.binding.root.context, LoginActivity::class.java)
            )

            1 -> {
                if (activity.selectedIndex == 1) {
                    activity.launchPayment()
                }
            }

            else -> {
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
        }
    }

    override fun onCancel() {
        when (kind) {
            // Kinds 0 and 1 use the shared default cancel handling; any other kind clears the
            // stored main-refresh time.
            0 -> ClickListenerDefaults.onCancelClick(this)
            1 -> ClickListenerDefaults.onCancelClick(this)
            else -> AppStorage.clearMainRefreshTime()
        }
    }
}
