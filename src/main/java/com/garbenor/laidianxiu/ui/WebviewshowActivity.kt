/*
 * Loads the "url" extra in a WebView with JavaScript and DOM storage on, and back walks page
 * history first. finish() takes the phone query parameter from the current page URL, or from the
 * starting URL when the WebView has none. It then posts ActivityFinishEvent with the "tag" extra,
 * or "BBB" when none was given, for the screen that opened the page.
 */
package com.garbenor.laidianxiu.ui

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import cn.sinata.xldutils.activity.BaseActivity
import com.garbenor.laidianxiu.R
import com.garbenor.laidianxiu.manager.Constant
import com.garbenor.laidianxiu.network.entity.ActivityFinishEvent
import org.greenrobot.eventbus.EventBus

/**
 * The billing page (strategy url) in a WebView. On closing it posts ActivityFinishEvent(tag,
 * phone of the page's url) so the opener polls the subscription status.
 */
open class WebviewshowActivity : BaseActivity() {
    private lateinit var webView: WebView

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webviewshow)
        Constant.webisshow = true
        webView = findViewById(R.id.webview)
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.webViewClient = WebViewClient()
        // A missing extra loads an empty URL instead of failing.
        webView.loadUrl(intent.getStringExtra(URL) ?: "")
        findViewById<android.view.View>(R.id.iv_back).setOnClickListener { finish() }
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }

    override fun finish() {
        // For example a page URL ending in ?phone=123 gives "123"; a URL without the parameter
        // gives null, which is still posted.
        val phone = (webView.url ?: intent.getStringExtra(URL))?.let { Uri.parse(it).getQueryParameter("phone") }
        super.finish()
        // Posted after super.finish, so subscribers get it while this page is closing; the back
        // arrow, the back key and other finish calls all come through here.
        EventBus.getDefault().post(ActivityFinishEvent(intent.getStringExtra(TAG) ?: "BBB", phone))
    }

    override fun onDestroy() {
        // finish has already read the URL before this destroy frees the WebView.
        webView.destroy()
        super.onDestroy()
    }

    companion object {
        const val URL = "url"
        const val TAG = "tag"

        @JvmStatic
        fun start(context: Context, url: String, tag: String) {
            context.startActivity(Intent(context, WebviewshowActivity::class.java).putExtra(URL, url).putExtra(TAG, tag))
        }
    }
}
