/*
 * A foreground service that registers a phone-state receiver and a screen-off receiver in onCreate
 * and removes both in onDestroy. On a ringing state it records the number and launches one show
 * job on the main scope. That job reads the video and style settings on the IO dispatcher, then
 * opens, refreshes or recreates the EasyFloat call window. Off-hook and idle states dismiss the
 * window, release the video view and drop the builder. On screen-off it opens the lock-screen
 * video page if the stored wallpaper file exists.
 */
package com.garbenor.laidianxiu.service

import android.Manifest
import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build
import android.os.IBinder
import android.telecom.TelecomManager
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.app.NotificationCompat
import cn.sinata.xldutils.utils.SPUtils
import com.facebook.drawee.view.SimpleDraweeView
import com.garbenor.laidianxiu.R
import com.garbenor.laidianxiu.db.LaiDianDatabase
import com.garbenor.laidianxiu.ui.video.LockWallPaperActivity
import com.lzf.easyfloat.EasyFloat
import com.lzf.easyfloat.enums.ShowPattern
import com.lzf.easyfloat.interfaces.OnInvokeView
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File

/**
 * 来电秀服务（前台服务）：监听来电，响铃时以悬浮窗播放设置的视频，接听或挂断后关闭；
 * 屏幕关闭时打开锁屏视频
 */
class CallService : Service() {
    /**
     * The video view the call window plays; each new window layout takes it into
     * fl_video_container, and dismissCallView releases and nulls it.
     */
    var mCallPhoneSurfaceView: CallPhoneSurfaceView? = null
    var callViewBuilder: CallViewBuilder? = null
    /**
     * Number of the latest ringing call, set before the show job starts, so code reading it from
     * the service (such as CallViewBuilder) sees the current caller.
     */
    var phoneNum = ""

    /**
     * MainScope runs on the main thread, so the view work after each withContext(Dispatchers.IO)
     * block runs there too; onDestroy cancels it.
     */
    private val scope = MainScope()
    /**
     * At most one pending show job: onRinging cancels the previous one before launching, and
     * dismissCallView cancels it so a late database read can't open a window after the call ended.
     */
    private var showJob: Job? = null
    /**
     * Root of the inflated call layout, kept so a refresh can rebind it without recreating the
     * window; null whenever the window is dismissed.
     */
    private var callView: View? = null

