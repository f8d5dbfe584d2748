/*
 * Exercises the set-as flows reached from the video preview and related screens. These are the
 * call video for all callers or for chosen contacts, the ringtone, the live wallpaper, the lock
 * screen and the unpaid billing path. Each test collects started intents with awaitStarted and
 * checks what was stored in LaiDianDatabase or shared preferences. It also checks which
 * settingUserSet reports reached the server and which screens were asked for. The @Before grants
 * every permission these flows check, allows overlays and battery exemption, installs
 * FakeContacts, stores a device id and logs in. setRingtone installs LegacyMediaStore only when a
 * test reaches the ringtone screen.
 */
package com.garbenor.laidianxiu.ui.video

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.laidianxiu.R
import com.garbenor.laidianxiu.FrontServer
import com.garbenor.laidianxiu.TestServer
import com.garbenor.laidianxiu.db.LaiDianDatabase
import com.garbenor.laidianxiu.manager.Constant
import com.garbenor.laidianxiu.network.HttpManager
import com.garbenor.laidianxiu.network.entity.SubmitAddressbookBean
import com.garbenor.laidianxiu.network.entity.VideoBean
import com.garbenor.laidianxiu.service.DaojishiyulanService
import com.garbenor.laidianxiu.ui.WebviewshowyulanActivity
import com.garbenor.laidianxiu.ui.login
import com.garbenor.laidianxiu.views.dialog.LoadingSettingPop
import com.garbenor.laidianxiu.views.dialog.SettingSuccessnewPop
import com.garbenor.laidianxiu.callback.LoadProgressCallback
import com.garbenor.laidianxiu.utils.LoadVideoFileUtils
import cn.sinata.xldutils.activity.BaseActivity
import com.garbenor.laidianxiu.wallpaper.VideoLiveWallpaper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSettings
import java.io.File
import java.util.concurrent.Executors

@RunWith(RobolectricTestRunner::class)
class SetAsTest {
    @get:Rule
    val server = TestServer()
    private val app = RuntimeEnvironment.getApplication()
    private val phone = "13912345678"
    private lateinit var addressBook: FakeContacts

