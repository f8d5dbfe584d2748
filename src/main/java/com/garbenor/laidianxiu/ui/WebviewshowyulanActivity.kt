package com.garbenor.laidianxiu.ui

import android.content.Context
import android.content.Intent

/** The billing page opened from the call preview; closes with the tag "BBB". */
class WebviewshowyulanActivity : WebviewshowActivity() {
    companion object {
        @JvmStatic
        fun start(context: Context, url: String) {
            context.startActivity(Intent(context, WebviewshowyulanActivity::class.java).putExtra(WebviewshowActivity.URL, url).putExtra(WebviewshowActivity.TAG, "BBB"))
        }
    }
}
