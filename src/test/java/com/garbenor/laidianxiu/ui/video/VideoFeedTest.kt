package com.garbenor.laidianxiu.ui.video

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garbenor.laidianxiu.R
import com.garbenor.laidianxiu.TestServer
import com.garbenor.laidianxiu.network.HttpManager
import com.garbenor.laidianxiu.ui.MainActivity
import com.garbenor.laidianxiu.ui.login
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** J5: the home feed (MainActivity, page 精选) shows the server's videos; a like is kept by the server. */
@RunWith(RobolectricTestRunner::class)
class VideoFeedTest {
    @get:Rule
    val server = TestServer()

    @Test
    fun feedShowsTheServersVideosAndALikeTogglesTheServersCollection() {
        server.login("13812345678")
        val expected = HttpManager.getVideoList(20, 1, "", "1").blockingFirst().data!!
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val main = activity.supportFragmentManager.fragments.filterIsInstance<MainFragment>().single()
        val feed = main.childFragmentManager.fragments.filterIsInstance<VideoFragment>()
            .single { it.requireArguments().getInt("type") == 1 }
        val rv = feed.requireView().findViewById<RecyclerView>(R.id.mVideoListRv)
        waitFor { rv.adapter!!.itemCount == expected.size && rv.findViewHolderForAdapterPosition(0) != null }

        val row = rv.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(expected[0].name, row.findViewById<TextView>(R.id.tv_title).text.toString())
        val like = row.findViewById<TextView>(R.id.tv_video_like_num)
        like.performClick()
        waitFor { like.isSelected }
        val liked = HttpManager.getVideoList(20, 1, "", "1").blockingFirst().data!!.first { it.id == expected[0].id }
        assertEquals(expected[0].collectNumber + 1, liked.collectNumber)
        assertEquals(listOf(expected[0].id), HttpManager.videoCollectList(20, 1).blockingFirst().data!!.map { it.id })

        like.performClick()
        waitFor { !like.isSelected }
        assertTrue(HttpManager.videoCollectList(20, 1).blockingFirst().data!!.isEmpty())
    }
}

/** Runs the main looper, time moving on, until the condition holds. */
fun waitFor(condition: () -> Boolean) {
    repeat(200) {
        if (condition()) return
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(5)
    }
    check(condition()) { "timed out" }
}
