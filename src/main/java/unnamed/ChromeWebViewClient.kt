package unnamed

import android.webkit.WebViewClient

/**
 * The help page's client: pages open inside the web view.
 */
class ChromeWebViewClient : WebViewClient()
