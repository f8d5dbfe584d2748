/*
 * Runs the about screen: it shows the app version, an about paragraph taken from the "url" extra,
 * three links to H5 documents, and the update check. Each link handler asks HttpManager.getH5 for
 * a numbered document and opens its "content" in H5Activity. Each one handles errors the same way,
 * clearing stored login keys and, for code 700, sending the user to login. showVersionState runs
 * once from onCreate to label the version row, and onUpdateVersionClick repeats the same request
 * and also opens a popup. Both store the response in mVersionBean, which onUpdateVersion reads
 * when the update popup calls back. It then asks for storage permissions and starts
 * DownloadService with the APK url.
 */
package com.garbenor.laidianxiu.ui.mine

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import cn.sinata.xldutils.activity.AppManager
import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.rxutils.ResultDataSubscriber
import cn.sinata.xldutils.utils.SPUtils
import cn.sinata.xldutils.utils.ToastUtils
import cn.sinata.xldutils.utils.optString

import com.amap.api.location.AMapLocationClient
import com.android.download.service.DownloadService
import com.google.gson.JsonObject
import com.garbenor.laidianxiu.R
import com.garbenor.laidianxiu.callback.UpdateVersionListener
import com.garbenor.laidianxiu.manager.Constant
import com.garbenor.laidianxiu.network.HttpManager
import com.garbenor.laidianxiu.network.entity.UpdateVersionBean
import com.garbenor.laidianxiu.network.repository.mine.MineRequest
import com.garbenor.laidianxiu.ui.H5Activity
import com.garbenor.laidianxiu.ui.account.CodeLoginActivity
import com.garbenor.laidianxiu.utils.AppUtils
import com.garbenor.laidianxiu.utils.Const
import com.garbenor.laidianxiu.utils.HtmlUtil
import com.garbenor.laidianxiu.views.dialog.UpdateVersionPopupWindow
import com.garbenor.laidianxiu.views.dialog.VersionNewPopupWindow
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

/**
 * @desc: 关于我们
 */
class AboutusActivity : TitleActivity(), UpdateVersionListener {

    private var disposable: Disposable? = null
    /**
     * Holds the latest version response. It stays null until an updateVersion request delivers a
     * non-null bean, and while it is null onUpdateVersion starts no download.
     */
    private var mVersionBean: UpdateVersionBean? = null

    /**
     * Created on first use. Its listener is set in onCreate, so its update and cancel callbacks
     * reach this activity.
     */
    private val updateVersionPopupWindow by lazy { UpdateVersionPopupWindow(this) }

    private val versionNewPopupWindow : VersionNewPopupWindow by lazy { VersionNewPopupWindow(this) }

    /**
     * Created on first use. Its only use here is the onDestroy call in onUpdateVersion, so the
     * client is first built there.
     */
    private val aMapLocationClient by lazy { AMapLocationClient(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_aboutus)
        setTitle("关于我们")
        setStatusBarDark(true)
        val tvBanben: TextView = findViewById(R.id.banben)
        tvBanben.text = "Version ${AppUtils.getVersionName(this)}"
        // If the extra is absent, the about text keeps whatever the layout sets.
        val url = intent.getStringExtra("url")

        url?.let {
            // Strips HTML tags, decodes entities, then splits on "/". For example, "a/b/c/d/Intro
            // text。More" gives parts[4] = "Intro text。More".
            val parts = HtmlUtil.htmlDecode(HtmlUtil.delHTMLTag(it)).toString().split("/")

            // Index 4 exists only when the text has at least four slashes; otherwise nothing is
            // changed.
            if (parts.getOrNull(4) != null) {
                val aboutus: TextView = findViewById(R.id.aboutus)
                // Keeps the text before the first "。" and adds one back, so "Intro text。More"
                // shows "Intro text。". With no "。" the whole segment is shown with "。" appended.
                aboutus.text = parts[4].split("。")[0] + "。"
            }
        }
        // This must be set before any popup is shown, or onUpdateVersion and onCancel would not be
        // called here.
        updateVersionPopupWindow.setUpdateVersionListener(this)
        showVersionState()
    }

