/*
 * Serves a WebView whose activity is held only weakly. It hides LoadingDialog when a page finishes
 * or an error arrives, and hands payment-app links to the system instead of loading them. Alipay
 * and Weixin schemes are opened with ACTION_VIEW, with a toast if that fails. Alipay web links
 * that carry a scheme query parameter are first unwrapped to that scheme. Any other URL goes to
 * the default WebViewClient handling.
 */
package unnamed

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.allanix.app.R
import com.allanix.asgqdazqwka7.ui.WebViewActivity
import java.lang.ref.WeakReference

class PageWebViewClient(activity: WebViewActivity) : WebViewClient() {
    /**
     * The weak reference lets the activity be collected while the WebView still holds this client,
     * so every callback checks get() for null.
     */
    val activityRef: WeakReference<WebViewActivity?> = WeakReference<WebViewActivity?>(activity)
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        val activity: WebViewActivity? = activityRef.get()
        if (activity != null) {
            LoadingDialog.dismiss()
        }
    }

    override fun onReceivedError(
        view: WebView?,
        request: WebResourceRequest?,
        error: WebResourceError?
    ) {
        // This callback can fire for any failed resource request, not only the main page, so any
        // such error also hides the dialog.
        super.onReceivedError(view, request, error)
        val activity: WebViewActivity? = activityRef.get()
        if (activity != null) {
            LoadingDialog.dismiss()
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val activity: WebViewActivity? = activityRef.get()
        // Returning true cancels the load, so nothing navigates once the activity is gone,
        // finishing or destroyed.
        if (activity == null) {
            return true
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return true
        }
        //拦截 url 跳转,在里边添加点击链接跳转或者操作
        val url: String = request.getUrl().toString()
        AppLogger.debug("MyWebViewClient url: $url")
        // Any of the three Alipay schemes is always consumed by returning true, whether the launch
        // worked or the toast was shown.
        if (url.startsWith("alipays://") || url.startsWith("alipay://") || url.startsWith("alipayqr://")) {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: Exception) {
                e.printStackTrace()
                val info: String = activity.getString(R.string.error_alipay)
                ToastUtils.show(activity, info)
            }
            return true
        } else if (url.contains("alipay.com") && url.contains("platformapi") && url.contains("startapp")) {
            // getQueryParameter already decodes the value, and Uri.decode decodes it a second time
            // before it is launched as its own URI. If no app handles it, the original web URL is
            // opened with ACTION_VIEW instead.
            val scheme: String? = Uri.parse(url).getQueryParameter("scheme")
            if (scheme != null) {
                val uri: Uri = Uri.parse(Uri.decode(scheme))
                val intent: Intent = Intent(Intent.ACTION_VIEW, uri)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    activity.startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    //未安装支付宝
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
            } else {
                // This branch does not return early, so after the launch the default handling's
                // result still decides whether the WebView loads the URL too.
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            }
        } else if (url.startsWith("weixin://")) {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            } catch (e: Exception) {
                val info: String = activity.getString(R.string.error_weixin)
                ToastUtils.show(activity, info)
            }
            return true
        }
        return super.shouldOverrideUrlLoading(view, request)
    }
}
