/*
 * Hosts the settings screen: click handlers that take a View fetch policy pages, clear the cache,
 * start logout or open other screens, and a version check leads to an in-app APK update. The
 * update path runs through several steps: onUpdateVersionClick stores the server response in
 * mVersionBean and shows a popup, onUpdateVersion asks for storage permission, downLoadApk starts
 * DownloadService, the DownloadLibrary listener starts the install with request code 9999, and
 * onActivityResult finishes it. Logout goes from QuitLoginPopupWindow through onConfirm to
 * logoutAuth. EventBus registration in onCreate is paired with unregistration in onDestroy, so
 * that onEventBus receives LoginEvent only while the activity exists.
 */
package com.garbenor.laidianxiu.ui.mine

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.lifecycle.Observer

import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.getDeviceBrand
import cn.sinata.xldutils.getDeviceModel
import cn.sinata.xldutils.activity.AppManager
import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.ToastUtils
import cn.sinata.xldutils.utils.optString

import com.amap.api.location.AMapLocationClient
import com.android.download.DownloadLibrary
import com.android.download.service.ApkDownLoadListener
import com.android.download.service.DownloadService
import com.android.download.utils.Utils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.garbenor.laidianxiu.R
import com.garbenor.laidianxiu.callback.OnDialogClickListener
import com.garbenor.laidianxiu.callback.UpdateVersionListener
import com.garbenor.laidianxiu.manager.Constant
import com.garbenor.laidianxiu.network.HttpManager
import com.garbenor.laidianxiu.network.entity.LoginByPhoneRespBean
import com.garbenor.laidianxiu.network.entity.LoginEvent
import com.garbenor.laidianxiu.network.entity.UpdateVersionBean
import com.garbenor.laidianxiu.network.repository.mine.MineRequest
import com.garbenor.laidianxiu.ui.H5Activity
import com.garbenor.laidianxiu.ui.MainActivity
import com.garbenor.laidianxiu.ui.account.CodeLoginActivity
import com.garbenor.laidianxiu.utils.AppUtils
import com.garbenor.laidianxiu.utils.CacheUtils
import com.garbenor.laidianxiu.utils.Const
import com.garbenor.laidianxiu.utils.Constants
import com.garbenor.laidianxiu.utils.LoggerEventUtils
import com.garbenor.laidianxiu.views.dialog.QuitLoginPopupWindow
import com.garbenor.laidianxiu.views.dialog.UpdateVersionPopupWindow
import com.garbenor.laidianxiu.views.dialog.VersionNewPopupWindow
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 * 设置页
 */
