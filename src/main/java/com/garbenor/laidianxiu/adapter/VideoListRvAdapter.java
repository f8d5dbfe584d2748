/*
 * Binds a list of VideoBean items to RecyclerView rows, using a video row when the item's ad is
 * null and otherwise placing the ad's express view inside a frame. Binding a video row queues
 * preloads for the current and following clips, starts playback on the chosen start row, and wires
 * the row's buttons to SettingVideoCallback, to VideoReviewActivity or to the like flow. The like
 * flow calls collectVideo, and its observed response flips the bean's isCollect between 1 and 2
 * through processVideoLike. Binding replaces each row's itemView tag with its adapter position,
 * and onLongClick reads that position back.
 */
package com.garbenor.laidianxiu.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.BounceInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import cn.sinata.xldutils.activity.BaseActivity;
import cn.sinata.xldutils.utils.SPUtils;

import com.bumptech.glide.Glide;
import xyz.doikki.videoplayer.player.VideoViewManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.garbenor.laidianxiu.R;
import com.garbenor.laidianxiu.callback.LoadingProgressCallback;
import com.garbenor.laidianxiu.callback.SettingVideoCallback;
import com.garbenor.laidianxiu.callback.VideoDoubleCallback;
import com.garbenor.laidianxiu.manager.VideoPlayerManager;
import com.garbenor.laidianxiu.network.entity.VideoBean;
import com.garbenor.laidianxiu.network.repository.home.HomeRequest;
import com.garbenor.laidianxiu.ui.account.LoginActivity;
import com.garbenor.laidianxiu.ui.video.VideoReviewActivity;
import com.garbenor.laidianxiu.utils.LoggerEventUtils;
import com.garbenor.laidianxiu.utils.cache.PreloadManager;
import com.garbenor.laidianxiu.views.component.CoverVideoView;
import com.tencent.qcloud.ugckit.utils.ToastUtil;

import java.util.List;

/**
 * Backs a vertical video list with two row kinds: a normal video row (TYPE_VIDEO) and an ad row
 * (TYPE_AD), chosen by whether the item's ad is null. Every row's long press goes to onLongClick.
 */
public class VideoListRvAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnLongClickListener {
    private final List<VideoBean> mVideoBeans;
    private final BaseActivity mActivity;
    private final LayoutInflater mInflater;
    /**
     * Row whose video should start playing on bind; -1 means no start row was given, and the first
     * row (position 0) plays instead.
     */
    private final int mCurrentPosition;
    /**
     * Passed as a play-type argument to the play-event log in startPlayAndLogEvent.
     */
    private int mPlayType;
    private boolean mIsHideLike;//是否隐藏点赞
    private final LifecycleOwner mOwner;
    final int VIEW_TYPE =2;
    final int TYPE_VIDEO =0;
    final int TYPE_AD =1;
    private LoadingProgressCallback mLoadingProgressCallback;
    private SettingVideoCallback mSettingVideoCallback;
    private RecyclerView.ViewHolder holder;
    private int position;

    /**
     * Used when the caller has a start row and a page type; the type is mapped to a play type by
     * initType, and the activity also serves as the LiveData owner.
     */
    public VideoListRvAdapter(List<VideoBean> mVideoBeans, BaseActivity activity, int type, int currentPosition) {
        this.mVideoBeans = mVideoBeans;
        this.mActivity = activity;
        this.mOwner = activity;
        this.mInflater = LayoutInflater.from(activity);
        this.mCurrentPosition = currentPosition;
        initType(type);
        Log.e("视频类",mVideoBeans+"cs1");
    }

    /**
     * Used when the caller already has a play type; mCurrentPosition is -1, so binding row 0
     * starts playback.
     */
    public VideoListRvAdapter(List<VideoBean> videoBeans, BaseActivity activity, LifecycleOwner owner, int playType) {
        this.mVideoBeans = videoBeans;
        this.mActivity = activity;
        this.mOwner = owner;
        this.mInflater = LayoutInflater.from(activity);
        this.mPlayType = playType;
        this.mCurrentPosition = -1;
        Log.e("视频类",mVideoBeans+"cs");
    }

