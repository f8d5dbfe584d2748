/*
 * Tests HomeRequest and MineRequest, which answer through LiveData, against the stub server. A
 * bare BaseActivity subclass is the lifecycle owner. answer() observes a LiveData, runs the main
 * looper once and fails unless a value arrived, which may be null. The tests cover toggling a
 * collection, search ranking, paging, and a stale token that clears the stored session and opens
 * the code login screen.
 */
package com.garbenor.laidianxiu.network.repository

import android.app.Application
import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.laidianxiu.TestServer
import com.garbenor.laidianxiu.network.HttpManager
import com.garbenor.laidianxiu.network.entity.VideoBean
import com.garbenor.laidianxiu.network.repository.home.HomeRequest
import com.garbenor.laidianxiu.network.repository.mine.MineRequest
import com.garbenor.laidianxiu.ui.account.CodeLoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class HomeRequestTest {
    @get:Rule
    val server = TestServer()

    class HostActivity : BaseActivity()

    /**
     * The activity is created lazily, so the TestServer rule has already run when it is first
     * used.
     */
    private val activity by lazy { Robolectric.buildActivity(HostActivity::class.java).setup().get() }

    private fun <T> answer(data: androidx.lifecycle.LiveData<T>): T? {
        var got = false
        var value: T? = null
        data.observe(activity) { got = true; value = it }
        // One idle is enough, because io work runs in place and only the main-thread delivery is
        // queued.
        server.idle()
        assertTrue("no answer", got)
        return value
    }

    @Test
    fun collectTogglesAndTheCollectionListFollows() {
        val session = HttpManager.loginByAppStart("brand-model", "device-1", "").blockingFirst().data!!
        SPUtils.instance().put("token", session.get("token").asString).apply()

        val feed: List<VideoBean> = answer(HomeRequest.getVideoList(activity, 20, 1, "", "2"))!!
        val video = feed[1]
        // Here isCollect 1 means not collected. The toggle answers "2" when the video becomes
        // collected and "1" when it is removed.
        assertEquals(1, video.isCollect)
        assertEquals("2", answer(HomeRequest.collectVideo(activity, video.id)))
        val collected = answer(MineRequest.videoCollectList(activity, 20, 1))!!
        assertEquals(listOf(video.id), collected.map { it.id })
        // The collection list carries the count after the toggle, which is one more than the feed
        // showed.
        assertEquals(video.collectNumber + 1, collected[0].collectNumber)

        assertEquals("1", answer(HomeRequest.collectVideo(activity, video.id)))
        assertTrue(answer(MineRequest.videoCollectList(activity, 20, 1))!!.isEmpty())
    }

    @Test
    fun searchesRankAndPagesFollowTheFeed() {
        // With a page size of 4, page 2 holds only 2 videos.
        assertEquals(2, answer(HomeRequest.getVideoList(activity, 4, 2, "", "2"))!!.size)
        repeat(6) { answer(HomeRequest.searchVideoList(activity, 20, 1, "小狗")) }
        assertEquals("小狗", answer(HomeRequest.hotSearchRank(activity))!!.first().contentName)
    }

    @Test
    fun anUnknownSessionIsClearedAndTheLoginScreenOpens() {
        SPUtils.instance().put("token", "stale").put("userId", 5).put("phone", "13812345678").apply()

        // An unknown token makes the request deliver null instead of a value.
        assertNull(answer(HomeRequest.collectVideo(activity, 1)))

        // The session keys are reset: token to empty, userId to -1 and phone to empty.
        assertEquals("", SPUtils.instance().getString("token"))
        assertEquals(-1, SPUtils.instance().getInt("userId"))
        // The "none" default shows that phone was written as empty rather than removed.
        assertEquals("", SPUtils.instance().getString("phone", "none"))
        assertEquals(CodeLoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
