package unnamed

import android.os.CountDownTimer
import androidx.core.content.ContextCompat
import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.ui.menu.DeleteAccountActivity

/**
 * The 60 second wait after a code is asked for on the delete-account screen: the get-code button
 * shows the seconds left, then takes its text back and can be tapped again. kind is the caller's
 * tag; the timer runs the same for every kind.
 */
class DeleteCodeTimer(
    private val activity: DeleteAccountActivity,
    @JvmField val kind: Int
) : CountDownTimer(60_000L, 1_000L) {
    override fun onTick(millisUntilFinished: Long) {
        activity.binding.getCodeButton.text = "${millisUntilFinished / 1000}s"
    }

    override fun onFinish() {
        activity.binding.getCodeButton.run {
            text = activity.getString(R.string.get_sms_otp)
            setTextColor(ContextCompat.getColor(activity, R.color.black))
            isEnabled = true
        }
    }
}
