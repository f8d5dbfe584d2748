package com.garbenor.laidianxiu.ui.video

import android.os.Build
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import cn.sinata.xldutils.utils.SPUtils
import com.garbenor.laidianxiu.utils.newvideo.FullScreenVideoView

/**
 * 锁屏视频：屏幕关闭后显示在锁屏之上，全屏循环播放锁屏壁纸；锁屏声音（enable_lock_voice）关闭时静音，点击关闭
 */
class LockWallPaperActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) setShowWhenLocked(true)
        else @Suppress("DEPRECATION") window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        val volume = if (SPUtils.instance().getBoolean("enable_lock_voice", false)) 1f else 0f
        val videoView = FullScreenVideoView(this)
        setContentView(videoView)
        videoView.setOnPreparedListener {
            it.isLooping = true
            it.setVolume(volume, volume)
        }
        videoView.setOnClickListener { finish() }
        videoView.setVideoPath(intent.getStringExtra(KEY_PATH))
        videoView.start()
    }

    companion object {
        const val KEY_PATH = "key_path"
    }
}
