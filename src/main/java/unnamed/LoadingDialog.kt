package unnamed

import android.app.AlertDialog
import android.os.Handler
import android.os.Looper

/** The one loading dialog BaseActivity.showLoadingDialog shows, with its 20 s timeout. */
object LoadingDialog {
    var dialog: AlertDialog? = null
    var timeoutTask: Runnable? = null
    val handler: Handler = Handler(Looper.getMainLooper())

    fun dismiss() {
        timeoutTask?.let { handler.removeCallbacks(it) }
        timeoutTask = null
        val current = dialog
        // Dropped, so that the next show builds a dialog on the activity that shows it.
        dialog = null
        if (current != null && current.isShowing) {
            try {
                current.dismiss()
            } catch (e: IllegalArgumentException) {
                // The activity's window is already gone.
            }
        }
    }
}
