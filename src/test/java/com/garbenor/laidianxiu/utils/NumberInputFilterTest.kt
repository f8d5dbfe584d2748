package com.garbenor.laidianxiu.utils

import android.text.SpannableString
import android.text.SpannableStringBuilder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NumberInputFilterTest {
    /** The field's text after the keyboard puts [typed] (a spannable, as keyboards send it) over [start, end) of [text]. */
    private fun type(text: String, typed: String, start: Int = text.length, end: Int = start): String =
        SpannableStringBuilder(text).apply {
            filters = arrayOf(NumberInputFilter(100.0))
            replace(start, end, SpannableString(typed))
        }.toString()

    @Test
    fun keyboardPointsAndReplacedSelectionsFollowTheRules() {
        assertEquals("", type("", "."))
        assertEquals("12.5", type("12.5", "."))
        assertEquals("0.5", type(type("0", "."), "5"))
        assertEquals("5", type("99", "5", 0, 2))
        assertEquals("99", type("99", "5"))
    }
}
