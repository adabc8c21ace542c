/*
 * Routes the result of an activity launched from HomeActivity to one reaction, chosen by the kind
 * fixed at construction. Kind 0 schedules a HomeActionRunnable on an OK result and otherwise shows
 * the result as a toast. Kind 1 clears session data on OK, and any other kind reloads member info
 * through the home view model on OK. Results that are not OK are ignored for kinds other than 0.
 */
package unnamed

import android.app.Activity.RESULT_OK
import android.os.Handler
import android.os.Looper
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.allanix.asgqdazqwka7.ui.home.HomeActivity
import com.allanix.asgqdazqwka7.ui.line.LineNodeViewModel

/** Handles the result of activity launches. */
class ActivityResultHandler(@JvmField val activity: HomeActivity, @JvmField val kind: Int) :
    ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        when (kind) {
            0 -> {
                val res = result as ActivityResult
                when (res.resultCode) {
                    RESULT_OK -> {
                        // Posting to the main looper with a 200 ms delay makes the action run on
                        // the UI thread, after this callback has returned.
                        Handler(Looper.getMainLooper()).postDelayed(HomeActionRunnable(activity, 1), 200)
                    }

                    else -> {
                        ToastUtils.showToast(activity, res.toString())
                    }
                }
            }

            1 -> {
                val res = result as ActivityResult
                when (res.resultCode) {
                    RESULT_OK -> {
                        AppUtils.clearSessionData(activity)
                    }
                }
            }

            else -> {
                val res = result as ActivityResult
                when (res.resultCode) {
                    RESULT_OK -> {
                        LineNodeViewModel.loadMemberInfo(activity.lineNodeViewModel)
                    }
                }
            }
        }
    }
}
