package com.garbenor.laidianxiu.ui

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import cn.sinata.xldutils.activity.TitleActivity
import com.garbenor.laidianxiu.R

/**
 * Web page under the "title" extra. The "url" extra is either a page address or the HTML text
 * that HttpManager.getH5 returns.
 */
class H5Activity : TitleActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_h5)
        title = intent.getStringExtra("title") ?: ""
        val url = intent.getStringExtra("url") ?: ""
        val webView = findViewById<WebView>(R.id.web_view)
        webView.webViewClient = WebViewClient()
        if (url.startsWith("http://") || url.startsWith("https://")) {
            webView.loadUrl(url)
        } else {
            webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null)
        }
    }
}
