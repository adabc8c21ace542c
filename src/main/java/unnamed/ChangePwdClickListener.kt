/*
 * Handles clicks on the password screen. The action number given at construction decides what a
 * click does: 0 closes the screen, 1 checks and submits the form, 2 toggles masking of all three
 * password fields, and any other value toggles only the new and confirm fields. Submission reads
 * the field texts and runs the activity's validateInputs, then the match, user-name and
 * weak-password checks. Only if all of them pass does it disable the confirm button and set a
 * parameter map on a view model request value. Reset mode sends email, code and new password,
 * change mode sends old and new password, and every failure is shown in tvErrorMessage.
 */
package unnamed

import android.text.InputType
import android.view.View
import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.storage.AppStorage
import com.allanix.asgqdazqwka7.ui.menu.ChangePwdActivity
import com.allanix.asgqdazqwka7.ui.menu.MenuViewModel
import com.allanix.asgqdazqwka7.util.ApiUtils

/**
 * One instance is made per action, and each keeps the activity for its binding, flags and view
 * model, which all branches read or write.
 */
class ChangePwdClickListener(private val activity: ChangePwdActivity, private val action: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (action) {
            0 -> { // 返回
                activity.finish()
            }

            1 -> { // 按钮点击
                // isResetMode picks the form: reset mode has no old-password value to read or
                // validate, while change mode does.
                if (activity.isResetMode) {
                    val newPwd = activity.binding.etNewPassword.text.toString()
                    val confirmPwd = activity.binding.etConfirmNewPassword.text.toString()
                    // Each text goes with the message resource at the same index, and the nested
                    // checks run only when this returns true.
                    if (activity.validateInputs(
                            arrayOf(newPwd, confirmPwd),
                            listOf(R.string.check_new_pwd, R.string.check_confirm_new_pwd)
                        )
                    ) {
                        // The comparison is exact, so "abc123" against "abc123 " with a trailing
                        // space fails and shows check_pwd_confirm.
                        if (newPwd == confirmPwd) {
                            // Checks stop at the first failure, so a password equal to the stored
                            // user name gets that message even if it is also in WEAK_PASSWORDS.
                            if (newPwd == AppStorage.userName) {
                                activity.binding.tvErrorMessage.text =
                                    activity.getString(R.string.check_pwd_same_as_username)
                                activity.binding.tvErrorMessage.visibility = View.VISIBLE
                            } else if (newPwd in AppUtils.WEAK_PASSWORDS) {
                                activity.binding.tvErrorMessage.text =
                                    activity.getString(R.string.check_pwd_simple)
                                activity.binding.tvErrorMessage.visibility = View.VISIBLE
                            } else {
                                // The button is disabled before the request value is set, so
                                // further taps cannot set it again; nothing in this listener turns
                                // it back on.
                                activity.binding.btnConfirm.isEnabled = false
                                val viewModel: MenuViewModel = activity.menuViewModel
                                // In reset mode, email and otp must already be set on the
                                // activity, because the !! throws if either is null.
                                val email = activity.email!!
                                val code = activity.otp!!
                                // The common params are built first and then extended, so these
                                // three keys replace any entries of the same name.
                                val params = ApiUtils.buildCommonParams(CubeCallbacks.getApplication()).apply {
                                    put("username", email)
                                    put("verifycode", code)
                                    put("password", newPwd)
                                }
                                // Setting the value is the hand-off: whatever observes
                                // resetPwdRequest acts on the map.
                                viewModel.resetPwdRequest.value = params
                            }
                        } else {
                            activity.binding.tvErrorMessage.text =
                                activity.getString(R.string.check_pwd_confirm)
                            activity.binding.tvErrorMessage.visibility = View.VISIBLE
                        }
                    }
                } else {
                    // Change mode also reads the old password, which only validateInputs checks;
                    // it takes part in no comparison.
                    val oldPwd = activity.binding.etOldPassword.text.toString()
                    val newPwd = activity.binding.etNewPassword.text.toString()
                    val confirmPwd = activity.binding.etConfirmNewPassword.text.toString()
                    if (activity.validateInputs(
                            arrayOf(oldPwd, newPwd, confirmPwd),
                            listOf(R.string.check_old_pwd, R.string.check_new_pwd, R.string.check_confirm_new_pwd)
                        )
                    ) {
                        if (newPwd == confirmPwd) {
                            // These are the same checks, in the same order, as in reset mode,
                            // applied to the new password.
                            if (newPwd == AppStorage.userName) {
                                activity.binding.tvErrorMessage.text =
                                    activity.getString(R.string.check_pwd_same_as_username)
                                activity.binding.tvErrorMessage.visibility = View.VISIBLE
                            } else if (newPwd in AppUtils.WEAK_PASSWORDS) {
                                activity.binding.tvErrorMessage.text =
                                    activity.getString(R.string.check_pwd_simple)
                                activity.binding.tvErrorMessage.visibility = View.VISIBLE
                            } else {
                                activity.binding.btnConfirm.isEnabled = false
                                val viewModel: MenuViewModel = activity.menuViewModel
                                val params: MutableMap<String, String> =
                                    ApiUtils.buildCommonParams(CubeCallbacks.getApplication())
                                        .apply {
                                            put("oldPassword", oldPwd)
                                            put("newPassword", newPwd)
                                        }
                                // This uses changePwdRequest rather than resetPwdRequest, with
                                // oldPassword and newPassword as keys.
                                viewModel.changePwdRequest.value = params
                            }
                        } else {
                            activity.binding.tvErrorMessage.text =
                                activity.getString(R.string.check_pwd_confirm)
                            activity.binding.tvErrorMessage.visibility = View.VISIBLE
                        }
                    }
                }
            }

            // isPasswordShown is read before it is flipped at the end, so true means the fields
            // are currently shown and get masked now.
            2 -> { // 眼睛按钮
                if (activity.isPasswordShown) {
                    activity.binding.etOldPassword.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    activity.binding.etNewPassword.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    activity.binding.etConfirmNewPassword.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    // The icon follows the new state: a closed eye once the fields are masked, an
                    // open eye once they are shown.
                    activity.binding.switchEyeButton.setBackgroundResource(R.drawable.icon_eyeclose)
                } else {
                    activity.binding.etOldPassword.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    activity.binding.etNewPassword.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    activity.binding.etConfirmNewPassword.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    activity.binding.switchEyeButton.setBackgroundResource(R.drawable.icon_eyeopen)
                }
                // Changing inputType can move the cursor, so it is put back at the end, but only
                // in the old-password field.
                activity.binding.etOldPassword.setSelection(activity.binding.etOldPassword.text.length)
                activity.isPasswordShown = !activity.isPasswordShown
            }

            else -> { // 眼睛按钮（忘记密码）
                // Any action other than 0, 1 or 2 lands here; the old-password field is left as it
                // is, and isPasswordShown is shared with action 2.
                if (activity.isPasswordShown) {
                    activity.binding.etNewPassword.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    activity.binding.etConfirmNewPassword.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    activity.binding.switchEyeButton.setBackgroundResource(R.drawable.icon_eyeclose)
                } else {
                    activity.binding.etNewPassword.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    activity.binding.etConfirmNewPassword.inputType =
                        InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    activity.binding.switchEyeButton.setBackgroundResource(R.drawable.icon_eyeopen)
                }
                // Here the cursor is restored in the new-password field instead.
                activity.binding.etNewPassword.setSelection(activity.binding.etNewPassword.text.length)
                activity.isPasswordShown = !activity.isPasswordShown
            }
        }
    }
}
