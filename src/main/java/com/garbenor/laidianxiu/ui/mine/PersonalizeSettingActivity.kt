/*
 * Shows a settings screen with four on/off checkboxes backed by SPUtils preferences, plus controls
 * for this app's live wallpaper. On create, stored values are loaded into the boxes first, and
 * only then are change listeners attached. Each listener writes the new value and shows a toast.
 * The wallpaper controls are visible only while this app's live wallpaper is active. Tapping a row
 * forwards to its checkbox with performClick, so row taps and box taps go through the same
 * listener.
 */
package com.garbenor.laidianxiu.ui.mine

import android.app.WallpaperManager
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.TextView

import cn.sinata.xldutils.activity.TitleActivity
import cn.sinata.xldutils.utils.SPUtils

import com.garbenor.laidianxiu.R
import com.garbenor.laidianxiu.wallpaper.VideoLiveWallpaper
import com.tencent.qcloud.ugckit.utils.ToastUtil

import java.io.IOException

class PersonalizeSettingActivity : TitleActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_personalize)
        setTitle("个性设置")
        setStatusBarDark(true)
        // initView must run before initCheckListener: setting isChecked with listeners already
        // attached would fire them, rewriting each preference and showing a toast on every open.
        initView()
        initCheckListener()
    }

    private fun initView() {
        // When a key is absent, call show and video lock default to on, and lock voice defaults to
        // off.
        findViewById<CheckBox>(R.id.cb_call_show).isChecked =
            SPUtils.instance().getBoolean("enable_call_show", true)
        findViewById<CheckBox>(R.id.cb_video_lock).isChecked =
            SPUtils.instance().getBoolean("enable_lock", true)
        findViewById<CheckBox>(R.id.cb_video_lock_voice).isChecked =
            SPUtils.instance().getBoolean("enable_lock_voice", false)
        initWallpaperView()
    }

    private fun initWallpaperView() {
        // Decides visibility from the system's current wallpaper, not from a stored flag, so it
        // reflects wallpapers changed outside the app.
        if (isLiveWallpaperRunning()) {
            showWallpaperSetting()
        } else {
            hideWallpaperSetting()
        }
    }

    private fun showWallpaperSetting() {
        findViewById<TextView>(R.id.tv_wallpaper_close).visibility = View.VISIBLE
        findViewById<FrameLayout>(R.id.fl_wallpaper_voice).visibility = View.VISIBLE
        // The wallpaper voice box is only loaded here, so while the controls are hidden it keeps
        // its layout state; an absent key reads as off.
        findViewById<CheckBox>(R.id.cb_wallpaper_voice).isChecked =
            SPUtils.instance().getBoolean("key_voice_enable", false)
    }

    private fun hideWallpaperSetting() {
        findViewById<TextView>(R.id.tv_wallpaper_close).visibility = View.GONE
        findViewById<FrameLayout>(R.id.fl_wallpaper_voice).visibility = View.GONE
    }

    private fun initCheckListener() {
        findViewById<CheckBox>(R.id.cb_call_show).setOnCheckedChangeListener { _, isChecked ->
            SPUtils.instance().put("enable_call_show", isChecked).apply()
            if (isChecked) {
                ToastUtil.toastShortMessage("来电秀已开启")
            } else {
                ToastUtil.toastShortMessage("来电秀已关闭")
            }
        }
        findViewById<CheckBox>(R.id.cb_wallpaper_voice)
            .setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
                override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                    // The live wallpaper is told about the change before the preference is saved,
                    // so the running wallpaper reacts even if it does not reread the preference.
                    VideoLiveWallpaper.setVoice(this@PersonalizeSettingActivity, isChecked)
                    SPUtils.instance().put("key_voice_enable", isChecked).apply()
                    if (isChecked) {
                        ToastUtil.toastShortMessage("壁纸声音已开启")
                    } else {
                        ToastUtil.toastShortMessage("壁纸声音已关闭")
                    }
                }
            })
        findViewById<CheckBox>(R.id.cb_video_lock).setOnCheckedChangeListener { _, isChecked ->
            SPUtils.instance().put("enable_lock", isChecked).apply()
            if (isChecked) {
                ToastUtil.toastShortMessage("视频锁屏已开启")
            } else {
                ToastUtil.toastShortMessage("视频锁屏已关闭")
            }
        }
        findViewById<CheckBox>(R.id.cb_video_lock_voice).setOnCheckedChangeListener { _, isChecked ->
            SPUtils.instance().put("enable_lock_voice", isChecked).apply()
            if (isChecked) {
                ToastUtil.toastShortMessage("锁屏声音已开启")
            } else {
                ToastUtil.toastShortMessage("锁屏声音已关闭")
            }
        }
    }

    /**
     * performClick toggles the box, which fires its listener, so the row tap saves the value and
     * shows a toast just like tapping the box directly.
     */
    fun onCallShowClick(v: View) {
        findViewById<CheckBox>(R.id.cb_call_show).performClick()
    }

    @Throws(IOException::class)
    fun onWallpaperClick(v: View) {
        closeWallpaper()
    }

    fun onWallpaperVoiceClick(v: View) {
        findViewById<CheckBox>(R.id.cb_wallpaper_voice).performClick()
    }

    fun onLockClick(v: View) {
        findViewById<CheckBox>(R.id.cb_video_lock).performClick()
    }

    fun onLockVoiceClick(v: View) {
        findViewById<CheckBox>(R.id.cb_video_lock_voice).performClick()
    }

    /**
     * Does nothing unless this app's wallpaper is active. WallpaperManager.clear can throw
     * IOException, which is why callers declare it.
     */
    @Throws(IOException::class)
    private fun closeWallpaper() {
        if (isLiveWallpaperRunning()) {
            val wm = WallpaperManager.getInstance(this)
            // Resets to the system default wallpaper; the controls are hidden afterwards because
            // the wallpaper check would now return false.
            wm.clear()
            ToastUtil.toastShortMessage("已恢复默认壁纸")
            hideWallpaperSetting()
        }
    }

    // True when the active live wallpaper is provided by this app.
    private fun isLiveWallpaperRunning(): Boolean {
        val wm = WallpaperManager
            .getInstance(this)
        val info = wm.wallpaperInfo
        // wallpaperInfo is null when the current wallpaper is static, which counts as not running.
        return if (info != null) {
            info.packageName == packageName
        } else false
    }
}