    private val phoneStateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A broadcast without EXTRA_STATE matches no branch and is ignored.
            when (intent.getStringExtra(TelephonyManager.EXTRA_STATE)) {
                // A missing number becomes "", so the window still shows; a later ringing
                // broadcast for the same call may bring the number.
                TelephonyManager.EXTRA_STATE_RINGING ->
                    onRinging(intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER) ?: "")
                // Answering (off-hook) and hanging up (idle) both close the window.
                TelephonyManager.EXTRA_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_IDLE -> dismissCallView()
            }
        }
    }

    private val screenOffReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The preference counts as on until set to false; the work goes into a coroutine
            // because showLockWallPaper suspends on the database read.
            if (SPUtils.instance().getBoolean("enable_lock", true)) scope.launch { showLockWallPaper() }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        // Notification channels exist from Android O, and the notification below needs its channel
        // there; IMPORTANCE_LOW posts it without sound.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) getSystemService(NotificationManager::class.java).createNotificationChannel(
            NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW))
        // Done in onCreate because a service started with startForegroundService must call
        // startForeground soon after starting.
        startForeground(NOTIFICATION_ID, NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.mipmap.ic_launcher).setContentTitle(getString(R.string.app_name)).build())
        val filter = IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
        // From Android 13 registerReceiver takes an exported flag; earlier versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) registerReceiver(phoneStateReceiver, filter, RECEIVER_EXPORTED)
        else registerReceiver(phoneStateReceiver, filter)
        // ACTION_SCREEN_OFF reaches only receivers registered at runtime, so this one lives as
        // long as the service.
        registerReceiver(screenOffReceiver, IntentFilter(Intent.ACTION_SCREEN_OFF))
    }

    /**
     * START_STICKY has the system recreate the service after it is killed, which runs onCreate and
     * registers the receivers again.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int = START_STICKY

    override fun onDestroy() {
        // Unregistering first stops new broadcasts from launching jobs into a scope about to be
        // cancelled.
        unregisterReceiver(phoneStateReceiver)
        unregisterReceiver(screenOffReceiver)
        dismissCallView()
        scope.cancel()
        super.onDestroy()
    }

    private fun onRinging(number: String) {
        // When the setting is off, phoneNum also keeps its old value.
        if (!SPUtils.instance().getBoolean("enable_call_show", true)) return
        phoneNum = number
        showJob?.cancel()
        showJob = scope.launch { showIncomingCall(number) }
    }

    /** 锁屏视频：锁屏壁纸（wall_paper 第 1 行）的文件存在时打开锁屏视频页 */
    private suspend fun showLockWallPaper() {
        // No row 1 gives a null path, and then nothing opens.
        val path = withContext(Dispatchers.IO) {
            LaiDianDatabase.getInstance(applicationContext).wallPaperDao.queryWallPaperData(1)?.path
        }
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context.
        if (path != null && File(path).exists()) startActivity(Intent(this, LockWallPaperActivity::class.java)
            .putExtra(LockWallPaperActivity.KEY_PATH, path).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** 来电视频：本号码单独设置的视频优先，否则为全部联系人的视频 */
    private suspend fun showIncomingCall(phoneNum: String) {
        val laidianDatabase = LaiDianDatabase.getInstance(applicationContext)
        // Ref holders let the loaders fill several results from one IO block.
        val incomeVideoUrl = Ref.ObjectRef<String?>()
        val avatarUrl = Ref.ObjectRef<String?>()
        val nickname = Ref.ObjectRef<String?>()
        val avatarBoxUrl = Ref.ObjectRef<String?>()
        val hangUpUrl = Ref.ObjectRef<String?>()
        val hangDownUrl = Ref.ObjectRef<String?>()
        val hangUpOrDownMode = Ref.ObjectRef<String?>()
        // Start as the default layout and call type 1; resolveHangModeStyle gets them by reference
        // so it can replace them.
        val layoutId = Ref.IntRef().apply { element = R.layout.show_call_layout }
        val callType = Ref.IntRef().apply { element = 1 }

        // The per-number loader runs after the all-contacts one, so a video it finds replaces the
        // general one in incomeVideoUrl.
        withContext(Dispatchers.IO) {
            loadAllIncomeVideoUrl(laidianDatabase, incomeVideoUrl)
            loadCallVideoEntity(laidianDatabase, phoneNum, incomeVideoUrl, avatarUrl, nickname)
            loadAvatarStyle(laidianDatabase, avatarBoxUrl)
            loadButtonStyle(laidianDatabase, hangUpUrl, hangDownUrl)
            resolveHangModeStyle(laidianDatabase, hangUpOrDownMode, layoutId, callType)
        }

        // Null or empty video: showCallView gets non-null holders, with each null value turned
        // into "".
        if (incomeVideoUrl.element.isNullOrEmpty()) {
            showCallView(phoneNum, Ref.ObjectRef<String>().apply { element = avatarUrl.element ?: "" },
                Ref.ObjectRef<String>().apply { element = avatarBoxUrl.element ?: "" },
                Ref.ObjectRef<String>().apply { element = hangUpUrl.element ?: "" },
                Ref.ObjectRef<String>().apply { element = hangDownUrl.element ?: "" })
        } else if (mCallPhoneSurfaceView?.url == incomeVideoUrl.element && EasyFloat.isShow(FLOAT_TAG)) {
            // 同一来电再次响铃（如先无号码后有号码）：视频继续播放，只刷新窗口内容
            showFlowCallVideoTrue(layoutId.element, phoneNum, callType.element, avatarBoxUrl.element, avatarUrl.element,
                hangUpUrl.element, hangDownUrl.element, nickname.element)
        } else {
            // Different video, or no window showing: a new surface starts with this video.
            startCallPhoneSurface(incomeVideoUrl.element, phoneNum, layoutId.element, callType.element,
                avatarBoxUrl.element, avatarUrl.element, hangUpUrl.element, hangDownUrl.element, nickname.element)
        }
    }

    /**
     * 悬浮窗显示来电：refresh 为 true 且窗口已显示时只刷新内容，否则按布局重新创建窗口
     */
    fun showFlowCallVideo(
        layoutId: Int, phoneNum: String, callType: Int, avatarBoxUrl: String?, avatarUrl: String?,
        hangUpUrl: String?, hangDownUrl: String?, nickname: String?, refresh: Boolean = false
    ) {
        // Local copy so the null check holds through the call below.
        val shown = callView
        // Refresh only when a layout is kept and the window still shows; otherwise a new window is
        // built with the given layout.
        if (refresh && shown != null && EasyFloat.isShow(FLOAT_TAG)) {
            bindCallView(shown, phoneNum, avatarBoxUrl, avatarUrl, hangUpUrl, hangDownUrl, nickname)
            return
        }
        // FLOAT_TAG is the key EasyFloat.isShow and EasyFloat.dismiss look up; ALL_TIME keeps the
        // window shown over other apps and the home screen.
        EasyFloat.with(this)
            .setTag(FLOAT_TAG)
            .setShowPattern(ShowPattern.ALL_TIME)
            .setMatchParent(true, true)
            .setDisplayHeight(ScreenHeightProvider)
            .setLayout(layoutId, object : OnInvokeView {
                override fun invoke(view: View) {
                    callView = view
                    mCallPhoneSurfaceView?.let {
                        (it.parent as? ViewGroup)?.removeView(it)
                        view.findViewById<FrameLayout>(R.id.fl_video_container).addView(it)
                    }
                    bindCallView(view, phoneNum, avatarBoxUrl, avatarUrl, hangUpUrl, hangDownUrl, nickname)
                    view.findViewById<View>(R.id.ll_answer).setOnClickListener { answerCall() }
                    view.findViewById<View>(R.id.ll_hang_up).setOnClickListener { endCall() }
                }
            })
            .show()
    }

    private fun bindCallView(
        view: View, phoneNum: String, avatarBoxUrl: String?, avatarUrl: String?,
        hangUpUrl: String?, hangDownUrl: String?, nickname: String?
    ) {
        view.findViewById<TextView>(R.id.tv_phone_num).text = phoneNum
        view.findViewById<TextView>(R.id.tv_nickname).apply {
            text = nickname
            // A null or empty nickname hides the line rather than showing a blank row.
            visibility = if (nickname.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        // Only non-empty URLs are set, so a missing one leaves the layout's own image; hangUpUrl
        // draws sdv_answer and hangDownUrl draws sdv_hang_up.
        mapOf(R.id.sdv_avatar to avatarUrl, R.id.sdv_avatar_box to avatarBoxUrl,
            R.id.sdv_answer to hangUpUrl, R.id.sdv_hang_up to hangDownUrl).forEach { (id, url) ->
            if (!url.isNullOrEmpty()) view.findViewById<SimpleDraweeView>(id).setImageURI(url)
        }
    }

    @SuppressLint("MissingPermission")
    private fun answerCall() {
        // acceptRingingCall needs ANSWER_PHONE_CALLS; without it the call is not answered, but the
        // window still closes.
        if (checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
            (getSystemService(TELECOM_SERVICE) as TelecomManager).acceptRingingCall()
        }
        dismissCallView()
    }

    @Suppress("DEPRECATION")
    @SuppressLint("MissingPermission")
    private fun endCall() {
        // TelecomManager.endCall needs the same ANSWER_PHONE_CALLS permission as answering.
        if (checkSelfPermission(Manifest.permission.ANSWER_PHONE_CALLS) == PackageManager.PERMISSION_GRANTED) {
            (getSystemService(TELECOM_SERVICE) as TelecomManager).endCall()
        }
        dismissCallView()
    }

    private fun dismissCallView() {
        // Cancelled first so a show job still loading can't reopen the window after this.
        showJob?.cancel()
        EasyFloat.dismiss(FLOAT_TAG)
        callView = null
        mCallPhoneSurfaceView?.release()
        mCallPhoneSurfaceView = null
        callViewBuilder = null
    }

    companion object {
        /**
         * Public because the window is looked up by this tag from the service and from callers
         * outside it.
         */
        const val FLOAT_TAG = "call_show"
        private const val CHANNEL_ID = "call_show"
        private const val NOTIFICATION_ID = 1
    }
}
