/*
 * Checks the two feed icons that the server's redirect config switches on: the telecom page and
 * the task entry. Each test launches the app through the shared helpers, then finds the
 * VideoFragment whose type argument is 1 inside MainFragment. One test follows the telecom icon
 * into WebviewnewActivity and the task icon into TaskActivity, and checks how the withdrawal
 * amounts react to taps. The other taps the task icon while logged out and follows the popup to
 * LoginActivity and from there to the SMS code screen.
 */
package com.garbenor.laidianxiu.ui.video

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.GridView
import android.widget.ListView
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.laidianxiu.R
import com.garbenor.laidianxiu.TestServer
import com.garbenor.laidianxiu.ui.MainActivity
import com.garbenor.laidianxiu.ui.WebviewnewActivity
import com.garbenor.laidianxiu.ui.account.CodeLoginActivity
import com.garbenor.laidianxiu.ui.account.LoginActivity
import com.garbenor.laidianxiu.ui.grantPermissions
import com.garbenor.laidianxiu.ui.login
import com.garbenor.laidianxiu.ui.mission.TaskActivity
import com.garbenor.laidianxiu.ui.mission.TiXianBean
import com.garbenor.laidianxiu.ui.mission.bean.TaskBean
import com.garbenor.laidianxiu.ui.nextStarted
import com.garbenor.laidianxiu.ui.launchApp
import com.garbenor.laidianxiu.ui.registerDevice
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The feed's task and telecom icons, switched on by the server's redirect config that the launch stores (J13 entries, J3). */
@RunWith(RobolectricTestRunner::class)
class FeedEntriesTest {
    @get:Rule
    val server = TestServer {
        // String.replace changes nothing if the served text lacks this exact substring, spacing
        // included, so the config must match it character for character.
        it.replace("\"dxExclusiveUrl\": \"\", \"appSwitchTask\": \"0\"", "\"dxExclusiveUrl\": \"https://dx.example/page\", \"appSwitchTask\": \"1\"")
    }
    /**
     * Started activities and popups are read through the application's shadow rather than through
     * one activity's.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun allow() = grantPermissions()

    /** Launches (a returning device, logged in with [phone] or not) and returns the feed of the main screen. */
    private fun launchToFeed(phone: String?): VideoFragment {
        // With a phone the device logs in through the server helper. Without one the device is
        // only registered and isAgree is stored as true, so the launch runs without a login.
        if (phone != null) server.login(phone) else {
            registerDevice()
            SPUtils.instance().put("isAgree", true).apply()
        }
        // MainActivity is built from the intent that server.nextStarted returns for the launch, so
        // it receives whatever extras the launch put there.
        val main = Robolectric.buildActivity(MainActivity::class.java, server.nextStarted(launchApp())).setup().get()
        // Each single() throws unless exactly one MainFragment exists and exactly one
        // VideoFragment has type 1, so a duplicated feed fails here.
        return main.supportFragmentManager.fragments.filterIsInstance<MainFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<VideoFragment>().single { it.requireArguments().getInt("type") == 1 }
    }

    @Test
    fun aTelecomUserOpensTheTelecomPageAndTheServersTasksWhereOnlyAnApplicableAmountIsSelected() {
        val feed = launchToFeed("13312345678")
        val dx = feed.requireView().findViewById<View>(R.id.dxweb)
        // The icon's visibility changes only after the feed has read the stored config, so the
        // looper is pumped until it shows.
        waitFor { dx.visibility == View.VISIBLE }

        dx.performClick()
        val page = shadowOf(app).nextStartedActivity
        assertEquals("https://dx.example/page", page.getStringExtra("url"))
        // The WebView is taken as the first child of the content frame, so the cast fails if the
        // page's layout puts anything else there.
        val web = Robolectric.buildActivity(WebviewnewActivity::class.java, page).setup().get()
            .findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView
        assertEquals("https://dx.example/page", shadowOf(web).lastLoadedUrl)

        val task = feed.requireView().findViewById<View>(R.id.task_start)
        assertEquals(View.VISIBLE, task.visibility)
        task.performClick()
        val tasks = Robolectric.buildActivity(TaskActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val list = tasks.findViewById<ListView>(R.id.lv_task)
        val amounts = tasks.findViewById<GridView>(R.id.gv_tixian)
        // The task list and the amount grid load asynchronously. Three entries each is what this
        // account's server answer holds.
        waitFor { list.adapter.count == 3 && amounts.adapter.count == 3 }
        assertEquals("每日签到", (list.adapter.getItem(0) as TaskBean).taskTitle)
        // Returns the grid positions whose isIsxz flag is set, read from the adapter's items at
        // the moment of the call.
        fun selected() = (0 until 3).filter { (amounts.adapter.getItem(it) as TiXianBean).isIsxz }
        // After taps on 0 and 1 only position 1 is selected. A later tap on 2 leaves it that way,
        // so not every amount can be chosen.
        amounts.performItemClick(null, 0, 0)
        amounts.performItemClick(null, 1, 1)
        assertEquals(listOf(1), selected())
        amounts.performItemClick(null, 2, 2)
        assertEquals(listOf(1), selected())
    }

    @Test
    fun withoutLoginTheTaskIconLeadsToLoginWhichFallsBackToTheSmsCode() {
        val feed = launchToFeed(null)
        feed.requireView().findViewById<View>(R.id.task_start).performClick()
        // Without a login the task icon opens a popup instead of starting TaskActivity, and the
        // popup's OK button leads to LoginActivity.
        val popup = shadowOf(app).latestPopupWindow
        assertTrue(popup.isShowing)
        popup.contentView.findViewById<View>(R.id.mOkTv).performClick()
        val toLogin = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, toLogin.component!!.className)

        // the one-key login stand-in answers that it is not available
        val login = Robolectric.buildActivity(LoginActivity::class.java, toLogin).setup().get()
        // The next start recorded from the login screen must be the SMS code screen, carrying the
        // loginpop extra.
        val toCode = server.nextStarted(login)
        assertEquals(CodeLoginActivity::class.java.name, toCode.component!!.className)
        assertEquals("loginpop", toCode.getStringExtra("loginpop"))
        // The login screen finishes itself once it has handed over to the SMS code screen.
        assertTrue(login.isFinishing)
    }
}
