// Stand-in for EasyFloat: shows a layout as a WindowManager overlay window, kept by tag until dismissed.
package com.lzf.easyfloat

import android.app.Activity
import android.content.Context
import android.graphics.PixelFormat
import android.os.Build
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.interfaces.OnDisplayHeight
import com.lzf.easyfloat.interfaces.OnInvokeView

class EasyFloat private constructor() {

    class Builder internal constructor(private val context: Context) {
        private var layoutId = 0
        private var invokeView: OnInvokeView? = null
        private var showPattern = ShowPattern.CURRENT_ACTIVITY
        private var tag: String = DEFAULT_TAG
        private var widthMatch = false
        private var heightMatch = false
        private var displayHeight: OnDisplayHeight? = null

        @JvmOverloads
        fun setLayout(layoutId: Int, invokeView: OnInvokeView? = null) = apply {
            this.layoutId = layoutId
            this.invokeView = invokeView
        }

        fun setShowPattern(showPattern: ShowPattern) = apply { this.showPattern = showPattern }

        fun setTag(tag: String?) = apply { this.tag = tag ?: DEFAULT_TAG }

        fun setMatchParent(widthMatch: Boolean = false, heightMatch: Boolean = false) = apply {
            this.widthMatch = widthMatch
            this.heightMatch = heightMatch
        }

        fun setDisplayHeight(displayHeight: OnDisplayHeight) = apply { this.displayHeight = displayHeight }

        /** Adds the window; a window already shown under the same tag is replaced. Returns false when the system refuses it. */
        fun show(): Boolean {
            dismiss(tag)
            // FOREGROUND, BACKGROUND and ALL_TIME all give one overlay that stays up whatever the
            // app's state, whereas EasyFloat hides FOREGROUND windows in the background and
            // BACKGROUND windows in the foreground.
            val inActivity = showPattern == ShowPattern.CURRENT_ACTIVITY && context is Activity
            val wm = (if (inActivity) context else context.applicationContext ?: context)
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val view = LayoutInflater.from(context).inflate(layoutId, null)
            val params = WindowManager.LayoutParams().apply {
                @Suppress("DEPRECATION")
                type = when {
                    inActivity -> WindowManager.LayoutParams.TYPE_APPLICATION
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    else -> WindowManager.LayoutParams.TYPE_PHONE
                }
                format = PixelFormat.TRANSLUCENT
                // No touch handling is added, so the window cannot be dragged as EasyFloat's
                // windows can by default.
                flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                gravity = Gravity.TOP or Gravity.START
                width = if (widthMatch) WindowManager.LayoutParams.MATCH_PARENT else WindowManager.LayoutParams.WRAP_CONTENT
                height = when {
                    !heightMatch -> WindowManager.LayoutParams.WRAP_CONTENT
                    displayHeight != null -> displayHeight!!.getDisplayRealHeight(context)
                    else -> WindowManager.LayoutParams.MATCH_PARENT
                }
            }
            invokeView?.invoke(view)
            // No overlay permission is checked or requested first, unlike EasyFloat; a refused
            // window is only logged.
            return try {
                wm.addView(view, params)
                windows[tag] = Pair(wm, view)
                true
            } catch (e: RuntimeException) {
                Log.e("EasyFloat", "float window refused", e)
                false
            }
        }
    }

    companion object {
        const val DEFAULT_TAG = "default"
        private val windows = HashMap<String, Pair<WindowManager, View>>()

        @JvmStatic
        fun with(context: Context) = Builder(context)

        /** Removes the float window shown under the tag, if any. */
        @JvmStatic
        @JvmOverloads
        fun dismiss(tag: String? = null) {
            val (wm, view) = windows.remove(tag ?: DEFAULT_TAG) ?: return
            try {
                wm.removeView(view)
            } catch (e: IllegalArgumentException) {
                // already detached
            }
        }

        @JvmStatic
        @JvmOverloads
        fun isShow(tag: String? = null): Boolean = windows.containsKey(tag ?: DEFAULT_TAG)
    }
}
