/*
 * Clears the edit text's hint while it has focus and posts a ViewRunnable on it. On losing focus,
 * it restores the verify-code hint only if the field is empty.
 */
package unnamed

import android.view.View
import android.widget.EditText
import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.ui.login.VerifyOtpActivity

class HintFocusListener(private val editText: EditText, private val activity: VerifyOtpActivity) : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            editText.hint = ""
            editText.post(ViewRunnable(editText, 17))
        } else {
            if (editText.text.length == 0) {
                editText.hint = activity.getString(R.string.verify_code_hint)
            }
        }
    }
}
