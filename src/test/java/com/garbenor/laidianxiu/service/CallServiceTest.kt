/*
 * Tests CallService, started from a ServiceController, by broadcasting phone-state and screen-off
 * intents and then checking the windows it adds or the activities it starts. Each test begins from
 * emptied Room tables holding one video for all callers, and ends by destroying the service.
 * Database work runs on a separate thread that is joined at once, because Room refuses queries on
 * the main thread. Results are polled for, with the main looper run every 10 ms, because they can
 * arrive after work off the main thread.
 */
package com.garbenor.laidianxiu.service

import android.Manifest
import android.content.Intent
import android.media.MediaPlayer
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.VideoView
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.laidianxiu.R
import com.garbenor.laidianxiu.db.LaiDianDatabase
import com.garbenor.laidianxiu.db.entity.AllCallVideoEntity
import com.garbenor.laidianxiu.db.entity.CallVideoEntity
import com.garbenor.laidianxiu.db.entity.WallPaperEntity
import com.garbenor.laidianxiu.ui.video.LockWallPaperActivity
import java.io.File
import com.garbenor.laidianxiu.ui.mine.PersonalizeSettingActivity
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView
import org.robolectric.shadows.ShadowWindowManagerImpl

@RunWith(RobolectricTestRunner::class)
class CallServiceTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var service: ServiceController<CallService>
    /**
     * This is a getter, so each use calls getInstance again.
     */
    private val db get() = LaiDianDatabase.getInstance(app)

    @Before
    fun setUp() {
        thread {
            db.clearAllTables()
            db.allCallVideoDao.insertAllCallVideo(AllCallVideoEntity("/sdcard/laidian/all.mp4", 1))
        }.join()
        // Flags 0 and start id 1 are passed to onStartCommand.
        service = Robolectric.buildService(CallService::class.java).create().startCommand(0, 1)
    }

    @After
    fun tearDown() {
        service.destroy()
    }

    private fun phoneState(state: String, number: String? = null) {
        // The number extra is null for states that carry none, such as IDLE.
        app.sendBroadcast(Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
            .putExtra(TelephonyManager.EXTRA_STATE, state)
            .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number))
    }

    /**
     * The call window is found as the view holding tv_phone_num among all views added through the
     * window manager.
     */
    private fun shownWindow(): View? = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java))
        .views.firstOrNull { it.findViewById<View>(R.id.tv_phone_num) != null }

    /** Runs the main looper until [find] gives something, or null after [tries] rounds of 10 ms. */
    private fun <T> poll(tries: Int = 300, find: () -> T?): T? {
        repeat(tries) {
            shadowOf(Looper.getMainLooper()).idle()
            // A non-null result returns from poll itself through the inline repeat lambda.
            find()?.let { return it }
            Thread.sleep(10)
        }
        // 300 tries of at least 10 ms each give roughly three seconds before null is returned.
        return null
    }

    private fun callWindow(): View? = poll { shownWindow() }

    private fun videoOf(window: View) =
        (window.findViewById<FrameLayout>(R.id.fl_video_container).getChildAt(0) as CallPhoneSurfaceView).url

    @Test
    fun ringingShowsAllCallersVideoUntilTheCallEnds() {
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "13800138000")
        val window = callWindow()!!
        // The number has no entry of its own, so the all-callers video is used.
        assertEquals("/sdcard/laidian/all.mp4", videoOf(window))
        assertEquals("13800138000", window.findViewById<TextView>(R.id.tv_phone_num).text.toString())
        // While ringing, the service runs in the foreground with a notification.
        assertNotNull(shadowOf(service.get()).lastForegroundNotification)

        phoneState(TelephonyManager.EXTRA_STATE_IDLE)
        // One idle is enough for the window to be removed after IDLE.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shownWindow())
    }

    @Test
    fun hangUpButtonClosesTheCallWindow() {
        // The hang-up click is tested with ANSWER_PHONE_CALLS granted.
        shadowOf(app).grantPermissions(Manifest.permission.ANSWER_PHONE_CALLS)
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "13800138000")
        callWindow()!!.findViewById<View>(R.id.ll_hang_up).performClick()
        // The window is gone right after the click, without running the looper.
        assertNull(shownWindow())
    }

    @Test
    fun numberWithItsOwnVideoShowsThatVideo() {
        thread {
            // An entry for this number wins over the all-callers video and brings its own
            // nickname.
            db.callVideoDao.insertCallVideo(CallVideoEntity("13900139000", "/sdcard/laidian/own.mp4", null, "小王"))
        }.join()
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "13900139000")
        val window = callWindow()!!
        assertEquals("/sdcard/laidian/own.mp4", videoOf(window))
        assertEquals("小王", window.findViewById<TextView>(R.id.tv_nickname).text.toString())
    }

    @Test
    fun callShowSwitchedOffInPersonalisationShowsNothing() {
        val screen = Robolectric.buildActivity(PersonalizeSettingActivity::class.java).setup().get()
        (screen.findViewById<View>(R.id.cb_call_show).parent as View).performClick()
        assertEquals("来电秀已关闭", ShadowToast.getTextOfLatestToast())
        phoneState(TelephonyManager.EXTRA_STATE_RINGING, "13800138000")
        // callWindow polls for about three seconds, so null means no call window appeared in that
        // time.
        assertNull(callWindow())
    }

    /** Turns the screen off and opens the lock screen it starts, if any. */
    private fun screenOff(): LockWallPaperActivity? {
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        // 100 rounds allow roughly one second for the lock screen to be started.
        return poll(100) { shadowOf(app).nextStartedActivity }
            ?.let { Robolectric.buildActivity(LockWallPaperActivity::class.java, it).setup().get() }
    }

    /**
     * The VideoView is the first child of the content view.
     */
    private fun lockVideo(screen: LockWallPaperActivity) = screen.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as VideoView

    private fun volumeOf(screen: LockWallPaperActivity): Float {
        val video = lockVideo(screen)
        val player = MediaPlayer()
        // Robolectric does not prepare the video, so the test hands its own player to the prepared
        // listener and reads the volume the screen set on it.
        shadowOf(video).onPreparedListener.onPrepared(player)
        // The listener must turn looping on, and the video must be in the started state.
        assertTrue(player.isLooping && shadowOf(video).currentVideoState == ShadowVideoView.START)
        return shadowOf(player).leftVolume
    }

    @Test
    fun screenOffLoopsTheLockVideoMutedUnlessLockVoiceIsOnAndATapClosesIt() {
        val video = File.createTempFile("lock", ".mp4")
        // The temp file exists on disk, and the wallpaper row points at it.
        thread { db.wallPaperDao.insertWallPaper(WallPaperEntity(video.path, 1)) }.join()
        SPUtils.instance().put("enable_lock", true).apply()
        val muted = screenOff()!!
        assertEquals(video.path, shadowOf(lockVideo(muted)).videoPath)
        // The volume is 0 because enable_lock_voice has not been set yet.
        assertEquals(0f, volumeOf(muted))
        lockVideo(muted).performClick()
        // A tap on the video finishes the lock screen.
        assertTrue(muted.isFinishing)

        SPUtils.instance().put("enable_lock_voice", true).apply()
        // With lock voice on, the next screen-off plays at volume 1.
        assertEquals(1f, volumeOf(screenOff()!!))
        SPUtils.instance().put("enable_lock", false).apply()
        // With enable_lock off, screen-off starts no activity.
        assertNull(screenOff())
    }
}
