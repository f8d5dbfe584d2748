// Stand-in for EasyFloat's OnDisplayHeight: supplies the height a full-height float window takes.
package com.lzf.easyfloat.interfaces

import android.content.Context

fun interface OnDisplayHeight {
    fun getDisplayRealHeight(context: Context): Int
}
