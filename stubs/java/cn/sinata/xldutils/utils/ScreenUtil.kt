// Stand-in for xldutils' ScreenUtil: screen size in pixels.
package cn.sinata.xldutils.utils

import android.content.Context

fun screenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
