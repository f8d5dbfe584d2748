/*
 * Runs a one-key phone login through the Shanyan carrier SDK and falls back to the code-login
 * screen when it cannot. initView reads the optional loginpop extra and pre-fetches the masked
 * number. A pre-fetch result of 1022 fills the number and carrier-protocol views; any other result
 * closes this screen and opens CodeLoginActivity. The login button is gated by the agreement
 * checkbox, then goes loginAuth → getPhoneNum → login → loginSuccess, which stores the session in
 * SPUtils. Each server request here clears stored token, userId and phone on codes 400, 500 and
 * 700, and code 700 also sends the user to code login.
 */
package com.garbenor.laidianxiu.ui.account

import android.content.Intent
import android.provider.Settings
import android.util.Log
import android.widget.TextView
import cn.sinata.xldutils.activity.AppManager
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.getDeviceBrand
import cn.sinata.xldutils.getDeviceModel
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.ToastUtils
import cn.sinata.xldutils.utils.optString
import com.amap.api.location.AMapLocationClient
import com.chuanglan.shanyan_sdk.OneKeyLoginManager
import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.garbenor.laidianxiu.R
import com.garbenor.laidianxiu.manager.Constant
import com.garbenor.laidianxiu.network.HttpManager
import com.garbenor.laidianxiu.network.entity.LoginByPhoneRespBean
import com.garbenor.laidianxiu.ui.H5Activity
import com.garbenor.laidianxiu.ui.MainActivity
import com.garbenor.laidianxiu.ui.TransparentStatusBarActivity
import com.garbenor.laidianxiu.utils.Appmaidian
import com.garbenor.laidianxiu.utils.Const
import com.garbenor.laidianxiu.utils.Constants
import com.garbenor.laidianxiu.utils.LoggerEventUtils
import com.tencent.qcloud.ugckit.utils.ToastUtil
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.activity_loginnew.*
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity
import org.json.JSONObject

@Suppress("DEPRECATION")
class LoginActivity : TransparentStatusBarActivity() {

    private var disposable: Disposable? = null
    private val aMapLocationClient by lazy { AMapLocationClient(this) }

    /**
     * Mirrors cb_agreement. Starts false, so both login buttons stay blocked until the box is
     * checked.
     */
    private var agreePrivate = false
    /**
     * Filled only by getLocalPhone from the "phone" key in SPUtils.
     */
    private var phone: String = ""


    /**
     * Reset to false by loginSuccess and by login's 700 and default error paths.
     */
    var isRequestLogin = false
    /**
     * Set only by a successful (1022) pre-fetch and read by toRenZhengH5. Until then it is empty,
     * so the carrier-protocol page opens with an empty url and title.
     */
    var protocolUrl: String = ""
    var protocolName: String = ""
    /**
     * Keeps this default unless the launching intent supplies a non-empty "loginpop" extra.
     * loginSuccess logs an extra event only when the value equals "loginpop" exactly.
     */
    var loginpop: String = "xxx"

    override fun initView() {
        val logSource = intent.getStringExtra("loginpop")
        // A null or empty extra leaves the default in place.
        if (!logSource.isNullOrEmpty()) {
            this.loginpop = logSource

        }
        Log.e("登录跳转", "${this.loginpop}" + "1")
        // Starts the pre-fetch as soon as the views are set up, so the number and protocol name
        // can appear before any tap.
        shanyan()
    }


    override fun initClick() {

        tv_privacy.onClick {
            //跳转隐私协议
            toPrivateH5()
        }

        tv_privacys.onClick {
            //跳转隐私协议
            toPrivateH5()
        }

        tv_agreement.onClick {
            //跳转用户协议
            toAgreementH5()
        }
        codelogin.onClick {
            // finish() only marks this activity to close, so the startActivity after it still runs
            // from this context.
            finish()
            var intent = Intent(this@LoginActivity, CodeLoginActivity::class.java)
            // Carries the entry source forward so the code-login screen receives the same loginpop
            // value.
            intent.putExtra("loginpop", loginpop)
            startActivity(intent)
        }
        renzheng.onClick {
            //跳转运营商认证协议
            toRenZhengH5()
        }

        cb_agreement.setOnCheckedChangeListener { _, isChecked ->
            this.agreePrivate = isChecked
        }

        // 验证码登录
        tv_login_code.onClick {
            // checkAgreement returns true when the box is NOT checked, so true means stop here.
            if (checkAgreement()) {
                return@onClick
            }
            // Unlike codelogin, this entry keeps LoginActivity open and sends no loginpop extra.
            startActivity<CodeLoginActivity>()
            LoggerEventUtils.getInstance().operationLog(this@LoginActivity, "点击验证码登录", "登录页面")

        }


        // 一键登录
        tv_login.onClick {
            if (checkAgreement()) {
                return@onClick
            }

            // The SDK's code and result go straight to getPhoneNum, which proceeds only on code
            // 1000.
            OneKeyLoginManager.getInstance().loginAuth { code, result ->

                getPhoneNum(code, result)
            }


        }

        // 返回键
        icon_back.onClick {
            Appmaidian.applogmaidian(
                this@LoginActivity,
                "login页面返回键退出",
                "shanyan_login_back",
                ""
            )
            // When the global flag is set, back opens MainActivity and clears the flag, so it is
            // used only once.
            if (Constants.isunlogin) {
                Constants.isunlogin = false
                startActivity<MainActivity>()
            }
            finish()

        }

    }

