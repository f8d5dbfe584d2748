/*
 * Signs a user in with a phone number and an SMS verification code. Tapping tv_code validates the
 * phone and requests a code through HttpManager.getCode, and a success starts the 60 second timer
 * that initView builds. Tapping tv_login validates both fields and asks for fine location
 * permission. It then calls login directly, or goes through initLocationOption, which calls login
 * with a "province-city-district" string once a location result arrives. login posts to
 * captchaLogin, and loginSuccess stores the session in SPUtils and routes onward. initView must
 * run before any tap, because the timer and the SMS observer are set up there, and onDestroy
 * releases them. loginnew and loginSuccessnew do the same work through loginByCardNumber and track
 * isRequestLogin.
 */
package com.garbenor.laidianxiu.ui.account

import android.Manifest
import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.provider.Settings

import cn.sinata.xldutils.activity.AppManager
import cn.sinata.xldutils.getDeviceBrand
import cn.sinata.xldutils.getDeviceModel
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.gone
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.ToastUtils
import cn.sinata.xldutils.utils.isValidPhone
import cn.sinata.xldutils.utils.myToast

import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.garbenor.laidianxiu.R
import com.garbenor.laidianxiu.network.HttpManager
import com.garbenor.laidianxiu.network.entity.LoginByPhoneRespBean
import com.garbenor.laidianxiu.ui.MainActivity
import com.garbenor.laidianxiu.ui.TransparentStatusBarActivity
import com.garbenor.laidianxiu.manager.Constant
import com.garbenor.laidianxiu.ui.sms.SmsObservernew
import com.garbenor.laidianxiu.utils.Appmaidian
import com.garbenor.laidianxiu.utils.Const
import com.garbenor.laidianxiu.utils.Constants
import com.garbenor.laidianxiu.utils.LoggerEventUtils

import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_code_loginnew.*

import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.startActivity

/**
 *使用验证码登陆
 */
class CodeLoginActivity : TransparentStatusBarActivity() {

    private var disposable: Disposable? = null

    /**
     * Holds the RxPermissions request started by tv_login; onDestroy disposes it so a late
     * permission result does not reach a destroyed activity.
     */
    var subscribe: Disposable? = null

    /**
     * Assigned only in initView, so the code-request success callback and onDestroy both depend on
     * initView having run first; otherwise the lateinit access throws.
     */
    private lateinit var timer: CountDownTimer

    /**
     * Keeps "xxx" unless the launching intent carries a non-empty "loginpop" extra; loginSuccess
     * only checks whether it equals "loginpop", to log one extra analytics event.
     */
    var loginpop = "xxx"

