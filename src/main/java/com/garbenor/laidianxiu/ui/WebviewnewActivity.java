/*
 * Builds a WebView as the whole content view, turns on JavaScript, keeps link clicks inside it
 * with a plain WebViewClient and loads the "url" extra that start() puts in.
 */
package com.garbenor.laidianxiu.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/** Shows the web page at the extra "url". */
public class WebviewnewActivity extends AppCompatActivity {

    private WebView mWebView;

    public static void start(Context context, String url) {
        context.startActivity(new Intent(context, WebviewnewActivity.class).putExtra("url", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        // With no client set, a clicked link would be handed to another app such as the browser.
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and closes the screen only on the first page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
