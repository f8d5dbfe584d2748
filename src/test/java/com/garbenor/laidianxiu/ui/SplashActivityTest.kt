package com.garbenor.laidianxiu.ui

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.ViewPager
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.laidianxiu.R
import com.garbenor.laidianxiu.TestServer
import com.garbenor.laidianxiu.network.HttpManager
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @get:Rule
    val server = TestServer()

    @Before
    fun allow() = grantPermissions()

    private fun launch(): SplashActivity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        return Robolectric.buildActivity(SplashActivity::class.java, intent).setup().get()
    }

    @Test
    fun firstRunAgreesRegistersShowsTheGuideOnceThenMain() {
        // no location fix can be had here: the user refuses location, so registration sends an empty one
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val splash = launch()
        val rule = splash.supportFragmentManager.findFragmentByTag("rule") as DialogFragment
        rule.requireView().findViewById<View>(R.id.tv_agree).performClick()
        server.idle()
        @Suppress("DEPRECATION")
        splash.fragmentManager.findFragmentByTag("RxPermissionsStub").onRequestPermissionsResult(
            42, arrayOf(Manifest.permission.ACCESS_FINE_LOCATION), intArrayOf(PackageManager.PERMISSION_DENIED))

        val toGuide = server.nextStarted(splash)
        assertEquals(GuideActivity::class.java.name, toGuide.component!!.className)
        val sp = SPUtils.instance()
        assertTrue(sp.getBoolean("isAgree"))
        assertEquals(sp.getInt("userId"), sp.getInt("userId_install"))
        assertEquals(sp.getString("token"), sp.getString("token_install"))
        // the stored token is the session of the stored user id
        assertEquals(sp.getInt("userId"), HttpManager.getUserInfo().blockingFirst().data!!.id)

        val guide = Robolectric.buildActivity(GuideActivity::class.java, toGuide).setup().get()
        assertTrue(sp.getBoolean("has_view_guide"))
        guide.findViewById<ViewPager>(R.id.vp_hang_mode).setCurrentItem(2, false)
        val tryNow = guide.findViewById<View>(R.id.ib_try_now)
        assertEquals(View.VISIBLE, tryNow.visibility)
        tryNow.performClick()
        assertEquals(MainActivity::class.java.name, server.nextStarted(guide).component!!.className)
    }

    @Test
    fun aReturningUserGoesStraightToMainWithoutRegistering() {
        val device = HttpManager.loginByAppStart("brand-model", "test-device", "").blockingFirst().data!!
        val token = device.get("token").asString
        SPUtils.instance().put("isAgree", true).put("userId", device.get("id").asInt).put("token", token).apply()

        val splash = launch()
        assertNull(splash.supportFragmentManager.findFragmentByTag("rule"))
        assertEquals(MainActivity::class.java.name, server.nextStarted(splash).component!!.className)
        assertEquals(token, SPUtils.instance().getString("token"))
        assertEquals(device.get("id").asInt, SPUtils.instance().getInt("userId"))
    }
}
