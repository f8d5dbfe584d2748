/*
 * Tests the profile screen of a logged-in user. Setup logs in, fetches the user info from the
 * server and passes it as the user_info_bean extra, so the screen starts from the server's data.
 * Nickname and logout both go through popup windows, reached through popup as the last one the
 * application showed. The avatar goes through the picture picker's activity result and an upload,
 * checked by reading the stored image url back byte for byte.
 */
package com.garbenor.laidianxiu.ui.mine

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.laidianxiu.R
import com.garbenor.laidianxiu.TestServer
import com.garbenor.laidianxiu.network.HttpManager
import com.garbenor.laidianxiu.ui.account.LoginActivity
import com.garbenor.laidianxiu.ui.grantPermissions
import com.garbenor.laidianxiu.ui.login
import com.garbenor.laidianxiu.ui.nextStarted
import com.garbenor.laidianxiu.utils.Constants
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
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
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class MySelfMessageActivityTest {
    @get:Rule
    val server = TestServer()
    private lateinit var screen: MySelfMessageActivity

    @Before
    fun open() {
        grantPermissions()
        server.login()
        val intent = Intent(RuntimeEnvironment.getApplication(), MySelfMessageActivity::class.java)
            .putExtra("user_info_bean", HttpManager.getUserInfo().blockingFirst().data)
        screen = Robolectric.buildActivity(MySelfMessageActivity::class.java, intent).setup().get()
    }

    /**
     * Looked up anew on each call, since every tap may open a new popup window.
     */
    private fun popup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView

    @Test
    fun aNewNicknameReachesTheServerAndTheScreen() {
        // Tapping the nickname opens an input popup instead of editing in place.
        screen.findViewById<View>(R.id.et_nickname).performClick()
        popup().findViewById<EditText>(R.id.et_input).setText("小明")
        popup().findViewById<View>(R.id.mOkTv).performClick()
        // The server holds the new name before the screen's own text is checked.
        server.await { HttpManager.getUserInfo().blockingFirst().data!!.nickName == "小明" }
        assertEquals("小明", screen.findViewById<TextView>(R.id.et_nickname).text.toString())
    }

    @Test
    fun aChosenPictureIsUploadedAndBecomesTheAvatar() {
        screen.findViewById<View>(R.id.cardview).performClick()
        server.idle()
        val gallery = shadowOf(screen).nextStartedActivityForResult.intent
        val picture = File.createTempFile("avatar", ".png").apply { writeBytes(byteArrayOf(7, 8, 9)) }
        // Path and crop path point at the same three-byte file, so whichever one the screen
        // uploads yields 7, 8, 9.
        val cropped = LocalMedia().apply { path = picture.path; cutPath = picture.path }
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(cropped)))

        // Waits until the server holds a non-empty avatar url, which the upload sets.
        server.await { HttpManager.getUserInfo().blockingFirst().data!!.headImg.isNotEmpty() }
        val avatar = HttpManager.getUserInfo().blockingFirst().data!!.headImg
        assertEquals(listOf<Byte>(7, 8, 9), URL(avatar).readBytes().toList())
    }

    @Test
    fun logOutClearsTheSessionAndOpensLogin() {
        screen.findViewById<View>(R.id.unlogin).performClick()
        // The confirm button of the logout popup.
        popup().findViewById<View>(R.id.mOkTv).performClick()
        assertEquals(LoginActivity::class.java.name, server.nextStarted(screen).component!!.className)
        assertEquals("", SPUtils.instance().getString("phone"))
        assertEquals("", SPUtils.instance().getString("token"))
        // Logging out also sets the logged-out flag.
        assertTrue(Constants.isunlogin)
    }
}
