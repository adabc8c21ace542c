/*
 * Sends a web page's file input request to the system content picker. The WebView's callback is
 * stored on the activity, and a chooser for any openable file is started for a result.
 */
package unnamed

import android.content.Intent
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.allanix.asgqdazqwka7.ui.ChromeViewActivity

class FileChooserClient(val activity: ChromeViewActivity) : WebChromeClient() {
    override fun onShowFileChooser(webView: WebView?, filePathCallback: ValueCallback<Array<Uri>>?, fileChooserParams: FileChooserParams?): Boolean {
        // The activity keeps the callback so its result handling can answer it. Returning true
        // tells WebView the request was taken.
        activity.filePathCallback = filePathCallback
        val i = Intent(Intent.ACTION_GET_CONTENT)
        i.addCategory(Intent.CATEGORY_OPENABLE)
        i.type = "*/*"
        activity.startActivityForResult(
            Intent.createChooser(i, "File Chooser"),
            activity.FILE_CHOOSER_REQUEST_CODE
        )
        return true
    }
}
