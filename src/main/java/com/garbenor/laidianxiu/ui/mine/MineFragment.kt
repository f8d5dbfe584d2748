/*
 * Shows the signed-in user's profile summary and sends taps on its rows to other screens. On first
 * visibility it wires click listeners, each of which starts an activity and logs an operation
 * event. The profile is refreshed by getUserInfoData, called from onResume only while isVisibles
 * is true, or from setUserVisibleHint when the fragment is already resumed. That refresh fills the
 * avatar, message badge, masked phone, name and counts from the observed user info. If a phone is
 * stored in preferences, it then sends a signed strategy request that sets the VIP badge and the
 * "vip" preference.
 */
package com.garbenor.laidianxiu.ui.mine

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View

import androidx.lifecycle.Observer

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.fragment.BaseFragment
import cn.sinata.xldutils.utils.SPUtils

import com.garbenor.laidianxiu.R
import com.garbenor.laidianxiu.network.entity.BeanDingGou
import com.garbenor.laidianxiu.network.entity.UserInfoBean
import com.garbenor.laidianxiu.network.repository.mine.MineRequest
import com.garbenor.laidianxiu.newnetwork.AppApi
import com.garbenor.laidianxiu.newnetwork.BaseBean
import com.garbenor.laidianxiu.service.DaojishiService
import com.garbenor.laidianxiu.utils.Constants
import com.garbenor.laidianxiu.utils.ImageUtils
import com.garbenor.laidianxiu.utils.LoggerEventUtils
import com.garbenor.laidianxiu.utils.ZhunHua
import com.garbenor.laidianxiu.views.dialog.SharePopupWindow
import com.tencent.qcloud.ugckit.utils.ToastUtil

import kotlinx.android.synthetic.main.framgnet_minetwo.*