    /**
     * Maps the caller's type to a play type: 1 gives 3, 2 gives 4, and anything else gives 0. Only
     * type 3 hides the like controls, and it maps to play type 0.
     */
    private void initType(int type) {
        if (type == 1) {
            mPlayType = 3;
        } else if (type == 2) {
            mPlayType = 4;
        } else {
            mPlayType = 0;
        }
        mIsHideLike = type == 3;
    }

    @Override
    public int getItemViewType(int position) {
        // Ad items and video items are told apart only by whether ad is null; the callback's
        // hidelayout is sent the bean in both cases, on every view-type query.
        VideoBean videoBean = mVideoBeans.get(position);
        if (videoBean.ad == null) {
            if (mSettingVideoCallback != null) {
                mSettingVideoCallback.hidelayout(videoBean);
            }
            return TYPE_VIDEO;
        } else {
            if (mSettingVideoCallback != null) {
                mSettingVideoCallback.hidelayout(videoBean);
            }
            return TYPE_AD;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Anything other than TYPE_VIDEO gets the ad layout, so this must agree with getItemViewType.
        if (viewType == TYPE_VIDEO){  // 正常item布局
            View view = mInflater.inflate(R.layout.item_video_list, viewGroup, false);
            view.setOnLongClickListener(this);
            return new ViewHolder(view);
        } else {//广告  item布局
            View view = mInflater.inflate(R.layout.item_video_listguanggao, viewGroup, false);
            view.setOnLongClickListener(this);
            return new AdViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, int position) {
        // Any holder that is not a video ViewHolder is treated as an AdViewHolder, which matches
        // the two kinds made in onCreateViewHolder.
        if(holder instanceof ViewHolder){
            ViewHolder viewHolder=(ViewHolder)holder;

        // An exception anywhere in the video-row binding is printed and the rest of that binding
        // is skipped, but the tag set after the if/else still runs.
        try {
            if (mIsHideLike) {
                viewHolder.tvLikeNum.setVisibility(View.GONE);
                viewHolder.tvMore.setVisibility(View.INVISIBLE);
            }
            VideoBean videoBean = mVideoBeans.get(position);
            Log.e("videopath", videoBean.getUrl() + "sss");
            if (mVideoBeans.get(position) != null) {
                if (mVideoBeans.get(position).getUrl() != null) {
                    // The row's own clip is queued with its position as the second argument.
                    PreloadManager.getInstance(mActivity).addPreloadTask(mVideoBeans.get(position).getUrl(), position);
                    Glide.with(mActivity).load(mVideoBeans.get(position).getImg()).into(viewHolder.sdvThumb);
                }
            }
            // Looks one row ahead: if the next bean has a URL, it is queued with position + 2; if
            // it has no URL, the bean two rows ahead is queued with position + 3. For example,
            // binding row 4 queues row 5 with 6, or else row 6 with 7. The next item's cover is
            // also preloaded into Glide's cache.
            if (position + 1 < mVideoBeans.size() && mVideoBeans.get(position + 1) != null) {
                if (mVideoBeans.get(position + 1).getUrl() != null) {
                    PreloadManager.getInstance(mActivity).addPreloadTask(mVideoBeans.get(position + 1).getUrl(), position + 2);
                    Glide.with(mActivity).load(mVideoBeans.get(position + 1).getImg()).preload();
                } else if (position + 2 < mVideoBeans.size() && mVideoBeans.get(position + 2).getUrl() != null) {
                    PreloadManager.getInstance(mActivity).addPreloadTask(mVideoBeans.get(position + 2).getUrl(), position + 3);
                    Glide.with(mActivity).load(mVideoBeans.get(position + 2).getImg()).preload();
                }
            }

            viewHolder.tvTitle.setText(videoBean.getName());
            viewHolder.tvMusicName.setText(videoBean.getMusicName());

            //是否从某个点开始播放视频
            if (mCurrentPosition != -1) {
                if (position == mCurrentPosition) {
                    startPlayAndLogEvent(viewHolder, videoBean);
                }
            } else {
                if (position == 0) {
                    VideoViewManager.instance().releaseByTag("list");
                    startPlayAndLogEvent(viewHolder, videoBean);
                }
            }
            Log.e("收藏状态", videoBean.getIsCollect() + "");
            // The like view's selected state shows the bean's collect flag, where 2 means
            // collected.
            viewHolder.tvLikeNum.setSelected(videoBean.getIsCollect() == 2);
            viewHolder.coverVideoView.setVideoId(videoBean.getId());
            // Double tap and long press on the video surface arrive through this callback, bound
            // per row so each handler sees this row's bean.
            viewHolder.coverVideoView.setVideoDoubleCallback(new VideoDoubleCallback() {
                @Override
                public void onDoubleClick() {
                    // When likes are hidden, a double tap does nothing. A logged-out user is sent
                    // to login, and no animation runs.
                    if (mIsHideLike) return;
                    if (checkLogin(viewHolder.coverVideoView.getContext())) {
                        // The heart grows with a bounce over 300 ms, and only when that ends is
                        // the collect request sent with value 2, which later shrinks the heart
                        // again.
                        viewHolder.ivLikeVideo.animate().alpha(1f).scaleX(1.5f).scaleY(1.5f).setDuration(
                                300)
                                .setInterpolator(
                                        new BounceInterpolator()).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // isLike is read from the bean when the animation ends, not when
                                // the tap happens.
                                collectVideo(mActivity, mOwner, videoBean.getId(),
                                        2, viewHolder.tvLikeNum, viewHolder.ivLikeVideo, videoBean.getIsCollect() == 2, videoBean);
                            }
                        }).start();
                    }
                }
				@Override
				public void onlongclick() {//视频长按监听事件接口实现
					Log.e("视频长按", "设置成功");
					if (mSettingVideoCallback != null) {
						mSettingVideoCallback.onToSystemSavetwo(videoBean);
					}
				}
            });
			//视频锁屏监听接口实现
			viewHolder.tvsuoping.setOnClickListener(v -> {
				if (mSettingVideoCallback != null) {
					mSettingVideoCallback.suoping(videoBean);
				}
			});
            viewHolder.tvMore.setOnClickListener(v -> {
                Log.e("视频长按", "设置成功1");
                if (mSettingVideoCallback != null) {
                    mSettingVideoCallback.onSettingMore(videoBean);
                }
            });
            viewHolder.ibSetCallShow.setOnClickListener(v -> {
                if (mSettingVideoCallback != null) {
                    mSettingVideoCallback.onSettingCallShowAll(videoBean);
                }
            });
            viewHolder.ibSetWallPaper.setOnClickListener(v -> {
                if (mSettingVideoCallback != null) {
                    mSettingVideoCallback.onSettingWallpaper(videoBean);
                }
            });

            viewHolder.tvReview.setOnClickListener(v -> {
                VideoReviewActivity.startActivity(mActivity, videoBean);
            });
            viewHolder.tvLikeNum.setOnClickListener(v -> {
                if (checkLogin(v.getContext())){
                    // A plain tap uses value 1, so collectVideo skips the heart animation and
                    // hides the loading indicator when the response arrives.
                    collectVideo(mActivity, mOwner, videoBean.getId(), 1,
                            viewHolder.tvLikeNum, viewHolder.ivLikeVideo, videoBean.getIsCollect() == 2, videoBean);
                }
            });
            viewHolder.changmusic.setOnClickListener(view -> {//完成视频换歌
                if (checkLogin(view.getContext())) {
                    if (mSettingVideoCallback != null) {
                        mSettingVideoCallback.changmusic(videoBean);
                    }
                }
            });
            if ((position + 1) < mVideoBeans.size() && mVideoBeans.get(position + 1).getImg() != null && !TextUtils.isEmpty(mVideoBeans.get(position + 1).getImg())) {
                if (mVideoBeans.get(position + 1).getImg().startsWith("http://") || mVideoBeans.get(position + 1).getImg().startsWith("https://")) {
                    viewHolder.sdvReload.setImageURI(mVideoBeans.get(position + 1).getImg());
                } else {
                    viewHolder.sdvReload.setImageURI("http://" + mVideoBeans.get(position + 1).getImg());
                }
            }
            viewHolder.position = position;
        }  catch (Exception e) {
            e.printStackTrace();
        }
    }else {

            // The ad row reuses one express view owned by the ad object, so it has to be detached
            // from any earlier parent before it is added here. Otherwise addView would throw,
            // because a view can have only one parent.
            AdViewHolder viewHolder= (AdViewHolder) holder;
            VideoBean videoBean = mVideoBeans.get(position);
            // The ad is non-null here because getItemViewType returned TYPE_AD only for items with
            // an ad.
            View view = videoBean.ad.getExpressAdView();

            viewHolder.videoLayout.removeAllViews();
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }

