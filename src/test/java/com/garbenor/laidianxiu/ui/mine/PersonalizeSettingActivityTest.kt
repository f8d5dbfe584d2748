/*
 * Checks the personalize screen while the app's VideoLiveWallpaper is the active wallpaper, set
 * through WallpaperManager by reflection before the screen opens. The voice switch must store
 * key_voice_enable and broadcast the new state to the app's own package. The close button must
 * restore the default wallpaper, confirm it with a toast and hide both controls.
 */
package com.garbenor.laidianxiu.ui.mine

import android.app.WallpaperManager
import android.content.ComponentName
import android.view.View
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.laidianxiu.R
import com.garbenor.laidianxiu.wallpaper.VideoLiveWallpaper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PersonalizeSettingActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun whileTheAppsLiveWallpaperRunsItsVoiceIsSwitchedAndItCanBeClosed() {
        // the system's wallpaper picker applied VideoLiveWallpaper (a system API, reached by reflection)
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT")
        // The call only succeeds with the SET_WALLPAPER_COMPONENT permission granted just above.
        WallpaperManager::class.java.getMethod("setWallpaperComponent", ComponentName::class.java)
            .invoke(WallpaperManager.getInstance(app), ComponentName(app, VideoLiveWallpaper::class.java))
        val screen = Robolectric.buildActivity(PersonalizeSettingActivity::class.java).setup().get()
        val close = screen.findViewById<View>(R.id.tv_wallpaper_close)
        val voice = screen.findViewById<View>(R.id.fl_wallpaper_voice)
        // The voice control shows only because the app's own wallpaper is running.
        assertEquals(View.VISIBLE, voice.visibility)

        voice.performClick()
        assertTrue(SPUtils.instance().getBoolean("key_voice_enable"))
        // The last broadcast must be addressed to this app's package and carry the new voice
        // state.
        val sent = shadowOf(app).broadcastIntents.last()
        assertEquals(app.packageName, sent.`package`)
        assertTrue(sent.getBooleanExtra("key_voice_enable", false))

        close.performClick()
        assertEquals("已恢复默认壁纸", ShadowToast.getTextOfLatestToast())
        // After closing, both the close and the voice controls are hidden.
        assertEquals(listOf(View.GONE, View.GONE), listOf(close.visibility, voice.visibility))
    }
}