import org.jetbrains.anko.support.v4.startActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MineFragment : BaseFragment() {


    private var mIsInitHeadImg = false


    //分享
    private val sharePopupWindow: SharePopupWindow by lazy {
        SharePopupWindow(this, requireContext())
    }


    /**
     * Listeners are attached only here, so they must not be set up again on later visibility
     * changes.
     */
    override fun onFirstVisibleToUser() {
        mIsInitHeadImg = true
        rl_mezuopin.setOnClickListener {
            startActivity<MyProduceActivity>()
            LoggerEventUtils.getInstance().operationLog(mActivity, "点击查看我的创作列表", "我的页面")
        }
        rl_love.setOnClickListener {
            startActivity<MyLikeActivity>()
            LoggerEventUtils.getInstance().operationLog(mActivity, "点击查看我的喜欢列表", "我的页面")
        }
        tv_msg.setOnClickListener {
            startActivity<MessageActivity>()
            LoggerEventUtils.getInstance().operationLog(mActivity, "点击查看我的消息", "我的页面")
        }
        tv_fankui.setOnClickListener {
            startActivity<FeedbackActivity>()
            LoggerEventUtils.getInstance().operationLog(context, "跳转问题反馈页", "客服中心页面")
        }
        tv_kefu.setOnClickListener {
            startActivity<CustomerServiceCenterActivity>()
            LoggerEventUtils.getInstance().operationLog(mActivity, "点击查看客服中心", "我的页面")
        }
        tv_setting.setOnClickListener {
            startActivity<SettingActivity>()
            LoggerEventUtils.getInstance().operationLog(mActivity, "跳转设置页", "我的页面")
        }
        line_logn.setOnClickListener {
            // The lambda reads userInfoBean at click time, so it passes null if no user-info
            // response has arrived yet.
            MySelfMessageActivity.startActivity(requireContext(), userInfoBean)
            LoggerEventUtils.getInstance().operationLog(mActivity, "点击查看我的资料", "我的页面")
        }

    }



    override fun onDestroy() {
        super.onDestroy()
        // The window is dismissed before the fragment goes away, so it is not left attached to a
        // destroyed host.
        if (sharePopupWindow.isShowing) {
            sharePopupWindow.dismiss()
        }
        LoggerEventUtils.getInstance().onDestroy()
    }

    override fun contentViewId() = R.layout.framgnet_minetwo

    private var userInfoBean: UserInfoBean? = null
    override fun onResume() {
        super.onResume()

        Log.e("MineFragment","AA"+isVisibles)
        // isVisibles starts true, so a fragment that never receives a visibility hint refreshes on
        // every resume.
        if(isVisibles) {
            getUserInfoData()
        }
    }

    private var isVisibles: Boolean=true
    /**
     * Becoming visible refreshes the data at once (or at onResume, when the fragment is not resumed
     * yet), and becoming hidden blocks refreshes from onResume.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (getUserVisibleHint()) {
            Log.e("MineFragment","AA可见")
            isVisibles=true
            // When not yet resumed, the refresh is left to onResume, which sees isVisibles as
            // true.
            if (isResumed) getUserInfoData()
        }else{
            Log.e("MineFragment","AA不可见")
            isVisibles=false
        }
    }

    fun getUserInfoData() {
        Log.e("userbean","zhixing")
        // Each call passes a new Observer tied to this fragment's lifecycle, so repeated refreshes
        // add observers rather than replacing one.
        MineRequest.getUserInfo(mActivity as BaseActivity).observe(this, Observer {
            // A null result is ignored, and the views keep whatever the last result put there.
            it ?: return@Observer
            userInfoBean = it
            if (it.headImg.isNullOrEmpty()) {
                ImageUtils.loadDrawable(sdv_head_img, R.mipmap.ic_launcher)
            } else {
                // Only avatar values containing "laidiandaren" go through
                // ZhunHua.getUrlFromPrivate; any other non-empty value leaves the image view
                // unchanged.
                if (it.headImg.contains("laidiandaren")) {
                    ImageUtils.loadUri(sdv_head_img, ZhunHua.getUrlFromPrivate(it.headImg))
                }
            }
            // Badge example: 5 shows "5", 150 shows "99+", and 0 or less hides the badge.
            if (it.messageCount > 0) {
                xiaoxinum.visibility = View.VISIBLE
                if (it.messageCount > 99) {
                    xiaoxinum.text = "99+"
                } else {
                    xiaoxinum.text = "" + it.messageCount
                }
            } else
                xiaoxinum.visibility = View.GONE
            val phone = it.phone
            // Masking example: "13812345678" keeps substring(0,4) "1381" and the last four "5678",
            // giving "1381****5678"; other lengths are shown unmasked, and null shows empty.
            if (phone != null && phone.length == 11) {
                tv_phone.text =
                    phone.substring(0, 4) + "****" + phone.substring(phone.length - 4, phone.length)
            } else {
                tv_phone.text = phone ?: ""
            }
            tv_name.text = it.nickName ?: "xxx"
            tv_produce_num.text = it.productionCount.toString()
            tv_like_num.text = it.likesCount.toString()
        })
        // This runs right after the observer is registered, not after user info arrives, so the
        // VIP check does not depend on that result.
        if (checkLogin(requireContext())) {
            Log.e("userbean","zhixing"+SPUtils.instance().getString("phone"))
            getvipsttting(SPUtils.instance().getString("phone"))
        }

    }
    private fun checkLogin(context: Context?): Boolean {

        // Logged in here means a non-empty "phone" preference, and the "" default makes a missing
        // key count as logged out.
        return SPUtils.instance().getString("phone","").length!=0
    }

    private fun callPhone(phoneNum: String) {
        val intent = Intent(Intent.ACTION_DIAL)
        val data = Uri.parse("tel:$phoneNum")
        intent.data = data
        startActivity(intent)
    }
    private fun getvipsttting(phone: String) {
        // The badge is hidden first and stays hidden unless the response carries a userStatus.
        img_vip.visibility = View.INVISIBLE
        val time = "" + Constants.gettime()
        val nonce_str = Constants.getRandomString2(5)
        val params = HashMap<String, String>()
        params["phone"] = phone
        params["nonce_str"] = nonce_str
        params["timespan"] = "" + time
        // The signature covers exactly the phone, nonce_str and timespan entries, and the same
        // three values are passed to strategy below, so they must stay in step.
        val sign = Constants.generateSignatures(params)

        AppApi().strategy(
            phone, nonce_str, time,
            sign
        ).enqueue(object : Callback<BaseBean<BeanDingGou>> {
            override fun onResponse(
                call: Call<BaseBean<BeanDingGou>>,
                response: Response<BaseBean<BeanDingGou>>
            ) {
                // A null body, such as on a non-success HTTP status, is dropped without any
                // message.
                val bean = response.body()
                if (bean != null) {
                    if (bean.code == 1) {
                        // When userStatus is present, the badge shows; nowStatus 1 stores "vip",
                        // shows the vip icon and stops DaojishiService, while any other status
                        // clears the preference and shows vip_fast.
                        if (bean.data?.userStatus != null) {
                            img_vip.visibility = View.VISIBLE
                            if (bean.data?.userStatus!!.nowStatus == 1) {
                                SPUtils.instance().put("vip","vip").apply()
                                img_vip.setImageResource(R.mipmap.vip)
                                val intent =
                                    Intent(getContext(), DaojishiService::class.java)
                                getContext()!!.stopService(intent)
                            } else {
                                SPUtils.instance().put("vip","").apply()
                                img_vip.setImageResource(R.mipmap.vip_fast)
                            }
                        } else {
                            // Without userStatus, strategy method 1 clears the "vip" preference,
                            // and any other method only hides the badge, leaving the preference as
                            // it was.
                            if (bean.data?.strategy!!.method == 1) {
                                img_vip.visibility = View.INVISIBLE
                                SPUtils.instance().put("vip","").apply()
                            } else {
                                if(img_vip!=null)
                                    img_vip.visibility = View.INVISIBLE
                            }
                        }
                    } else {
                        ToastUtil.toastLongMessage(bean.msg)
                    }
                }
            }

            override fun onFailure(call: Call<BaseBean<BeanDingGou>>, t: Throwable) {
                // Transport failures only toast the throwable's message and leave the badge
                // hidden.
                ToastUtil.toastLongMessage(t.message)
            }
        })
    }
}
