/*
 * Loops a video on the live wallpaper surface. Each engine reads the video path from multi-process
 * SharedPreferences whenever its surface is created or becomes visible. A changed path restarts
 * the player, and an unchanged path keeps the current one. Sound comes from the SPUtils
 * key_voice_enable flag when playback starts. After that it follows the package-local broadcasts
 * that setVoice sends, which each engine receives between onCreate and onDestroy.
 */
package com.garbenor.laidianxiu.wallpaper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Build;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import cn.sinata.xldutils.utils.SPUtils;

/**
 * Live desktop wallpaper: loops the video stored under key_video_path (SharedPreferences
 * "key_video_wallpaper_sp") on the wallpaper surface; sound on or off as setVoice says.
 */
public class VideoLiveWallpaper extends WallpaperService {
    private static final String ACTION_VOICE = "com.garbenor.laidianxiu.wallpaper.VOICE";
    private static final String KEY_VOICE = "key_voice_enable";

    public static void setVoice(Context context, boolean voice) {
        // setPackage limits delivery to this app, which matches the not-exported registration on
        // Android 13 and later.
        context.sendBroadcast(new Intent(ACTION_VOICE).setPackage(context.getPackageName()).putExtra(KEY_VOICE, voice));
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    class VideoEngine extends Engine {
        private MediaPlayer mPlayer;
        private String mPath;
        private final BroadcastReceiver mVoiceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the extra mutes playback, because the default is false.
                setVolume(intent.getBooleanExtra(KEY_VOICE, false));
            }
        };

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            IntentFilter filter = new IntentFilter(ACTION_VOICE);
            // From Android 13, a receiver for a non-system action must declare its export state
            // when it is registered.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(mVoiceReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mVoiceReceiver, filter);
            }
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            play();
        }

        /** (Re)starts the player when the stored path differs from the one playing. */
        private void play() {
            String path = getSharedPreferences("key_video_wallpaper_sp", Context.MODE_MULTI_PROCESS)
                    .getString("key_video_path", null);
            // A null path leaves any current player running. An equal path avoids restarting the
            // video on every visibility change.
            if (path == null || path.equals(mPath)) {
                return;
            }
            // release() also clears mPath, so mPath is assigned again only after it.
            release();
            mPath = path;
            mPlayer = new MediaPlayer();
            try {
                mPlayer.setSurface(getSurfaceHolder().getSurface());
                mPlayer.setDataSource(path);
                mPlayer.setLooping(true);
                // setVoice only broadcasts, so this stored flag is read once at start and the
                // receiver changes the volume after that.
                setVolume(SPUtils.Companion.instance().getBoolean(KEY_VOICE, false));
                mPlayer.prepare();
                mPlayer.start();
            } catch (Exception e) {
                // mPath stays recorded after a failure, so the same path is not prepared again
                // until release() runs when the surface is destroyed.
                Log.e("VideoLiveWallpaper", "play " + path, e);
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            if (visible) {
                play();
            }
            // This covers a missing path before any player was made.
            if (mPlayer == null) {
                return;
            }
            // start or pause on a player in a wrong state throws IllegalStateException, which is
            // ignored here.
            try {
                if (visible) {
                    mPlayer.start();
                } else {
                    mPlayer.pause();
                }
            } catch (IllegalStateException ignored) {
            }
        }

        private void release() {
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
            mPath = null;
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // The player draws into this surface, so it is released with it. Because release()
            // cleared mPath, the next onSurfaceCreated prepares the video anew.
            release();
        }

        @Override
        public void onDestroy() {
            unregisterReceiver(mVoiceReceiver);
            super.onDestroy();
        }

        private void setVolume(boolean voice) {
            if (mPlayer != null) {
                mPlayer.setVolume(voice ? 1f : 0f, voice ? 1f : 0f);
            }
        }
    }
}
