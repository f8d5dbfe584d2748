/*
 * Checks the home feed in MainActivity: the VideoFragment with type 1 lists the server's videos,
 * and a like toggles the server's count and collection. A double tap on a video the server rejects
 * sends only one request, and a scroll that settles right after a data change keeps the first row.
 * The lazily built expected list, controller and main fragment are created once per test, after
 * the @Before login. feed() waits until the list matches the server before returning it. waitFor
 * at the end is the polling helper that the tests in this package call.
 */
package com.garbenor.laidianxiu.ui.video

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garbenor.laidianxiu.R
import com.garbenor.laidianxiu.FrontServer
import com.garbenor.laidianxiu.TestServer
import com.garbenor.laidianxiu.adapter.VideoListRvAdapter
import com.garbenor.laidianxiu.network.HttpManager
import com.garbenor.laidianxiu.ui.MainActivity
import com.garbenor.laidianxiu.ui.login
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** J5: the home feed (MainActivity, page 精选) shows the server's videos; a like is kept by the server. */
@RunWith(RobolectricTestRunner::class)
class VideoFeedTest {
    @get:Rule
    val server = TestServer()

    private val expected by lazy { HttpManager.getVideoList(20, 1, "", "1").blockingFirst().data!! }
    /**
     * setup() takes the activity through create, start and resume. The controller is kept so that
     * a test can tear the activity down.
     */
    private val controller by lazy { Robolectric.buildActivity(MainActivity::class.java).setup() }
    private val main by lazy { controller.get().supportFragmentManager.fragments.filterIsInstance<MainFragment>().single() }

    @Before
    fun loggedIn() = server.login("13812345678")

    /** The 精选 feed, once it shows the server's videos. */
    private fun feed(): RecyclerView {
        val feed = main.childFragmentManager.fragments.filterIsInstance<VideoFragment>()
            .single { it.requireArguments().getInt("type") == 1 }
        val rv = feed.requireView().findViewById<RecyclerView>(R.id.mVideoListRv)
        // Waits for both the count and a bound first row, since the adapter can fill before the
        // layout pass.
        waitFor { rv.adapter!!.itemCount == expected.size && rv.findViewHolderForAdapterPosition(0) != null }
        return rv
    }

    @Test
    fun feedShowsTheServersVideosAndALikeTogglesTheServersCollection() {
        val rv = feed()

        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(expected[0].name, row.findViewById<TextView>(R.id.tv_title).text.toString())
        val like = row.findViewById<TextView>(R.id.tv_video_like_num)
        like.performClick()
        waitFor { like.isSelected }
        val liked = HttpManager.getVideoList(20, 1, "", "1").blockingFirst().data!!.first { it.id == expected[0].id }
        // A like adds exactly one to the server's collect count and makes this video the only one
        // in the collection.
        assertEquals(expected[0].collectNumber + 1, liked.collectNumber)
        assertEquals(listOf(expected[0].id), HttpManager.videoCollectList(20, 1).blockingFirst().data!!.map { it.id })

        // A second tap undoes the like and empties the collection again.
        like.performClick()
        waitFor { !like.isSelected }
        assertTrue(HttpManager.videoCollectList(20, 1).blockingFirst().data!!.isEmpty())

        controller.pause().stop().destroy()
        // Once the activity is destroyed, MainFragment must no longer be registered with EventBus.
        assertFalse(EventBus.getDefault().isRegistered(main))
    }

    @Test
    fun aDoubleTapOnAVideoTheServerNoLongerHoldsAsksOnlyOnce() {
        val cover = (feed().findViewHolderForAdapterPosition(0) as VideoListRvAdapter.ViewHolder).coverVideoView
        // the video is gone when the double tap's request arrives, and back for any request after it
        val gone = mutableMapOf("/api/collectVideo" to """{"code":1,"msg":"视频不存在"}""")
        FrontServer(server.url, gone::remove).use { front ->
            val t = SystemClock.uptimeMillis()
            // two taps: (down time, event time, action)
            listOf(Triple(t, t, MotionEvent.ACTION_DOWN), Triple(t, t + 50, MotionEvent.ACTION_UP),
                Triple(t + 150, t + 150, MotionEvent.ACTION_DOWN), Triple(t + 150, t + 200, MotionEvent.ACTION_UP))
                .forEach { (down, time, action) -> cover.dispatchTouchEvent(MotionEvent.obtain(down, time, action, 10f, 10f, 0)) }
            waitFor { "/api/collectVideo" in front.asked }
            // Three more seconds of looper time let any delayed second request go out before the
            // requests are counted.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            assertEquals(1, front.asked.count { it == "/api/collectVideo" })
        }
    }

    @Test
    fun theFeedSettlingRightAfterADataChangeKeepsPlaying() {
        val rv = feed()
        // A tiny scroll that is stopped at once makes the list settle straight after the change.
        rv.adapter!!.notifyDataSetChanged()
        rv.smoothScrollBy(0, 10)
        rv.stopScroll()
        waitFor { rv.findViewHolderForAdapterPosition(0) != null }
        // After settling, position 0 must still show the first video.
        assertEquals(expected[0].name, rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_title).text.toString())
    }
}

/** Runs the main looper, time moving on, until the condition holds. */
fun waitFor(condition: () -> Boolean) {
    // Up to 200 rounds, each advancing the looper 50 ms, so about 10 s of looper time in all. The
    // 5 ms of real sleep lets background threads make progress.
    repeat(200) {
        if (condition()) return
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(5)
    }
    // The condition is tested once more after the last round, and a failure throws
    // IllegalStateException with the message "timed out".
    check(condition()) { "timed out" }
}
