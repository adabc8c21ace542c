/*
 * On each layout pass, compares the window's visible height with the last one: a drop of over 200
 * pixels sets the web view's bottom margin to the lost height, and a rise of over 200 resets it to
 * 0.
 */
package unnamed

import android.graphics.Rect
import android.view.ViewTreeObserver
import com.allanix.asgqdazqwka7.ui.ChromeViewActivity

class KeyboardVisibilityListener(val activity: ChromeViewActivity) : ViewTreeObserver.OnGlobalLayoutListener {
    var lastHeight = 0
    val visibleFrame = Rect()

    override fun onGlobalLayout() {
        val act = activity
        val root = act.contentView
        root.getWindowVisibleDisplayFrame(visibleFrame)
        val visibleHeight = visibleFrame.height()
        // Zero means nothing measured yet, so the first pass only records a height.
        if (lastHeight != 0) {
            if (lastHeight > visibleHeight + 200) {
                ChromeViewActivity.setWebViewBottomMargin(act, lastHeight - visibleHeight)
            } else if (lastHeight < visibleHeight - 200) {
                ChromeViewActivity.setWebViewBottomMargin(act, 0)
            }
        }
        lastHeight = visibleHeight
    }
}