    /**
     * Requests document type 1 and opens it titled "用户协议". The other two handlers differ only in
     * the type number and the title.
     */
    fun onUserPolicyClick(view: View) {
        defaultScheduler(HttpManager.getH5(1)).subscribe(object : ResultDataSubscriber<JsonObject>(this) {
            override fun onSuccess(msg: String?, data: JsonObject?) {
                // If data is null, nothing opens, but the dialog is still dismissed.
                data?.let {
                    // The document's "content" string is passed to H5Activity as its "url" extra.
                    startActivity<H5Activity>("title" to "用户协议", "url" to it.optString("content"))
                }
                this@AboutusActivity.dismissDialog()
            }

            override fun isShowToast(): Boolean = true

            override fun onError(code: Int, msg: String) {
                // Only 400, 500 and 700 get special handling; any other code goes to the base
                // class's onError.
                when (code) {
                    400 -> {
                        // Each line commits on its own through apply. The phone key is removed and
                        // then written back as an empty string, so afterwards it exists but holds
                        // "".
                        SPUtils.instance().remove("token").remove("userId").apply()
                        SPUtils.instance().remove("phone").remove("phone").apply()
                        SPUtils.instance().put("phone", "").apply()
                        // Code 400 clears the session keys and shows an account-problem toast, but
                        // stays on this screen.
                        ToastUtils.show("账号异常，请联系平台")
                    }
                    // Code 500 clears the same keys silently, with no toast and no navigation.
                    500 -> {
                        SPUtils.instance().remove("token").remove("userId").apply()
                        SPUtils.instance().remove("phone").remove("phone").apply()
                        SPUtils.instance().put("phone", "").apply()
                    }
                    // Code 700 clears the keys, shows a login-expired toast, then leaves for
                    // login.
                    700 -> {
                        SPUtils.instance().remove("token").remove("userId").apply()
                        SPUtils.instance().remove("phone").remove("phone").apply()
                        SPUtils.instance().put("phone", "").apply()
                        ToastUtils.show("登录已失效,请重新登录")
                        toLogin()
                    }
                    else -> super.onError(code, msg)
                }
                // Runs after every branch, including the base onError path.
                this@AboutusActivity.dismissDialog()
            }

            // Sets the two global flags, then starts CodeLoginActivity before calling AppManager's
            // killAll.
            fun toLogin() {
                Const.IS_EXIT_LOGIN = true
                Constant.IS_VOLUME_RESUME = false
                startActivity<CodeLoginActivity>()
                AppManager.getInstance().killAll()
            }
        })
    }

