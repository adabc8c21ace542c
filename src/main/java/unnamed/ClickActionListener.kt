/*
 * Dispatches ClickListener2's confirm callback on actionType and casts the untyped host to the
 * type each branch needs, so a host of the wrong type throws ClassCastException. With 0 it
 * refreshes node status time through a line list adapter's view model. With 1 it opens OTP
 * verification and closes the reset screen. With 2 it closes the profile screen with RESULT_OK,
 * and any other value shares text.
 */
package unnamed

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.app.Activity
import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.ui.line.LineListAdapter
import com.allanix.asgqdazqwka7.ui.login.ForgetPwdActivity
import com.allanix.asgqdazqwka7.ui.login.VerifyOtpActivity
import com.allanix.asgqdazqwka7.ui.menu.MyProfileActivity
import com.allanix.asgqdazqwka7.ui.menu.ShareActivity

class ClickActionListener(
    val host: Any,
    val actionType: Int,
) : ClickListener2 {
    override fun onConfirm() {
        when (actionType) {
            0 -> (host as LineListAdapter).lineNodeViewModel.refreshNodeStatusTime()
            1 ->
                (host as ForgetPwdActivity).apply {
                    val intent = Intent(this, VerifyOtpActivity::class.java)
                    // The trimmed email travels under the "email" extra key, so the receiving
                    // screen has to read that same key.
                    intent.putExtra("email", binding.etEmail.text.trim().toString())
                    startActivity(intent)
                    finish()
                }

            2 -> (host as MyProfileActivity).apply {
                setResult(Activity.RESULT_OK)
                finish()
            }

            else ->
                (host as ShareActivity).apply {
                    // Content and link are joined by a newline, so "Hi" and "u" give "Hi\nu". The
                    // clipboard and the share intent get that same text.
                    val fullContent = shareContent + "\n" + shareUrl
                    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("share", fullContent))

                    val shareIntent =
                        Intent(Intent.ACTION_SEND).apply {
                            type = "text/plain"
                            putExtra(Intent.EXTRA_TEXT, shareContent + "\n" + shareUrl)
                        }
                    startActivity(Intent.createChooser(shareIntent, getString(R.string.share_cube_app)))
                }
        }
    }
}
