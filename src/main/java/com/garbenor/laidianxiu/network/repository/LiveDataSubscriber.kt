/*
 * Bridges a ResultDataSubscriber to two LiveData objects, posting the typed payload directly
 * instead of casting an Any. It folds the repeated session-key removal into one helper. Error
 * codes 700, 400 and 500 are routed before the base handler, which sees only the other codes.
 */
package com.garbenor.laidianxiu.network.repository

import androidx.lifecycle.MutableLiveData

import cn.sinata.xldutils.activity.AppManager
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.rxutils.RequestHelper
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.ToastUtils

import com.garbenor.laidianxiu.manager.Constant
import com.garbenor.laidianxiu.ui.account.CodeLoginActivity
import com.garbenor.laidianxiu.utils.Const

import org.jetbrains.anko.startActivity

/**
 * Posts a request's data to a LiveData (null on error), with the session policy of the home
 * subscribers: 700 clears the session and opens the login screen, 400/500 clear it.
 */
class LiveDataSubscriber<T>(
    private val showToast: Boolean,
    private val activity: BaseActivity?,
    helper: RequestHelper?,
    private val successData: MutableLiveData<T>,
    private val errorData: MutableLiveData<T>
) : ResultDataSubscriber<T>(helper) {

    override fun isShowToast(): Boolean = showToast

    override fun onSuccess(msg: String?, data: T?) {
        // This is setValue, so the subscriber must be called on the main thread. Null data is
        // posted as well.
        successData.value = data
        if (showToast) activity?.dismissDialog()
    }

    override fun onError(code: Int, msg: String) {
        when (code) {
            700 -> {
                errorData.value = null
                clearSession()
                ToastUtils.show("登录已失效,请重新登录")
                Const.IS_EXIT_LOGIN = true
                Constant.IS_VOLUME_RESUME = false
                activity?.startActivity<CodeLoginActivity>()
                AppManager.getInstance().killAll()
            }
            400 -> {
                clearSession()
                ToastUtils.show("账号异常，请联系平台")
            }
            500 -> clearSession()
            else -> {
                super.onError(code, msg)
                errorData.value = null
            }
        }
        // Runs for every code, whereas onSuccess dismisses the dialog only when showToast is set.
        activity?.dismissDialog()
    }

    private fun clearSession() {
        // Afterwards token and userId are absent and phone reads as an empty string, because the
        // put runs after the removals.
        SPUtils.instance().remove("token").remove("userId").remove("phone").apply()
        SPUtils.instance().put("phone", "").apply()
    }
}
