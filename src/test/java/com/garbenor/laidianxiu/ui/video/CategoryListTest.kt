/*
 * Drives the category screen against the rule's server and compares what it shows with that
 * server's own answers. It fetches the class list and the first class's videos through
 * HttpManager, then opens MainActivity and taps tv_type. It waits for one tab per class and reads
 * the grid on the pager's first page. It then taps the second cell and follows the started intent
 * into VideoListActivity. The checks compare with fresh server answers, not fixed text, so the
 * test relies only on the first class having at least two videos.
 */
package com.garbenor.laidianxiu.ui.video

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.garbenor.laidianxiu.R
import com.garbenor.laidianxiu.TestServer
import com.garbenor.laidianxiu.network.HttpManager
import com.garbenor.laidianxiu.ui.MainActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J5/J6: the 分类 page lists the server's classes; a class page shows its videos; a tap opens the vertical list there. */
@RunWith(RobolectricTestRunner::class)
class CategoryListTest {
    @get:Rule
    val server = TestServer()

    @Test
    fun categoryPageListsTheClassesVideosAndATapOpensTheListAtThatVideo() {
        // The expected data is read before the activity exists, so the UI must show exactly what
        // these blocking calls return.
        val classes = HttpManager.videoClassList().blockingFirst().data!!
        val classVideos = HttpManager.getVideoList(20, 1, classes[0].id.toString(), "3").blockingFirst().data!!
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findViewById<TextView>(R.id.tv_type).performClick()
        val tabs = activity.findViewById<TabLayout>(R.id.mHomeTypeTabLayout)
        // The tabs are filled asynchronously after the tap. waitFor pumps the main looper until
        // the count matches, and it fails after its 200 rounds.
        waitFor { tabs.tabCount == classes.size }
        assertEquals(classes.map { it.name }, (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        val pager = activity.findViewById<ViewPager>(R.id.mHomeViewPager)
        // The cast fails if the pager's adapter is not a FragmentPagerAdapter or its first item is
        // not a CategoryListFragment.
        val page = (pager.adapter as androidx.fragment.app.FragmentPagerAdapter).getItem(0) as CategoryListFragment
        val grid = page.requireView().findViewById<RecyclerView>(R.id.mCategoryRv)
        // Both the item count and a bound holder at position 1 are awaited, because the adapter
        // can report its items before RecyclerView has laid the row out.
        waitFor { grid.adapter!!.itemCount == classVideos.size && grid.findViewHolderForAdapterPosition(1) != null }
        val cell = grid.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals(classVideos[1].name, cell.findViewById<TextView>(R.id.tv_category_title).text.toString())

        cell.performClick()
        // nextStartedActivity consumes the intent recorded by the click. It is then replayed into
        // a real VideoListActivity so that the list's position can be checked.
        val intent: Intent = shadowOf(activity).nextStartedActivity
        assertEquals(VideoListActivity::class.java.name, intent.component!!.className)
        val list = Robolectric.buildActivity(VideoListActivity::class.java, intent).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.mVideoListRv)
        // Opening at the tapped video means position 1 becomes the first visible row, not merely a
        // row that exists further down.
        waitFor { (rv.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition() == 1 }
        val row = rv.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals(classVideos[1].name, row.findViewById<TextView>(R.id.tv_title).text.toString())
    }
}
