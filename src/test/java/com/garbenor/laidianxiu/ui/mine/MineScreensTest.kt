/*
 * Checks the screens reached from the Mine tab against the TestServer rule, each test starting
 * logged in with PHONE. Data is first changed through HttpManager calls, then the real screens are
 * driven with Robolectric. server.await waits for the asynchronous answers to show up in views,
 * toasts, popups or the server's request log. The version test switches to a second stub server
 * through a system property, and the expiry test stores an unknown token so the server rejects the
 * session.
 */
package com.garbenor.laidianxiu.ui.mine

import android.app.Activity
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.EditText
import android.widget.GridView
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.laidianxiu.R
import com.garbenor.laidianxiu.TestServer
import com.garbenor.laidianxiu.network.HttpManager
import com.garbenor.laidianxiu.network.RRetrofit
import com.garbenor.laidianxiu.network.entity.QuestionListBean
import com.garbenor.laidianxiu.network.entity.VideoBean
import com.garbenor.laidianxiu.ui.H5Activity
import com.garbenor.laidianxiu.ui.MainActivity
import com.garbenor.laidianxiu.ui.PHONE
import com.garbenor.laidianxiu.ui.account.CodeLoginActivity
import com.garbenor.laidianxiu.ui.account.LoginActivity
import com.garbenor.laidianxiu.ui.grantPermissions
import com.garbenor.laidianxiu.ui.login
import com.garbenor.laidianxiu.ui.nextStarted
import com.garbenor.laidianxiu.views.dialog.UpdateVersionPopupWindow
import com.garbenor.laidianxiu.views.dialog.VersionNewPopupWindow
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class MineScreensTest {
    @get:Rule
    val server = TestServer()

    @Before
    fun loggedIn() {
        grantPermissions()
        server.login()
    }

    /**
     * Fetches the user info from the server on every call, so counts read after a change are
     * current.
     */
    private fun userInfo() = HttpManager.getUserInfo().blockingFirst().data!!

    @Test
    fun theMineTabShowsTheServersUserInfoAndTheNotVipBadge() {
        // The nickname is set through the API first, so the name on the tab must come from the
        // server.
        HttpManager.modifyUserInfo("小红", "").blockingFirst()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tv_tab_mine).performClick()
        val vip = main.findViewById<ImageView>(R.id.img_vip)
        server.await { main.findViewById<TextView>(R.id.tv_name).text == "小红" && vip.drawable != null }
        // The phone is masked: the four middle digits 2345 of 13812345678 are shown as stars.
        assertEquals("1381****5678", main.findViewById<TextView>(R.id.tv_phone).text.toString())
        // Two unread messages, the same count that readingAMessageLowersTheUnreadCount starts
        // from.
        assertEquals("2", main.findViewById<TextView>(R.id.xiaoxinum).text.toString())
        // billing answers unpaid: the not-VIP badge, no "vip" flag
        assertEquals(View.VISIBLE, vip.visibility)
        // The badge must come from the mipmap vip_fast resource.
        assertEquals(R.mipmap.vip_fast, shadowOf(vip.drawable).createdFromResId)
        assertNotEquals("vip", SPUtils.instance().getString("vip"))
    }

    @Test
    fun theMineTabAsAPagersFirstPageLoadsOnceItIsAttached() {
        // A bare BaseActivity hosts the pager, so MineFragment can only be reached through the
        // pager adapter.
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        // A ViewPager needs a view id before a FragmentPagerAdapter can add fragments into it.
        val pager = ViewPager(host).apply { id = View.generateViewId() }
        host.setContentView(pager)
        val mine = MineFragment()
        // Behavior 0 is the legacy mode, in which the page's fragment is given setUserVisibleHint
        // calls.
        pager.adapter = object : FragmentPagerAdapter(host.supportFragmentManager, 0) {
            override fun getItem(position: Int) = mine
            override fun getCount() = 1
        }
        // The masked phone appears only after the fragment has loaded the user info once attached.
        server.await { mine.view?.findViewById<TextView>(R.id.tv_phone)?.text == "1381****5678" }
    }

    @Test
    fun closedSettingsTakeNoMoreEvents() {
        val controller = Robolectric.buildActivity(SettingActivity::class.java).setup()
        // The screen is torn down fully; by destroy it must have unregistered from EventBus.
        controller.pause().stop().destroy()
        assertFalse(EventBus.getDefault().isRegistered(controller.get()))
    }

    @Test
    fun feedbackWithAPictureIsStoredOnTheServerAndAnEmptyOneIsRefused() {
        val screen = Robolectric.buildActivity(FeedbackActivity::class.java).setup().get()
        // An empty submit is refused on the screen with a toast before anything is sent.
        screen.findViewById<View>(R.id.tv_submit).performClick()
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        screen.findViewById<View>(R.id.tv_add_image).performClick()
        // Two known bytes, so the uploaded file can be matched byte for byte below.
        val picture = File.createTempFile("shot", ".png").apply { writeBytes(byteArrayOf(5, 6)) }
        // The picker result is handed back to the intent that the add-image tap started, in the
        // form PictureSelector.putIntentResult builds.
        shadowOf(screen).receiveResult(shadowOf(screen).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = picture.path })))
        // Waits until the images row holds two children once the picked picture is added.
        server.await { screen.findViewById<ViewGroup>(R.id.ll_images).childCount == 2 }
        screen.findViewById<EditText>(R.id.et_content).setText("视频加载慢")
        screen.findViewById<View>(R.id.tv_submit).performClick()
        server.await { screen.isFinishing }
        // Exactly one addFeedback request was logged; its imgs field is a url whose content must
        // be the two bytes.
        val sent = server.server.log("addFeedback").single()
        assertEquals("视频加载慢", sent["content"])
        assertEquals(listOf<Byte>(5, 6), URL(sent["imgs"]).readBytes().toList())
    }

    @Test
    fun myLikesListTheCollectedVideoATapOpensItAndAnUnlikedOneIsGoneOnReturn() {
        // Index 3 of the returned video list is liked through the API, so the likes grid should
        // hold just that video.
        val video = HttpManager.getVideoList(20, 1, "", "2").blockingFirst().data!![3]
        HttpManager.collectVideo(video.id).blockingFirst()
        val controller = Robolectric.buildActivity(MyLikeActivity::class.java).setup()
        val screen = controller.get()
        val grid = screen.findViewById<GridView>(R.id.gv_like)
        server.await { grid.adapter.count == 1 }
        grid.performItemClick(null, 0, 0)
        val list = shadowOf(screen).nextStartedActivity
        // The opened list screen gets type 4 and position 0, with the single liked video as its
        // list.
        assertEquals(listOf(4, 0), listOf(list.getIntExtra("key_type", 0), list.getIntExtra("key_position", -1)))
        assertEquals(video.id, list.getParcelableArrayListExtra<VideoBean>("key_video_bean")!!.single().id)
        // The screen is stopped while the like is toggled off on the server; restart and resume
        // must reload the grid down to zero.
        controller.pause().stop()
        HttpManager.collectVideo(video.id).blockingFirst()
        controller.restart().resume()
        server.await { grid.adapter.count == 0 }
    }

    @Test
    fun theServiceCenterListsTheAnswersAndDialsTheServicePhone() {
        val screen = Robolectric.buildActivity(CustomerServiceCenterActivity::class.java).setup().get()
        val list = screen.findViewById<ListView>(R.id.lv_list)
        val phone = screen.findViewById<TextView>(R.id.tv_service_phone)
        // Both the question list and the service phone come from the server, so the wait covers
        // both.
        server.await { list.adapter.count > 0 && phone.text.isNotEmpty() }
        assertEquals("如何设置来电秀？", (list.adapter.getItem(0) as QuestionListBean).title)
        phone.performClick()
        // Tapping the number starts an intent whose data is the tel: uri of the server's service
        // phone.
        assertEquals(Uri.parse("tel:4000000000"), shadowOf(screen).nextStartedActivity.data)
    }

    @Test
    fun readingAMessageLowersTheUnreadCount() {
        assertEquals(2, userInfo().messageCount)
        val screen = Robolectric.buildActivity(MessageActivity::class.java).setup().get()
        val list = screen.findViewById<ListView>(R.id.lv_list)
        server.await { list.adapter.count == 2 }
        // Opening the first message marks it read on the server, so the count drops from 2 to 1.
        list.performItemClick(null, 0, 0)
        server.await { userInfo().messageCount == 1 }
    }

    @Test
    fun theVersionCheckOffersTheUpdateOnlyWhenTheServersVersionIsNewer() {
        val app = RuntimeEnvironment.getApplication()
        val same = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        (same.findViewById<View>(R.id.tv_version_code).parent as View).performClick()
        server.await { shadowOf(app).latestPopupWindow?.isShowing == true }
        // With the server at the app's version, the popup shown is the no-newer-version one.
        assertTrue(shadowOf(app).latestPopupWindow is VersionNewPopupWindow)
        shadowOf(app).latestPopupWindow.dismiss()

        // A second stub rewrites vcode 1 to 2 in its answers, for example "vcode":1 becomes
        // "vcode": 2, so the server reports a newer version.
        val newer = TestServer.startStub { it.replace(Regex("\"vcode\":\\s*1"), "\"vcode\": 2") }
        // The server address is switched through RRetrofit.SERVER_PROPERTY before the second
        // screen is built.
        System.setProperty(RRetrofit.SERVER_PROPERTY, newer.url())
        try {
            val screen = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
            (screen.findViewById<View>(R.id.tv_version_code).parent as View).performClick()
            server.await { shadowOf(app).latestPopupWindow?.isShowing == true }
            assertTrue(shadowOf(app).latestPopupWindow is UpdateVersionPopupWindow)
        } finally {
            // The stub is stopped even when an assertion above fails.
            newer.stop()
        }
    }

    @Test
    fun anExpiredSessionIsClearedAndLeadsToTheCodeLogin() {
        // A token the server does not know, so the session is refused as expired.
        SPUtils.instance().put("token", "expired").apply()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.tv_tab_mine).performClick()
        assertEquals(CodeLoginActivity::class.java.name, server.nextStarted(main).component!!.className)
        assertEquals("登录已失效,请重新登录", ShadowToast.getTextOfLatestToast())
        // Both the token and the phone are emptied.
        assertEquals(listOf("", ""), listOf(SPUtils.instance().getString("token"), SPUtils.instance().getString("phone")))
    }

    @Test
    fun theAgreementAndAboutRowsShowTheServersTexts() {
        val screen = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // Finds the single view showing the text anywhere in the window and returns its row;
        // single throws if the text appears zero or several times.
        fun row(text: String) = ArrayList<View>().also { screen.window.decorView.findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }
            .single().parent as View
        row("用户协议").performClick()
        val page = Robolectric.buildActivity(H5Activity::class.java, server.nextStarted(screen)).setup().get()
        assertEquals("用户协议", page.title)
        // The agreement text is loaded into the WebView as data with a base URL, not from a url.
        val shown = shadowOf(page.findViewById<WebView>(R.id.web_view)).lastLoadDataWithBaseURL.data
        assertTrue(shown.contains("用户协议：使用本应用即表示同意本协议。"))

        row("关于我们").performClick()
        val about = Robolectric.buildActivity(AboutusActivity::class.java, server.nextStarted(screen)).setup().get()
        assertEquals("Version 1.0.0", about.findViewById<TextView>(R.id.banben).text.toString())
        assertEquals("来电秀是一款来电视频应用。", about.findViewById<TextView>(R.id.aboutus).text.toString())
    }

    @Test
    fun clearingTheCacheEmptiesIt() {
        val cacheDir = RuntimeEnvironment.getApplication().cacheDir
        // 4096 bytes are written into the cache so the size shown before clearing is not zero.
        File(cacheDir, "video.tmp").writeBytes(ByteArray(4096))
        val screen = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        val size = screen.findViewById<TextView>(R.id.tv_clear_cache)
        assertNotEquals("0.00 KB", size.text.toString())
        (size.parent as View).performClick()
        assertEquals(0, cacheDir.listFiles()!!.size)
        assertEquals("0.00 KB", size.text.toString())
    }

    @Test
    fun deletingTheAccountWithTheSmsCodeClearsTheSession() {
        val screen = Robolectric.buildActivity(LogoutAccountActivity::class.java).setup().get()
        // No phone is typed, so the code goes to the phone of the stored session, PHONE.
        screen.findViewById<View>(R.id.tv_get_code).performClick()
        server.await { server.lastCode(PHONE) != null }
        screen.findViewById<EditText>(R.id.et_code).setText(server.lastCode(PHONE))
        screen.findViewById<View>(R.id.tv_logout_account).performClick()
        // Deletion ends on LoginActivity, after which the token and phone must both be empty.
        assertEquals(LoginActivity::class.java.name, server.nextStarted(screen).component!!.className)
        assertEquals("", SPUtils.instance().getString("token"))
        assertEquals("", SPUtils.instance().getString("phone"))
    }
}
