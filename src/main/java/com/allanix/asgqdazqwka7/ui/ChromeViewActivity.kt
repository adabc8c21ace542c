/*
 * Shows a web page in a WebView, taking the URL and title from the extra_url and extra_title
 * intent extras. Page, chrome and download events go to separate client objects, and a layout
 * listener on the window content watches the keyboard. A file chooser's result comes back through
 * onActivityResult into filePathCallback, and Back walks the WebView history before closing. It
 * extends AppCompatActivity directly, so BaseActivity's locale and window setup do not apply here.
 */
package com.allanix.asgqdazqwka7.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebSettings
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.allanix.asgqdazqwka7.databinding.ActivityChromeviewBinding
import unnamed.ActivityClickListener
import unnamed.ChromeDownloadListener
import unnamed.ChromeWebViewClient
import unnamed.FileChooserClient
import unnamed.KeyboardVisibilityListener

class ChromeViewActivity : AppCompatActivity() {

    companion object {
        val DEFAULT_FLAG = 0
        /**
         * Requires chromeView's parent to be a FrameLayout, or the cast throws; assigning
         * layoutParams again makes the view lay out with the new margin.
         */
        fun setWebViewBottomMargin(activity: ChromeViewActivity, bottomMargin: Int) {
            val webView = activity.binding.chromeView
            val layoutParams = webView.layoutParams as FrameLayout.LayoutParams
            layoutParams.bottomMargin = bottomMargin
            webView.layoutParams = layoutParams
        }
    }

    lateinit var binding: ActivityChromeviewBinding
    // Its setter would clash with Activity.setContentView(View) on the JVM, so it gets another name.
    @set:JvmName("setWindowContentView")
    lateinit var contentView: View

    /**
     * Pending callback for a page's file chooser; it is answered and cleared when the
     * FILE_CHOOSER_REQUEST_CODE result arrives.
     */
    var filePathCallback: ValueCallback<Array<Uri>>? = null
    val FILE_CHOOSER_REQUEST_CODE = 100
    val PERMISSION_REQUEST_CODE = 101

    @SuppressLint("SetJavaScriptEnabled", "MissingInflatedId")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Taken before setContentView; it is the window's content frame that the binding root is
        // placed into, so the listener below can observe it.
        contentView = findViewById(android.R.id.content)

        binding = ActivityChromeviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.chromeView.settings.apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            useWideViewPort = true
            loadWithOverviewMode = true
            // Pinch zoom stays on while the on-screen zoom buttons are hidden.
            builtInZoomControls = true
            displayZoomControls = false
            cacheMode = WebSettings.LOAD_DEFAULT
            allowFileAccess = true
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        }

        // WebViewClient
        binding.chromeView.webViewClient = ChromeWebViewClient()

        // WebChromeClient
        binding.chromeView.webChromeClient = FileChooserClient(this)

        // Download Listener
        binding.chromeView.setDownloadListener(ChromeDownloadListener(this))

        contentView.viewTreeObserver.addOnGlobalLayoutListener(KeyboardVisibilityListener(this))

        // Without extras, the help page URL and an empty title are used.
        val url = intent.getStringExtra("extra_url") ?: "https://www.helpdesk.example/faqs.html"
        val title = intent.getStringExtra("extra_title") ?: ""
        binding.chromeView.loadUrl(url)
        binding.titleView.text = title

        binding.btnBack.setOnClickListener(
            ActivityClickListener(
                this,
                2
            )
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the single Uri in data.data is passed on. A cancelled pick or a missing Uri sends
        // null, which ends the pending request so the page can open the chooser again. Clearing
        // the field keeps a later result from answering twice.
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                val result = data?.data
                if (result != null) {
                    filePathCallback?.onReceiveValue(arrayOf(result))
                } else {
                    filePathCallback?.onReceiveValue(null)
                }
            } else {
                filePathCallback?.onReceiveValue(null)
            }
            filePathCallback = null
        }
    }

    override fun onBackPressed() {
        if (binding.chromeView.canGoBack()) {
            binding.chromeView.goBack()
            return
        }
        super.onBackPressed()
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Only the first requested permission is checked; an empty result, as when the request
            // is interrupted, counts as denied.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show()
            } else {
                Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show()
            }
        }
    }
}
