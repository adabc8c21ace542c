/*
 * Sets the window's display-cutout mode so content may extend into the cutout on its short edges.
 */
package unnamed

import android.os.Build
import android.view.Window
import android.view.WindowManager
import androidx.annotation.RequiresApi

object WindowSupport {
    /** Lets the content draw into the display cutout (API 28+). */
    @RequiresApi(Build.VERSION_CODES.P)
    fun configureApi28(window: Window) {
        val attributes = window.attributes
        attributes.layoutInDisplayCutoutMode =
            WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        // Writing the attributes back is what makes the window apply the change.
        window.attributes = attributes
    }
}
