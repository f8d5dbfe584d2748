// Stand-in for xldutils' ToastUtils: a short toast on the main thread.
package cn.sinata.xldutils.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import cn.sinata.xldutils.xldUtils

object ToastUtils {
    @JvmStatic
    fun show(msg: String?) {
        if (msg.isNullOrEmpty()) return
        val show = Runnable { Toast.makeText(xldUtils.context, msg, Toast.LENGTH_SHORT).show() }
        if (Looper.myLooper() == Looper.getMainLooper()) show.run() else Handler(Looper.getMainLooper()).post(show)
    }
}
