/*
 * Runs the launch screen: it confirms the user has agreed to the rules, then takes one of two
 * paths based on the stored "userId". A first run asks for location, takes a single AMap fix and
 * registers the device through HttpManager.loginByAppStart, stores the returned id and token, asks
 * for a broad set of permissions and goes to the guide or the main flow. A known user asks for SMS
 * permissions, waits 800 ms and enters the main flow directly. The main flow fetches the redirect
 * config from HomeRequest and writes several SPUtils flags. The flag "isshowguanggao" then decides
 * between opening MainActivity right away and first loading a TTAdSdk splash ad, whose end
 * callbacks also lead to goMainActive.
 */
package com.garbenor.laidianxiu.ui

import android.Manifest
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.os.CountDownTimer
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.getDeviceBrand
import cn.sinata.xldutils.getDeviceModel
import cn.sinata.xldutils.activity.AppManager
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.ToastUtils
import cn.sinata.xldutils.utils.myToast
import cn.sinata.xldutils.utils.optInt
import cn.sinata.xldutils.utils.optString

import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.google.gson.JsonObject
import com.garbenor.laidianxiu.R
import com.garbenor.laidianxiu.dialog.RuleDialog
import com.garbenor.laidianxiu.manager.Constant
import com.garbenor.laidianxiu.network.HttpManager
import com.garbenor.laidianxiu.network.entity.GuangGaoBean
import com.garbenor.laidianxiu.network.repository.home.HomeRequest
import com.garbenor.laidianxiu.ui.account.CodeLoginActivity
import com.garbenor.laidianxiu.ui.account.GuideActivity
import com.garbenor.laidianxiu.ui.guanggao.SplashClickEyeManager
import com.garbenor.laidianxiu.utils.Appmaidian
import com.garbenor.laidianxiu.utils.Const
import com.garbenor.laidianxiu.utils.LoggerEventUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.analytics.AnalyticsConfig

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import org.jetbrains.anko.startActivity

class SplashActivity : TransparentStatusBarActivity() {
    var guanggaoBean: GuangGaoBean? = null
    /**
     * Created lazily on first access; onDestroy touches it too, so it is created there even when
     * no location was ever requested.
     */
    private val aMapLocationClient by lazy { AMapLocationClient(this) }
    /**
     * Stays null if TTAdSdk.getAdManager() returns null; loadSplashAd dereferences it with !!, so
     * it must be set by the time an ad is requested.
     */
    private var mTTAdNative: TTAdNative? = null// 开屏广告加载类
    /**
     * One-second countdown from startTimer that rewrites the skip label; cancelled in onDestroy.
     */
    private var timer: CountDownTimer? = null
    /**
     * The 800 ms delay from startTimerone; kept in a field so both the skip button and onDestroy
     * can cancel it before it fires.
     */
    private var timernew: CountDownTimer? = null

    /**
     * Code id sent in the AdSlot of every splash ad request.
     */
    private val mCodeId = "YOUR_SPLASH_CODE_ID"
    private var mSplashContainer: FrameLayout? = null//开屏广告展示的容器
    private var mSplashHalfSizeLayout: LinearLayout? = null//开屏广告展示的容器 的容器
    private var mSplashSplashContainer: FrameLayout? = null//开屏广告展示的容器 的容器 里面的一个

    override fun setContentView(): Int {
        return R.layout.activity_splash
    }

    /**
     * Assigned only on the first-run branch of startNext, so it is null for a known user and the
     * dispose call in onDestroy does nothing.
     */
    var subscribe: Disposable? = null
    /**
     * The three ad containers are looked up here, before any flow starts, because onSplashAdLoad
     * reads them later.
     */
    override fun initView() {
        mSplashContainer = findViewById(R.id.splash_container)
        mSplashHalfSizeLayout =
            findViewById(R.id.splash_half_size_layout)
        mSplashSplashContainer =
            findViewById(R.id.splash_container_half_size)
        // The safe call leaves mTTAdNative null when no ad manager is available.
        mTTAdNative = TTAdSdk.getAdManager()?.createAdNative(this)
        checkUserAgree()
        Appmaidian.applogmaidian(this, "进入App", "splash", "")
        Log.e("版本信息", "" + AnalyticsConfig.getChannel(this))
        // Both branches store the same string, and "" + null yields "null", so a missing channel
        // is saved under "qudao" as the text "null".
        if (AnalyticsConfig.getChannel(this) != null) {
            SPUtils.instance().put("qudao", "" + AnalyticsConfig.getChannel(this)).apply()
        } else {
            SPUtils.instance().put("qudao", "" + AnalyticsConfig.getChannel(this)).apply()
        }
    }

