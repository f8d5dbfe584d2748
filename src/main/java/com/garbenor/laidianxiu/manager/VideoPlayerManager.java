/*
 * Keeps one shared VideoView with its Controller in static fields for list playback. getInstance
 * creates it, or replaces it when asked for a different context, startPlayer moves it into the
 * row's container with that row's cover as the only control component and starts the URL, and the
 * lifecycle methods forward to whichever view currently exists. The preload methods reach
 * PreloadManager through the application context that getInstance saved, so they do nothing before
 * the first player is built. PLAYER_FACTORY and Controller are also used by VideoPlayerWrapper.
 */
package com.garbenor.laidianxiu.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garbenor.laidianxiu.utils.cache.PreloadManager;

import xyz.doikki.videoplayer.controller.BaseVideoController;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.AndroidMediaPlayer;
import xyz.doikki.videoplayer.player.PlayerFactory;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.player.VideoViewManager;

/**
 * The one looping VideoView of the video lists: moved into the row that plays, with that row's cover as its
 * control component; registered with DKPlayer's VideoViewManager under the tag "list".
 */
public class VideoPlayerManager {

    /**
     * All three are replaced together in getInstance; sVideoView becomes null again after
     * onDestroy.
     */
    private static VideoView sVideoView;
    private static Controller sController;
    private static Context sContext;

    public static VideoView getInstance(Context context) {
        // A view built for another context, such as a previous Activity, is released and replaced
        // instead of being reused on a new screen.
        if (sVideoView == null || sVideoView.getContext() != context) {
            if (sVideoView != null) {
                sVideoView.release();
            }
            // Application context, so the preload calls do not hold the Activity.
            sContext = context.getApplicationContext();
            sVideoView = new VideoView(context);
            sVideoView.setLooping(true);
            sVideoView.setPlayerFactory(PLAYER_FACTORY);
            sVideoView.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP);
            sController = new Controller(context);
            sVideoView.setVideoController(sController);
        }
        return sVideoView;
    }

    public static void startPlayer(IControlComponent coverView, FrameLayout container, String url) {
        VideoView videoView = getInstance(container.getContext());
        // Stops the previous video before the view moves; it must leave its old row first, because
        // addView throws when a view already has a parent.
        videoView.release();
        if (videoView.getParent() != null) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
        // Clears the previous row's cover so only the new row reflects playback state.
        sController.removeAllControlComponent();
        sController.addControlComponent(coverView, true);
        // Index 0 places the video beneath the container's other children, such as the cover.
        container.addView(videoView, 0);
        // Registered under the tag "list" so DKPlayer's VideoViewManager can reach this view by
        // that tag.
        VideoViewManager.instance().add(videoView, "list");
        videoView.setUrl(url);
        videoView.start();
    }

    public static void initPreload() {
        if (sContext != null) {
            // Drops every queued preload, for example when the list is loaded anew.
            PreloadManager.getInstance(sContext).removeAllPreloadTask();
        }
    }

    public static void resumePreload(int position, boolean isReverseScroll) {
        if (sContext != null) {
            PreloadManager.getInstance(sContext).resumePreload(position, isReverseScroll);
        }
    }

    public static void pausePreload(int position, boolean isReverseScroll) {
        if (sContext != null) {
            PreloadManager.getInstance(sContext).pausePreload(position, isReverseScroll);
        }
    }

    /** Percent of the current video played, 0 when nothing plays. */
    public static int getVideoPlayPercent() {
        return percent(sVideoView);
    }

    static int percent(VideoView videoView) {
        if (videoView == null || videoView.getDuration() <= 0) {
            return 0;
        }
        // Multiplying before dividing keeps precision: 15000 ms played of 60000 gives 1500000 /
        // 60000 = 25; a zero or negative duration returns 0 instead of dividing by it.
        return (int) (videoView.getCurrentPosition() * 100 / videoView.getDuration());
    }

    public static void setNormalVolume() {
        if (sVideoView != null) {
            // Unmutes and sets both channels to full volume.
            sVideoView.setMute(false);
            sVideoView.setVolume(1f, 1f);
        }
    }

    public static void onPause() {
        if (sVideoView != null) {
            sVideoView.pause();
        }
    }

    public static void onResume() {
        if (sVideoView != null) {
            sVideoView.resume();
        }
    }

    public static void onDestroy() {
        if (sVideoView != null) {
            sVideoView.release();
            if (sVideoView.getParent() != null) {
                ((ViewGroup) sVideoView.getParent()).removeView(sVideoView);
            }
            // Cleared so the next getInstance builds a fresh view.
            sVideoView = null;
        }
    }

    /** true when the back press is the screen's (the player did not take it). */
    public static boolean onBackPressed() {
        // With no player the screen handles the press, so this returns true.
        return sVideoView == null || !sVideoView.onBackPressed();
    }

    /** The system MediaPlayer; a source it cannot prepare (e.g. one it knows nothing of) is a playback error. */
    static final PlayerFactory<AndroidMediaPlayer> PLAYER_FACTORY = new PlayerFactory<AndroidMediaPlayer>() {
        @Override
        public AndroidMediaPlayer createPlayer(Context context) {
            return new AndroidMediaPlayer(context) {
                @Override
                public void prepareAsync() {
                    try {
                        super.prepareAsync();
                    } catch (RuntimeException e) {
                        // prepareAsync can throw instead of reporting through the listener; the
                        // exception is turned into the player's normal error event, posted to the
                        // main thread where the listener's UI work runs.
                        new Handler(Looper.getMainLooper()).post(mPlayerEventListener::onError);
                    }
                }
            };
        }
    };

    /** A controller with no views of its own: the cover view added as component shows the state. */
    static class Controller extends BaseVideoController {
        Controller(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return 0;
        }

        @Override
        public boolean showNetWarning() {
            // Returning false starts playback on a mobile network without showing a warning first.
            return false;
        }
    }
}
