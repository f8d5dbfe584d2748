/*
 * Receives a video class list request's outcome. The base ResultDataSubscriber calls onSuccess or
 * onError. Errors may clear the stored session or, through toLogin, set shared flags, start the
 * login screen and close tracked activities. Unlike the private fields of the other home
 * subscribers, the constructor values here are public properties. Writes use setValue, so the
 * callbacks belong on the main thread.
 */
package com.garbenor.laidianxiu.network.repository.home

import androidx.lifecycle.MutableLiveData

import com.garbenor.laidianxiu.network.entity.VideoClassListBean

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
 * Success posts the list to successData; code 700 or an unlisted code posts null to
 * errorData.
 */
class HomeRequestVideoClassListSubscriber constructor(
    val showToast: Boolean,
    val activity: BaseActivity?,
    helper: RequestHelper?,
    val successData: MutableLiveData<List<VideoClassListBean>>,
    val errorData: MutableLiveData<List<VideoClassListBean>>
) : ResultDataSubscriber<Any>(helper) {

    /**
     *  请求成功
     */
    override fun onSuccess(msg: String?, data: Any?) {
        // Plain let runs for a null payload too, so observers can receive null.
        data.let {
            // Unchecked cast. A non-List payload throws ClassCastException, and element types are
            // only checked when read.
            successData.value = it as List<VideoClassListBean>?
            if (showToast) {
                // Only when showToast is set. onError dismisses on every path.
                activity?.dismissDialog()
            }
        }
    }

    /**
     * Gives the base class the constructor flag.
     */
    override fun isShowToast(): Boolean {
        return showToast
    }

    /**
     *  请求失败
     */
    override fun onError(code: Int, msg: String) {
        // Example: 500 and 400 clear keys but post nothing to errorData. Only 400 also shows a
        // toast.
        when (code) {
            500 -> {
                SPUtils.instance().remove("token").remove("userId").apply()
                SPUtils.instance().remove("phone").remove("phone").apply()
                // After the removals, "phone" remains stored as an empty string.
                SPUtils.instance().put("phone", "").apply()
            }
            400 -> {
                SPUtils.instance().remove("token").remove("userId").apply()
                SPUtils.instance().remove("phone").remove("phone").apply()
                SPUtils.instance().put("phone", "").apply()
                ToastUtils.show("账号异常，请联系平台")
            }
            700 -> {
                // Set before the clearing and before toLogin closes the activities.
                errorData.value = null
                SPUtils.instance().remove("token").remove("userId").apply()
                SPUtils.instance().remove("phone").remove("phone").apply()
                SPUtils.instance().put("phone", "").apply()
                ToastUtils.show("登录已失效,请重新登录")
                toLogin()
            }
            else -> {
                // Example: code 401 goes through base handling first, then errorData receives
                // null.
                super.onError(code, msg)
                errorData.value = null
            }
        }
        // Runs for all codes.
        activity?.dismissDialog()
    }

    /**
     * Sets the shared flags, then launches the login screen and calls killAll, in that order.
     */
    fun toLogin() {
        Const.IS_EXIT_LOGIN = true
        Constant.IS_VOLUME_RESUME = false
        // Skipped when activity is null, while killAll still runs.
        activity?.startActivity<CodeLoginActivity>()
        AppManager.getInstance().killAll()
    }

}