    /**
     * This method never writes "isAgree"; when it is not set, only the dialog's onOk callback
     * continues the launch, and nothing else here proceeds.
     */
    private fun checkUserAgree() {
        if (SPUtils.instance().getBoolean("isAgree")) {
            startNext();
        } else {
            val dialog = RuleDialog()
            dialog.setCallback(object : RuleDialog.OnClickCallback {
                override fun onOk() {
                    startNext();
                }
            })
            dialog.show(supportFragmentManager, "rule")
        }
    }

    override fun initClick() {
        // Skipping still goes through toMainActivity, so the same config and ad decision applies;
        // the pending 800 ms delay is cancelled so it does not run it a second time.
        findViewById<TextView>(R.id.tv_skip).setOnClickListener {
            timernew?.cancel()
            toMainActivity()
        }
    }

    private fun startNext() {
        // A stored userId of -1 selects first-run registration; firstRegister later writes a real
        // id under this key, so the next launch takes the other branch.
        if (SPUtils.instance().getInt("userId") == -1) {
            subscribe = RxPermissions(this).request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe {
                    // If permission is granted, a location fix is taken first; if it is denied,
                    // registration goes ahead with an empty location string.
                    if (it) {
                        initLocationOption()
                    } else {
                        firstRegister()
                    }

                }
        } else {
            // All three SDK branches request the same two SMS permissions, ignore the result and
            // end in startTimerone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                RxPermissions(this).request(
                    Manifest.permission.READ_SMS,
                    Manifest.permission.RECEIVE_SMS
                ).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    //开始进行后续操作
                    startTimerone()
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                RxPermissions(this).request(
                    Manifest.permission.READ_SMS,
                    Manifest.permission.RECEIVE_SMS
                ).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    //开始进行后续操作
                    startTimerone()
                }
            } else {
                RxPermissions(this).request(
                    Manifest.permission.READ_SMS,
                    Manifest.permission.RECEIVE_SMS
                ).observeOn(AndroidSchedulers.mainThread()).subscribe {
                    //开始进行后续操作
                    startTimerone()
                }
            }
        }
    }

    private fun initLocationOption() {
        // Requests a single high-accuracy fix with mock locations refused, so the listener below
        // gets one result and then stops.
        val option = AMapLocationClientOption().apply {
            locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
            isMockEnable = false
            isOnceLocation = true
        }
        aMapLocationClient.setLocationOption(option)
        aMapLocationClient.setLocationListener {
            // On success the three parts are joined with dashes, e.g. province A, city B and
            // district C give "A-B-C"; any error code registers with "".
            if (it.errorCode == com.amap.api.location.AMapLocation.LOCATION_SUCCESS) {
                firstRegister(it.province + "-" + it.city + "-" + it.district)
            } else {
                firstRegister()
            }
        }
        // Started only after the option and listener are in place, so the single fix is not
        // delivered before a listener exists.
        aMapLocationClient.startLocation()
    }

    private fun firstRegister(location: String = "") {
        // Joined as brand-model, and sent with the Android id and the location, which defaults to
        // "" when called without an argument.
        val deviceInfo = getDeviceBrand() + "-" + getDeviceModel()
        val androidID =
            Settings.System.getString(this.contentResolver, Settings.Secure.ANDROID_ID)
        Log.e("LaidianLog", "手机型号：$deviceInfo,设备id：$androidID,用户定位：$location")
        HttpManager.loginByAppStart(deviceInfo, androidID, location)
            .defaultScheduler()
            .subscribe(object : ResultDataSubscriber<JsonObject?>(this) {
                override fun onSuccess(msg: String?, data: JsonObject?) {
                    // A successful reply with null data stores nothing and does not continue to
                    // checkPermissionToGuide.
                    data?.let {
                        val id = it.optInt("id")
                        val token = it.optString("token")
                        // The same id is written to both "userId_install" and "userId", and the
                        // token to both "token" and "token_install". From then on, "userId" is no
                        // longer -1.
                        SPUtils.instance().put("userId_install", id).put("token", token)
                            .put("userId", id).put("token_install", token).apply()
                        Log.e("LaidianLog", "自动注册成功，默认用户id：${id}")
                        checkPermissionToGuide()
                    }
                }

                override fun isShowToast() = false

                // Codes 400 and 500 clear the stored token, userId and phone and do not navigate.
                // Code 700 clears the same keys and goes to login. Any other code calls the base
                // handler and still continues to the permission and guide flow.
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
                            myToast("自动注册失败，请检查网络后再试或联系管理员")
                            SPUtils.instance().remove("token").remove("userId").apply()
                            SPUtils.instance().remove("phone").remove("phone").apply()
                            SPUtils.instance().put("phone", "").apply()
                            ToastUtils.show("登录已失效,请重新登录")
                            toLogin()
                        }
                        else -> {
                            super.onError(code, msg)
                            myToast("自动注册失败，请检查网络后再试或联系管理员")
                            checkPermissionToGuide()
                        }
                    }
                    // Runs after every branch of the when, whichever code arrived.
                    this@SplashActivity.dismissDialog()
                }

                // Sets the two static flags and starts CodeLoginActivity before AppManager closes
                // the activities it tracks.
                fun toLogin() {
                    Const.IS_EXIT_LOGIN = true
                    Constant.IS_VOLUME_RESUME = false
                    this@SplashActivity.startActivity<CodeLoginActivity>()
                    AppManager.getInstance().killAll()
                }
            })
    }

    /**
     * The result Boolean is ignored, so gotoGuide runs even when some permissions are denied.
     * ANSWER_PHONE_CALLS exists only from API 26, so it is requested only on that branch. Below
     * API 23 permissions are granted at install, so the request completes without a prompt.
     */
    internal fun checkPermissionToGuide() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//大于等于26
            RxPermissions(this).request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.ANSWER_PHONE_CALLS,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_SMS
            ).observeOn(AndroidSchedulers.mainThread()).subscribe {
                //开始进行后续操作
                gotoGuide()
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            RxPermissions(this).request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_SMS
            ).observeOn(AndroidSchedulers.mainThread()).subscribe {
                //开始进行后续操作
                gotoGuide()
            }
        } else {
            RxPermissions(this).request(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_CALL_LOG,
                Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_SMS
            ).observeOn(AndroidSchedulers.mainThread()).subscribe {
                //开始进行后续操作
                gotoGuide()
            }
        }
    }


    /**
     * Delegates to toMainActivity; the ad decision itself is made there from the redirect config.
     */
    private fun showAds() {
        toMainActivity()
    }

    /**
     * With a 1000 ms total and a 1000 ms interval, onTick fires about once at the start. For
     * example, 999 ms left gives 999 / 1000 + 1 = 1, so the label reads "1 跳过".
     */
    private fun startTimer() {
        timer = object : CountDownTimer(1000, 1000) {
            override fun onFinish() {
                toMainActivity()
            }

            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.tv_skip).text = (millisUntilFinished / 1000 + 1).toString() + " 跳过"
            }

        }.start()
    }

    private fun startTimerone() {
        // With an equal total and interval, the empty onTick adds nothing; the only effect is
        // showAds after 800 ms.
        timernew = object : CountDownTimer(800, 800) {
            override fun onFinish() {
                showAds()
            }

            override fun onTick(millisUntilFinished: Long) {
            }

        }.start()
    }

    private fun gotoGuide() {
        // The default false sends a user without a stored flag to GuideActivity, which replaces
        // this screen; a true flag logs an operation event and takes the main flow.
        if (SPUtils.instance().getBoolean("has_view_guide", false)) {
            val errorLog = "前往引导页失败，直接进入主页"
            LoggerEventUtils.getInstance().operationLog(this, errorLog, "前往引导页")
            toMainActivity()
        } else {
            startActivity<GuideActivity>()
            finish()
        }
    }

    private fun toMainActivity() {
        // Written as true before the request, so if the config comes back null the flag stays true
        // while goMainActive is taken.
        SPUtils.instance().put("isshowguanggao", true).apply()
        // The observer is tied to this activity's lifecycle; every branch below ends in
        // goMainActive or loadSplashAd.
        HomeRequest.redirectConfig(this).observe(this, Observer {
            if (it != null) {
                Log.e("isshowguanggao", "" + it)
                // Only a non-empty URL overwrites "CTCCURL"; an empty one leaves any earlier value
                // in place.
                if (it.dxExclusiveUrl.length != 0) {
                    SPUtils.instance().put("CTCCURL", it.dxExclusiveUrl).apply()
                }
                // A null appSwitchTask leaves "isshowtask" as it was. "1" sets it to true, and any
                // other value sets it to false.
                if (it.appSwitchTask != null) {
                    if (it.appSwitchTask == "1") {
                        SPUtils.instance().put("isshowtask", true).apply()
                    } else {
                        SPUtils.instance().put("isshowtask", false).apply()
                    }
                }
                // The global switch must be "1" before the per-channel switch is checked. For
                // example, channel "huawei" with appSwitchAdHuawei "0" ends as false. A channel
                // not listed, including the string "null", keeps true.
                if (it.appSwitchAd == "1") {
                    SPUtils.instance().put("isshowguanggao", true).apply()
                    when ("" + AnalyticsConfig.getChannel(this)) {
                        "tencent" -> if (it.appSwitchAdTencent != "1") {
                            SPUtils.instance().put("isshowguanggao", false).apply()
                        }
                        "huawei" -> if (it.appSwitchAdHuawei != "1") {
                            SPUtils.instance().put("isshowguanggao", false).apply()
                        }
                        "tymSdk1" -> if (it.appSwitchAdTymSdk1 != "1") {
                            SPUtils.instance().put("isshowguanggao", false).apply()
                        }
                        "tymSdk2" -> if (it.appSwitchAdTymSdk2 != "1") {
                            SPUtils.instance().put("isshowguanggao", false).apply()
                        }
                        "official" -> if (it.appSwitchAdOfficial != "1") {
                            SPUtils.instance().put("isshowguanggao", false).apply()
                        }
                        "xiaomi" -> if (it.appSwitchAdXiaomi != "1") {
                            SPUtils.instance().put("isshowguanggao", false).apply()
                        }
                        "oppo" -> if (it.appSwitchAdOppo != "1") {
                            SPUtils.instance().put("isshowguanggao", false).apply()
                        }
                        "vivo" -> if (it.appSwitchAdVivo != "1") {
                            SPUtils.instance().put("isshowguanggao", false).apply()
                        }
                        "baidu" -> {
                            Log.e("isshowguanggao", "it.appSwitchAdBaidu" + it.appSwitchAdBaidu)
                            if (it.appSwitchAdBaidu != "1") {
                                SPUtils.instance().put("isshowguanggao", false).apply()
                            }
                        }
                        "qihu360" -> if (it.appSwitchAdQihu360 != "1") {
                            SPUtils.instance().put("isshowguanggao", false).apply()
                        }
                        "coolApk" -> if (it.appSwitchAdCoolApk != "1") {
                            SPUtils.instance().put("isshowguanggao", false).apply()
                        }
                    }
                } else {
                    SPUtils.instance().put("isshowguanggao", false).apply()
                }
                // Reads back the value just written, with false as the default, to pick between
                // the main screen and the splash ad.
                if (!SPUtils.instance().getBoolean("isshowguanggao", false)) {
                    goMainActive()
                } else {
                    // The event is logged before loadSplashAd so that it is recorded even when
                    // loading fails.
                    Appmaidian.applogmaidian(this, "开屏广告", "splash_guanggao", "")
                    loadSplashAd()
                }
            } else {
                goMainActive()
            }

        })

    }

    /**
     * Finishes the splash after starting MainActivity, so back does not return here; the ad
     * callbacks, the config observer and the error paths all end here.
     */
    fun goMainActive() {
        startActivity<MainActivity>()
        finish()
    }

    /**
     * Because Kotlin's infix and binds tighter than !=, this tests (flags and FLAG_DEBUGGABLE) !=
     * 0; any exception gives false.
     */
    fun isApkInDebug(context: Context): Boolean {
        try {
            val info = context.applicationInfo
            return info.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        } catch (e: Exception) {
        }

        return false
    }

    /**
     * Only the location-permission subscription, the one-second timer and the 800 ms delay are
     * released here.
     */
    override fun onDestroy() {
        // Beyond the released subscription and timers, the AMap client is torn down; this also
        // creates it if it was never used.
        super.onDestroy()
        subscribe?.dispose()
        timer?.cancel()
        timernew?.cancel()

        aMapLocationClient.onDestroy()
    }

    /**
     * 加载开屏广告
     */
    private fun loadSplashAd() {
        //请求广告，对请求回调的广告作渲染处理
        val splashClickEyeManager = SplashClickEyeManager.getInstance()
        // Click-eye support is turned off on the shared SplashClickEyeManager before every
        // request.
        splashClickEyeManager.setSupportSplashClickEye(false)
        // Requests the ad for mCodeId with an accepted image size of 1080 by 1920.
        val adSlot = AdSlot.Builder()
            .setCodeId(mCodeId)
            .setImageAcceptedSize(1080, 1920).build()
        // The trailing 1500 is the timeout given to the SDK; onError and onTimeout both fall back
        // to goMainActive.
        mTTAdNative!!.loadSplashAd(adSlot, object : TTAdNative.SplashAdListener {
            override fun onError(code: Int, message: String?) {
                goMainActive();
            }

            override fun onTimeout() {
                goMainActive();
            }

            override fun onSplashAdLoad(ad: TTSplashAd?) {
                Appmaidian.applogmaidian(this@SplashActivity, "开屏广告_加载成功", "splash_guanggao_cg", "")
                //获取SplashView
                val view = ad!!.splashView
                // The ad is shown only if it has a view, the container exists and the activity is
                // not finishing; otherwise the main screen opens at once.
                if (view != null && mSplashContainer != null && !this@SplashActivity.isFinishing) {
                    mSplashContainer!!.visibility = View.VISIBLE
                    if (mSplashHalfSizeLayout != null) {
                        // Hides the half-size layout so only the full-size container shows the ad.
                        mSplashHalfSizeLayout!!.visibility = View.GONE
                    }
                    //把SplashView 添加到ViewGroup中
                    mSplashContainer!!.removeAllViews()
                    mSplashContainer!!.addView(view)
                } else {
                    goMainActive();
                }
                //设置SplashView的交互监听器
                ad.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
                    override fun onAdClicked(view: View?, type: Int) {

                    }

                    override fun onAdShow(view: View?, type: Int) {

                    }

                    override fun onAdSkip() {
                        goMainActive();
                        Appmaidian.applogmaidian(this@SplashActivity, "开屏广告_跳过", "splash_guanggao_tg", "")
                    }

                    override fun onAdTimeOver() {
                        Appmaidian.applogmaidian(this@SplashActivity, "开屏广告_结束", "splash_guanggao_js", "")
                        goMainActive();
                    }
                })
                // The download listener is attached only to ads whose interaction type is
                // download.
                if (ad.interactionType == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                    ad.setDownloadListener(object : TTAppDownloadListener {
                        // Makes the "下载中" toast appear once per listener, although
                        // onDownloadActive fires repeatedly; the other states toast on every call.
                        var hasShow = false
                        override fun onIdle() {
                        }

                        override fun onDownloadActive(
                            totalBytes: Long,
                            currBytes: Long,
                            fileName: String,
                            appName: String
                        ) {
                            if (!hasShow) {
                                ToastUtils.show("下载中...")
                                hasShow = true
                            }
                        }

                        override fun onDownloadPaused(
                            totalBytes: Long,
                            currBytes: Long,
                            fileName: String,
                            appName: String
                        ) {
                            ToastUtils.show("下载暂停...");
                        }

                        override fun onDownloadFailed(
                            totalBytes: Long,
                            currBytes: Long,
                            fileName: String,
                            appName: String
                        ) {
                            ToastUtils.show("下载失败...");
                        }

                        override fun onDownloadFinished(
                            totalBytes: Long,
                            fileName: String,
                            appName: String
                        ) {
                            ToastUtils.show("下载完成...");
                        }

                        override fun onInstalled(
                            fileName: String,
                            appName: String
                        ) {
                            ToastUtils.show("安装完成...");
                        }
                    })
                }
            }
        }, 1500)


    }

}
