/*
 * A player owned by one screen, not shared like VideoPlayerManager's view and not registered with
 * VideoViewManager. initVideoView must run before any other method, since each one uses mVideoView
 * directly. startPlayer follows the same detach, reset-cover, re-add and start steps as the shared
 * manager, and the play percent uses the same formula.
 */
package com.garbenor.laidianxiu.manager;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * A player for one screen's single video (CoverVideoView or CoverVideoView2 as its cover).
 */
public class VideoPlayerWrapper {

    private VideoView mVideoView;
    private VideoPlayerManager.Controller mController;

    /** @param looping true plays the video again and again */
    public void initVideoView(Activity activity, boolean looping) {
        mVideoView = new VideoView(activity);
        mVideoView.setLooping(looping);
        // Shares the manager's factory, so a source that fails to prepare arrives as a playback
        // error here too.
        mVideoView.setPlayerFactory(VideoPlayerManager.PLAYER_FACTORY);
        mVideoView.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP);
        mController = new VideoPlayerManager.Controller(activity);
        mVideoView.setVideoController(mController);
    }

    public void startPlayer(IControlComponent coverView, FrameLayout container, String url) {
        // Stops any earlier video and takes the view out of its old parent, since addView refuses
        // a view that already has one.
        mVideoView.release();
        if (mVideoView.getParent() != null) {
            ((ViewGroup) mVideoView.getParent()).removeView(mVideoView);
        }
        mController.removeAllControlComponent();
        mController.addControlComponent(coverView, true);
        // Index 0 keeps the video under the cover and other children of the container.
        container.addView(mVideoView, 0);
        mVideoView.setUrl(url);
        mVideoView.start();
    }

    public void onResume() {
        mVideoView.resume();
    }

    public void onPause() {
        mVideoView.pause();
    }

    public boolean onBackPressed() {
        // True means the player did not take the back press and the screen should handle it.
        return !mVideoView.onBackPressed();
    }

    public void onDestroy() {
        // Releases the player but leaves the view in its container; a later startPlayer removes it
        // from any parent before reuse.
        mVideoView.release();
    }

    public int getVideoPlayPercent() {
        return VideoPlayerManager.percent(mVideoView);
    }
}
