/*
 * Supplies the floating-window library with the screen height measured by its own DisplayUtils
 * helper.
 */
package com.garbenor.laidianxiu.service

import android.content.Context
import com.lzf.easyfloat.interfaces.OnDisplayHeight
import com.lzf.easyfloat.utils.DisplayUtils

object ScreenHeightProvider : OnDisplayHeight {
    override fun getDisplayRealHeight(context: Context): Int {
        return DisplayUtils.getScreenHeight(context)
    }
}
