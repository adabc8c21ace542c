/*
 * One listener class serves four buttons: the action number chosen at construction decides, on
 * each click, whether the screen closes, starts another screen or asks to confirm.
 */
package unnamed

import android.content.Intent
import android.view.View
import com.allanix.asgqdazqwka7.R
import com.allanix.asgqdazqwka7.ui.menu.ChangePwdActivity
import com.allanix.asgqdazqwka7.ui.menu.DeleteAccountActivity
import com.allanix.asgqdazqwka7.ui.menu.MyProfileActivity

/**
 * The profile screen's buttons: 0 back, 1 change password, 2 delete account, 3 logout.
 */
class ProfileClickListener(
    private val activity: MyProfileActivity,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Any action other than 0, 1 or 2 falls through to the logout dialog, not only 3.
        when (action) {
            0 -> activity.finish()
            1 -> activity.startActivity(Intent(activity, ChangePwdActivity::class.java))
            // Deleting goes through the screen's activityLauncher instead of startActivity, unlike
            // the password screen.
            2 -> activity.activityLauncher.launch(Intent(activity, DeleteAccountActivity::class.java))
            else -> {
                // Confirming closes the profile screen with RESULT_OK, and the home screen then
                // clears the session.
                DialogFactory.create(
                    activity.getString(R.string.dialog_title),
                    activity.getString(R.string.logout_msg),
                    activity.getString(R.string.cancel),
                    activity.getString(R.string.confirm),
                    ClickActionListener(activity, 2)
                ).show(activity.supportFragmentManager, "LogoutDialogFragment")
            }
        }
    }
}