class SettingActivity : TitleActivity(), OnDialogClickListener, UpdateVersionListener {
    /**
     * Request code that onActivityResult matches. When a result comes back RESULT_OK with this
     * code, the permission check and download run again from mVersionBean.
     */
    private val INSTALL_PERMISS_CODE = 1//检测安装权限
    /**
     * Built in onCreate with this activity as its OnDialogClickListener. The null checks elsewhere
     * guard its use.
     */
    private var quiteLoginPopupWindow: QuitLoginPopupWindow? = null
    private var mTvVersionCode: TextView? = null
    private var mTvClearCache: TextView? = null
    /**
     * Set true once the version request has been issued. It is cleared on a null response, on the
     * update popup's cancel, and after the storage permission result.
     */
    private var mIsUpdateVersion = false
    /**
     * Last non-null version response. onUpdateVersion and onActivityResult read it to pick the
     * download url, and both do nothing while it is null.
     */
    private var mVersionBean: UpdateVersionBean? = null
    private var disposable: Disposable? = null
    /**
     * Filled by the download listener before install starts. onActivityResult passes it to
     * installApk when request code 9999 returns OK.
     */
    private var mApkLocalPath = ""
    /**
     * Cleared by loginSuccess and by the failure branches of login. Codes 400 and 500 leave it
     * unchanged.
     */
    var isRequestLogin = false
    /**
     * The popup is built on first access, which happens on a click or in onDestroy's isShowing
     * check.
     */
    private val versionNewPopupWindow: VersionNewPopupWindow by lazy { VersionNewPopupWindow(this) }
    private val updateVersionPopupWindow : UpdateVersionPopupWindow by lazy { UpdateVersionPopupWindow(this) }
    private val aMapLocationClient: AMapLocationClient by lazy { AMapLocationClient(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        // Registration is required for onEventBus to receive LoginEvent. onDestroy undoes it.
        EventBus.getDefault().register(this)
        title = "设置"
        setStatusBarDark(true)

        // The listener is handed to DownloadLibrary and holds this activity. On success it
        // remembers the path, because onActivityResult needs it later, then starts install with
        // request code 9999, the code onActivityResult checks.
        DownloadLibrary.setApkDownLoadListener(object : ApkDownLoadListener {

            override fun downLoadSuccess(localPath: String) {
                mApkLocalPath = localPath
                Utils.startInstall(this@SettingActivity, localPath, 9999)
            }
        })
        quiteLoginPopupWindow = QuitLoginPopupWindow(this)
        // Makes the popup's confirm and cancel buttons call onConfirm(type) and onCancel(type) on
        // this activity.
        quiteLoginPopupWindow?.setOnDialogClickListener(this)

        mTvVersionCode = findViewById(R.id.tv_version_code)
        mTvClearCache = findViewById(R.id.tv_clear_cache)
        // Shows the installed version name. The numeric code used for the update comparison is
        // read separately in onUpdateVersionClick.
        mTvVersionCode?.text = AppUtils.getVersionName(this)

        // Computing the cache size can throw. The exception is caught so the screen still opens,
        // and the label keeps its layout text.
        try {
            mTvClearCache?.text = CacheUtils.getTotalCacheSize(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Routes the update popup's confirm to onUpdateVersion and its dismissal to onCancel().
        updateVersionPopupWindow.setUpdateVersionListener(this)

    }

    /**
     * 版本更新
     */
    fun onUpdateVersionClick(view: View) {
        // The result is observed as LiveData with this activity as lifecycle owner, and each click
        // registers another observer. A null value means no usable response and only clears
        // mIsUpdateVersion.
        MineRequest.updateVersion(this@SettingActivity).observe(this, Observer {
            if (it != null){
                mVersionBean = it
                //弹窗提示升级
                if (it.vcode > AppUtils.getAppVersionCode(this@SettingActivity)){
                    // The isShowing checks keep repeated clicks or repeated emissions from
                    // stacking a second copy of either popup.
                    if (!updateVersionPopupWindow.isShowing){
                        updateVersionPopupWindow.showPopupWindow(it.versions, it.mark, it.state)
                    }
                }else {
                    if (!versionNewPopupWindow.isShowing) {
                        versionNewPopupWindow.showPopupWindow()
                    }
                }
            }else {
                mIsUpdateVersion = false
            }
        })
        // This runs right after the observer is registered, not when the response arrives, so the
        // flag reads true while the request is pending.
        mIsUpdateVersion = true
    }

    /**
     * 用户协议
     */
    fun onUserPolicyClick(view: View) {
        // Code 1 selects the user agreement. The response's "content" field is used as the url for
        // H5Activity, with a fixed title. The subscriber receives this activity.
        HttpManager.getH5(1).defaultScheduler()
                .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                    override fun onSuccess(msg: String?, data: JsonObject?) {
                        data?.let {
                            startActivity<H5Activity>(
                                "title" to "用户协议",
                                "url" to it.optString("content")
                            )
                        }
                        // isShowToast is overridden to true below, so the loading dialog is always
                        // dismissed after a success, even when data is null and nothing opens.
                        if (isShowToast()) {
                            dismissDialog()
                        }
                    }

                    override fun isShowToast(): Boolean = true

                    // Codes 400, 500 and 700 all wipe the stored token, userId and phone. 400 then
                    // shows an account-error toast, 500 stays silent, and 700 shows an
                    // expired-login toast and sends the user to code login. Other codes go to the
                    // base handler. The dialog is dismissed after every branch.
                    override fun onError(code: Int, msg: String) {
                        when (code) {
                            400 ->{
                                SPUtils.instance().remove("token")
                                    .remove("userId").apply()
                                // The phone key is removed and then written back as an empty
                                // string, so afterwards it exists with an empty value rather than
                                // being absent.
                                SPUtils.instance().remove("phone").remove("phone").apply()
                                SPUtils.instance().put("phone","").apply()
                                ToastUtils.show("账号异常，请联系平台")
                            }
                            500 -> {
                                SPUtils.instance().remove("token")
                                    .remove("userId").apply()
                                SPUtils.instance().remove("phone").remove("phone").apply()
                                SPUtils.instance().put("phone","").apply()
                            }
                            700 -> {
                                SPUtils.instance().remove("token")
                                    .remove("userId").apply()
                                SPUtils.instance().remove("phone").remove("phone").apply()
                                SPUtils.instance().put("phone","").apply()
                                ToastUtils.show("登录已失效,请重新登录")
                                toLogin()
                            }
                            else -> super.onError(code, msg)
                        }
                        dismissDialog()
                    }

                    // Sets the exit-login and volume-resume flags, starts CodeLoginActivity, then
                    // asks AppManager to kill its tracked activities. Here the new screen is
                    // started before the stack is cleared.
                    private fun toLogin() {
                        Const.IS_EXIT_LOGIN = true
                        Constant.IS_VOLUME_RESUME = false
                        this@SettingActivity.startActivity<CodeLoginActivity>()
                        AppManager.getInstance().killAll()
                    }

                })
    }

    /**
     * 隐私保护政策
     */
    fun onPrimacyPolicyClick(view: View) {
        // Same flow as the user agreement with code 2, opening the privacy policy in H5Activity.
        HttpManager.getH5(2).defaultScheduler()
                .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                    override fun onSuccess(msg: String?, data: JsonObject?) {
                        data?.let {
                            startActivity<H5Activity>(
                                "title" to "隐私政策",
                                "url" to it.optString("content")
                            )
                        }
                        if (isShowToast()) {
                            dismissDialog()
                        }
                    }

                    override fun isShowToast(): Boolean = true

                    override fun onError(code: Int, msg: String) {
                        when (code) {
                            400 -> {
                                SPUtils.instance().remove("token")
                                    .remove("userId").apply()
                                SPUtils.instance().remove("phone").remove("phone").apply()
                                SPUtils.instance().put("phone","").apply()
                                ToastUtils.show("账号异常，请联系平台")
                            }
                            500 -> {
                                SPUtils.instance().remove("token")
                                    .remove("userId").apply()
                                SPUtils.instance().remove("phone").remove("phone").apply()
                                SPUtils.instance().put("phone","").apply()
                            }
                            700 -> {
                                SPUtils.instance().remove("token")
                                    .remove("userId").apply()
                                SPUtils.instance().remove("phone").remove("phone").apply()
                                SPUtils.instance().put("phone","").apply()
                                ToastUtils.show("登录已失效,请重新登录")
                                toLogin()
                            }
                            else -> super.onError(code, msg)
                        }
                        dismissDialog()
                    }

                    private fun toLogin() {
                        Const.IS_EXIT_LOGIN = true
                        Constant.IS_VOLUME_RESUME = false
                        this@SettingActivity.startActivity<CodeLoginActivity>()
                        AppManager.getInstance().killAll()
                    }
                })
    }

    /**
     * 关于我们
     */
    fun onAboutUsClick(view: View) {

        // Code 3 follows the same flow but opens AboutusActivity instead of H5Activity, with the
        // same title and url extras.
        HttpManager.getH5(3).defaultScheduler()
                .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                    override fun onSuccess(msg: String?, data: JsonObject?) {
                        data?.let {
                            startActivity<AboutusActivity>(
                                "title" to "关于我们",
                                "url" to it.optString("content")
                            )
                        }
                        if (isShowToast()) {
                            dismissDialog()
                        }
                    }

                    override fun isShowToast(): Boolean = true

                    override fun onError(code: Int, msg: String) {
                        when (code) {
                            400 -> {
                                SPUtils.instance().remove("token")
                                    .remove("userId").apply()
                                SPUtils.instance().remove("phone").remove("phone").apply()
                                SPUtils.instance().put("phone","").apply()
                                ToastUtils.show("账号异常，请联系平台")
                            }
                            500 -> {
                                SPUtils.instance().remove("token")
                                    .remove("userId").apply()
                                SPUtils.instance().remove("phone").remove("phone").apply()
                                SPUtils.instance().put("phone","").apply()
                            }
                            700 -> {
                                SPUtils.instance().remove("token")
                                    .remove("userId").apply()
                                SPUtils.instance().remove("phone").remove("phone").apply()
                                SPUtils.instance().put("phone","").apply()
                                ToastUtils.show("登录已失效,请重新登录")
                                toLogin()
                            }
                            else -> super.onError(code, msg)
                        }
                        dismissDialog()
                    }

                    private fun toLogin() {
                        Const.IS_EXIT_LOGIN = true
                        Constant.IS_VOLUME_RESUME = false
                        this@SettingActivity.startActivity<CodeLoginActivity>()
                        AppManager.getInstance().killAll()
                    }
                })
    }

    /**
     * 版权声明
     */
    fun onBanquanshengmingClick(view: View) {
        HttpManager.getH5(4).defaultScheduler()
                .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                    override fun onSuccess(msg: String?, data: JsonObject?) {
                        data?.let {
                            startActivity<H5Activity>(
                                "title" to "版权声明",
                                "url" to it.optString("content")
                            )
                        }
                        if (isShowToast()) {
                            dismissDialog()
                        }
                    }

                    override fun isShowToast(): Boolean = true

                    override fun onError(code: Int, msg: String) {
                        when (code) {
                            400 -> {
                                SPUtils.instance().remove("token")
                                    .remove("userId").apply()
                                SPUtils.instance().remove("phone").remove("phone").apply()
                                SPUtils.instance().put("phone","").apply()
                                ToastUtils.show("账号异常，请联系平台")
                            }
                            500 -> {
                                SPUtils.instance().remove("token")
                                    .remove("userId").apply()
                                SPUtils.instance().remove("phone").remove("phone").apply()
                                SPUtils.instance().put("phone","").apply()
                            }
                            700 -> {
                                SPUtils.instance().remove("token")
                                    .remove("userId").apply()
                                SPUtils.instance().remove("phone").remove("phone").apply()
                                SPUtils.instance().put("phone","").apply()
                                ToastUtils.show("登录已失效,请重新登录")
                                toLogin()
                            }
                            else -> super.onError(code, msg)
                        }
                        dismissDialog()
                    }

                    private fun toLogin() {
                        Const.IS_EXIT_LOGIN = true
                        Constant.IS_VOLUME_RESUME = false
                        this@SettingActivity.startActivity<CodeLoginActivity>()
                        AppManager.getInstance().killAll()
                    }

                })
    }

    /**
     * 清除缓存
     */
    fun onClearCacheClick(view: View) {
        //清楚缓存
        CacheUtils.clearAllCache(this)
        // The success toast is shown unconditionally, with no check on what clearAllCache did.
        val toast = Toast.makeText(this, "清理成功", Toast.LENGTH_SHORT)
        toast.show()
        // The label is set to a fixed zero string rather than recomputed with getTotalCacheSize.
        // The !! relies on onCreate having found the view.
        mTvClearCache!!.text = "0.00 KB"
    }

    /**
     * 退出登录
     */
    fun onQuitLoginClick(view: View) {
        // Shows the confirmation popup only when it exists and is not already on screen. Nothing
        // is logged out until onConfirm.
        if (quiteLoginPopupWindow != null && !quiteLoginPopupWindow!!.isShowing) {
            quiteLoginPopupWindow?.showPopupWindow()
        }
    }

    /**
     * 注销账号
     */
    fun onLogoutAccountClick(view: View) {
        startActivity(Intent(this, LogoutAccountActivity::class.java))
    }

    /**
     * 个性化设置
     */
    fun onPersonalSettingClick(view: View) {
        startActivity(Intent(this, PersonalizeSettingActivity::class.java))
    }

    /**
     * The type argument is ignored, so any confirm from the quit popup calls the logout API.
     */
    override fun onConfirm(type: Int) {
        //调用注销登录接口
        logoutAuth()
    }

    override fun onCancel(type: Int) {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Popups still showing when the activity is destroyed are dismissed here, so no window
        // stays attached to a dead activity.
        if (quiteLoginPopupWindow != null && quiteLoginPopupWindow!!.isShowing) {
            quiteLoginPopupWindow!!.dismiss()
        }

        // These isShowing checks touch the lazy popups, which builds any that were never opened
        // during the screen's life.
        if (updateVersionPopupWindow.isShowing) updateVersionPopupWindow.dismiss()
        if (versionNewPopupWindow.isShowing) versionNewPopupWindow.dismiss()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Called from the update popup's confirm. The permission and download step starts only when a
     * version response was stored earlier.
     */
    override fun onUpdateVersion() {
        if (mVersionBean != null){
            checkUpdatePermission(mVersionBean!!)
        }
        disposable?.dispose()
        aMapLocationClient.onDestroy()
    }

    /**
     * This listener method takes no argument, which separates it from the dialog listener's
     * onCancel(type). It only clears the update flag.
     */
    override fun onCancel() {
        mIsUpdateVersion = false
    }

    /**
     * Whatever value the logout request emits is logged and treated as done. Only the phone key is
     * removed here, and Constants.isunlogin set to true later makes loginSuccess rebuild
     * MainActivity instead of just finishing.
     */
    private fun logoutAuth() {
        MineRequest.loginOutAuth(this).observe(this, Observer {
            Log.e("退出登录",it)
            Const.IS_EXIT_LOGIN = true
            Constant.IS_VOLUME_RESUME = false
            SPUtils.instance().remove("phone").apply()
            // finish() is called before Constants.isunlogin is set. Both run in the same
            // main-thread callback, so the flag is set before any new login can read it.
            finish()
            Constants.isunlogin=true
        })
    }

    /**
     * Both branches require RESULT_OK. Code 9999 comes from the download listener and installs the
     * saved APK. INSTALL_PERMISS_CODE restarts the permission check with the stored version.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == 9999) {
            Utils.installApk(this, mApkLocalPath)
        }
        else if (resultCode == RESULT_OK && requestCode == INSTALL_PERMISS_CODE){
            if (mVersionBean != null){
                checkUpdatePermission(mVersionBean!!)
            }
        }
    }

    /**
     * RxPermissions emits a single Boolean that is true only when both storage permissions are
     * granted. The result is handled on the main thread, so the dialog and field updates run on
     * the UI thread.
     */
    private fun checkUpdatePermission(versionBean: UpdateVersionBean) {
        val rxPermissions = RxPermissions(this)
        rxPermissions.request(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object: Consumer<Boolean> {
                override fun accept(t: Boolean?) {
                    // The dialog and flag are reset whether permission was granted or denied. Only
                    // a grant continues to the download.
                    dismissDialog()
                    mIsUpdateVersion = false
                    if (t!!) {
                        val url = versionBean.url
                        downLoadApk(url)
                    }
                }

            })
    }

    /**
     * Passes type 3 and the url to DownloadService as extras. Nothing comes back to this method;
     * installing is driven by the downLoadSuccess callback set in onCreate.
     */
    private fun downLoadApk(url: String) {
        val i = Intent(this, DownloadService::class.java)
        i.putExtra("type", 3)
        i.putExtra("url", url)
        startService(i)
    }

    /**
     * 一键登录
     */
    private fun login(token: String, operator: String, optToken: String, address: String = "") {
        Log.e("login", "2AA")
        // Joins brand and model with a dash, for example a brand "Acme" and model "X1" give
        // "Acme-X1".
        val phoneBrand =getDeviceBrand(this).toString() + "-" + getDeviceModel(this)
        val android_id = Settings.System.getString(contentResolver, Settings.Secure.ANDROID_ID)
        // The dialog shown here is dismissed in both onSuccess and onError.
        showDialog(false)
        // Sends the two tokens, operator, device string, device id and optional address (empty by
        // default) to the card-number login endpoint.
        HttpManager.loginByCardNumber(optToken,token, operator, phoneBrand, android_id,address).defaultScheduler()
            .subscribe(object : ResultDataSubscriber<JsonObject>(this) {
                override fun onSuccess(msg: String?, data: JsonObject?) {
                    // With data, the dialog closes, the success is logged and the JSON goes to
                    // loginSuccess. isShowToast returning true dismisses the dialog again either
                    // way.
                    data?.let {
                        dismissDialog()
                        LoggerEventUtils.getInstance().operationLog(this@SettingActivity,"一键登录成功","登录页面")
                        loginSuccess(it)
                    }
                    if (isShowToast()) {
                        dismissDialog()
                    }
                }

                override fun isShowToast(): Boolean = true

                // Code 700 logs a failure, clears isRequestLogin, wipes credentials and redirects
                // to login. Codes 400 and 500 wipe credentials like the page handlers. Any other
                // code defers to the base handler, logs a failure and clears the flag.
                override fun onError(code: Int, msg: String) {
                    when (code) {
                        400 ->{
                            SPUtils.instance().remove("token")
                                .remove("userId").apply()
                            SPUtils.instance().remove("phone").remove("phone").apply()
                            SPUtils.instance().put("phone","").apply()
                            ToastUtils.show("账号异常，请联系平台")
                        }
                        500 ->{
                            SPUtils.instance().remove("token")
                                .remove("userId").apply()
                            SPUtils.instance().remove("phone").remove("phone").apply()
                            SPUtils.instance().put("phone","").apply()
                        }
                        700 -> {
                            dismissDialog()
                            LoggerEventUtils.getInstance().operationLog(this@SettingActivity,"一键登录失败","登录页面")
                            isRequestLogin = false
                            SPUtils.instance().remove("token")
                                .remove("userId").apply()
                            SPUtils.instance().remove("phone").remove("phone").apply()
                            SPUtils.instance().put("phone","").apply()
                            ToastUtils.show("登录已失效,请重新登录")
                            toLogin()
                        }
                        else -> {
                            super.onError(code, msg)
                            dismissDialog()
                            LoggerEventUtils.getInstance().operationLog(this@SettingActivity,"一键登录失败","登录页面")
                            isRequestLogin = false
                        }
                    }
                    dismissDialog()
                }

                // Same redirect as the page handlers: flags set, CodeLoginActivity started,
                // tracked activities killed.
                private fun toLogin() {
                    Const.IS_EXIT_LOGIN = true
                    Constant.IS_VOLUME_RESUME = false
                    this@SettingActivity.startActivity<CodeLoginActivity>()
                    AppManager.getInstance().killAll()
                }

            })
    }


    /**
     * Parses the JSON into LoginByPhoneRespBean and stores token, phone, avatar and userId in one
     * apply. If Constants.isunlogin is true, left by logoutAuth, the stack is cleared and
     * MainActivity started; otherwise this screen just closes.
     */
    internal fun loginSuccess(json: JsonObject) {
        isRequestLogin = false
        val bean = Gson().fromJson(json, LoginByPhoneRespBean::class.java)
        bean?.let {
            SPUtils.instance().put("token", bean.token)
                .put("phone", bean.phone)
                .put("user_avatar", bean.headImg)
                .put("userId", bean.id).apply()
            if (Constants.isunlogin) {
                AppManager.getInstance().killAll()
                startActivity<MainActivity>()
            } else {
                finish()

            }
        }
    }

    /**
     * Delivered on the main thread. Only login value 4 acts, clearing tracked activities before
     * opening MainActivity, the reverse order of toLogin. Every other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventBus(event: LoginEvent) {
        if (event.login == 4) {
            AppManager.getInstance().killAll()
            this@SettingActivity.startActivity<MainActivity>()
        }
    }
}