    /**
     * Returns true (blocked) and shows a toast when the agreement is unchecked; returns false when
     * login may go on.
     */
    fun checkAgreement(): Boolean {
        if (!agreePrivate) {
            ToastUtil.toastShortMessage("请阅读并勾选下方使用协议")
            return true
        }
        return false
    }

    /**
     * 跳转用户协议H5
     */
    private fun toAgreementH5() {
        // Requests H5 entry 1 (user agreement). The "content" field of the reply is passed to
        // H5Activity as the url.
        HttpManager.getH5(1).defaultScheduler().subscribe(object : ResultDataSubscriber<JsonObject>(this) {


            override fun onSuccess(msg: String?, data: JsonObject?) {
                // With null data no page opens, but the dialog is still dismissed.
                data?.let {
                    startActivity<H5Activity>("title" to "用户协议", "url" to it.optString("content"))
                }
                dismissDialog()
            }

            override fun isShowToast(): Boolean = true

            override fun onError(code: Int, msg: String) {
                // 400 clears the session and shows an account-problem toast, 500 clears it
                // silently, 700 clears it and sends the user to code login. Any other code goes to
                // the subscriber's default handling.
                when (code) {
                    400 -> {
                        SPUtils.instance().remove("token").remove("userId").apply()
                        SPUtils.instance().remove("phone").remove("phone").apply()
                        // After the removals, "phone" is written back as an empty string rather
                        // than left absent.
                        SPUtils.instance().put("phone", "").apply()

                        ToastUtils.show("账号异常，请联系平台")
                    }
                    500 -> {
                        SPUtils.instance().remove("token").remove("userId").apply()
                        SPUtils.instance().remove("phone").remove("phone").apply()
                        SPUtils.instance().put("phone", "").apply()

                    }
                    700 -> {
                        SPUtils.instance().remove("token").remove("userId").apply()
                        SPUtils.instance().remove("phone").remove("phone").apply()
                        SPUtils.instance().put("phone", "").apply()

                        ToastUtils.show("登录已失效,请重新登录")
                        toLogin()
                    }
                    else -> {
                        super.onError(code, msg)
                    }
                }
                dismissDialog()
            }

            // Sets the global exit-login and volume-resume flags, then asks for CodeLoginActivity
            // before AppManager.instance.killAll() runs.
            fun toLogin() {
                Const.IS_EXIT_LOGIN = true
                Constant.IS_VOLUME_RESUME = false
                startActivity<CodeLoginActivity>()
                AppManager.instance.killAll()
            }
        })

        LoggerEventUtils.getInstance().operationLog(this, "点击查看用户协议", "登录页面")
    }