            // Measuring with UNSPECIFIED in both directions gives the ad's natural size. That size
            // is only logged, and the view is added with default layout parameters.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            view.measure(w, h);
            Log.e("屏幕宽高", view.getMeasuredWidth() + "     " + view.getMeasuredHeight());
            viewHolder.videoLayout.addView(view);
        }
        // This replaces the holder object that the constructors stored as the tag, so onLongClick
        // can cast the tag to an int position.
        holder.itemView.setTag(position);
    }

    /**
     * Sets new layout params only when the width or height differs, so an unchanged size does not
     * trigger a relayout. The view must already have layout params.
     */
    public static void setViewLayoutParams(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params.height != height || params.width != width) {
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        }
    }
    /**
     * Starts the player in this row's container with the bean's URL, then logs a play event that
     * carries the bean id, mPlayType and the bean type.
     */
    private void startPlayAndLogEvent(ViewHolder viewHolder, VideoBean videoBean) {
        VideoPlayerManager.startPlayer(viewHolder.coverVideoView, viewHolder.playerContainer, videoBean.getUrl());
        LoggerEventUtils.getInstance().videoMusicPlay(videoBean.getId(), 1, mPlayType, videoBean.getType(), 1);
    }

    /**
     * Values above 9999 are shown in ten-thousands with one decimal and a "W" suffix; for example,
     * 12345 gives "1.2W" and 9999 stays "9999". String.format uses the default locale, so the
     * decimal separator can vary.
     */
    private String getFormatNum(int num) {
        String number;
        if (num > 9999) {
            return String.format("%.1f", (float) num / 10000) + "W";
        } else {
            number = String.valueOf(num);
        }
        return number;
    }

    /**
     * 让视频支持收藏/取消收藏操作
     *
     * @param activity    Activity
     * @param owner       LifecycleOwner
     * @param videoId     视频ID
     * @param value       收藏值
     * @param likeNumView 收藏数控件
     * @param ivLikeVideo 收藏图标
     * @param isLike      当前点赞状态
     * @param videoBean   VideoBean
     */
    private void collectVideo(BaseActivity activity, LifecycleOwner owner, int videoId, int value, TextView likeNumView,
                              ImageView ivLikeVideo, boolean isLike, VideoBean videoBean) {
        // The result is observed through owner, so the callback runs only while owner is active.
        HomeRequest.INSTANCE.collectVideo(activity, videoId)
                .observe(owner, response -> {
                    // A non-null response flips the like state. For value 2 the flip waits until
                    // the heart has shrunk back to zero over 300 ms.
                    if (response != null) {
                        if (value == 2) {
                            ivLikeVideo.animate().scaleY(0f).scaleX(0f).alpha(0).setDuration(
                                    300).setInterpolator(
                                    new LinearInterpolator()).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    super.onAnimationEnd(animation);
                                    processVideoLike(videoBean, isLike, likeNumView);
                                }
                            }).start();
                        } else {
                            processVideoLike(videoBean, isLike, likeNumView);
                        }
                    } else {
                        if (value == 2) {
                            // The bounce's listener is dropped, so the shrink's end sends nothing again.
                            ivLikeVideo.animate().scaleY(0f).scaleX(0f).alpha(0).setDuration(
                                    300).setInterpolator(
                                    new LinearInterpolator()).setListener(null).start();
                        }
                    }
                    // Only the tap path, value 1, hides the loading indicator; it is hidden
                    // whether or not the response is null.
                    if (mLoadingProgressCallback != null && value ==1) {
                        mLoadingProgressCallback.LDHideLoading();
                    }
                });
    }

    /**
     * Flips the like state based on isLike as captured by the caller, not the bean's current flag.
     * The collect count is passed on, but the view only changes its selected state.
     */
    final void processVideoLike(VideoBean videoBean, boolean isLike, TextView likeNumView) {
        int collectNumber = videoBean.getCollectNumber();
        if (isLike) {
            unlikeVideo(collectNumber,videoBean, likeNumView);
        } else {
            likeVideo(collectNumber,videoBean, likeNumView);
        }
    }

    /**
     * Flag 2 marks the bean as collected and selects the like view, which matches the isCollect ==
     * 2 check used during binding.
     */
    private void likeVideo(int num, VideoBean videoBean, TextView likeNumView) {
        videoBean.setIsCollect(2);
        likeNumView.setSelected(true);
    }

    /**
     * Flag 1 marks the bean as not collected and clears the like view's selection.
     */
    private void unlikeVideo(int num, VideoBean videoBean, TextView likeNumView) {
        videoBean.setIsCollect(1);
        likeNumView.setSelected(false);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mVideoBeans == null ? 0 : mVideoBeans.size();
    }

    @Override
    public boolean onLongClick(View v) {
        ToastUtil.toastLongMessage("长按");
        if (mSettingVideoCallback != null) {
            mSettingVideoCallback.setOnLongclick(v,(int)v.getTag());
        }
        return true;
    }


    /**
     * A missing or empty stored "phone" counts as logged out. In that case the login screen is
     * opened and the action is cancelled.
     */
    private boolean checkLogin(Context context) {
        String phone = SPUtils.Companion.instance().getString("phone", "");
        if (phone.isEmpty()) {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
            return false;
        }
        return true;
    }

    /**
     * Holds the video row's views. Except for the reload image and the player container, they are
     * all found inside coverVideoView, so the layout has to nest them there.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CoverVideoView coverVideoView;
        public TextView tvTitle;
        public TextView tvsuoping;
        public TextView changmusic;
        public SimpleDraweeView sdvThumb;
        public TextView tvMore;
        public TextView tvMusicName;//音乐名称
        public ImageView ivLikeVideo;//改变收藏按钮状态
        public TextView tvReview;//评价
        public TextView tvLikeNum;//收藏数
        public FrameLayout playerContainer;
        public SimpleDraweeView sdvReload;
        /**
         * Set to the adapter position at the end of a successful binding.
         */
        public int position;
        public ImageButton ibSetCallShow;//设置全屏来电
        public ImageButton ibSetWallPaper;//设置全静态壁纸

        public ViewHolder(View itemView) {
            super(itemView);
            sdvReload = itemView.findViewById(R.id.sdv_Reload);
            playerContainer = itemView.findViewById(R.id.container);
            coverVideoView = itemView.findViewById(R.id.cover_video_view);
            tvMore = coverVideoView.findViewById(R.id.tv_more);
            tvsuoping=coverVideoView.findViewById(R.id.tv_suoping);
            tvTitle = coverVideoView.findViewById(R.id.tv_title);
            sdvThumb = coverVideoView.findViewById(R.id.iv_thumb);
            tvReview = coverVideoView.findViewById(R.id.tv_review);//评价
            tvLikeNum = coverVideoView.findViewById(R.id.tv_video_like_num);//收藏
            ivLikeVideo = coverVideoView.findViewById(R.id.iv_collect_video);//点赞
            tvMusicName = coverVideoView.findViewById(R.id.mtv_music_name);
            ibSetCallShow = coverVideoView.findViewById(R.id.ib_set_call_show);//设置来电
            ibSetWallPaper = coverVideoView.findViewById(R.id.ib_set_wallpaper);//设置壁纸
            changmusic=coverVideoView.findViewById(R.id.changmusic);
            // This tag is replaced by the row position each time the row is bound.
            itemView.setTag(this);
        }
    }
    //广告视频布局
    public static class AdViewHolder extends RecyclerView.ViewHolder {
        /**
         * Container that the ad's express view is placed into on each bind.
         */
        FrameLayout videoLayout;

        public AdViewHolder(View itemView) {
            super(itemView);
            videoLayout = itemView.findViewById(R.id.video_layout);
            itemView.setTag(this);
        }
    }
    /**
     * Only taps on the like count, value 1, use this callback to hide loading.
     */
    public void setLoadingProgressCallback(LoadingProgressCallback loadingProgressCallback) {
        mLoadingProgressCallback = loadingProgressCallback;
    }
    /**
     * Receives the row's actions. It may be null, in which case those taps and queries are
     * skipped.
     */
    public void setSettingVideoCallback(SettingVideoCallback settingVideoCallback) {
        mSettingVideoCallback = settingVideoCallback;
    }
}
