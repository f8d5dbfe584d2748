/*
 * Lets a logged-in user delete the account in two steps. First, a tap asks the server to send an
 * SMS code to the stored phone and starts a 60-second countdown on the code button. Then the
 * delete button sends the typed code, and on success the stored session values are wiped and the
 * login screen opens. The timer and the code button are shared by the request callbacks, the timer
 * and onDestroy, which cancels the countdown.
 */
package com.garbenor.laidianxiu.ui.mine

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.EditText
import android.widget.TextView
import cn.sinata.xldutils.activity.AppManager
import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.myToast
import com.garbenor.laidianxiu.R
import com.garbenor.laidianxiu.manager.Constant
import com.garbenor.laidianxiu.network.HttpManager
import com.garbenor.laidianxiu.ui.account.LoginActivity
import com.garbenor.laidianxiu.utils.Constants
import org.jetbrains.anko.startActivity

/**
 * 注销账号: an SMS code to the account's phone, then HttpManager.loginOutAccount(code); on success
 * the session is cleared as at log out and the login screen opens.
 */
class LogoutAccountActivity : TitleActivity() {
    /**
     * Read from preferences the first time it is used and then kept for the life of the screen;
     * getCode treats an empty value as not logged in.
     */
    private val phone by lazy { SPUtils.instance().getString("phone") }
    private lateinit var tvGetCode: TextView
    /**
     * Counts 60 seconds in 1-second ticks. Integer division drops the remainder, so 42,300 ms left
     * shows as "42s".
     */
    private val timer = object : CountDownTimer(60 * 1000L, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            tvGetCode.text = "${millisUntilFinished / 1000}s"
        }

        // Only the finish re-enables the button, so no second code can be requested while the
        // countdown runs.
        override fun onFinish() {
            tvGetCode.isEnabled = true
            tvGetCode.text = "重新获取"
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logout_account)
        title = "注销账号"
        findViewById<TextView>(R.id.tv_phone).text = "当前账号：$phone"
        tvGetCode = findViewById(R.id.tv_get_code)
        tvGetCode.setOnClickListener { getCode() }
        findViewById<TextView>(R.id.tv_logout_account).setOnClickListener {
            val code = findViewById<EditText>(R.id.et_code).text.toString()
            // Only the length is checked here: any text of 6 or more characters is sent, and the
            // server judges the code.
            if (code.length < 6) myToast("请输入6位验证码") else logoutAccount(code)
        }
    }

    private fun getCode() {
        if (phone.isEmpty()) {
            myToast("请先登录")
            return
        }
        // Disabled before the request, so a second tap can't send another one. Success keeps it
        // disabled until the timer finishes; failure re-enables it at once.
        tvGetCode.isEnabled = false
        HttpManager.getCode(phone, 1).defaultScheduler()
            .subscribe(object : ResultDataSubscriber<String>(this) {
                override fun onSuccess(msg: String?, data: String?) {
                    timer.start()
                }

                override fun onError(code: Int, msg: String) {
                    super.onError(code, msg)
                    tvGetCode.isEnabled = true
                }
            })
    }

    private fun logoutAccount(code: String) {
        showDialog()
        HttpManager.loginOutAccount(code).defaultScheduler()
            .subscribe(object : ResultDataSubscriber<String>(this) {
                override fun onSuccess(msg: String?, data: String?) {
                    myToast("账号已注销")
                    Constant.IS_VOLUME_RESUME = false
                    // phone, token and userId are removed and vip and user_phone set to empty, all
                    // written by the single apply.
                    SPUtils.instance().remove("phone").remove("token").remove("userId")
                        .put("vip", "").put("user_phone", "").apply()
                    Constants.isunlogin = true
                    // The screens held by AppManager are killed before LoginActivity starts.
                    AppManager.getInstance().killAll()
                    startActivity<LoginActivity>()
                }
            })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelled so onTick and onFinish can't touch the button of a destroyed screen.
        timer.cancel()
    }
}
