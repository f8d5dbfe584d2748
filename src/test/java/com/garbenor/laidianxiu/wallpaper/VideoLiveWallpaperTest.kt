package com.garbenor.laidianxiu.wallpaper

import android.content.Context
import android.media.MediaPlayer
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideoLiveWallpaperTest {
    @Test
    fun theWallpaperLoopsTheStoredVideoAndFollowsTheVoiceSwitch() {
        val app = RuntimeEnvironment.getApplication()
        val path = File.createTempFile("wall", ".mp4").path
        app.getSharedPreferences("key_video_wallpaper_sp", Context.MODE_PRIVATE).edit().putString("key_video_path", path).commit()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 0) }
        val players = ArrayList<Pair<MediaPlayer, ShadowMediaPlayer>>()
        ShadowMediaPlayer.setCreateListener { created, shadow -> players.add(created to shadow) }

        val engine = Robolectric.buildService(VideoLiveWallpaper::class.java).create().get().onCreateEngine()
        engine.onCreate(engine.surfaceHolder)
        engine.onSurfaceCreated(engine.surfaceHolder)
        val (mediaPlayer, player) = players.single()
        assertEquals(DataSource.toDataSource(path), player.dataSource)
        assertEquals(ShadowMediaPlayer.State.STARTED, player.state)
        assertTrue(mediaPlayer.isLooping)
        assertEquals(0f, player.leftVolume)

        VideoLiveWallpaper.setVoice(app, true)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1f, player.leftVolume)
    }
}
