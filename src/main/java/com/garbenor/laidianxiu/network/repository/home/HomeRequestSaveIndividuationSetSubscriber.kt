/*
 * Turns the outcome of the save-individuation request, a String result, into LiveData updates and
 * session handling. The base ResultDataSubscriber calls onSuccess or onError. onSuccess posts the
 * string. onError branches on the code and may clear stored login keys or hand over to toLogin for
 * the login screen. Both LiveData objects come from the caller and are written with setValue,
 * which requires the main thread.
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

/**
 *   doc:      saveIndividuationData观察者
 */
class HomeRequestSaveIndividuationSetSubscriber(
    private val showToast: Boolean,
    private val activity: BaseActivity?,
    helper: RequestHelper?,
    private val successData: MutableLiveData<String>,
    private val errorData: MutableLiveData<String>
) : ResultDataSubscriber<Any>(helper) {

    override fun onSuccess(msg: String?, data: Any?) {
        // A null payload posts null. A payload that is not a String throws ClassCastException at
        // this cast.
        successData.value = data as String?
        if (showToast) {
            // Only with showToast set. onError closes the dialog on every path.
            activity?.dismissDialog()
        }
    }

    /**
     * Gives the base class the constructor flag. The same flag gates the dialog on success.
     */
    override fun isShowToast(): Boolean {
        return showToast
    }

    override fun onError(code: Int, msg: String) {
        // 400, 500 and 700 remove the saved session. Only 700 and unlisted codes notify
        // errorData, always with null.
        when (code) {
            // Example: code 400 wipes the keys and shows the account toast, but errorData gets no
            // value, so its observers stay idle.
            400 -> {
                SPUtils.instance()
                    .remove("token")
                    .remove("userId")
                    .apply()
                SPUtils.instance()
                    .remove("phone")
                    .remove("phone")
                    .apply()
                // After the removals, "phone" is kept as an empty string instead of being absent.
                SPUtils.instance()
                    .put("phone", "")
                    .apply()
                ToastUtils.show("账号异常，请联系平台")
            }
            // Same clearing as 400 without a toast.
            500 -> {
                SPUtils.instance()
                    .remove("token")
                    .remove("userId")
                    .apply()
                SPUtils.instance()
                    .remove("phone")
                    .remove("phone")
                    .apply()
                SPUtils.instance()
                    .put("phone", "")
                    .apply()
            }
            700 -> {
                // Notified before the session clearing and toLogin.
                errorData.value = null
                SPUtils.instance()
                    .remove("token")
                    .remove("userId")
                    .apply()
                SPUtils.instance()
                    .remove("phone")
                    .remove("phone")
                    .apply()
                SPUtils.instance()
                    .put("phone", "")
                    .apply()
                ToastUtils.show("登录已失效,请重新登录")
                toLogin()
            }
            else -> {
                // Example: code 403 ends here. The base class handles it first, then errorData is
                // set to null.
                super.onError(code, msg)
                errorData.value = null
            }
        }
        // Shared by all branches.
        activity?.dismissDialog()
    }

    //跳转到登录页面
    fun toLogin() {
        Const.IS_EXIT_LOGIN = true
        Constant.IS_VOLUME_RESUME = false
        // Only launches when activity is non-null. killAll runs either way.
        activity?.startActivity<CodeLoginActivity>()
        AppManager.getInstance().killAll()
    }

}
