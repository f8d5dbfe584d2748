/*
 * Tests HttpManager and the billing API against the stub server that TestServer starts. A plain
 * Application is used, so the app's own start-up does not run. register() creates a device account
 * through loginByAppStart and stores its token and id in SPUtils before the calls that need a
 * session. The tests cover code login, token rejection, paging, search ranking, an upload round
 * trip and signed billing requests.
 */
package com.garbenor.laidianxiu.network

import android.app.Application
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.laidianxiu.TestServer
import com.garbenor.laidianxiu.newnetwork.AppApi
import com.garbenor.laidianxiu.utils.Constants
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HttpManagerTest {
    @get:Rule
    val server = TestServer()

    private fun register(): String {
        // This runs on the calling thread, because TestServer replaces RxJava's io scheduler with
        // trampoline.
        val data = HttpManager.loginByAppStart("brand-model", "device-1", "").blockingFirst().data!!
        val token = data.get("token").asString
        SPUtils.instance().put("token", token).put("userId", data.get("id").asInt).apply()
        return token
    }

    @Test
    fun registrationThenLoginByCodeThenUserInfo() {
        register()
        // A device account starts without a phone number.
        assertNull(HttpManager.getUserInfo().blockingFirst().data!!.phone)

        HttpManager.getCode("13812345678", 1).blockingFirst()
        // The stub server records the code instead of sending an SMS, and lastCode reads it back.
        val code = server.lastCode("13812345678")!!
        val login = HttpManager.captchaLogin("13812345678", code, SPUtils.instance().getInt("userId"), "m", "i", "")
            .blockingFirst().data!!
        // The code login returns a new token, which replaces the device token before getUserInfo
        // is called.
        SPUtils.instance().put("token", login.get("token").asString).apply()

        val user = HttpManager.getUserInfo().blockingFirst().data!!
        assertEquals("13812345678", user.phone)
        assertEquals(login.get("id").asInt, user.id)
    }

    @Test
    fun loginRefusesAWrongOrReusedCode() {
        register()
        HttpManager.getCode("13812345678", 1).blockingFirst()
        val code = server.lastCode("13812345678")!!
        // This picks a code that differs from the real one, whatever the real one is.
        val wrong = HttpManager.captchaLogin("13812345678", if (code == "000000") "111111" else "000000", 1, "m", "i", "")
            .blockingFirst()
        assertNotEquals(0, wrong.code)
        assertEquals(0, HttpManager.captchaLogin("13812345678", code, 1, "m", "i", "").blockingFirst().code)
        // The same code succeeds once and is refused when used again.
        assertNotEquals(0, HttpManager.captchaLogin("13812345678", code, 1, "m", "i", "").blockingFirst().code)
    }

    @Test
    fun unknownTokenIsAnswered700() {
        SPUtils.instance().put("token", "stale").apply()
        // No register() runs here, so the stale token is unknown to the server, which answers 700.
        assertEquals(700, HttpManager.getUserInfo().blockingFirst().code)
    }

    @Test
    fun videosArePagedAndSearchesMakeTheHotRanking() {
        // With a page size of 4, page 2 must share no id with page 1.
        val first = HttpManager.getVideoList(4, 1, "", "2").blockingFirst().data!!
        val second = HttpManager.getVideoList(4, 2, "", "2").blockingFirst().data!!
        assertEquals(4, first.size)
        assertTrue(second.isNotEmpty() && second.none { v -> first.any { it.id == v.id } })
        assertTrue(HttpManager.getVideoList(20, 1, "3", "3").blockingFirst().data!!.all { it.name.isNotEmpty() })

        // Seven searches, plus the checked eighth, put 雪山 at the top of the hot ranking.
        repeat(7) { HttpManager.searchVideoList(20, 1, "雪山").blockingFirst() }
        val found = HttpManager.searchVideoList(20, 1, "雪山").blockingFirst().data!!
        assertEquals(listOf("雪山风景"), found.map { it.name })
        assertEquals("雪山", HttpManager.hotSearchRank().blockingFirst().data!!.first().contentName)
    }

    @Test
    fun anUploadedFileIsServedBack() {
        register()
        val bytes = byteArrayOf(1, 2, 3, 4)
        val url = RRetrofit.instance().create(ApiService::class.java)
            .upload("a.png", RequestBody.create(MediaType.parse("image/png"), bytes)).blockingFirst().data!!
        // The returned URL points back at the stub server, under a path containing laidiandaren.
        assertTrue(url.startsWith(server.url) && url.contains("laidiandaren"))
        // The file is fetched through RRetrofit's OkHttp client, and the bytes must match exactly.
        val served = RRetrofit.client().newCall(Request.Builder().url(url).build()).execute().body()!!.bytes()
        assertTrue(bytes.contentEquals(served))
    }

    @Test
    fun billingAnswersUnpaidToASignedCallAndRefusesABadSignature() {
        val phone = "13812345678"
        val time = "" + Constants.gettime()
        val nonce = Constants.getRandomString2(5)
        val params = hashMapOf("phone" to phone, "nonce_str" to nonce, "timespan" to time)
        // The signature is made over the same three parameters that are sent, so the server can
        // check it.
        val bean = AppApi().strategy(phone, nonce, time, Constants.generateSignatures(params)).execute().body()!!
        // In this envelope 1 means success, unlike HttpManager's answers, where 0 does.
        assertEquals(1, bean.code)
        // Unpaid means neither nowStatus nor method is 1, and the payment link points at the stub
        // server.
        assertNotEquals(1, bean.data.userStatus.nowStatus)
        assertNotEquals(1, bean.data.strategy.method)
        assertTrue(bean.data.strategy.methodImpl.startsWith(server.url))

        // The same parameters with a forged signature are refused.
        assertNotEquals(1, AppApi().strategy(phone, nonce, time, "forged").execute().body()!!.code)
    }
}
