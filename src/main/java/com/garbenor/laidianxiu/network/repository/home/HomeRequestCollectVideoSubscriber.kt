/*
 * Routes the outcome of a request whose payload is a String into two LiveData objects, handling
 * session error codes before any generic handling. onSuccess casts and posts the payload. onError
 * clears the stored session keys on 400, 500 and 700, and only 700 also sends the user to the
 * login screen through toLogin.
 */
package com.garbenor.laidianxiu.network.repository.home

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

class HomeRequestCollectVideoSubscriber constructor(
    val showToast: Boolean,
    val activity: BaseActivity?,
    helper: RequestHelper?,
    val successData: MutableLiveData<String>,
    val errorData: MutableLiveData<String>
) : ResultDataSubscriber<Any>(helper) {

    /**
     *  请求成功
     */
    override fun onSuccess(msg: String?, data: Any?) {
        // let, not ?.let: a null payload is still posted, so observers must handle null.
        data.let {
            // Checked cast: a non-null payload that is not a String throws ClassCastException
            // here, before any dialog is dismissed.
            successData.value = it as String?
            if (showToast) {
                activity?.dismissDialog()
            }
        }
    }

    override fun isShowToast(): Boolean {
        return showToast
    }

    /**
     *  请求失败
     */
    override fun onError(code: Int, msg: String) {
        // 500 and 400 clear the session without touching errorData, so its observers
        // hear nothing.
        when (code) {
            500 -> {
                // Net effect: token, userId and phone are removed, then phone is written back as
                // an empty string.
                SPUtils.instance().remove("token").remove("userId").apply()
                SPUtils.instance().remove("phone").remove("phone").apply()
                SPUtils.instance().put("phone", "").apply()
            }
            400 -> {
                SPUtils.instance().remove("token").remove("userId").apply()
                SPUtils.instance().remove("phone").remove("phone").apply()
                SPUtils.instance().put("phone", "").apply()
                ToastUtils.show("账号异常，请联系平台")
            }
            700 -> {
                // Always null: setValue notifies observers even when the value is already null, so
                // the change itself is the signal.
                errorData.value = null
                SPUtils.instance().remove("token").remove("userId").apply()
                SPUtils.instance().remove("phone").remove("phone").apply()
                SPUtils.instance().put("phone", "").apply()
                ToastUtils.show("登录已失效,请重新登录")
                toLogin()
            }
            else -> {
                super.onError(code, msg)
                errorData.value = null
            }
        }
        // Reached for every code, so the dialog closes even on paths that never call
        // super.onError.
        activity?.dismissDialog()
    }

    /**
     * The flags are set and killAll still runs even when activity is null; only the start of the
     * login screen is skipped then.
     */
    fun toLogin() {
        Const.IS_EXIT_LOGIN = true
        Constant.IS_VOLUME_RESUME = false
        activity?.startActivity<CodeLoginActivity>()
        AppManager.getInstance().killAll()
    }

}
