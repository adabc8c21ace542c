package unnamed

import android.app.Activity
import android.view.View
import com.allanix.asgqdazqwka7.ui.WebViewActivity

/**
 * The web screens' title bar: 0 closes the web page screen, 1 reloads its page, any other kind
 * closes the screen it was given (the help page).
 */
class ActivityClickListener(private val activity: Activity, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> activity.finish()
            1 -> (activity as WebViewActivity).binding.webview.reload()
            else -> activity.finish()
        }
    }
}
