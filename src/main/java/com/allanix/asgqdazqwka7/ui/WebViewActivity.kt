/*
 * Shows a web page inside an embedded WebView, taking the address and heading from intent extras
 * and using fallbacks when they are absent. onCreate inflates the layout, configures the WebView,
 * loads the page and connects the two toolbar buttons to ActivityClickListener with codes 0 and 1.
 * The system back action first steps back through the WebView's own history, and leaves the
 * activity only when there is no history left.
 */
package com.allanix.asgqdazqwka7.ui

import android.annotation.SuppressLint
import android.os.Bundle
import android.webkit.WebSettings
import androidx.activity.OnBackPressedCallback
import com.allanix.asgqdazqwka7.databinding.ActivityWebviewBinding
import unnamed.ActivityClickListener
import unnamed.AppLogger
import unnamed.PageWebViewClient

class WebViewActivity : BaseActivity() {

    companion object {
        /**
         * Base request code: the back button gets 0 and the refresh button gets 1.
         */
        const val INITIAL_CODE: Int = 0
    }

    /**
     * This is set in onCreate, so reading it any earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityWebviewBinding

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupWindowInsets()

        // 启用 JavaScript
        val webSettings: WebSettings = binding.webview.settings
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.builtInZoomControls = true
        webSettings.displayZoomControls = false
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        webSettings.allowFileAccess = true
        // An HTTPS page will not load any HTTP sub-resources.
        webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW

        binding.webview.webViewClient = PageWebViewClient(this)

        // If the extra is missing, this fixed home address is used instead.
        val urlPage = intent.getStringExtra("extra_url") ?: "https://www.home-page.example"

        AppLogger.log("WebViewActivity url: $urlPage")

        // A missing title becomes an empty string, which leaves the heading blank.
        val titlePage = intent.getStringExtra("extra_title") ?: ""

        binding.webview.loadUrl(urlPage)
        // Leaving the payment page hands back OK, so its opener asks whether the payment was made.
        setResult(RESULT_OK)

        binding.title.text = titlePage

        binding.btnBack.setOnClickListener(
            ActivityClickListener(this, INITIAL_CODE))
        binding.btnRefresh.setOnClickListener(
            ActivityClickListener(this, INITIAL_CODE + 1))

        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (binding.webview.canGoBack()) {
                    binding.webview.goBack()
                } else {
                    // The callback must be disabled first. Otherwise the dispatcher would hand the
                    // event straight back to this same callback, and the calls would recurse
                    // without end.
                    isEnabled = false
                    onBackPressedDispatcher.onBackPressed()
                }
            }
        })
    }

}
