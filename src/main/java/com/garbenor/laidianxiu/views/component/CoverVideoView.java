/*
 * Overlays a video player with a cover image, a play button, a loading spinner and a spinning
 * music icon with a scrolling title, and turns touches into player commands. The player framework
 * hands it a ControlWrapper through attach() and then reports each play state to
 * onPlayStateChanged, which swaps the cover, button, spinner and animations to match. A
 * SingleOrDoubleClickListener installed in each constructor sends a single tap to togglePlay and
 * passes double taps and long presses to the VideoDoubleCallback set by setVideoDoubleCallback.
 * When playback starts with a non-zero id from setVideoId, that id is reported on a background
 * thread.
 */
package com.garbenor.laidianxiu.views.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.util.L;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garbenor.laidianxiu.R;
import com.garbenor.laidianxiu.callback.VideoDoubleCallback;
import com.garbenor.laidianxiu.manager.VideoPlayerManager;
import com.garbenor.laidianxiu.utils.ImageUtils;
import com.garbenor.laidianxiu.utils.LoggerEventUtils;
import com.garbenor.laidianxiu.utils.ZhunHua;
import com.garbenor.laidianxiu.views.DYLoadingView;
import com.garbenor.laidianxiu.views.SingleOrDoubleClickListener;

import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CoverVideoView extends FrameLayout implements IControlComponent {

    private ImageView mPlayBtn;

    /**
     * Set by attach() and null until the framework attaches this component, so onResume, onPause
     * and isPlaying must not run before that.
     */
    private ControlWrapper mControlWrapper;

    private ImageView mMusicIconIv;

    private TextView mMusicNameMarqueeV;

    private ImageView mCollectVideoIv;

    protected DYLoadingView mLoadingProgressBar;
    /**
     * Cover image, filled by loadCoverImage, shown while idle and hidden once playback starts.
     */
    private SimpleDraweeView thumb;

    /**
     * Receiver for double taps and long presses; while it is null those gestures are dropped.
     */
    private VideoDoubleCallback mVideoDoubleCallback;
    //按下的x坐标
    private int mStartX;
    //按下的y坐标
    private int mStartY;
    //在认为是点击事件以内还是是滑动事件前提下最远的可以触摸的距离
    private int mScaledTouchSlop;

    /**
     * Id reported when playback starts; the default 0 means nothing is reported.
     */
    private int mVideoId;

    public CoverVideoView(@NonNull Context context) {
        super(context);
        // The layout is inflated into this view before the lookups below, since findViewById only
        // finds the children once the inflate has attached them here.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_tiktok_controller, this, true);

        thumb = findViewById(R.id.iv_thumb);
        mPlayBtn = findViewById(R.id.play_btn);
        mMusicIconIv = findViewById(R.id.iv_music_icon);
        mMusicNameMarqueeV = findViewById(R.id.mtv_music_name);
        mCollectVideoIv = findViewById(R.id.iv_collect_video);
        mLoadingProgressBar=findViewById(R.id.loading);

        // A single tap toggles play and pause only after a wrapper is attached; a double tap or
        // long press reaches the callback only when one is set.
        setOnTouchListener(new SingleOrDoubleClickListener(new SingleOrDoubleClickListener.SingleOrDoubleCallback(){
            @Override
            public void onSingleClick() {
                if (mControlWrapper != null)
                    mControlWrapper.togglePlay();
            }

            @Override
            public void onlongclick() {
                if(mVideoDoubleCallback!=null)
                {
                    Log.e("视频长按","设置成功13");
                    mVideoDoubleCallback.onlongclick();
                }
            }

            @Override
            public void onDoubleClick() {

                if(mVideoDoubleCallback!=null)
                {
                    Log.e("视频长按","设置成功14");
                    mVideoDoubleCallback.onDoubleClick();
                }
            }
        }));

        // Read once here for the tap-versus-drag test in onTouchEvent; the value is in pixels and
        // depends on the device.
        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();


    }

    /**
     * Same setup as the one-argument constructor, used when the view is inflated from XML.
     */
    public CoverVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_tiktok_controller, this, true);
        thumb = findViewById(R.id.iv_thumb);
        mPlayBtn = findViewById(R.id.play_btn);
        mMusicIconIv = findViewById(R.id.iv_music_icon);
        mMusicNameMarqueeV = findViewById(R.id.mtv_music_name);
        mCollectVideoIv = findViewById(R.id.iv_collect_video);
        mLoadingProgressBar=findViewById(R.id.loading);

        setOnTouchListener(new SingleOrDoubleClickListener(new SingleOrDoubleClickListener.SingleOrDoubleCallback(){
            @Override
            public void onSingleClick() {
                if (mControlWrapper != null)
                    mControlWrapper.togglePlay();
            }

            @Override
            public void onlongclick() {
                if(mVideoDoubleCallback!=null)
                {
                    Log.e("视频长按","设置成功13");
                    mVideoDoubleCallback.onlongclick();
                }
            }

            @Override
            public void onDoubleClick() {

                if(mVideoDoubleCallback!=null)
                {
                    Log.e("视频长按","设置成功14");
                    mVideoDoubleCallback.onDoubleClick();
                }
            }
        }));
        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    }

    /**
     * Same setup again, for inflation with a default style attribute.
     */
    public CoverVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_tiktok_controller, this, true);
        thumb = findViewById(R.id.iv_thumb);
        mPlayBtn = findViewById(R.id.play_btn);
        mMusicIconIv = findViewById(R.id.iv_music_icon);
        mMusicNameMarqueeV = findViewById(R.id.mtv_music_name);
        mCollectVideoIv = findViewById(R.id.iv_collect_video);
        mLoadingProgressBar=findViewById(R.id.loading);

        setOnTouchListener(new SingleOrDoubleClickListener(new SingleOrDoubleClickListener.SingleOrDoubleCallback() {
            @Override
            public void onSingleClick() {
                if (mControlWrapper != null)
                    mControlWrapper.togglePlay();
            }

            @Override
            public void onlongclick() {
                if(mVideoDoubleCallback!=null)
                {
                    Log.e("视频长按","设置成功13");
                    mVideoDoubleCallback.onlongclick();
                }
            }

            @Override
            public void onDoubleClick() {

                if(mVideoDoubleCallback!=null)
                {
                    Log.e("视频长按","设置成功14");
                    mVideoDoubleCallback.onDoubleClick();
                }
            }
        }));

        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    }




    /**
     * Goes straight to the wrapper, so calling it before attach() throws a NullPointerException,
     * as do onPause and isPlaying.
     */
    public void onResume(){
        mControlWrapper.start();
    }

    public void onPause(){
        mControlWrapper.pause();
    }

    public boolean isPlaying(){
        return mControlWrapper.isPlaying();
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * URLs containing the storage host string are first rewritten by ZhunHua.getUrlFromPrivate,
     * and others load as given. A null url throws at contains(), and requireNonNull throws if the
     * rewrite returns null, in both cases before any image load starts.
     */
    public void loadCoverImage(String url) {
        String corUrl = url;
        if (url.contains("media-bucket.storage.example")) {
            corUrl = ZhunHua.getUrlFromPrivate(url);
        }
        ImageUtils.loadUri(thumb, Objects.requireNonNull(corUrl));

    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {

    }

    /**
     * Idle shows the cover, playing hides cover and button, pause shows the button and freezes the
     * icon and title, and error shows the spinner with a toast. Prepared only logs, and any other
     * state leaves the overlay unchanged.
     */
    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_IDLE:
                L.e("STATE_IDLE " + hashCode());
                Log.e("视频加载","开始");
                thumb.setVisibility(View.VISIBLE);
                mPlayBtn.setVisibility(GONE);
                break;
            case VideoView.STATE_PLAYING:
                L.e("STATE_PLAYING " + hashCode());
                thumb.setVisibility(GONE);
                Log.e("视频加载","完成");
                mPlayBtn.setVisibility(GONE);
                // Volume is reset through VideoPlayerManager each time this state arrives, not
                // only on the first start.
                VideoPlayerManager.setNormalVolume();
                // The rotation restarts on every entry to playing and is cleared again on pause.
                mMusicIconIv.startAnimation(AnimationUtils.loadAnimation(mMusicIconIv.getContext(), R.anim.music_rotate_anim));
                mMusicNameMarqueeV.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                //幕布消失
                stopProgressLoading();

                // The report runs on a fresh single-thread executor so the call does not block the
                // UI thread; shutdown() lets the queued task finish while refusing further work. A
                // zero id skips the report.
                if(mVideoId!=0)
                {
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(()->{
                        LoggerEventUtils.getInstance().performHour(mVideoId,2);
                    });
                    executor.shutdown();
                }

                break;
            case VideoView.STATE_PAUSED:

                L.e("STATE_PAUSED " + hashCode());
                // The cover is left hidden here, so only the play button is added over the video.
                mPlayBtn.setVisibility(VISIBLE);
                stopProgressLoading();
                //暂停动画
                mMusicIconIv.clearAnimation();
                //暂停跑马灯
                mMusicNameMarqueeV.setEllipsize(null);
                break;
            case VideoView.STATE_ERROR:
                // The spinner is started rather than stopped on error and keeps running until a
                // later playing or paused state stops it.
                startProgressLoading();
                L.e("STATE_ERROR " + hashCode());
                Toast.makeText(getContext(), R.string.dkplayer_error_message, Toast.LENGTH_SHORT).show();

                break;
            case VideoView.STATE_PREPARED:
                L.e("STATE_PREPARED " + hashCode());
                break;

        }
    }

    /**
     * Player mode changes, progress and lock state are not used by this overlay.
     */
    @Override
    public void onPlayerStateChanged(int playerState) {

    }

    @Override
    public void setProgress(int duration, int position) {

    }

    @Override
    public void onLockStateChanged(boolean isLocked) {

    }

    public void setVideoDoubleCallback(VideoDoubleCallback videoDoubleCallback) {
        mVideoDoubleCallback = videoDoubleCallback;
    }

    /**
     * Returns true on ACTION_DOWN so the rest of the gesture reaches this view, and records where
     * the finger went down. On ACTION_UP a click fires only if the finger moved less than the slop
     * on both axes: with a slop of 24 px, down at (100,200) and up at (110,205) clicks, while up
     * at (100,230) moves 30 px and does not. ACTION_UP and every other action return false.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = x;
                mStartY = y;
                return true;
            case MotionEvent.ACTION_UP:
                if (Math.abs(x - mStartX) < mScaledTouchSlop && Math.abs(y - mStartY) < mScaledTouchSlop) {
                    performClick();
                }
        }
        return false;
    }

    public void setVideoId(int videoId) {
        mVideoId = videoId;
    }

    public void stopProgressLoading()
    {
        // The null check covers a layout that has no view with the loading id.
        if(mLoadingProgressBar!=null) {
            mLoadingProgressBar.stop();
            mLoadingProgressBar.setVisibility(GONE);
        }
    }


    /**
     * Used on error; the spinner stays visible until stopProgressLoading runs.
     */
    public void startProgressLoading()
    {
        if(mLoadingProgressBar!=null)
        {
            mLoadingProgressBar.start();
            mLoadingProgressBar.setVisibility(VISIBLE);
        }
    }

}
