/*
 * Exercises the SMS-code login screen against the TestServer rule, starting each test from a
 * registered device whose token is kept in deviceToken. requestCode types PHONE, taps for a code
 * and reads what the server issued through lastCode. login types a code, taps login, idles the
 * server and refuses location, so callers only check the outcome. The tests cover a right and a
 * wrong code, phone validation with the resend countdown, refusals answered by a FrontServer, and
 * a code filled in from an SMS inbox provider.
 */
package com.garbenor.laidianxiu.ui.account

import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.laidianxiu.R
import com.garbenor.laidianxiu.FrontServer
import com.garbenor.laidianxiu.TestServer
import com.garbenor.laidianxiu.network.HttpManager
import com.garbenor.laidianxiu.ui.MainActivity
import com.garbenor.laidianxiu.ui.PHONE
import com.garbenor.laidianxiu.ui.grantPermissions
import com.garbenor.laidianxiu.ui.nextStarted
import com.garbenor.laidianxiu.ui.refuseLocation
import com.garbenor.laidianxiu.ui.registerDevice
import com.garbenor.laidianxiu.ui.withDeviceId
import com.garbenor.laidianxiu.utils.Constants
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CodeLoginActivityTest {
    @get:Rule
    val server = TestServer()
    private lateinit var screen: CodeLoginActivity
    /**
     * The token from the device registration; a refused login must leave exactly this token
     * stored.
     */
    private lateinit var deviceToken: String

    @Before
    fun open() {
        grantPermissions()
        deviceToken = registerDevice().get("token").asString
        // The ANDROID_ID is written after setup, so it is there for reads made on later taps, not
        // for any made while the screen was created.
        screen = Robolectric.buildActivity(CodeLoginActivity::class.java).setup().get().withDeviceId()
    }

    private fun requestCode(): String {
        screen.findViewById<EditText>(R.id.et_phone).setText(PHONE)
        screen.findViewById<View>(R.id.tv_code).performClick()
        // Waits until the server has recorded a code for the phone, which the tap's request brings
        // about.
        server.await { server.lastCode(PHONE) != null }
        return server.lastCode(PHONE)!!
    }

    private fun login(code: String) {
        screen.findViewById<EditText>(R.id.et_code).setText(code)
        screen.findViewById<View>(R.id.tv_login).performClick()
        server.idle()
        // The location prompt is refused, so the login goes on with an empty location.
        refuseLocation(screen)
    }

    @Test
    fun theCodeTheServerSentLogsInStoresTheSessionAndOpensMain() {
        // The test starts with the logged-out flag set, and the login must still end on the main
        // screen.
        Constants.isunlogin = true
        login(requestCode())
        assertEquals(MainActivity::class.java.name, server.nextStarted(screen).component!!.className)
        assertEquals(PHONE, SPUtils.instance().getString("phone"))
        // The server's user for the stored token has the same phone, so the stored token belongs
        // to this login.
        assertEquals(PHONE, HttpManager.getUserInfo().blockingFirst().data!!.phone)
    }

    @Test
    fun aWrongCodeIsRefusedAndNothingIsStored() {
        val code = requestCode()
        // This code always differs from the issued one: 000000, or 111111 when the server happened
        // to send 000000.
        login(if (code == "000000") "111111" else "000000")
        server.await { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        // Nothing was stored: the phone stays empty and the token is still the one from the device
        // registration.
        assertEquals("", SPUtils.instance().getString("phone"))
        assertEquals(deviceToken, SPUtils.instance().getString("token"))
    }

    @Test
    fun aCodeGoesOnlyToAValidPhoneAndOncePerMinute() {
        val tvCode = screen.findViewById<TextView>(R.id.tv_code)
        // A seven-digit number is refused on the screen with a toast, and the server records no
        // code for it.
        screen.findViewById<EditText>(R.id.et_phone).setText("1381234")
        tvCode.performClick()
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast())
        assertNull(server.lastCode("1381234"))

        requestCode()
        assertFalse(tvCode.isEnabled)
        // Countdown check: after 30 s the button is still disabled and reads 30s, so it started
        // from 60; 31 s more carries it past zero, and the button is enabled again with the retry
        // text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30))
        assertEquals(listOf(false, "30s"), listOf(tvCode.isEnabled, tvCode.text.toString()))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31))
        assertEquals(listOf(true, "重新获取"), listOf(tvCode.isEnabled, tvCode.text.toString()))
    }

    @Test
    fun aRefusedCodeRequestOrLoginCanBeTriedAgain() {
        val tvCode = screen.findViewById<TextView>(R.id.tv_code)
        val tvLogin = screen.findViewById<TextView>(R.id.tv_login)
        // The code request gets a 400 and the login a 500 as canned answers; use closes the front
        // server at the end of the block.
        FrontServer(server.url, mapOf("/api/getCode" to """{"code":400,"msg":"账号异常"}""",
            "/api/captchaLogin" to """{"code":500,"msg":"服务器错误"}""")::get).use { front ->
            screen.findViewById<EditText>(R.id.et_phone).setText(PHONE)
            tvCode.performClick()
            server.await { ShadowToast.getTextOfLatestToast() == "账号异常，请联系平台" }
            // After a refused request the code button is enabled again, so the user can ask once
            // more.
            assertTrue(tvCode.isEnabled)
            login("123456")
            // Waits until the login request has reached the front server and the login button is
            // enabled again after the 500.
            server.await { "/api/captchaLogin" in front.asked && tvLogin.isEnabled }
        }
    }

    @Test
    fun anSmsWithTheCodeFillsTheCodeField() {
        Robolectric.setupContentProvider(Inbox::class.java, "sms")
        RuntimeEnvironment.getApplication().contentResolver.notifyChange(Uri.parse("content://sms/inbox"), null)
        server.await { screen.findViewById<EditText>(R.id.et_code).text.toString() == "204816" }
    }

    /** The phone's SMS inbox holding the server's code message. */
    class Inbox : ContentProvider() {
        override fun onCreate() = true
        /**
         * Every query, whatever its uri, projection or selection, returns one row whose body
         * column holds a message with the code 204816.
         */
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf("body")).apply { addRow(arrayOf("【示例应用】您的验证码是204816，5分钟内有效。")) }
        /**
         * The provider only serves reads; type lookups, inserts, deletes and updates do nothing.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    }
}
