package com.garbenor.laidianxiu.utils

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/**
 * Shows a message with its numbers highlighted.
 */
object RichTextUtils {
    fun initRichText(context: Context, text: String, textView: TextView) {
        val span = SpannableString(text)
        Regex("\\d+").findAll(text).forEach {
            span.setSpan(ForegroundColorSpan(Color.RED), it.range.first, it.range.last + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        textView.text = span
    }
}
