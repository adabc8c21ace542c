/*
 * Moves the focus forward through VerifyOtpActivity's digit fields as each one is filled;
 * DigitKeyListener moves it back on delete.
 */
package unnamed

import android.text.Editable
import android.text.TextWatcher
import com.allanix.asgqdazqwka7.ui.login.VerifyOtpActivity

class DigitTextWatcher(val index: Int, val activity: VerifyOtpActivity) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Only a length of exactly one moves the focus, so clearing a field or pasting several
        // characters leaves it in place; the last field has no next field.
        if (s?.length == 1 && index < activity.editTexts.size - 1) {
            activity.editTexts[index + 1].requestFocus() // 自动跳转到下一个输入框
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }
}
