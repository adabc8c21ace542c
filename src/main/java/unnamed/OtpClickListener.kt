/*
 * Handles the two buttons of the account-deletion screen, and type chooses the branch: 0 requests
 * a one-time code, and any other value submits the deletion. Requesting a code disables the code
 * button, starts a countdown stored on the activity and posts request parameters to the view
 * model's trigger. Submitting checks whichever input is visible, then opens a confirm dialog whose
 * action carries the credential.
 */
package unnamed

import android.view.View
import androidx.core.content.ContextCompat
import com.allanix.asgqdazqwka7.CubeApplication
import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.ui.menu.DeleteAccountActivity
import com.allanix.asgqdazqwka7.util.ApiUtils

/**
 *  删除账号页面的点击监听
 */
class OtpClickListener(
    val activity: DeleteAccountActivity,
    val phone: String?,
    val type: Int //  0 = getOtp, 1= deleteAccount
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when (type) {
            0 -> {
                // The button is disabled and greyed before the countdown starts. If phone is null
                // the timer still runs, but no request is posted.
                activity.binding.run {
                    getCodeButton.isEnabled = false
                    getCodeButton.setTextColor(ContextCompat.getColor(activity, R.color.colorHint))
                }
                activity.countDownTimer = DeleteCodeTimer(activity, 2).start()
                phone?.let{
                    // Setting a new value on sendOtpTrigger starts the code request; the phone is
                    // added under "mobile" to the common parameters.
                    activity.loginViewModel.sendOtpTrigger.value = ApiUtils.buildCommonParams(
                        CubeApplication.instance).apply {
                        this["mobile"] = phone
                    }
                }
            }
            else -> {
                //点击提交
                activity.run {
                    // A visible password layout means password mode; otherwise the SMS code field
                    // is read.
                    if (binding.layoutPwd.visibility == View.VISIBLE) {
                        val password = binding.pwdEditText.text.toString()
                        if (password.isEmpty()) {
                            binding.pwdEditText.requestFocus()
                            binding.pwdEditText.error = getString(R.string.input_login_pwd_tips)
                            // Because run is inline, this return leaves onClick itself, so an
                            // empty field leaves the submit button enabled.
                            return
                        } else {
                            // The last argument tells DeleteAccountAction which credential it
                            // receives: 0 for the password, 1 for the SMS code.
                            DialogFactory.create(
                                getString(R.string.dialog_title),
                                getString(R.string.delete_account_msg),
                                getString(R.string.cancel),
                                getString(R.string.confirm),
                                DeleteAccountAction(activity, phone, password, 0)
                            ).show(activity.supportFragmentManager, "DeleteAccountDialogFragment")
                        }

                    } else {
                        val smsCode = binding.smsEditText.text.toString()
                        if (smsCode.isEmpty()) {
                            binding.smsEditText.requestFocus()
                            binding.smsEditText.error = getString(R.string.check_input_otp)
                            return
                        } else {
                            DialogFactory.create(
                                getString(R.string.dialog_title),
                                getString(R.string.delete_account_msg),
                                getString(R.string.cancel),
                                getString(R.string.confirm),
                                DeleteAccountAction(activity, phone, smsCode, 1)
                            ).show(activity.supportFragmentManager, "DeleteAccountDialogFragment")
                        }

                    }
                }
                // This line is reached only after a dialog has been shown, and nothing in this
                // class re-enables the button.
                activity.binding.btnSubmit.isEnabled = false
            }
        }
    }


}
