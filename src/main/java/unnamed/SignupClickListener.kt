/*
 * Handles clicks on the signup screen, with the behavior chosen by the step given at construction.
 * Step 1 reads the email, password and invite code fields, validates them, and posts the request
 * parameters to the activity's view model. Step 2 toggles password visibility, and every other
 * step closes the activity. The listener keeps no state of its own: it reads and writes the
 * activity's binding, inviteCode and isPasswordShown.
 */
package unnamed

import android.text.InputType
import android.util.Patterns
import android.view.View
import com.allanix.asgqdazqwka7.CubeApplication
import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.ui.login.SignupActivity
import com.allanix.asgqdazqwka7.util.ApiUtils

/**
 * 注册页点击逻辑
 */
class SignupClickListener(val activity: SignupActivity, val step: Int) : View.OnClickListener {

    override fun onClick(v: View?) {

        // The step never changes after construction, so each button needs its own listener
        // instance.
        when (step) {
            0 -> { //关闭页面
                activity.finish()
            }

            1 -> { //注册
                val emailText = activity.binding.emailEditText.text.trim().toString()
                val pwdText = activity.binding.pwdEditText.text.trim().toString()

                // The invite code is stored before validation, so it is updated even when a later
                // check rejects the input.
                activity.inviteCode = activity.binding.inviteCodeEditText.text.trim().toString()

                if (emailText.isEmpty()) {
                    activity.binding.emailEditText.requestFocus()
                    activity.binding.emailEditText.error = activity.getString(R.string.check_input_email)
                    return
                }
                // Input that is not an email address is treated as a username and must be 4 to 60
                // characters long. For example, "abc" has length 3 and fails with
                // check_username_4, while a valid email skips both bounds.
                if (!Patterns.EMAIL_ADDRESS.matcher(emailText).matches()) {
                    //检查用户名
                    if (emailText.length > 60) {
                        activity.binding.emailEditText.requestFocus()
                        activity.binding.emailEditText.error = activity.getString(R.string.check_username_60)
                        return
                    }
                    if (emailText.length < 4) {
                        activity.binding.emailEditText.requestFocus()
                        activity.binding.emailEditText.error = activity.getString(R.string.check_username_4)
                        return
                    }
                }

                // The password checks run in order: empty, shorter than 6, equal to the username,
                // then in the weak list. The first failure focuses the field, shows its message
                // and stops.
                if (pwdText.isEmpty()) {
                    activity.binding.pwdEditText.requestFocus()
                    activity.binding.pwdEditText.error = activity.getString(R.string.input_login_pwd_tips)
                    return
                }
                if (pwdText.length < 6) {
                    activity.binding.pwdEditText.requestFocus()
                    activity.binding.pwdEditText.error = activity.getString(R.string.check_pwd_length)
                    return
                }

                // The trimmed strings are compared exactly, including case.
                if (emailText == pwdText) {
                    activity.binding.pwdEditText.requestFocus()
                    activity.binding.pwdEditText.error = activity.getString(R.string.check_pwd_same_as_username)
                    return
                }

                if (AppUtils.WEAK_PASSWORDS.contains(pwdText)) {
                    activity.binding.pwdEditText.requestFocus()
                    activity.binding.pwdEditText.error = activity.getString(R.string.check_pwd_simple)
                    return
                }

                // Disabling the button stops further taps from posting another signup trigger.
                activity.binding.signupButton.isEnabled = false

                // Setting this value hands the request to the view model. The common parameters
                // are extended with username, password and recomm_code, which falls back to an
                // empty string if inviteCode is null.
                activity.loginViewModel.signupTrigger.value = ApiUtils.buildCommonParams(CubeApplication.instance)
                    .apply {
                        put("username", emailText)
                        put("password", pwdText)
                        put("recomm_code", activity.inviteCode ?: "")
                    }

                // Only the username and invite code are logged, not the password.
                AppLogger.debug("doSignup requestSignup user:$emailText ,inviteCode:${activity.inviteCode}")
            }

            2 -> { //眼睛
                // If the password is currently shown, it is masked and the closed-eye icon is set;
                // otherwise it is revealed. The flag is flipped afterwards.
                if (activity.isPasswordShown) {
                    activity.binding.pwdEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                    activity.binding.switchEyeButton.setBackgroundResource(R.drawable.icon_eyeclose)
                } else {
                    activity.binding.pwdEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    activity.binding.switchEyeButton.setBackgroundResource(R.drawable.icon_eyeopen)
                }
                // Puts the cursor at the end of the text after the input type changes.
                activity.binding.pwdEditText.setSelection(activity.binding.pwdEditText.text.length)
                activity.isPasswordShown = !activity.isPasswordShown
            }

            else -> {
                // Any step other than 0, 1 or 2 also closes the activity.
                activity.finish()
            }
        }
    }
}
