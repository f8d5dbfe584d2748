/*
 * Receives a video list request's outcome and turns it into LiveData writes. The base
 * ResultDataSubscriber calls onSuccess with the payload or onError with a code and message.
 * Success casts the list and posts it to successData. Error codes can clear stored session keys,
 * show toasts, or through toLogin set shared flags, start the login screen and close the tracked
 * activities. The constructor values are public properties.
 */
package com.garbenor.laidianxiu.network.repository.home

import androidx.lifecycle.MutableLiveData

import com.garbenor.laidianxiu.network.entity.VideoBean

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
 * Both LiveData are set with setValue, so these callbacks must run on the main thread.
 */
class HomeRequestVideoListSubscriber constructor(
    val showToast: Boolean,
    val activity: BaseActivity?,
    helper: RequestHelper?,
    val successData: MutableLiveData<List<VideoBean>>,
    val errorData: MutableLiveData<List<VideoBean>>
) : ResultDataSubscriber<Any>(helper) {

    /**
     *  请求成功
     */
    override fun onSuccess(msg: String?, data: Any?) {
        // data.let is not a null check; a null payload reaches successData as null.
        data.let {
            // Unchecked cast. A non-List payload throws ClassCastException, and wrong element
            // types surface only when items are read.
            successData.value = it as List<VideoBean>?
            if (showToast) {
                // Gated by showToast. onError's dismissal is not.
                activity?.dismissDialog()
            }
        }
    }

    /**
     * Returns the constructor flag to the base class. The same flag gates dismissal in onSuccess.
     */
    override fun isShowToast(): Boolean {
        return showToast
    }

    /**
     *  请求失败
     */
    override fun onError(code: Int, msg: String) {
        // Only 700 and unlisted codes reach errorData; 500 and 400 just clear stored session
        // keys.
        when (code) {
            500 -> {
                SPUtils.instance().remove("token").remove("userId").apply()
                SPUtils.instance().remove("phone").remove("phone").apply()
                // The key is written back as an empty string after being removed.
                SPUtils.instance().put("phone", "").apply()
            }
            400 -> {
                SPUtils.instance().remove("token").remove("userId").apply()
                SPUtils.instance().remove("phone").remove("phone").apply()
                SPUtils.instance().put("phone", "").apply()
                // Example: code 400 clears keys and shows this toast. The errorData observers
                // receive nothing.
                ToastUtils.show("账号异常，请联系平台")
            }
            700 -> {
                // Observers are notified before the clearing and before killAll.
                errorData.value = null
                SPUtils.instance().remove("token").remove("userId").apply()
                SPUtils.instance().remove("phone").remove("phone").apply()
                SPUtils.instance().put("phone", "").apply()
                ToastUtils.show("登录已失效,请重新登录")
                toLogin()
            }
            else -> {
                // Example: code 401 is handled by the base class first, then errorData is set to
                // null.
                super.onError(code, msg)
                errorData.value = null
            }
        }
        // Common to every code.
        activity?.dismissDialog()
    }

    /**
     * Flags first, then the login launch, then killAll.
     */
    fun toLogin() {
        Const.IS_EXIT_LOGIN = true
        Constant.IS_VOLUME_RESUME = false
        // Requires a non-null activity. killAll runs either way.
        activity?.startActivity<CodeLoginActivity>()
        AppManager.getInstance().killAll()
    }

}
