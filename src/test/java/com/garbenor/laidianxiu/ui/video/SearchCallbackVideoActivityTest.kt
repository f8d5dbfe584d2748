/*
 * Types two keywords into SearchCallbackVideoActivity and taps search after each. The first is one
 * the server matches, the second one it does not. A hit starts VideoListActivity with key_type 2,
 * the keyword and the found videos as parcelables. A miss shows a toast and starts nothing. Both
 * keywords, in the order they were typed, must end up as History_sousuo rows in LitePal.
 */
package com.garbenor.laidianxiu.ui.video

import android.widget.Button
import android.widget.EditText
import com.garbenor.laidianxiu.R
import com.garbenor.laidianxiu.TestServer
import com.garbenor.laidianxiu.network.entity.History_sousuo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** J7: a search with a hit opens the list (pageType 2), one without says so; the typed keyword lands in the history. */
@RunWith(RobolectricTestRunner::class)
class SearchCallbackVideoActivityTest {
    @get:Rule
    val server = TestServer()

    @Test
    fun searchOpensTheListOrSaysNothingWasFoundAndKeepsTheKeyword() {
        val activity = Robolectric.buildActivity(SearchCallbackVideoActivity::class.java).setup().get()
        val box = activity.findViewById<EditText>(R.id.mSearchKeywordEtn)
        val button = activity.findViewById<Button>(R.id.mSearchBtn)

        box.setText("日落")
        button.performClick()
        // The search answer arrives asynchronously, so the looper is pumped until a start is
        // recorded. peek leaves that start for the next line to consume.
        waitFor { shadowOf(activity).peekNextStartedActivity() != null }
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(VideoListActivity::class.java.name, intent.component!!.className)
        assertEquals(2, intent.getIntExtra("key_type", 0))
        assertEquals("日落", intent.getStringExtra("key_content"))
        assertEquals("海边日落", intent.extras!!.getParcelableArrayList<com.garbenor.laidianxiu.network.entity.VideoBean>("key_video_bean")!![0].name)

        box.setText("没有这个视频")
        button.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "暂无相关内容" }
        // Null here means the second search started nothing, because the first start was already
        // consumed above.
        assertNull(shadowOf(activity).nextStartedActivity)
        assertEquals(listOf("日落", "没有这个视频"), LitePal.findAll(History_sousuo::class.java).map { it.msg })
    }
}
