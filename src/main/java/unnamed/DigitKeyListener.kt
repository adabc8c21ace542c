package unnamed

import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import com.allanix.asgqdazqwka7.ui.login.VerifyOtpActivity

/** Delete on an empty digit field moves the focus back to the previous field. */
class DigitKeyListener(
    private val editText: EditText,
    private val index: Int,
    private val activity: VerifyOtpActivity
) : View.OnKeyListener {
    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DEL && event?.action == KeyEvent.ACTION_DOWN
            && editText.text.isEmpty() && index > 0
        ) {
            activity.editTexts[index - 1].requestFocus()
            return true
        }
        return false
    }
}
