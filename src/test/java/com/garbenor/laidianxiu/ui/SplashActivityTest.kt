/*
 * Drives the launch screen under Robolectric against the TestServer rule along three entry paths.
 * A first run accepts the rule dialog, registers the device and passes through the guide to the
 * main screen. A device that already agreed goes straight to main. A launch whose registration is
 * answered with code 700 must open the code login and nothing else. Each test starts the app with
 * launchApp, refuses location where asked, and reads the screen that opens next with nextStarted.
 */
package com.garbenor.laidianxiu.ui

import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.laidianxiu.R
import com.garbenor.laidianxiu.FrontServer
import com.garbenor.laidianxiu.TestServer
import com.garbenor.laidianxiu.network.HttpManager
import com.garbenor.laidianxiu.ui.account.CodeLoginActivity
import com.garbenor.laidianxiu.ui.account.GuideActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @get:Rule
    val server = TestServer()

    @Before
    fun allow() = grantPermissions()

    @Test
    fun firstRunAgreesRegistersShowsTheGuideOnceThenMain() {
        val splash = launchApp()
        // The dialog is found by its "rule" tag; the cast throws if a first run did not show it.
        val rule = splash.supportFragmentManager.findFragmentByTag("rule") as DialogFragment
        rule.requireView().findViewById<View>(R.id.tv_agree).performClick()
        server.idle()
        // Location is refused, so the launch goes on without a location fix.
        refuseLocation(splash)

        val toGuide = server.nextStarted(splash)
        assertEquals(GuideActivity::class.java.name, toGuide.component!!.className)
        val sp = SPUtils.instance()
        assertTrue(sp.getBoolean("isAgree"))
        // The install-time copies of user id and token must equal the live ones, so the first
        // registration wrote both pairs.
        assertEquals(sp.getInt("userId"), sp.getInt("userId_install"))
        assertEquals(sp.getString("token"), sp.getString("token_install"))
        // the stored token is the session of the stored user id
        assertEquals(sp.getInt("userId"), HttpManager.getUserInfo().blockingFirst().data!!.id)

        // The guide is built from the very intent the splash started, so whatever extras it
        // carries reach it.
        val guide = Robolectric.buildActivity(GuideActivity::class.java, toGuide).setup().get()
        // Creating the guide alone sets has_view_guide, which is what keeps a second launch from
        // showing it again.
        assertTrue(sp.getBoolean("has_view_guide"))
        // The try-now button belongs to page index 2; without smooth scrolling the pager switches
        // at once.
        guide.findViewById<ViewPager>(R.id.vp_hang_mode).setCurrentItem(2, false)
        val tryNow = guide.findViewById<View>(R.id.ib_try_now)
        assertEquals(View.VISIBLE, tryNow.visibility)
        tryNow.performClick()
        assertEquals(MainActivity::class.java.name, server.nextStarted(guide).component!!.className)
    }

    @Test
    fun aReturningUserGoesStraightToMainWithoutRegistering() {
        // The device is registered and isAgree is stored before launch, so the splash finds an
        // agreed, stored session.
        val device = registerDevice()
        val token = device.get("token").asString
        SPUtils.instance().put("isAgree", true).apply()

        val splash = launchApp()
        assertNull(splash.supportFragmentManager.findFragmentByTag("rule"))
        assertEquals(MainActivity::class.java.name, server.nextStarted(splash).component!!.className)
        // Token and user id are still those of the earlier registration, so the launch kept the
        // existing session.
        assertEquals(token, SPUtils.instance().getString("token"))
        assertEquals(device.get("id").asInt, SPUtils.instance().getInt("userId"))
    }

    @Test
    fun aRegistrationRefusedAsExpiredOpensOnlyTheCodeLogin() {
        SPUtils.instance().put("isAgree", true).apply()
        // Only /api/loginByAppStart gets a canned answer, code 700 with an expiry message; use
        // closes the front server when the block ends.
        FrontServer(server.url, mapOf("/api/loginByAppStart" to """{"code":700,"msg":"登录已失效,请重新登录"}""")::get).use {
            val splash = launchApp()
            server.idle()
            refuseLocation(splash)
            assertEquals(CodeLoginActivity::class.java.name, server.nextStarted(splash).component!!.className)
            server.awaitTimed { true }
            // The remaining started intents are drained; none may name a component, so the code
            // login was the only screen opened.
            assertNull(generateSequence { shadowOf(splash).nextStartedActivity }.firstOrNull { it.component != null })
        }
    }
}