    @Before
    fun device() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
        // Overlays are allowed by default. One test turns them off again to reach the permission
        // prompt.
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        SPUtils.instance().put(Constant.AUTO_PERMISSION, true).apply()
        // Registered under the contacts authority, so the app's contact queries and ringtone
        // updates land in FakeContacts.
        addressBook = Robolectric.setupContentProvider(FakeContacts::class.java, "com.android.contacts")
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "test-device")
        server.login(phone)
    }

    private fun video(): VideoBean = HttpManager.getVideoList(4, 1, "", "1").blockingFirst().data!!.first()

    /**
     * Returns the settingUserSet requests the server has logged, each read as a map of its
     * parameters.
     */
    private fun settings() = server.server.log("settingUserSet")

    /** The activities started since the last call, collected until [until] holds. */
    private fun awaitStarted(until: (List<Intent>) -> Boolean): List<Intent> {
        // Starts are drained from the application's shadow on each poll and accumulated, so an
        // intent that arrives before the condition holds is not lost.
        val started = ArrayList<Intent>()
        server.await(15000) {
            // nextStartedActivity consumes each start, and the loop stops at the first null.
            while (true) started.add(shadowOf(app).nextStartedActivity ?: break)
            until(started)
        }
        return started
    }

    /**
     * Built on first use and then shared by every start call within one test.
     */
    private val host by lazy { Robolectric.buildActivity(FragmentActivity::class.java).setup().get() }

    /** Opens the screen the last start asked for. */
    private fun <T : Activity> open(type: Class<T>): T =
        Robolectric.buildActivity(type, shadowOf(app).nextStartedActivity.setClass(app, type)).setup().get()

    /** Database reads off the main thread, as the app does them. */
    private fun <T> db(read: (LaiDianDatabase) -> T): T = Executors.newSingleThreadExecutor().submit<T> { read(LaiDianDatabase.getInstance(app)) }.get()

    /**
     * Returns the first column of every row of a raw query as strings, and closes the cursor
     * afterwards.
     */
    private fun rows(sql: String): List<String> = db { d ->
        d.openHelper.readableDatabase.query(sql).use { generateSequence { if (it.moveToNext()) it.getString(0) else null }.toList() }
    }

    /** Runs the ringtone screen the set-as asked for on a device whose media store takes file paths; its ringtone's uri. */
    private fun setRingtone(ring: Intent): Uri {
        // LegacyMediaStore takes the media authority, and the media player reports every file as
        // 3000 ms long with no preparation delay.
        val media = Robolectric.setupContentProvider(LegacyMediaStore::class.java, "media")
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
        val screen = Robolectric.buildActivity(SetRingTransparentActivity::class.java, ring).setup().get()
        // The ringtone screen must register exactly one file, the AUDIO_PATH it was given.
        assertEquals(ring.getStringExtra(SetRingTransparentActivity.AUDIO_PATH), media.rows.single().getAsString("_data"))
        // The uri comes from the activity's result, which LegacyMediaStore.insert produced.
        return shadowOf(screen).resultIntent.data!!
    }

    /** With the billing answering paid (the test-only front of the stub server), taps 设为来电秀 in the preview of [video]. */
    private fun paidCallShowFromPreview(video: VideoBean, then: (VideoReviewActivity) -> Unit) {
        // FrontServer answers /billing/strategy with nowStatus 1 and serves other paths from
        // server.url. use closes it after then has run, so the paid answer applies only inside
        // this block.
        FrontServer(server.url, mapOf("/billing/strategy" to
            """{"code":1,"msg":"成功","data":{"userStatus":{"nowStatus":1},"strategy":{"method":2,"methodImpl":""}}}""")::get).use {
            VideoReviewActivity.startActivity(host, video)
            val review = open(VideoReviewActivity::class.java)
            review.findViewById<View>(R.id.ib_set_call_show).performClick()
            then(review)
        }
    }

    @Test
    fun previewSetsTheVideoForAllCallersAndTheRingtone() {
        val video = video()
        paidCallShowFromPreview(video) {
            // The ringtone screen comes last, so waiting for it means the download, the database
            // writes and the report have already happened.
            val started = awaitStarted { list -> list.any { it.component?.className == SetRingTransparentActivity::class.java.name } }

            val ring = started.first { it.component?.className == SetRingTransparentActivity::class.java.name }
            val path = ring.getStringExtra(SetRingTransparentActivity.AUDIO_PATH)!!
            // TYPE_SET_DEFAULT means the ringtone is meant for every caller, not for chosen
            // contacts.
            assertEquals(SetRingTransparentActivity.TYPE_SET_DEFAULT, ring.getIntExtra(SetRingTransparentActivity.TYPE_CONTACT_SET, 0))
            // The download must have produced a non-empty file at the path handed to the ringtone
            // screen.
            assertTrue(File(path).length() > 0)
            assertEquals(path, db { it.allCallVideoDao.getAllCallVideo(1)!!.videoUrl })
            // Both numbers are stored without spaces, although FakeContacts lists the second one
            // as 138 0000 0002.
            assertEquals(listOf("13800000001", "13800000002"), rows("SELECT phone FROM contact_phone ORDER BY phone"))
            val report = settings().single()
            // The all-callers flow reports its video id with setType 2 and type 1.
            assertEquals(listOf(video.id.toString(), "2", "1"), listOf(report["videoId"], report["setType"], report["type"]))

            val tone = setRingtone(ring)
            // The system ringtone setting must hold the media uri that the ringtone screen
            // returned.
            assertEquals(tone.toString(), Settings.System.getString(app.contentResolver, Settings.System.RINGTONE))
        }
    }

    @Test
    fun withoutTheOverlayPermissionTheSetAsAsksForItFirst() {
        // This overrides the @Before, so the flow has to stop at the overlay prompt.
        ShadowSettings.setCanDrawOverlays(false)
        paidCallShowFromPreview(video()) { review ->
            server.awaitTimed(15000) { shadowOf(app).latestPopupWindow?.isShowing == true }
            val popup = shadowOf(app).latestPopupWindow.contentView
            assertTrue(popup.findViewById<TextView>(R.id.mMessageContent).text.contains("悬浮框"))

            popup.findViewById<View>(R.id.mOkTv).performClick()
            server.idle()
            // The OK button starts the overlay settings page for a result, addressed to this
            // package, and no report is sent before permission is given.
            val settingsPage = shadowOf(review).nextStartedActivityForResult.intent
            assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settingsPage.action)
            assertEquals("package:" + app.packageName, settingsPage.dataString)
            assertTrue(settings().isEmpty())
        }
    }

    @Test
    fun aFailedDownloadStoresNothingAndClosesItsProgress() {
        // Tables are cleared first so that no leftover row can satisfy the null check below.
        db { it.clearAllTables() }
        // The url points at a file the server does not have, which makes the download fail.
        paidCallShowFromPreview(video().apply { url = server.url + "laidiandaren/missing.mp4" }) {
            // the progress popup was shown (the latest) and is closed again
            server.awaitTimed(15000) { shadowOf(app).latestPopupWindow.let { it is LoadingSettingPop && !it.isShowing } }
            // After the failure, nothing is stored, nothing is reported and no screen is started.
            assertNull(db { it.allCallVideoDao.getAllCallVideo(1) })
            assertTrue(settings().isEmpty())
            assertNull(shadowOf(app).nextStartedActivity)
        }
    }

    @Test
    fun twoDownloadsReportTheirOwnFilesAndACancelledOneNothing() {
        val done = ArrayList<String>()
        // LoadVideoFileUtils is driven directly. Only the paths passed to onLoadFinished are
        // recorded, and cancel does nothing.
        val loader = LoadVideoFileUtils(Robolectric.buildActivity(BaseActivity::class.java).setup().get(), object : LoadProgressCallback {
            override fun onLoadFinished(path: String) { done.add(path) }
            override fun cancel() {}
        })
        val url = video().url
        // Two downloads of the same url start together. Two distinct paths show that each one got
        // its own file.
        repeat(2) { loader.checkReadWritePermission(url, LoadVideoFileUtils.VIDEO) }
        server.await(15000) { done.size == 2 }
        assertEquals(2, done.toSet().size)
        assertTrue(done.all { File(it).length() > 0 })

        // A third download is cancelled through the close button of its progress popup.
        loader.checkReadWritePermission(url, LoadVideoFileUtils.VIDEO)
        (shadowOf(app).latestPopupWindow as LoadingSettingPop).contentView.findViewById<View>(R.id.close).performClick()
        // Waits until no thread named DownLoadManager is alive, so a late completion would already
        // be in done.
        server.await(15000) { Thread.getAllStackTraces().keys.none { it.name == "DownLoadManager" } }
        server.idle()
        // The count is still 2, so the cancelled download reported no path.
        assertEquals(2, done.size)
    }

    @Test
    fun aRingtoneTheMediaStoreRefusesChangesNothing() {
        // The ringtone screen runs twice on the same file, and LegacyMediaStore refuses the second
        // insert.
        val ring = Intent().putExtra(SetRingTransparentActivity.AUDIO_PATH, File.createTempFile("ring", ".mp3").path)
        val tone = setRingtone(ring).toString()
        val again = Robolectric.buildActivity(SetRingTransparentActivity::class.java, ring).setup().get()
        // The refused insert ends with RESULT_CANCELED and leaves the ringtone from the first run
        // in place.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).resultCode)
        assertEquals(tone, Settings.System.getString(app.contentResolver, Settings.System.RINGTONE))
    }

    @Test
    fun chosenContactsGetTheVideoAndTheirRingtone() {
        val video = video()
        val contacts = listOf(SubmitAddressbookBean("张三", "13800000001"), SubmitAddressbookBean("李四", "13800000002"))
        ContactListActivity.startActivity(host, 1, 1, contacts, video, "/sdcard/video.mp4")
        val screen = open(ContactListActivity::class.java)

        // Child 1 is the second contact, so only 13800000002 is chosen.
        screen.findViewById<RecyclerView>(R.id.rv_contact).getChildAt(1).performClick()
        screen.findViewById<View>(R.id.tv_confirm).performClick()
        val ring = awaitStarted { it.isNotEmpty() }.single()

        assertEquals(SetRingTransparentActivity::class.java.name, ring.component?.className)
        assertEquals(SetRingTransparentActivity.TYPE_SET_ASSIGN, ring.getIntExtra(SetRingTransparentActivity.TYPE_CONTACT_SET, 0))
        // Id 2 comes from FakeContacts' phone_lookup, which matches the spaced number once its
        // spaces are removed.
        assertEquals(listOf(2), ring.getIntegerArrayListExtra(SetRingTransparentActivity.CONTACT_ID_LIST))
        assertEquals("/sdcard/video.mp4", db { it.callVideoDao.queryCallVideo("13800000002")!!.videoUrl })
        // The contact that was not chosen gets no call video row.
        assertNull(db { it.callVideoDao.queryCallVideo("13800000001") })
        assertEquals("13800000002", settings().single()["phones"])
        // FakeContacts records the update under the last uri segment, which is contact id 2 here.
        assertEquals(mapOf("2" to setRingtone(ring).toString()), addressBook.ringtones)
    }

    @Test
    fun previewShowsTheStoredAnswerButtonStyle() {
        // A stored mode of '3' in row 1 must make LeftOrRightMoveCallPhoneButtonModeFragment the
        // preview's only fragment.
        db { it.openHelper.writableDatabase.execSQL("INSERT INTO individuation_hang_mode_style (id, hangUpOrDownMode) VALUES (1, '3')") }
        VideoReviewActivity.startActivity(host, video())
        val review = open(VideoReviewActivity::class.java)

        server.await { review.supportFragmentManager.fragments.isNotEmpty() }
        assertTrue(review.supportFragmentManager.fragments.single() is LeftOrRightMoveCallPhoneButtonModeFragment)
    }

    @Test
    fun wallpaperStoresThePathReportsItAndAsksForTheLiveWallpaper() {
        VideoReviewActivity.startActivity(host, video())
        // The preview is paused and stopped as if it had been left, and the next line drains every
        // start it made.
        val review = Robolectric.buildActivity(VideoReviewActivity::class.java, shadowOf(app).nextStartedActivity).setup().pause().stop()
        while (shadowOf(app).nextStartedActivity != null) Unit
        val path = File.createTempFile("wall", ".mp4").path
        AutoWallPaperActivity.startActivity(host, video(), path, AutoWallPaperActivity.TYPE_SET_WALLPAPER)
        open(AutoWallPaperActivity::class.java)

        val picker = awaitStarted { it.isNotEmpty() }.single()
        // The live wallpaper picker is asked to preselect this app's VideoLiveWallpaper.
        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", picker.action)
        assertEquals(ComponentName(app, VideoLiveWallpaper::class.java),
            picker.getParcelableExtra<ComponentName>("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"))
        val report = settings().single()
        // The wallpaper flow reports setType 1 and type 3.
        assertEquals(listOf("1", "3"), listOf(report["setType"], report["type"]))
        // The path is kept under key_video_path in the key_video_wallpaper_sp preferences.
        assertEquals(path, app.getSharedPreferences("key_video_wallpaper_sp", Context.MODE_PRIVATE).getString("key_video_path", null))

        // back on the video, its screen says so in a popup that takes taps
        review.restart().resume()
        server.awaitTimed { shadowOf(app).latestPopupWindow.let { it is SettingSuccessnewPop && it.isShowing } }
        assertTrue(shadowOf(app).latestPopupWindow.isTouchable)
    }

    @Test
    fun aProducedVideoBecomesTheWallpaperWithoutAServerReport() {
        val path = File.createTempFile("made", ".mp4").path
        // This variant stores the path and asks for the picker, like the flow above, but sends no
        // settingUserSet report.
        AutonewWallPaperActivity.startActivity(host, video(), path, AutonewWallPaperActivity.TYPE_SET_WALLPAPER)
        open(AutonewWallPaperActivity::class.java)

        assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", awaitStarted { it.isNotEmpty() }.single().action)
        assertEquals(path, app.getSharedPreferences("key_video_wallpaper_sp", Context.MODE_PRIVATE).getString("key_video_path", null))
        assertTrue(settings().isEmpty())
    }

    @Test
    fun lockScreenStoresTheVideoInRowOneAndSwitchesTheLockOn() {
        val path = File.createTempFile("lock", ".mp4").path
        // The lock starts switched off, so the check below shows the flow turned it on.
        SPUtils.instance().put("enable_lock", false).apply()
        AutoWallPaperActivity.startActivity(host, video(), path, AutoWallPaperActivity.TYPE_SET_LOCK_SCREEN)
        open(AutoWallPaperActivity::class.java)

        waitFor { shadowOf(app).latestPopupWindow?.isShowing == true }
        // The lock-screen flow reports setType 2.
        assertEquals("2", settings().single()["setType"])
        assertTrue(SPUtils.instance().getBoolean("enable_lock"))
        // Wallpaper row 1 is written asynchronously, so the path is polled.
        server.await { db { it.wallPaperDao.queryWallPaperData(1) }?.path == path }
    }

    @Test
    fun unpaidBillingOpensItsPageAndPollsAfterItCloses() {
        VideoReviewActivity.startActivity(host, video())
        val review = open(VideoReviewActivity::class.java)

        // Without the paid front, the billing answer opens the pay page for this phone and nothing
        // is reported.
        review.findViewById<View>(R.id.ib_set_call_show).performClick()
        val page = awaitStarted { it.isNotEmpty() }.single()
        assertEquals(WebviewshowyulanActivity::class.java.name, page.component?.className)
        assertTrue(page.getStringExtra("url")!!.contains("billing/pay?phone=$phone"))
        assertTrue(settings().isEmpty())

        // Closing the pay page must start DaojishiyulanService, which is read once the looper has
        // idled.
        Robolectric.buildActivity(WebviewshowyulanActivity::class.java, page).setup().get().finish()
        server.idle()
        assertEquals(DaojishiyulanService::class.java.name, shadowOf(app).nextStartedService.component?.className)
    }
}
