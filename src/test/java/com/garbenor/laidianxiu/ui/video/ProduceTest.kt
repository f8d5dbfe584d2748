/*
 * Follows one video from the music-change screen through production into the user's creations
 * list, and then deletes it there. Before each test, storage permissions are granted, the user
 * logs in and a device id is stored. mine() re-reads the user's videos from the server on every
 * call, so each step can be checked against what the server holds. row() waits until a
 * RecyclerView has laid out enough children before returning one.
 */
package com.garbenor.laidianxiu.ui.video

import android.Manifest
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.garbenor.laidianxiu.R
import com.garbenor.laidianxiu.TestServer
import com.garbenor.laidianxiu.ui.login
import com.garbenor.laidianxiu.network.HttpManager
import com.garbenor.laidianxiu.ui.mine.MyProduceActivity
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

@RunWith(RobolectricTestRunner::class)
class ProduceTest {
    @get:Rule
    val server = TestServer()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Fetches the user's video list afresh on every call and never caches it, so waits can poll
     * it.
     */
    private fun mine() = HttpManager.userVideoList(20, 1, 0).blockingFirst().data!!

    /**
     * Waits through server.await until more than i children are laid out, then returns child i. It
     * indexes laid-out views, so i counts from the first visible row, not from the adapter's
     * start.
     */
    private fun RecyclerView.row(i: Int): View {
        server.await { childCount > i }
        return getChildAt(i)
    }

    @Before
    fun device() {
        // The storage permissions are granted up front so that no permission request interrupts
        // the flow.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        server.login("13912345678")
        // the analytics calls send the device's ANDROID_ID (TestServer's value is not there by now)
        Settings.System.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "test-device")
    }

    @Test
    fun aVideoWithChangedMusicIsPublishedToMyCreationsAndDeletedThere() {
        // The first video of the server's list serves as the source for the new video.
        val video = HttpManager.getVideoList(4, 1, "", "1").blockingFirst().data!!.first()
        // A bare FragmentActivity hosts the start call, so the intent it records can be read from
        // its shadow.
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        ChangeMusicActivity.startActivity(host, video)
        val musicScreen = Robolectric.buildActivity(ChangeMusicActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val music = musicScreen.findViewById<RecyclerView>(R.id.rv_music).row(0)
        val musicName = music.findViewById<TextView>(R.id.tv_music_name).text.toString()
        // Tapping tv_use on the first track leads on to the produce screen. The wait is for that
        // start to be recorded.
        music.findViewById<View>(R.id.tv_use).performClick()
        server.await { shadowOf(musicScreen).peekNextStartedActivity() != null }

        val produce = Robolectric.buildActivity(ProduceVideoActivity::class.java, shadowOf(musicScreen).nextStartedActivity).setup().get()
        // tv_more inside the video view publishes the video. Publishing is asynchronous, so the
        // server is polled until the user's list is no longer empty.
        produce.findViewById<View>(R.id.cvv_video_parent).findViewById<View>(R.id.tv_more).performClick()
        server.await { mine().isNotEmpty() }
        // single() fails if publishing created more than one entry on the server.
        val published = mine().single()
        assertEquals(musicName, published.musicName)

        val creations = Robolectric.buildActivity(MyProduceActivity::class.java).setup().get()
        val list = creations.findViewById<RecyclerView>(R.id.rv_produce)
        assertEquals(published.name, list.row(0).findViewById<TextView>(R.id.tv_name).text.toString())
        list.row(0).findViewById<View>(R.id.tv_delete).performClick()
        // The delete must remove the row from the adapter as well as the video from the server.
        server.await { list.adapter!!.itemCount == 0 }
        assertTrue(mine().isEmpty())
    }
}
