package unnamed

import android.content.Context
import android.content.Intent
import com.allanix.asgqdazqwka7.ui.product.ProductActivity

/**
 * The confirm button of AppUtils' dialogs: kind 0 (session kicked) opens the login screen, kind 1
 * (membership expired) opens the products.
 */
class ContextDialogListener(val context: Context, val kind: Int) : ClickListener2 {
    override fun onConfirm() {
        when (kind) {
            0 -> AppUtils.openLoginScreen(context)
            else -> context.startActivity(Intent(context, ProductActivity::class.java))
        }
    }
}
