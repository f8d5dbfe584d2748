// Stand-in for EasyFloat's OnInvokeView: hands the inflated float view to the caller.
package com.lzf.easyfloat.interfaces

import android.view.View

fun interface OnInvokeView {
    fun invoke(view: View)
}
