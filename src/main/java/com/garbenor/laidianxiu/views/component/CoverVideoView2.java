/*
 * Overlays a video player with a cover image, a play button and a loading spinner, and turns
 * touches into player commands. The player framework passes in a ControlWrapper through attach()
 * and reports play states to onPlayStateChanged, which shows the spinner while idle, clears cover
 * and spinner once playing, and brings the cover back on pause. Single taps toggle playback, and
 * double taps and long presses go to the VideoDoubleCallback, but only while the flag set by
 * setPlayButton is true; that flag also decides whether the button appears on pause. A non-zero id
 * from setVideoId is reported on a background thread when playback starts.
 */
package com.garbenor.laidianxiu.views.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.garbenor.laidianxiu.utils.ImageUtils;
import com.garbenor.laidianxiu.utils.LoggerEventUtils;
import com.garbenor.laidianxiu.utils.ZhunHua;
import com.garbenor.laidianxiu.views.DYLoadingView;
import com.garbenor.laidianxiu.views.SingleOrDoubleClickListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CoverVideoView2 extends FrameLayout implements IControlComponent {

    private SimpleDraweeView thumb;

    private ImageView mPlayBtn;

    /**
     * Null until attach() runs; the tap handlers check it before toggling.
     */
    private ControlWrapper mControlWrapper;

    protected DYLoadingView mLoadingProgressBar;

    /**
     * Starts true; when false every gesture is ignored and pausing leaves the play button hidden.
     */
    private boolean isPlayVisible=true;

    private VideoDoubleCallback mVideoDoubleCallback;

    //按下的x坐标
    private int mStartX;
    //按下的y坐标
    private int mStartY;
    //在认为是点击事件以内还是是滑动事件前提下最远的可以触摸的距离
    private int mScaledTouchSlop;


    /**
     * Reported when playback starts; the default 0 means nothing is reported.
     */
    private int videoId;


    public CoverVideoView2(@NonNull Context context) {
        super(context);
        // Inflates before the lookups so findViewById can find the children it just attached.
        LayoutInflater.from(getContext()).inflate(R.layout.cover_video, this, true);

        thumb = findViewById(R.id.iv_thumb);
        mPlayBtn = findViewById(R.id.play_btn);
        mLoadingProgressBar=findViewById(R.id.loading);

        // Each gesture checks isPlayVisible first, so after setPlayButton(false) taps, double taps
        // and long presses all do nothing.
        setOnTouchListener(new SingleOrDoubleClickListener(new SingleOrDoubleClickListener.SingleOrDoubleCallback() {
            @Override
            public void onSingleClick() {
                if(!isPlayVisible)
                    return;

                if (mControlWrapper != null)
                    mControlWrapper.togglePlay();
            }

            @Override
            public void onDoubleClick() {
                if(!isPlayVisible)
                    return;

                if(mVideoDoubleCallback!=null)
                    mVideoDoubleCallback.onDoubleClick();
            }

            @Override
            public void onlongclick() {
                if(!isPlayVisible)
                    return;

                if(mVideoDoubleCallback!=null)
                    mVideoDoubleCallback.onlongclick();
            }
        }));


        // Threshold in pixels for the tap-versus-drag test in onTouchEvent.
        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();



    }

    /**
     * Same setup as the one-argument constructor, for inflation from XML.
     */
    public CoverVideoView2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.cover_video, this, true);
        thumb = findViewById(R.id.iv_thumb);
        mPlayBtn = findViewById(R.id.play_btn);
        mLoadingProgressBar=findViewById(R.id.loading);

        setOnTouchListener(new SingleOrDoubleClickListener(new SingleOrDoubleClickListener.SingleOrDoubleCallback(){
            @Override
            public void onSingleClick() {
                if(!isPlayVisible)
                    return;

                if (mControlWrapper != null)
                    mControlWrapper.togglePlay();
            }

            @Override
            public void onDoubleClick() {
                if(!isPlayVisible)
                    return;

                if(mVideoDoubleCallback!=null)
                    mVideoDoubleCallback.onDoubleClick();
            }

            @Override
            public void onlongclick() {
                if(!isPlayVisible)
                    return;

                if(mVideoDoubleCallback!=null)
                    mVideoDoubleCallback.onlongclick();
            }
        }));
        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    }

    /**
     * Same setup again, for inflation with a default style attribute.
     */
    public CoverVideoView2(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.cover_video, this, true);
        thumb = findViewById(R.id.iv_thumb);
        mPlayBtn = findViewById(R.id.play_btn);
        mLoadingProgressBar=findViewById(R.id.loading);

        setOnTouchListener(new SingleOrDoubleClickListener(new SingleOrDoubleClickListener.SingleOrDoubleCallback() {
            @Override
            public void onSingleClick() {
                if(!isPlayVisible)
                    return;

                if (mControlWrapper != null)
                    mControlWrapper.togglePlay();
            }

            @Override
            public void onDoubleClick() {
                if(!isPlayVisible)
                    return;

                if(mVideoDoubleCallback!=null)
                    mVideoDoubleCallback.onDoubleClick();
            }

            @Override
            public void onlongclick() {
                if(!isPlayVisible)
                    return;
                if(mVideoDoubleCallback!=null)
                    mVideoDoubleCallback.onlongclick();
            }
        }));

        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

    }

    @Override
    public View getView() {
        return this;
    }

    /**
     * URLs containing the storage host string are rewritten by ZhunHua.getUrlFromPrivate first. A
     * null url throws at contains(), and a null rewrite result is passed on to ImageUtils.loadUri
     * unchecked.
     */
    public void loadCoverImage(String url){
        String corUrl = url;
        if(url.contains("media-bucket.storage.example")){
            corUrl= ZhunHua.getUrlFromPrivate(url);
        }
        ImageUtils.loadUri(thumb,corUrl);
    }

    @Override
    public void attach(@NonNull ControlWrapper controlWrapper) {
        mControlWrapper = controlWrapper;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {

    }

    /**
     * Each state only changes visibility and the spinner; prepared only logs, and states not
     * listed are ignored.
     */
    @Override
    public void onPlayStateChanged(int playState) {
        switch (playState) {
            case VideoView.STATE_IDLE:
                L.e("STATE_IDLE " + hashCode());
                thumb.setVisibility(View.VISIBLE);
                mPlayBtn.setVisibility(GONE);
                // The spinner runs from idle until a playing state stops it.
                startProgressLoading();

                break;
            case VideoView.STATE_PLAYING:
                L.e("STATE_PLAYING " + hashCode());
                thumb.setVisibility(GONE);
                mPlayBtn.setVisibility(GONE);
                stopProgressLoading();


                // Runs the report on its own single-thread executor so the UI thread is not
                // blocked; shutdown() lets that one task finish. A zero id skips it.
                if(videoId!=0)
                {
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(()->{
                        LoggerEventUtils.getInstance().performHour(videoId,2);
                    });
                    executor.shutdown();
                }

                break;
            case VideoView.STATE_PAUSED:

                L.e("STATE_PAUSED " + hashCode());
                // The cover returns on pause, and the button appears only if setPlayButton has not
                // turned it off. The spinner is not touched here.
                thumb.setVisibility(VISIBLE);
                if(isPlayVisible)
                    mPlayBtn.setVisibility(VISIBLE);

                break;
            case VideoView.STATE_ERROR:

                // Error only logs and shows a toast; a spinner still running from idle keeps
                // running.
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

    /**
     * Applies the flag and the button visibility at once. Later, idle and playing still hide the
     * button, and pause shows it again only if visible was true.
     */
    public void setPlayButton(boolean visible){
        isPlayVisible=visible;
        mPlayBtn.setVisibility(visible?VISIBLE:GONE);
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    /**
     * Returns true on ACTION_DOWN to receive the rest of the gesture. On ACTION_UP it clicks only
     * if the finger moved less than the slop on both axes: with a slop of 24 px, a release 10 px
     * right and 5 px down clicks, while one 30 px down does not.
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

    public void setVideoDoubleCallback(VideoDoubleCallback videoDoubleCallback) {
        mVideoDoubleCallback = videoDoubleCallback;
    }

    public void stopProgressLoading()
    {
        // The null check covers a layout that has no view with the loading id.
        if(mLoadingProgressBar!=null) {
            mLoadingProgressBar.stop();
            mLoadingProgressBar.setVisibility(GONE);
        }
    }

    public void startProgressLoading()
    {
        // Started on idle and kept visible until stopProgressLoading runs.
        if(mLoadingProgressBar!=null)
        {
            mLoadingProgressBar.start();
            mLoadingProgressBar.setVisibility(VISIBLE);
        }
    }

}
