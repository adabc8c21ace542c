/*
 * Confirmation callback that deletes an account through the activity's loginViewModel. Type 0
 * passes password as the second argument and any other type passes it as the third, with an empty
 * string in the other slot. email must be non-null, and cancel always uses the default handler.
 */
package unnamed

import com.allanix.asgqdazqwka7.ui.menu.DeleteAccountActivity

class DeleteAccountAction(
    @JvmField val activity: DeleteAccountActivity,
    @JvmField val email: String?,
    @JvmField val password: String?,
    @JvmField val type: Int,
) : ConfirmationListener {
    override fun onConfirm() {
        when (type) {
            0 -> {
                activity.loginViewModel.deleteAccount(email!!, password.orEmpty(), "")
            }
            else -> {
                activity.loginViewModel.deleteAccount(email!!, "", password.orEmpty())
            }
        }
    }

    override fun onCancel() {
        when (type) {
            0 -> ConfirmationListenerDefaults.onCancelClick(this)
            else -> ConfirmationListenerDefaults.onCancelClick(this)
        }
    }
}