    /**
     * Cleared by the loginnew error branches for 700 and for other codes, and by loginSuccessnew;
     * nothing in this class sets it to true.
     */
    var isRequestLogin = false
    /**
     * Created lazily on first use, either when a location is requested or, at the latest, when
     * onDestroy calls its onDestroy.
     */
    private val aMapLocationClient: AMapLocationClient by lazy { AMapLocationClient(this) }
    /**
     * The handler runs on the main looper, casts the message object to String and writes it into
     * et_code; returning true marks the message as handled. The observer is created when initView
     * registers it.
     */
    private val smsObserver by lazy { SmsObservernew(this, Handler(Looper.getMainLooper()) { et_code.setText(it.obj as String); true }) }
    override fun initClick() {
        icon_back.onClick {
            // With the shared isunlogin flag set, back opens MainActivity instead of simply
            // closing this screen.
            if (Constants.isunlogin) {
                startActivity<MainActivity>()
            } else {
                finish()
            }
        }
        // finish only schedules the close, so starting LoginActivity right after it still works
        // from this context.
        yijianlogin.onClick {
            finish()
            startActivity<LoginActivity>()
        }
        tv_code.onClick {
            val phone = et_phone.text.toString()
            if (!phone.isValidPhone()) {
                // If myToast throws, the same message is shown through ToastUtils instead.
                try {
                    myToast("请输入正确的手机号")
                } catch (e: Exception) {
                    ToastUtils.show("请输入正确的手机号")
                }

            } else {
                // Disabled before the request so repeated taps cannot send several codes. Every
                // error branch re-enables it.
                tv_code.isEnabled = false
                //发送验证码
                HttpManager
                        .getCode(phone, 1)
                        .defaultScheduler()
                        .subscribe(object : ResultDataSubscriber<String>(this@CodeLoginActivity) {
                            override fun onSuccess(msg: String?, data: String?) {
                                // The countdown starts only after the server accepts the request.
                                // tv_code stays disabled until the timer's onFinish turns it back
                                // on.
                                timer.start()
                                dismissDialog()
                            }

                            override fun onError(code: Int, msg: String) {
                                // The 700, 400 and 500 branches all clear token, userId and phone,
                                // then write phone back as an empty string. 500 shows no message
                                // of its own, and other codes fall back to the base subscriber's
                                // handling.
                                when (code) {
                                //登录失效
                                    700 -> {
                                        tv_code.isEnabled = true
                                        SPUtils.instance().remove("token").remove("userId").apply()
                                        SPUtils.instance().remove("phone").remove("phone").apply()
                                        SPUtils.instance().put("phone", "").apply()
                                        ToastUtils.show("登录已失效,请重新登录")
                                        toLogin()
                                    }
                                //账号异常
                                    400 -> {
                                        tv_code.isEnabled = true
                                        SPUtils.instance().remove("token").remove("userId").apply()
                                        SPUtils.instance().remove("phone").remove("phone").apply()
                                        SPUtils.instance().put("phone", "").apply()
                                        ToastUtils.show("账号异常，请联系平台")
                                    }
                                    500 -> {
                                        tv_code.isEnabled = true
                                        SPUtils.instance().remove("token").remove("userId").apply()
                                        SPUtils.instance().remove("phone").remove("phone").apply()
                                        SPUtils.instance().put("phone", "").apply()
                                    }
                                    else -> {
                                        super.onError(code, msg)
                                        tv_code.isEnabled = true
                                    }
                                }
                                // Runs after every branch, so the dialog is closed even for the
                                // 400 and 500 cases.
                                dismissDialog()
                            }

                            // Sets the two shared flags, opens a new CodeLoginActivity, then asks
                            // AppManager to kill every activity it tracks.
                            private fun toLogin() {
                                Const.IS_EXIT_LOGIN = true
                                Constant.IS_VOLUME_RESUME = false
                                startActivity<CodeLoginActivity>()
                                AppManager.getInstance().killAll()
                            }

                            override fun isShowToast(): Boolean {
                                return true
                            }

                        })
            }
            // Sits outside the phone check, so the event is logged on every tap, including taps
            // with an invalid number.
            LoggerEventUtils.getInstance().operationLog(this@CodeLoginActivity, "获取验证码", "验证码登录页面")
        }
        tv_login.onClick {
            try {
                val phone = et_phone.text.toString()
                if (!phone.isValidPhone()) {
                    myToast("请输入正确的手机号")
                } else {
                    val code = et_code.text.toString()
                    when {
                        // Only the length is checked: a seven-character code passes, and non-digit
                        // characters are not rejected here.
                        code.length < 6 -> myToast("请输入6位验证码")
                        else -> {
                            // Disabled before the permission prompt so a second tap cannot start a
                            // second login. Every error branch in login() turns it back on.
                            tv_login.isEnabled = false
                            //申请定位权限
                            subscribe = RxPermissions(this@CodeLoginActivity)
                                    .request(Manifest.permission.ACCESS_FINE_LOCATION)
                                    .subscribe {
                                        // The flag is true when the permission is granted. A
                                        // denial still logs in, with an empty location, so
                                        // location is optional for login.
                                        if (it) {
                                            initLocationOption()
                                        } else {
                                            login()
                                        }
                                    }
                        }
                    }
                }

            } catch (e: NullPointerException) {

            }
        }
    }