    private fun shanyan() {
        // Pre-fetch callback. Code 1022 is treated as success and result is read as JSON with
        // number, protocolUrl and protocolName.
        OneKeyLoginManager.getInstance().getPhoneInfo(object : GetPhoneInfoListener {
            override fun getPhoneInfoStatus(code: Int, result: String?) {

                try {
                    Log.e("VVV", "预取号：code=$code" + "result==$result")
                    if (1022 == code) {
                        Appmaidian.applogmaidian(
                            this@LoginActivity,
                            "login闪验获取预取号成功",
                            "shanyan_login_1cg",
                            ""
                        )
                        // A null or malformed result makes JSONObject throw. The catch below
                        // prints the stack trace and leaves the views unchanged.
                        val jsonObject = JSONObject(result)
                        protocolUrl = jsonObject.optString("protocolUrl")
                        protocolName = jsonObject.optString("protocolName")

                        val number = jsonObject.optString("number")

                        findViewById<TextView>(R.id.phone_num).let {
                            it.setText(number)
                        }

                        findViewById<TextView>(R.id.renzheng).let {
                            // Wraps the name in book-title marks, so a protocolName "X" shows as
                            // 《X》.
                            it.setText("《" + protocolName + "》")
                        }

                    } else {
                        Appmaidian.applogmaidian(
                            this@LoginActivity,
                            "login闪验获取预取号失败",
                            "shanyan_login_1sb",
                            result
                        )

                        // Any non-1022 code leaves this screen and opens code login, passing
                        // loginpop as a String.
                        finish()
                        var intent = Intent(this@LoginActivity, CodeLoginActivity::class.java)
                        intent.putExtra("loginpop", "" + loginpop)
                        startActivity(intent)


                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })

    }

    /**
     * 一键登录回调：code为1000时解析result中的token并登录
     */
    fun getPhoneNum(code: Int, result: String) {

        // Only 1000 leads to login. Any other code just records the failure event, and the user
        // stays on this screen.
        if (code == 1000) {
            try {
                Log.e("闪验", "=" + result)
                val jsonObject = JSONObject(result)
                // optString yields an empty string if "token" is missing, and login is still
                // called with it.
                val token = jsonObject.optString("token")
                Appmaidian.applogmaidian(
                    this@LoginActivity,
                    "login闪验获取token成功",
                    "shanyan_login_2cg",
                    ""
                )
                // One-key login sends only the carrier token. operator, optToken and location
                // go out empty.
                login(token, "", "", "")

            } catch (e: Exception) {

            }


        } else {
            Appmaidian.applogmaidian(this@LoginActivity, "login闪验获取token失败", "shanyan_login_2sb", "")

        }

    }


    /**
     * 跳转隐私政策协议H5
     */
    private fun toPrivateH5() {
        // Same flow as toAgreementH5, but for H5 entry 2 (privacy policy), with the same
        // error-code handling.
        HttpManager.getH5(2).defaultScheduler().subscribe(object : ResultDataSubscriber<JsonObject>(this) {

            override fun onSuccess(msg: String?, data: JsonObject?) {
                data?.let {
                    startActivity<H5Activity>("title" to "隐私政策", "url" to it.optString("content"))
                }
                dismissDialog()
            }

            override fun isShowToast(): Boolean = true

            override fun onError(code: Int, msg: String) {

                when (code) {
                    400 -> {
                        SPUtils.instance().remove("token").remove("userId").apply()
                        SPUtils.instance().remove("phone").remove("phone").apply()
                        SPUtils.instance().put("phone", "").apply()
                        ToastUtils.show("账号异常，请联系平台")
                    }
                    500 -> {
                        SPUtils.instance().remove("token").remove("userId").apply()
                        SPUtils.instance().remove("phone").remove("phone").apply()
                        SPUtils.instance().put("phone", "").apply()
                    }
                    700 -> {
                        SPUtils.instance().remove("token").remove("userId").apply()
                        SPUtils.instance().remove("phone").remove("phone").apply()
                        SPUtils.instance().put("phone", "").apply()
                        ToastUtils.show("登录已失效,请重新登录")
                        toLogin()
                    }
                    else -> {
                        super.onError(code, msg)
                    }
                }
                dismissDialog()
            }

            fun toLogin() {
                Const.IS_EXIT_LOGIN = true
                Constant.IS_VOLUME_RESUME = false
                startActivity<CodeLoginActivity>()
                AppManager.instance.killAll()
            }
        })
        LoggerEventUtils.getInstance().operationLog(this, "点击查看隐私政策协议", "登录页面")
    }

    /**
     * 跳转运营商认证协议H5
     */
    private fun toRenZhengH5() {
        // Uses the protocol name and url captured by the pre-fetch. The "" + forces both to
        // non-null Strings.
        startActivity<H5Activity>("title" to "" + protocolName, "type" to 2, "url" to "" + protocolUrl)

    }

    /**
     * 登录
     */
    private fun login(token: String, operator: String, optToken: String, location: String = "") {

        // Sent in "brand-model" form, joined by a hyphen.
        val brand = getDeviceBrand(this) + "-" + getDeviceModel(this)
        val androidId = Settings.System.getString(this.contentResolver, Settings.Secure.ANDROID_ID)

        // Every callback below ends with dismissDialog(), so the dialog shown here is closed on
        // success and on every error code.
        showDialog(false)

        HttpManager.loginByCardNumber(
            optToken, token, operator, brand, androidId, location
        ).defaultScheduler().subscribe(object : ResultDataSubscriber<JsonObject>(this) {


            override fun onSuccess(msg: String?, data: JsonObject?) {
                // Only non-null data re-enables the login button and moves on to loginSuccess.
                data?.also {
                    tv_login.isEnabled = true
                    dismissDialog()
                    loginSuccess(data)
                }
                dismissDialog()
            }

            override fun isShowToast(): Boolean = true

            override fun onError(code: Int, msg: String) {
                // 400 and 500 only clear the stored session. 700 and the default case also log the
                // failure, re-enable tv_login and reset isRequestLogin. 700 then also sends the
                // user to code login.
                when (code) {
                    400 -> {
                        SPUtils.instance().remove("token").remove("userId").apply()
                        SPUtils.instance().remove("phone").remove("phone").apply()
                        SPUtils.instance().put("phone", "").apply()
                        ToastUtils.show("账号异常，请联系平台")
                    }
                    500 -> {
                        SPUtils.instance().remove("token").remove("userId").apply()
                        SPUtils.instance().remove("phone").remove("phone").apply()
                        SPUtils.instance().put("phone", "").apply()
                    }
                    700 -> {
                        dismissDialog()
                        Appmaidian.applogmaidian(
                            this@LoginActivity,
                            "login闪验获取手机号失败",
                            "shanyan_login_3sb",
                            ""
                        )
                        LoggerEventUtils.getInstance().operationLog(this@LoginActivity, "一键登录失败", "登录页面")
                        tv_login.isEnabled = true
                        isRequestLogin = false
                        SPUtils.instance().remove("token").remove("userId").apply()
                        SPUtils.instance().remove("phone").remove("phone").apply()
                        SPUtils.instance().put("phone", "").apply()
                        ToastUtils.show("登录已失效,请重新登录")
                        toLogin()
                    }

                    else -> {
                        super.onError(code, msg)
                        dismissDialog()
                        Appmaidian.applogmaidian(
                            this@LoginActivity,
                            "login闪验获取手机号失败",
                            "shanyan_login_3sb",
                            ""
                        )
                        LoggerEventUtils.getInstance().operationLog(this@LoginActivity, "一键登录失败", "登录页面")
                        tv_login.isEnabled = true
                        isRequestLogin = false
                    }



                }
                dismissDialog()


            }

            fun toLogin() {
                Const.IS_EXIT_LOGIN = true
                Constant.IS_VOLUME_RESUME = false
                startActivity<CodeLoginActivity>()
                AppManager.instance.killAll()
            }


        })

    }


      /**
       * Parses the server reply into LoginByPhoneRespBean and saves token, phone, headImg (as
       * user_avatar) and id (as userId) in one apply(). A null parse result skips saving and
       * navigation.
       */
      fun loginSuccess(json: JsonObject) {
        isRequestLogin = false
        val bean = Gson().fromJson(json, LoginByPhoneRespBean::class.java)
        bean?.also {


            SPUtils.instance()
                .put("token", it.token)
                .put("phone", it.phone)
                .put("user_avatar", it.headImg)
                .put("userId", it.id)
                .apply()
            LoggerEventUtils.getInstance().operationLog(this, "一键登录成功", "登录页面")
            Appmaidian.applogmaidian(this, "login闪验获取手机号成功", "shanyan_login_3cg", "")
            // For example, an intent with extra "loginpop" = "loginpop" logs both success events.
            // The default "xxx" logs only the first.
            if (this.loginpop == "loginpop") {
                Appmaidian.applogmaidian(
                    this,
                    "login闪验获取手机号成功_弹窗进入",
                    "shanyan_login_3cg_tcjr",
                    ""
                )
            }

            Constant.IS_VOLUME_RESUME = false
            // When the global flag is set, the flag is cleared, MainActivity is opened and killAll
            // is called with MainActivity's class. Otherwise this screen just finishes and the
            // previous screen returns.
            if (Constants.isunlogin) {
                Constants.isunlogin = false
                startActivity<MainActivity>()
                AppManager.instance.killAll(MainActivity::class.java)
            } else {
                finish()
            }

        }

    }

    /**
     * 获取本地存储的手机号
     */
    private fun getLocalPhone() {
        // A non-empty stored phone enables the login button.
        phone = SPUtils.instance().getString("phone")
        if (!phone.isNullOrEmpty()) {
            tv_login.isEnabled = true
        }
    }


    override fun onResume() {
        super.onResume()
        // Closes any dialog still showing when the screen comes back, for example after returning
        // from an H5 page.
        dismissDialog()

    }


    /**
     * Disposes any held subscription and releases the location client.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposable?.dispose()
        aMapLocationClient.onDestroy()

    }

    /**
     * Logs the same back event as icon_back, but does not check Constants.isunlogin. It only
     * finishes.
     */
    override fun onBackPressed() {
        Appmaidian.applogmaidian(this@LoginActivity, "login页面返回键退出", "shanyan_login_back", "")
        finish()
        Log.e("物理返回", "返回")
    }

    override fun setContentView(): Int = R.layout.activity_loginnew


}
