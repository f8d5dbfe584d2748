/*
 * Ties a MediaPlayer's life to the surface: each surfaceCreated builds a new player aimed at url,
 * and surfaceDestroyed or an external release() frees it. player is the only state and is null
 * whenever no playback is set up.
 */
package com.garbenor.laidianxiu.service

import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView

/**
 * 来电视频画面：静音循环播放给定地址的视频（铃声另行播放）
 */
class CallPhoneSurfaceView(val url: String, service: CallService, attrs: AttributeSet?) :
    SurfaceView(service, attrs), SurfaceHolder.Callback {
    private var player: MediaPlayer? = null

    init {
        holder.addCallback(this)
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // Drops any earlier player so a re-created surface never leaves two playing.
        release()
        val mp = MediaPlayer()
        player = mp
        try {
            mp.setDataSource(url)
            mp.setDisplay(holder)
            mp.isLooping = true
            mp.setVolume(0f, 0f)
            // Playback starts only after the async prepare finishes.
            mp.setOnPreparedListener { it.start() }
            mp.prepareAsync()
        } catch (e: Exception) {
            // If setup fails, the player is freed and player becomes null, so the surface stays
            // blank.
            release()
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}

    override fun surfaceDestroyed(holder: SurfaceHolder) = release()

    fun release() {
        player?.release()
        player = null
    }
}