    /**
     * Sends the phone and code as they read at request time, not the values checked in the click
     * handler. Any edit made while waiting for a location fix is what gets sent.
     */
    private fun login(location: String = "") {
        showDialog()
        // Joins brand and model with a dash, for example brand "ABC" and model "X1" give "ABC-X1".
        val phoneBrand = "${getDeviceBrand()}-${getDeviceModel()}"
        // Reads the ANDROID_ID setting through the Settings.System table and passes it to the
        // server as the device id.
        val android_id = Settings.System.getString(contentResolver, Settings.System.ANDROID_ID)
        android.util.Log.e("LaidianLog", "手机型号：$phoneBrand,设备id：$android_id,用户定位：$location,userID" + getUserID())
        HttpManager
                .captchaLogin(et_phone.text.toString(), et_code.text.toString(), getUserID(), phoneBrand, android_id, location)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                    // Only non-null data reaches loginSuccess; the dialog is dismissed either way.
                    override fun onSuccess(msg: String?, data: JsonObject?) {
                        data?.let {
                            dismissDialog()
                            loginSuccess(it)
                        }
                        dismissDialog()
                    }

                    override fun onError(code: Int, msg: String) {
                        // Every branch turns tv_login back on, undoing the disable done before the
                        // permission request. Only 700 also clears the activity stack through
                        // toLogin.
                        when (code) {
                        //登录失效
                            700 -> {
                                dismissDialog()
                                LoggerEventUtils.getInstance().operationLog(this@CodeLoginActivity, "验证码登录失败", "验证码登录页面")
                                tv_login.isEnabled = true
                                SPUtils.instance().remove("token").remove("userId").apply()
                                SPUtils.instance().remove("phone").remove("phone").apply()
                                SPUtils.instance().put("phone", "").apply()
                                ToastUtils.show("登录已失效,请重新登录")
                                toLogin()
                            }
                        //账号异常
                            400 -> {
                                tv_login.isEnabled = true
                                SPUtils.instance().remove("token").remove("userId").apply()
                                SPUtils.instance().remove("phone").remove("phone").apply()
                                SPUtils.instance().put("phone", "").apply()
                                ToastUtils.show("账号异常，请联系平台")
                            }
                            500 -> {
                                tv_login.isEnabled = true
                                SPUtils.instance().remove("token").remove("userId").apply()
                                SPUtils.instance().remove("phone").remove("phone").apply()
                                SPUtils.instance().put("phone", "").apply()
                            }
                            else -> {
                                super.onError(code, msg)
                                dismissDialog()
                                LoggerEventUtils.getInstance().operationLog(this@CodeLoginActivity, "验证码登录失败", "验证码登录页面")
                                tv_login.isEnabled = true
                            }
                        }
                        // The final dismiss covers the 400 and 500 branches, which do not dismiss
                        // on their own.
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }

                    // Mirrors the code-request toLogin: sets the same flags, starts a fresh
                    // CodeLoginActivity and kills all tracked activities.
                    private fun toLogin() {
                        Const.IS_EXIT_LOGIN = true
                        Constant.IS_VOLUME_RESUME = false
                        startActivity<CodeLoginActivity>()
                        AppManager.getInstance().killAll()
                    }
                })

    }

    /**
     * Parses the response into LoginByPhoneRespBean with Gson, then writes token, phone, avatar
     * and userId in one SPUtils chain with a single apply. With isunlogin set, the flag is cleared
     * and MainActivity is opened. Otherwise LoginActivity is killed and this screen finishes.
     */
    internal fun loginSuccess(json: JsonObject) {
        val bean = Gson().fromJson(json, LoginByPhoneRespBean::class.java)
        bean?.let {
            ToastUtils.show("登录成功")
            SPUtils.instance().put("token", it.token).put("phone", it.phone).put("user_avatar", it.headImg).put("userId", it.id).apply()
            Appmaidian.applogmaidian(this, "login验证码手机号成功", "code_login", "")
            // True only when the launching intent passed "loginpop" as the login source.
            if (loginpop.equals("loginpop")) {
                Appmaidian.applogmaidian(this, "login验证码手机号成功_弹窗进入", "code_login_tcjr", "")
            }
            LoggerEventUtils.getInstance().operationLog(this, "验证码登录成功", "验证码登录页面")
            if (Constants.isunlogin) {
                Constants.isunlogin = false
                startActivity<MainActivity>()
                AppManager.getInstance().killAll(MainActivity::class.java)
            } else {
                AppManager.getInstance().killActivity(LoginActivity::class.java)
                finish()
            }
        }

    }

    override fun setContentView(): Int {
        return R.layout.activity_code_loginnew
    }

    override fun initView() {
        //登录来源标签
        val logSource = intent.getStringExtra("loginpop")
        // A missing or empty extra leaves the default in place.
        if (!logSource.isNullOrEmpty()) loginpop = logSource
        android.util.Log.e("登录跳转", loginpop + "2")
        getTitleBar().gone()
        contentResolver.registerContentObserver(Uri.parse("content://sms/"), true, smsObserver)
        setTitle("登录")
        // Runs for 60,000 ms with a 1,000 ms tick. The label uses integer seconds, so 59,400 ms
        // remaining shows "59s".
        timer = object : CountDownTimer((60 * 1000).toLong(), 1000) {
            override fun onFinish() {
                tv_code.isEnabled = true
                // Restores the request label and re-enables the button once the countdown ends.
                tv_code.text = "重新获取"
            }

            override fun onTick(millisUntilFinished: Long) {
                tv_code.text = "${millisUntilFinished / 1000}s"
            }

        }
    }


    /**
     * Configures a single high-accuracy fix with mock locations disabled. Because isOnceLocation
     * is true, the listener fires once per startLocation, so each login tap produces one login
     * call.
     */
    internal fun initLocationOption() {
        //初始化定位参数
        val locationOption = AMapLocationClientOption()
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
        //设置模拟设备
        locationOption.isMockEnable = false
        //设置是否只定位一次
        locationOption.isOnceLocation = true
        //设置定位参数
        aMapLocationClient.setLocationOption(locationOption)
        //设置定位监听
        aMapLocationClient.setLocationListener {
            if (it.errorCode == AMapLocation.LOCATION_SUCCESS) {
                // A successful fix such as province "P", city "C" and district "D" is sent as
                // "P-C-D"; any error code sends an empty location instead.
                login("${it.province}-${it.city}-${it.district}")
            } else {
                login()
            }
        }
        aMapLocationClient.startLocation()

    }

    /**
     * Cancelling the timer stops onTick and onFinish from writing to views after destruction. The
     * location client and SMS observer are released here too.
     */
    override fun onDestroy() {
        super.onDestroy()
        subscribe?.dispose()
        timer.cancel()
        aMapLocationClient.onDestroy()
        contentResolver.unregisterContentObserver(smsObserver)
    }

    override fun onResume() {
        super.onResume()
        // Closes any progress dialog still showing when the user returns, for example after the
        // permission prompt.
        dismissDialog()
    }

    /**
     * Logs in through loginByCardNumber with the given tokens and operator, plus the same
     * brand-model string and ANDROID_ID used by login. address defaults to empty.
     */
    private fun loginnew(token: String, operator: String, optToken: String, address: String = "") {
        android.util.Log.e("login", "2" + "AA")
        val phoneBrand = "${getDeviceBrand()}-${getDeviceModel()}"
        val android_id = Settings.System.getString(contentResolver, Settings.System.ANDROID_ID)
        showDialog(false)
        HttpManager
                .loginByCardNumber(optToken, token, operator, phoneBrand, android_id, address)
                .defaultScheduler()
                .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                    override fun onSuccess(msg: String?, data: JsonObject?) {
                        data?.let {
                            dismissDialog()
                            LoggerEventUtils.getInstance().operationLog(this@CodeLoginActivity, "一键登录成功", "登录页面")
                            loginSuccessnew(it)
                        }
                        dismissDialog()
                    }

                    override fun onError(code: Int, msg: String) {
                        when (code) {
                        //登录失效
                            700 -> {
                                dismissDialog()
                                LoggerEventUtils.getInstance().operationLog(this@CodeLoginActivity, "一键登录失败", "登录页面")
                                // isRequestLogin is reset only here and in the fallback branch;
                                // the 400 and 500 branches leave it as it is.
                                isRequestLogin = false
                                SPUtils.instance().remove("token").remove("userId").apply()
                                SPUtils.instance().remove("phone").remove("phone").apply()
                                SPUtils.instance().put("phone", "").apply()
                                ToastUtils.show("登录已失效,请重新登录")
                                toLogin()
                            }
                        //账号异常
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
                            else -> {
                                super.onError(code, msg)
                                dismissDialog()
                                LoggerEventUtils.getInstance().operationLog(this@CodeLoginActivity, "一键登录失败", "登录页面")
                                isRequestLogin = false
                            }
                        }
                        dismissDialog()
                    }

                    override fun isShowToast(): Boolean {
                        return true
                    }

                    private fun toLogin() {
                        Const.IS_EXIT_LOGIN = true
                        Constant.IS_VOLUME_RESUME = false
                        startActivity<CodeLoginActivity>()
                        AppManager.getInstance().killAll()
                    }
                })

    }

    /**
     * Clears isRequestLogin first, then stores the same four session keys as loginSuccess, without
     * a toast or logging. With isunlogin set, it kills all tracked activities before opening
     * MainActivity and leaves the flag set; otherwise it just finishes.
     */
    internal fun loginSuccessnew(json: JsonObject) {
        isRequestLogin = false
        json.let {
            val bean = Gson().fromJson(it, LoginByPhoneRespBean::class.java)
            bean?.let {
                SPUtils.instance().put("token", it.token).put("phone", it.phone).put("user_avatar", it.headImg).put("userId", it.id).apply()
                if (Constants.isunlogin) {
                    AppManager.getInstance().killAll()
                    startActivity<MainActivity>()

                } else {
                    finish()
                }
            }
        }

    }
}
