// Stand-in for xldutils' BaseActivity: progress dialog, status bar tint, AppManager registration.
package cn.sinata.xldutils.activity

import android.app.ProgressDialog
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.xldUtils

@Suppress("DEPRECATION")
open class BaseActivity : AppCompatActivity(), RequestHelper {
    private var progressDialog: ProgressDialog? = null

    open val loggerTag: String
        get() = javaClass.simpleName

    override fun onCreate(savedInstanceState: Bundle?) {
        xldUtils.init(this)
        super.onCreate(savedInstanceState)
        AppManager.getInstance().addActivity(this)
    }

    override fun onDestroy() {
        dismissDialog()
        AppManager.getInstance().removeActivity(this)
        super.onDestroy()
    }

    @JvmOverloads
    fun showDialog(canCancel: Boolean = true) = showDialog("", canCancel)

    fun showDialog(msg: String, canCancel: Boolean) {
        if (isFinishing) return
        val dialog = progressDialog ?: ProgressDialog(this).also { progressDialog = it }
        dialog.setMessage(msg.ifEmpty { "加载中..." })
        dialog.setCancelable(canCancel)
        dialog.setCanceledOnTouchOutside(false)
        if (!dialog.isShowing) dialog.show()
    }

    fun dismissDialog() {
        progressDialog?.takeIf { it.isShowing }?.dismiss()
    }

    fun setStatusBarDark(dark: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val decor = window.decorView
        decor.systemUiVisibility = if (dark) decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        else decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }

    override fun onRequestFinish() {
        dismissDialog()
    }
}