    /**
     * Same flow as onUserPolicyClick, with document type 2 and the title "隐私政策".
     */
    fun onPrimacyPolicyClick(view: View) {
        defaultScheduler(HttpManager.getH5(2)).subscribe(object : ResultDataSubscriber<JsonObject>(this) {
            override fun onSuccess(msg: String?, data: JsonObject?) {
                data?.let {
                    startActivity<H5Activity>("title" to "隐私政策", "url" to it.optString("content"))
                }
                this@AboutusActivity.dismissDialog()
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
                    else -> super.onError(code, msg)
                }
                this@AboutusActivity.dismissDialog()
            }

            fun toLogin() {
                Const.IS_EXIT_LOGIN = true
                Constant.IS_VOLUME_RESUME = false
                startActivity<CodeLoginActivity>()
                AppManager.getInstance().killAll()
            }
        })
    }

    /**
     * Same flow as onUserPolicyClick, with document type 4 and the title "版权声明".
     */
    fun onBanquanshengmingClick(view: View) {
        defaultScheduler(HttpManager.getH5(4)).subscribe(object : ResultDataSubscriber<JsonObject>(this) {
            override fun onSuccess(msg: String?, data: JsonObject?) {
                data?.let {
                    startActivity<H5Activity>("title" to "版权声明", "url" to it.optString("content"))
                }
                this@AboutusActivity.dismissDialog()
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
                    else -> super.onError(code, msg)
                }
                this@AboutusActivity.dismissDialog()
            }

            fun toLogin() {
                Const.IS_EXIT_LOGIN = true
                Constant.IS_VOLUME_RESUME = false
                startActivity<CodeLoginActivity>()
                AppManager.getInstance().killAll()
            }
        })
    }

    /**
     * Handles a tap on the version row. The update popup is shown only when the server's version
     * is newer; otherwise the "already newest" popup is shown.
     */
    fun onUpdateVersionClick(view: View) {
        MineRequest.updateVersion(this).observe(this, androidx.lifecycle.Observer {
            if (it != null) {
                mVersionBean = it
                // The check is a strict greater-than. A server vcode of 12 against an installed 11
                // offers the update, while 11 against 11 takes the else branch.
                if (it.vcode > AppUtils.getAppVersionCode(this)) {
                    findViewById<TextView>(R.id.tv_version_code).text = "新版本发布,立即更新"
                    // The isShowing checks stop a second copy of a popup from opening if the
                    // observer fires again.
                    if (!updateVersionPopupWindow.isShowing) {
                        // Passes the version text, release notes and state to the popup. Its
                        // update button leads to onUpdateVersion, which uses mVersionBean as
                        // stored just above.
                        updateVersionPopupWindow.showPopupWindow(it.versions, it.mark, it.state)
                    }
                } else {
                    findViewById<TextView>(R.id.tv_version_code).text =
                        AppUtils.getVersionName(this)
                    if (!versionNewPopupWindow.isShowing) {
                        versionNewPopupWindow.showPopupWindow()
                    }
                }
            }
        })
    }

    /**
     * Runs the same comparison as onUpdateVersionClick but opens no popups. It only sets the
     * label, and it also stores mVersionBean so a later update can start a download.
     */
    fun showVersionState() {
        MineRequest.updateVersion(this).observe(this, androidx.lifecycle.Observer {
            if (it != null) {
                mVersionBean = it
                if (it.vcode > AppUtils.getAppVersionCode(this)) {
                    findViewById<TextView>(R.id.tv_version_code).text = "新版本发布,立即更新"
                } else {
                    // Only the up-to-date branch recolours the label; the newer-version branch
                    // keeps the layout colour.
                    findViewById<TextView>(R.id.tv_version_code).setTextColor(resources.getColor(R.color.white))
                    findViewById<TextView>(R.id.tv_version_code).text =
                        AppUtils.getVersionName(this)
                }
            }
        })
    }

    /**
     * 开始升级版本
     */
    override fun onUpdateVersion() {
        // With no bean, no permission request is made, but the three lines below still run.
        mVersionBean?.let {
            checkUpdatePermission(it)
        }
        disposable?.dispose()
        aMapLocationClient.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Asks for both storage permissions at once. RxPermissions' request emits true only if every
     * requested permission is granted.
     */
    private fun checkUpdatePermission(versionBean: UpdateVersionBean) {
        RxPermissions(this).request(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<Boolean> {
                // The dialog is dismissed whatever the result. If permission is denied, no
                // download starts and no message is shown.
                dismissDialog()
                if (it) {
                    downLoadApk(versionBean.url)
                }
            })
    }

    private fun downLoadApk(url: String) {
        val downloadIntent = Intent(this, DownloadService::class.java)
        // The service receives the type 3 and the APK url as extras.
        downloadIntent.putExtra("type", 3)
        downloadIntent.putExtra("url", url)
        startService(downloadIntent)
    }

    /**
     * Called when the update popup is cancelled; nothing is done here.
     */
    override fun onCancel() {

    }
}
