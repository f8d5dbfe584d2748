/*
 * Shows a vertically paged list of videos, plays the item the snap helper settles on, and lets the
 * user apply it as call show, wallpaper or lock screen. A scroll listener drives playback, preload
 * pausing, watch-progress reports, draw-ad insertion and login prompts, while getVideoListData
 * fills the shared mVideoList page by page. Each apply action stores its kind in type, then goes
 * through a signed subscription check, a reward-ad popup or a login step, and ends in
 * setting(type), which leads through checkPermission, the download helper and onLoadFinished. A
 * broadcast receiver, an EventBus subscriber and DaojishiService poll subscription status after
 * the billing web page.
 */
package com.garbenor.laidianxiu.ui.video;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.sinata.xldutils.activity.BaseActivity;
import cn.sinata.xldutils.utils.SPUtils;

import com.blankj.utilcode.util.ViewUtils;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.garbenor.laidianxiu.R;
import com.garbenor.laidianxiu.adapter.VideoListRvAdapter;
import com.garbenor.laidianxiu.callback.HomeRefreshCallback;
import com.garbenor.laidianxiu.callback.LoadProgressCallback;
import com.garbenor.laidianxiu.callback.LoadingProgressCallback;
import com.garbenor.laidianxiu.callback.OnDialogClickListener;
import com.garbenor.laidianxiu.callback.OnDialogloginClickListener;
import com.garbenor.laidianxiu.callback.SettingVideoCallback;
import com.garbenor.laidianxiu.callback.VideoMoreClickListener;
import com.garbenor.laidianxiu.db.AllCallVideoDao;
import com.garbenor.laidianxiu.db.LaiDianDatabase;
import com.garbenor.laidianxiu.db.entity.AllCallVideoEntity;
import com.garbenor.laidianxiu.manager.Constant;
import com.garbenor.laidianxiu.manager.VideoPlayerManager;
import com.garbenor.laidianxiu.network.HttpManager;
import com.garbenor.laidianxiu.network.entity.ActivityFinishEvent;
import com.garbenor.laidianxiu.network.entity.BeanDingGou;
import com.garbenor.laidianxiu.network.entity.LoginByPhoneRespBean;
import com.garbenor.laidianxiu.network.entity.SubmitAddressbookBean;
import com.garbenor.laidianxiu.network.entity.VideoBean;
import com.garbenor.laidianxiu.network.entity.event.EventBusSubscribe;
import com.garbenor.laidianxiu.network.repository.home.HomeRequest;
import com.garbenor.laidianxiu.newnetwork.AppApi;
import com.garbenor.laidianxiu.newnetwork.BaseBean;
import com.garbenor.laidianxiu.service.DaojishiService;
import com.garbenor.laidianxiu.service.PhoneBrandUtils;
import com.garbenor.laidianxiu.ui.BaseVideoFragment;
import com.garbenor.laidianxiu.ui.WebviewnewActivity;
import com.garbenor.laidianxiu.ui.WebviewshowActivity;
import com.garbenor.laidianxiu.ui.account.LoginActivity;
import com.garbenor.laidianxiu.ui.guanggao.UIUtils;
import com.garbenor.laidianxiu.ui.mission.TaskActivity;
import com.garbenor.laidianxiu.utils.Appmaidian;
import com.garbenor.laidianxiu.utils.CallPhoneUtils;
import com.garbenor.laidianxiu.utils.Constants;
import com.garbenor.laidianxiu.utils.ContactUtils;
import com.garbenor.laidianxiu.utils.LoadVideoFileUtils;
import com.garbenor.laidianxiu.utils.LoggerEventUtils;
import com.garbenor.laidianxiu.utils.LoginDialog;
import com.garbenor.laidianxiu.utils.PopWindowshowfx;
import com.garbenor.laidianxiu.utils.SettingCallToneVolumeUtils;
import com.garbenor.laidianxiu.utils.SettingUtils;
import com.garbenor.laidianxiu.utils.SystemUtil;
import com.garbenor.laidianxiu.utils.ZhunHua;
import com.garbenor.laidianxiu.utils.newvideo.FullScreenVideoView;
import com.garbenor.laidianxiu.utils.permission.LockPermissionUtils;
import com.garbenor.laidianxiu.views.component.CoverVideoView;
import com.garbenor.laidianxiu.views.dialog.SettingCallPermissionPop;
import com.garbenor.laidianxiu.views.dialog.SettingGuangGaoPop;
import com.garbenor.laidianxiu.views.dialog.SettingGuangGaoTwoPop;
import com.garbenor.laidianxiu.views.dialog.SettingSuccessPop;
import com.garbenor.laidianxiu.views.dialog.SettingSuccessnewPop;
import com.garbenor.laidianxiu.views.dialog.SharePopupWindow;
import com.garbenor.laidianxiu.views.dialog.ToCallPhonePermissionSuccessPop;
import com.garbenor.laidianxiu.views.dialog.VideoMorePop;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.qcloud.ugckit.utils.ToastUtil;
import com.umeng.analytics.AnalyticsConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.anko.ToastsKt;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as listener for refresh and load-more, adapter loading and setting callbacks, download
 * completion, dialog buttons and the more-actions popup, so most user actions on the list come
 * back into this class as interface calls. State such as the current position, the pending action
 * type and the selected video lives in fields shared across those calls rather than being passed
 * along.
 */
public class VideoFragment extends BaseVideoFragment implements OnRefreshLoadMoreListener, LoadingProgressCallback,
        SettingVideoCallback, LoadProgressCallback, OnDialogClickListener, VideoMoreClickListener {

    private static final String TAG = "VideoFragment";

    // 视频列表
    private RecyclerView mVideoListRv;
    private SmartRefreshLayout mSwipeRefreshLayout;
    private VideoListRvAdapter mVideoListAdapter;
    /**
     * List category read from the "type" argument in onFirstVisibleToUser; sent as the category
     * string to getVideoList and as the play type in play-event reports, so it holds 1 only until
     * the fragment is first shown.
     */
    private int mPlayType = 1;
    /**
     * One-based page number for getVideoList; onRefresh resets it to 1, and every response, even
     * an empty one, increments it, so onLoadMore always asks for the page after the last answered
     * one.
     */
    private int mCurrentPage = 1;
    /**
     * Player views and URL of the last item started by startPlay; lazyLoad reuses all three to
     * restart playback when the fragment becomes visible again, and skips the restart while any of
     * them is still null.
     */
    private CoverVideoView mCoverVideoView;
    private String mUrl;
    private FrameLayout mFrameContainer;
    /**
     * Entry to an external web page; dainxin shows it only when the operator lookup returns the
     * ISP name that method compares against, and hides it for any other name.
     */
    private ImageView dxweb;

    /**
     * A value of 1 sends the downloaded video to ContactListActivity to pick contacts; any other
     * value applies it to all contacts in toSettingShow. onSettingCallShowAll sets 2, and
     * setting() also reports this value to the server.
     */
    private int mContactType = 2;

    /**
     * Chooses what onLoadFinished does with a finished download: 1 or 2 go to the call-show setup,
     * 3 to wallpaper, 4 to lock screen, and 0 only shows a toast with the saved path.
     */
    private int mCallRingType = 1;
    /**
     * Single backing list handed to the adapter by reference, so adding to or clearing it changes
     * what the adapter shows once notified. Ad entries are inserted as VideoBean objects wrapping
     * an ad, so adapter positions, and the current position, count ads too.
     */
    private final List<VideoBean> mVideoList = new ArrayList<>();
    //分享链接
    private String producturl = "https://share.example/support/app1/share/index.html?videoID=v201221145505000002";
    private String prodcutTitle = "来电秀助手";
    private String prodcutDescription = "来电秀助手";
    private String coverImage = "http://cdn.example/logo/app1/v2.1.1logo/108.png";

    // 当前播放位置
    private int mCurPos;
    // 视频文件下载工具
    private LoadVideoFileUtils<VideoFragment> mLoadVideoFileUtils;
    // 分享弹出框
    private SharePopupWindow mSharePopupWindow;

    // 更多操作弹出框
    private VideoMorePop mVideoMorePop;
    // 设置铃声提示框
    private SettingSuccessPop mSettingSuccessPop;
    // 视频
    private VideoBean mVideoBean;
    // 旧版设置来电秀权限提示框
    private ToCallPhonePermissionSuccessPop mToCallPhonePermissionSuccessPop;
    // 设置权限提示框
    private SettingCallPermissionPop mSettingCallPermissionPop;
    //提示登录
    private SettingSuccessnewPop mSettingSuccessnewPop;
    //广告弹窗拦截
    private SettingGuangGaoPop mSettingGuanggaoPop;
    /**
     * Counts login prompts triggered by scrolling: it starts at 1 and a prompt is shown only while
     * it is below 3, so each fragment instance prompts at most twice.
     */
    private int loginpopnum = 1;
    /**
     * Notified when a first-page load finishes, whether or not that page returned data.
     */
    private HomeRefreshCallback homeRefreshCallback;

    private ImageView task_start;

    /**
     * Non-cancellable dialog shown while status polling runs; replaced on each status() call and
     * dismissed when polling ends or the view or fragment is destroyed.
     */
    private LoginDialog logindialog;

    /**
     * Stores the list category under "type"; onViewCreated passes it to the adapter and
     * onFirstVisibleToUser copies it into mPlayType.
     */
    public static VideoFragment newInstance(int type) {
        VideoFragment videoFragment = new VideoFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        videoFragment.setArguments(bundle);
        return videoFragment;
    }

    /**
     * Row of action buttons; the scroll listener hides it while the settled item is an ad entry
     * and shows it for videos.
     */
    private LinearLayout linearLayout;
    @Override
    public int contentViewId() {
        return R.layout.fragment_video;
    }

    /**
     * Adapter position of the snapped item when the last drag began; onScrolled compares the live
     * snap position against it.
     */
    private int mCurItem = 0;
    /**
     * Main-looper handler for the delayed ad requests; its runnables touch the adapter and views,
     * so they must run on the main thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Kept in step with setUserVisibleHint; onEventBus ignores events while it is false, so only
     * the visible instance reacts when several instances are subscribed.
     */
    protected boolean isVisible = true;
    /**
     * True when the current snap position lies before the drag-start position, that is, the user
     * is swiping back; passed to the preload pause and resume calls.
     */
    private boolean mIsReverseScroll;

    /**
     * Setup that needs the views bound in onViewCreated, so it returns early while they are
     * missing. It reloads the persisted guide counter, attaches a PagerSnapHelper so each fling
     * settles on one full item, installs the scroll listener that acts on every settle, and 250 ms
     * later triggers autoRefresh, which calls onRefresh and loads the first page.
     */
    @Override
    public void onFirstVisibleToUser() {
        Constant.GUIDE_COUNT = SPUtils.Companion.instance().getInt(Constant.GUIDE_TEXT, 0);
        if (mVideoListRv == null || mSwipeRefreshLayout == null) {
            return;
        }

        mPlayType = Objects.requireNonNull(getArguments()).getInt("type");

        VideoPlayerManager.initPreload();

        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mVideoListRv);
        // Keeps up to 20 bound off-screen item views, the same count as one requested page, so
        // moving back to a recently seen item avoids rebinding it.
        mVideoListRv.setItemViewCacheSize(20);
        mVideoListRv.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Looked up on every state change: the idle branch plays this view, the
                        // dragging branch records its position as the drag start.
                        View snapView = snapHelper.findSnapView(
                                Objects.requireNonNull(mVideoListRv.getLayoutManager()));
                        // Only a settled list acts on the snap position; dragging and settling
                        // states fall to the else branch.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            if (snapView != null) {
                                final int curPosition = recyclerView.getChildAdapterPosition(snapView);
                                // Unknown until the next layout after a data change.
                                if (curPosition == RecyclerView.NO_POSITION) return;
                                // Playback starts only when the settled item changed, so flinging
                                // back onto the same item does not restart it. Because the current
                                // position starts at 0, settling on item 0 first does not come
                                // through here; lazyLoad rebinds item 0 on first show instead.
                                if (mCurPos != curPosition) {
                                    startPlay(snapView, curPosition);
                                }
                                mCurPos = curPosition;
                                // Preloading resumes around the new position with the reverse flag
                                // computed in onScrolled, mirroring the pausePreload call in the
                                // non-idle branch.
                                VideoPlayerManager.resumePreload(mCurPos, mIsReverseScroll);
                                // The snap position can be past the end when a refresh has shrunk
                                // the list, so reads from mVideoList are bounds-checked here.
                                if (mVideoList.size()>mCurPos){
                                    if (mVideoList.get(mCurPos).getAd()!=null){
                                        linearLayout.setVisibility(View.GONE);
                                    }else {
                                        linearLayout.setVisibility(View.VISIBLE);
                                    }
                                    Log.e("滑动条目",mCurPos+"》");
                                    Log.e("滑动条目",mCurPos%6+"》》"+"vip"+SPUtils.Companion.instance().getString("vip",""));
                                    //广告
                                    if (SPUtils.Companion.instance().getBoolean("isshowguanggao",false) && !SPUtils.Companion.instance().getString("vip", "").equals("vip")){
                                        // Every sixth position requests one draw ad, which
                                        // onRenderSuccess places six items further on. Example:
                                        // settling on 6 asks for an ad that lands at index 12
                                        // unless index 12 already holds an ad; positions counted
                                        // later include that inserted ad.
                                        if (mCurPos % 6 ==0){
                                            // The request runs 100 ms after the settle.
                                            // loadExpressDrawNativeAd returns true as soon as the
                                            // request is sent, so this full rebind runs right
                                            // away; the ad itself arrives later through
                                            // notifyItemInserted.
                                            mHandler.postDelayed(new Runnable() {
                                                @SuppressLint("NotifyDataSetChanged")
                                                @Override
                                                public void run() {
                                                    if (loadExpressDrawNativeAd(mCurPos)) {
                                                        mVideoListAdapter.notifyDataSetChanged();
                                                    }
                                                }
                                            }, 100);
                                        }
                                    }
                                }
                                // Positions 2 and 5 prompt for login when neither "phone" nor
                                // "user_phone" is stored, limited by loginpopnum to two prompts.
                                if (mCurPos ==2 || mCurPos ==5){
                                    if (!checkLogins(getContext())){
                                        if (SPUtils.Companion.instance().getString("user_phone","").isEmpty()){
                                            if (loginpopnum<3){
                                                loginpopnum++;
                                                if (mSettingSuccessnewPop != null && !mSettingSuccessnewPop.isShowing()) {
                                                    // Dialog type 3 comes back to onConfirm, which opens
                                                    // the login screen only for that type and tags the
                                                    // intent with "loginpop".
                                                    mSettingSuccessnewPop.showPopupnewWindowlogin("为了您的观看体验，请先去\n注册登录哦", "温馨提示",3);
                                                    mSettingSuccessnewPop.setOnDialogClickListener(new OnDialogClickListener() {
                                                        @Override
                                                        public void onConfirm(int type) {
                                                            if (type == 3){
                                                                Appmaidian.applogmaidian(getActivity(),"弹窗登录跳转","tc_login","");
                                                                Intent intent = new Intent(getContext(), LoginActivity.class);
                                                                intent.putExtra("loginpop","loginpop");
                                                                startActivity(intent);
                                                            }
                                                        }

                                                        @Override
                                                        public void onCancel(int type) {

                                                        }
                                                    });
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        } else {
                            // 播放暂停 粘性实现
                            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                                if (snapView != null) {
                                    // Remembers where the drag started, for the direction check in
                                    // onScrolled.
                                    mCurItem = recyclerView.getChildAdapterPosition(snapView);
                                }
                            }
                            // With an empty list nothing is playing, so no preload pause or
                            // progress report is needed.
                            if (mVideoList.size() <= 0) {
                                return;
                            }
                            VideoPlayerManager.pausePreload(mCurPos, mIsReverseScroll);
                            // Reports how much of the current video was watched when the user
                            // moves off it: 60 to under 80 percent sends bucket 1, 80 to 95 sends
                            // bucket 2, above 95 sends bucket 3, and below 60 sends nothing.
                            // Example: leaving at 85 percent reports bucket 2 for the current
                            // item's id.
                            if (VideoPlayerManager.getVideoPlayPercent() >= 60 && VideoPlayerManager.getVideoPlayPercent() < 80) {
                                if (mCurPos < mVideoList.size()) {
                                    LoggerEventUtils.getInstance().videoPercentRate(mVideoList.get(mCurPos).getId(), 1);
                                }
                            } else if (VideoPlayerManager.getVideoPlayPercent() >= 80 && VideoPlayerManager.getVideoPlayPercent() <= 95) {
                                if (mCurPos < mVideoList.size()) {
                                    LoggerEventUtils.getInstance().videoPercentRate(mVideoList.get(mCurPos).getId(), 2);
                                }
                            } else if (VideoPlayerManager.getVideoPlayPercent() > 95) {
                                if (mCurPos < mVideoList.size()) {
                                    LoggerEventUtils.getInstance().videoPercentRate(mVideoList.get(mCurPos).getId(), 3);
                                }
                            }
                        }
                    }

                    // Tracks direction while moving: when the snap view differs from the
                    // drag-start item, mIsReverseScroll becomes true if it lies before it.
                    // Example: drag from 4, snap view 3 gives true; snap view 5 gives false.
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        View snapView = snapHelper.findSnapView(
                                Objects.requireNonNull(mVideoListRv.getLayoutManager()));
                        if (snapView != null) {
                            final int curPosition = recyclerView.getChildAdapterPosition(snapView);
                            if (curPosition == mCurItem){
                                return;
                            }else {
                                mIsReverseScroll = curPosition < mCurItem;
                            }
                        }
                    }

                }
        );
        // Delayed by 250 ms; autoRefresh shows the refresh header and calls onRefresh, which loads
        // page 1 and triggers the first ad request.
        mSwipeRefreshLayout.postDelayed(() -> mSwipeRefreshLayout.autoRefresh(), 250L);
    }

    /**
     * Starts playback for the settled item and advances the guide counter. For positions other
     * than 0 it takes the cover and container views from the item's ViewHolder, plays the item's
     * URL through VideoPlayerManager, rebinds the following item and reports a play event; for
     * position 0 it only rebinds item 0. Holders of other types, such as ad rows, skip playback
     * but still advance the counter.
     */
    private void startPlay(View snapView, final int curPosition) {
        if (curPosition != 0) {
            RecyclerView.ViewHolder viewHolder = mVideoListRv.getChildViewHolder(snapView);
            if (viewHolder instanceof VideoListRvAdapter.ViewHolder) {
                mCoverVideoView = ((VideoListRvAdapter.ViewHolder) viewHolder).coverVideoView;
                mFrameContainer = ((VideoListRvAdapter.ViewHolder) viewHolder).playerContainer;
                if (mVideoList.size() != 0) {
                    if (mVideoList.size() > curPosition) {
                        mUrl = mVideoList.get(curPosition).getUrl();
                    }
                    if (curPosition + 1 < mVideoList.size()) {
                        mVideoListAdapter.notifyItemChanged(curPosition + 1);
                    }
                    VideoPlayerManager.startPlayer(mCoverVideoView, mFrameContainer, mUrl);

                    int videoID = mVideoList.get(curPosition).getId();
                    int videoType = mVideoList.get(curPosition).getType();
                    // The play event carries the video id, the list category mPlayType and the
                    // video's own type.
                    LoggerEventUtils.getInstance().videoMusicPlay(videoID, 1, mPlayType, videoType, 1);
                }

            }
        } else {
            mVideoListAdapter.notifyItemChanged(0);
            showGuideOne();
        }

        // Once the counter has passed 20 it is no longer touched, so the guide steps and the
        // sticky event fire at most once while the value under GUIDE_TEXT is kept.
        if (Constant.GUIDE_COUNT > 20) {
            return;
        }
        Constant.GUIDE_COUNT++;

        // Guide steps key off exact counter values: the third counted play shows guide two, the
        // tenth guide three, the twentieth posts sticky EventBusSubscribe(4). Example: stored 19
        // becomes 20, the sticky event is posted and 20 saved; the next play makes it 21, it is
        // clamped and saved, and later plays return early.
        if (Constant.GUIDE_COUNT == 3 && snapView != null) {
            showGuideTwo(mActivity);
        }
        if (Constant.GUIDE_COUNT == 10 && snapView != null) {
            showGuideThree(mActivity);
        }
        if (Constant.GUIDE_COUNT == 20 && snapView != null) {
            EventBus.getDefault().postSticky(new EventBusSubscribe(4));
        }
        if (Constant.GUIDE_COUNT > 20) {
            Constant.GUIDE_COUNT = 21;
        }
        // Persisted on each counted play; onFirstVisibleToUser reads it back into
        // Constant.GUIDE_COUNT.
        SPUtils.Companion.instance().put(Constant.GUIDE_TEXT, Constant.GUIDE_COUNT).apply();
    }

    /**
     * 第一个引导
     */
    private void showGuideOne() {
    }

    /**
     * 第二个引导
     */
    private void showGuideTwo(@NonNull Activity activity) {
    }

    /**
     * 第三个引导
     */
    private void showGuideThree(@NonNull Activity activity) {
    }

    /**
     * Binds views and click handlers, creates the ad loader and preloads a reward video, builds
     * the adapter over mVideoList and creates each popup once for reuse. These views must exist
     * before onFirstVisibleToUser, which returns early while mVideoListRv or mSwipeRefreshLayout
     * is null.
     */
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Cleared here so onResume shows its popup only when the flag is set again after this view
        // exists.
        Constant.bizhi =false;
        task_start = view.findViewById(R.id.task_start);
        // The task entry keeps its layout visibility unless the "isshowtask" flag is on.
        if (SPUtils.Companion.instance().getBoolean("isshowtask",false)){
            task_start.setVisibility(View.VISIBLE);
        }
        task_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logged in means a non-empty "phone" preference; otherwise the type-3 login
                // prompt appears unless it is already showing.
                if(checkLogins(getContext())){
                    Appmaidian.taskmaidian(getActivity(),"点击_活动入口","rukou","");
                    startActivity(new Intent(getContext(), TaskActivity.class));
                }else {
                    if (mSettingSuccessnewPop != null && !mSettingSuccessnewPop.isShowing()) {
                        mSettingSuccessnewPop.showPopupnewWindowlogin("为了您的使用体验，请先去\n注册登录哦", "温馨提示",3);
                        mSettingSuccessnewPop.setOnDialogClickListener(new OnDialogClickListener() {
                            @Override
                            public void onConfirm(int type) {
                                if (type == 3){
                                    Appmaidian.applogmaidian(getActivity(),"弹窗登录跳转","tc_login","");
                                    Intent intent = new Intent(getContext(), LoginActivity.class);
                                    intent.putExtra("loginpop","loginpop");
                                    startActivity(intent);
                                }
                            }

                            @Override
                            public void onCancel(int type) {

                            }
                        });
                    }
                }

            }
        });
        dxweb = view.findViewById(R.id.dxweb);
        dxweb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Appmaidian.applogmaidian(getActivity(),"电信链接点击","dx_click","");
                // Opens the URL stored under "CTCCURL", or the default given here when none is
                // stored.
                WebviewnewActivity.start(getContext(), SPUtils.Companion.instance().getString("CTCCURL","https://m.imusic.cn/h5v/vrbtjx/?cc=7380"));

            }
        });

        // The ad loader must exist before loadAds, loadAd or loadExpressDrawNativeAd runs, since
        // all three use mTTAdNative.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(getActivity());
        TTAdSdk.getAdManager().requestPermissionIfNecessary(getActivity());

        // Preloads a reward video 500 ms after creation so mttRewardVideoAd is usually set before
        // an ad popup needs one; this preload does not show it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAds("YOUR_REWARD_AD_CODE_ID", 1);
            }
        }, 500);
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        mVideoListRv = view.findViewById(R.id.mVideoListRv);
        ib_set_call_show = view.findViewById(R.id.ib_set_call_show);
        ib_set_wallpaper = view.findViewById(R.id.ib_set_wallpaper);
        linearLayout = view.findViewById(R.id.linearLayout);
        // Despite the field name, this button starts the wallpaper flow: it sets type 1, which
        // setting() maps to onSettingWallpaper, and its report uses the wallpaper code.
        ib_set_call_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mVideoList.size()>0){
                    type=1;
                    // The click report casts mActivity and indexes the current item; any exception
                    // is swallowed so the apply flow still runs.
                    try {
                        HomeRequest.INSTANCE.settingCallUserSetclick((BaseActivity) mActivity,mVideoList.get(mCurPos).getId(),1,3,mVideoList.get(mCurPos).getType(),SPUtils.Companion.instance().getString("phone","").isEmpty()?SPUtils.Companion.instance().getString("user_phone",""):SPUtils.Companion.instance().getString("phone",""),false);
                    }catch (Exception e){

                    }
                    applogmaidian("设置壁纸点击","bz_1","");
                    // Logged-in users go straight to the subscription check with "phone"; others
                    // go through getStrategycode, which uses "user_phone" or falls back to the ad
                    // popup or login.
                    if(checkLogins(getContext())){
                        getvipsttting(SPUtils.Companion.instance().getString("phone",""));
                    }else{
                        getStrategycode();
                    }
                }else {
                    // Shown while no page has arrived yet.
                    ToastUtil.toastShortMessage("数据加载中");
                }
            }
        });
        // Despite the field name, this button starts the call-show flow: type 2 maps to
        // onSettingCallShowAll in setting().
        ib_set_wallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mVideoList.size()>0){
                    type=2;
                    try {
                        HomeRequest.INSTANCE.settingCallUserSetclick((BaseActivity) mActivity,mVideoList.get(mCurPos).getId(),2,1,mVideoList.get(mCurPos).getType(),SPUtils.Companion.instance().getString("phone","").isEmpty()?SPUtils.Companion.instance().getString("user_phone",""):SPUtils.Companion.instance().getString("phone",""),false);
                    }catch (Exception e){

                    }
                    applogmaidian("设置来电秀点击","ldx_1","");
                    if(checkLogins(getContext())){
                        getvipsttting(SPUtils.Companion.instance().getString("phone",""));
                    }else{
                        getStrategycode();
                    }
                }else {
                    ToastUtil.toastShortMessage("数据加载中");
                }
            }
        });
        // init
        mVideoListRv.setLayoutManager(new LinearLayoutManager(requireContext()));
        // The adapter receives the same list instance, the host activity as a BaseActivity, this
        // fragment as its callback and the list category.
        mVideoListAdapter = new VideoListRvAdapter(mVideoList, (BaseActivity) requireActivity(), this, requireArguments().getInt("type"));
        videoView = new FullScreenVideoView(getActivity());
        mLoadVideoFileUtils = new LoadVideoFileUtils<>(this, this);
        // Pre-filling a pool with one holder of view type 0 gives the list a ready item view
        // before its first layout.
        RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
        pool.putRecycledView(mVideoListAdapter.createViewHolder(mVideoListRv, 0));
        mVideoListRv.setRecycledViewPool(pool);
        mVideoListRv.setAdapter(mVideoListAdapter);
        // Loading and setting events from rows come back here, to LDShowLoading,
        // onSettingCallShowAll and the other callback methods.
        mVideoListAdapter.setLoadingProgressCallback(this);
        mVideoListAdapter.setSettingVideoCallback(this);
        mSwipeRefreshLayout.setOnRefreshLoadMoreListener(this);
        // 旧版本 权限提示框
        mToCallPhonePermissionSuccessPop = new ToCallPhonePermissionSuccessPop(requireActivity());
        // 设置权限提示框
        mSettingCallPermissionPop = new SettingCallPermissionPop(requireActivity());
        // 设置成功提示框
        mSettingSuccessPop = new SettingSuccessPop(requireActivity());
        // 分享提示框
        mSharePopupWindow = new SharePopupWindow(this, requireActivity());
        // 更多操作提示框
        mVideoMorePop = new VideoMorePop(requireActivity());
        // 旧版本 权限提示框
        mToCallPhonePermissionSuccessPop.setOnDialogClickListener(this);
        // 设置权限提示框
        mSettingSuccessPop.setOnDialogClickListener(this);
        // All three dialogs report their button type to this.onConfirm, which passes it to
        // requestPermission; the negative types are the permission codes used by the
        // show…Permission methods.
        mSettingCallPermissionPop.setOnDialogClickListener(this);
        //登录提示框
        mSettingSuccessnewPop = new SettingSuccessnewPop(requireActivity());
        //广告弹窗
        mSettingGuanggaoPop = new SettingGuangGaoPop(requireActivity());
        // The second ad popup is shown when the first is cancelled; confirming either plays a
        // reward video whose close handler calls setting(type).
        mSettingGuangaotwo = new SettingGuangGaoTwoPop(requireActivity());
        mSettingGuanggaoPop.setOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public void onConfirm(int type) {
                // Type 88 is the first ad popup's code; confirming requests a reward video and
                // shows it as soon as it is cached.
                if (type==88){
                    loadAd("YOUR_REWARD_AD_CODE_ID", 1);
                    applogmaidian("广告弹窗1_广告","guanggao_1_gg","");
                }
            }

            @Override
            public void onCancel(int type) {
                if (type == 88){
                    applogmaidian("广告弹窗1_取消","guanggao_1_qx","guanggao_2");
                    applogmaidian("广告弹窗2","guanggao_2","");
                    // VideoFragment.this.type is needed because the callback parameter named type
                    // shadows the field; the field picks the label in the second popup, and 0
                    // shows nothing.
                    switch (VideoFragment.this.type){
                        case 1:
                            mSettingGuangaotwo.showPopupWindow("壁纸");
                            break;
                        case 2:
                            mSettingGuangaotwo.showPopupWindow("来电秀");
                            break;
                        case 3:
                            mSettingGuangaotwo.showPopupWindow("锁屏");
                            break;
                    }
                }

            }
        });
        mSettingGuangaotwo.setOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public void onConfirm(int type) {
                // Type 99 is the second popup's code; confirming plays a reward video, cancelling
                // only logs.
                if (type == 99){
                    applogmaidian("广告弹窗2_广告","guanggao_2_gg","");
                    loadAd("YOUR_REWARD_AD_CODE_ID", 1);
                }
            }

            @Override
            public void onCancel(int type) {
                if (type ==99){
                    applogmaidian("广告弹窗2_取消","guanggao_2_qx","");
                }
            }
        });

        // 更多操作监听
        mVideoMorePop.setOnVideoMoreClickListener(this);
        // Forces simplified Chinese resources for this context.
        Constants.setLanguage(getContext(), Locale.SIMPLIFIED_CHINESE);
    }

    /**
     * Looks up the user's network operator and toggles dxweb by ISP name. The number used is
     * "phone" if set, else "user_phone"; with neither, nothing is requested and dxweb keeps its
     * state. The result is observed with this fragment as lifecycle owner. IllegalStateException
     * is caught because requireActivity throws once the fragment is detached, and this runs 1.5 s
     * after onResume.
     */
    private void dainxin() {
        if (!(SPUtils.Companion.instance().getString("phone", "").isEmpty()?SPUtils.Companion.instance().getString("user_phone", ""):SPUtils.Companion.instance().getString("phone", "")).isEmpty()) {
            try {
                HomeRequest.INSTANCE.getoperator((BaseActivity) requireActivity(), SPUtils.Companion.instance().getString("phone", "").isEmpty()?SPUtils.Companion.instance().getString("user_phone",""):SPUtils.Companion.instance().getString("phone","")).observe(this, netOperatorBean -> {
                    if (netOperatorBean != null) {
                        if (netOperatorBean.getIsp().equals("电信")){
                            Log.e("运营商", ""+netOperatorBean);
                            dxweb.setVisibility(View.VISIBLE);
                        }else {
                            dxweb.setVisibility(View.GONE);
                        }
                    }
                });
            }catch (IllegalStateException e){

            }
        }
    }

    private boolean checkLogin(Context context) {
        return (!SPUtils.Companion.instance().getString("phone", "").isEmpty() );
    }
    /**
     * Login state here is only whether the "phone" preference is non-empty.
     */
    private boolean checkLogins(Context context) {
        return (!SPUtils.Companion.instance().getString("phone", "").isEmpty() );
    }

    /**
     * Runs each time the fragment becomes visible. It registers the "daojishi" receiver once,
     * guarded by the shared Constants.isguangbo flag that onDestroyView clears, and registers for
     * EventBus only when not already registered. It then resumes playback: with known player views
     * it restarts mUrl and reports a play, except at position 0, where it rebinds item 0 instead;
     * before any item has played it rebinds item 0 if the adapter exists.
     */
    @Override
    protected void lazyLoad() {
        if (!Constants.isguangbo){
            mBroadcastReceiver = new MyBroadcastReceiver();
            IntentFilter myIntentFilter = new IntentFilter();
            myIntentFilter.addAction("daojishi");
            getContext().registerReceiver(mBroadcastReceiver,myIntentFilter);
            Log.e("倒计时Service","注册");
            Constants.isguangbo=true;
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        if (mCoverVideoView != null && mFrameContainer != null && mUrl != null) {
            if (mCurPos == 0) {
                mVideoListAdapter.notifyItemChanged(mCurPos);
                return;
            }
            VideoPlayerManager.startPlayer(mCoverVideoView, mFrameContainer, mUrl);
            if (mVideoList.size() != 0) {
                if (mVideoList.size() > mCurPos) {
                    int videoID = mVideoList.get(mCurPos).getId();
                    int videoType = mVideoList.get(mCurPos).getType();
                    LoggerEventUtils.getInstance().videoMusicPlay(videoID, 1, mPlayType, videoType, 1);
                }
            }
        } else if (mCurPos == 0 && mVideoListAdapter != null) {
            mVideoListAdapter.notifyItemChanged(mCurPos);
        }
    }

    /**
     * Pauses the shared player when the fragment is hidden; lazyLoad restarts it on the next show.
     */
    @Override
    protected void stopLoad() {
        VideoPlayerManager.onPause();
    }

    /**
     * No page change here: mCurrentPage was already advanced by the previous response, so the next
     * page is requested after 100 ms.
     */
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        mSwipeRefreshLayout.postDelayed(() -> getVideoListData(), 100);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        mSwipeRefreshLayout.postDelayed(() -> {
            mCurrentPage = 1;
            getVideoListData();
        }, 150);
    }

    /**
     * Created and registered in lazyLoad and unregistered in onDestroyView; stays null until the
     * first registration.
     */
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Handles the "daojishi" broadcast. While Constants.isfirst is true a delivery only clears
     * that flag; each later delivery runs one status poll with the stored "phone".
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 监听到广播的处理逻辑
            Log.e("倒计时Service","广播video");
            if (Constants.isfirst){
                Constants.isfirst=false;
                return;
            }else {
                getvipstttingnew(SPUtils.Companion.instance().getString("phone",""));
                return;
            }
        }
    }

    /**
     * 获取视频列表数据
     */
    private void getVideoListData() {
        // Requests 20 items of category mPlayType for mCurrentPage. Page 1 clears and refills
        // mVideoList, converts url and img through ZhunHua.getUrlFromPrivate, schedules an ad
        // request for position 0, scrolls to the top and notifies homeRefreshCallback; later pages
        // append instead. A null or empty result ends paging for the current mode.
        try {
            HomeRequest.INSTANCE.getVideoList((BaseActivity) getContext(), 20, mCurrentPage, "", String.valueOf(mPlayType)).observe(
                    this, data -> {
                        if (data != null && data.size() > 0) {
                            if (mCurrentPage == 1) {
                                mVideoList.clear();
                                mVideoList.addAll(data);
                                for (int i = 0; i < mVideoList.size(); i++) {
                                    mVideoList.get(i).setUrl(ZhunHua.getUrlFromPrivate(mVideoList.get(i).getUrl()));
                                    mVideoList.get(i).setImg(ZhunHua.getUrlFromPrivate(mVideoList.get(i).getImg()));
                                }
                                // Same ad condition as in the scroll listener; the ad requested
                                // for position 0 lands at index 6.
                                if (SPUtils.Companion.instance().getBoolean("isshowguanggao",false) && !SPUtils.Companion.instance().getString("vip", "").equals("vip")){
                                    mHandler.postDelayed(new Runnable() {
                                        @SuppressLint("NotifyDataSetChanged")
                                        @Override
                                        public void run() {
                                            if (loadExpressDrawNativeAd(0)) {
                                                mVideoListAdapter.notifyDataSetChanged();
                                            }
                                        }
                                    }, 100);
                                }
                                mVideoListAdapter.notifyDataSetChanged();
                                mSwipeRefreshLayout.finishRefresh();
                                // A page size that is not a multiple of 20 ends paging. Example:
                                // 20 items leave load-more open; 13 items mark no more data. A
                                // full final page is detected only when the next request comes
                                // back empty.
                                if (data.size() % 20 != 0) {
                                    mSwipeRefreshLayout.finishRefreshWithNoMoreData();
                                }
                                mVideoListRv.scrollToPosition(0);
                                if (homeRefreshCallback != null) {
                                    homeRefreshCallback.onRefreshFinished();
                                }
                            } else {
                                mVideoList.addAll(data);
                                for (int i = 0; i < mVideoList.size(); i++) {
                                    mVideoList.get(i).setUrl(ZhunHua.getUrlFromPrivate(mVideoList.get(i).getUrl()));
                                    mVideoList.get(i).setImg(ZhunHua.getUrlFromPrivate(mVideoList.get(i).getImg()));
                                }
                                mVideoListAdapter.notifyDataSetChanged();
                                mSwipeRefreshLayout.finishLoadMore();
                                if (data.size() % 20 != 0) {
                                    mSwipeRefreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            }
                        } else {
                            if (mCurrentPage == 1) {
                                mSwipeRefreshLayout.finishRefreshWithNoMoreData();
                                if (homeRefreshCallback != null) {
                                    homeRefreshCallback.onRefreshFinished();
                                }
                            } else {
                                mSwipeRefreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        }
                        // Incremented after every response, including empty ones, so onLoadMore
                        // asks for the following page.
                        mCurrentPage++;
                    });
        } catch (Exception e) {
            // Runs when the first call throws, for example when getContext() is not a
            // BaseActivity: the same request is sent with requireActivity(), and its callback
            // mirrors the one above. A second exception is caught and dropped.
            try {
                HomeRequest.INSTANCE.getVideoList((BaseActivity) requireActivity(), 20, mCurrentPage, "", String.valueOf(mPlayType)).observe(
                        this, data -> {
                            if (data != null && data.size() > 0) {
                                if (mCurrentPage == 1) {
                                    mVideoList.clear();
                                    mVideoList.addAll(data);
                                    for (int i = 0; i < mVideoList.size(); i++) {
                                        mVideoList.get(i).setUrl(ZhunHua.getUrlFromPrivate(mVideoList.get(i).getUrl()));
                                        mVideoList.get(i).setImg(ZhunHua.getUrlFromPrivate(mVideoList.get(i).getImg()));
                                    }
                                    if (SPUtils.Companion.instance().getBoolean("isshowguanggao",false) && !SPUtils.Companion.instance().getString("vip", "").equals("vip")){
                                        mHandler.postDelayed(new Runnable() {
                                            @SuppressLint("NotifyDataSetChanged")
                                            @Override
                                            public void run() {
                                                if (loadExpressDrawNativeAd(0)) {
                                                    mVideoListAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        }, 100);
                                    }
                                    mVideoListAdapter.notifyDataSetChanged();
                                    mSwipeRefreshLayout.finishRefresh();
                                    if (data.size() % 20 != 0) {
                                        mSwipeRefreshLayout.finishRefreshWithNoMoreData();
                                    }
                                    mVideoListRv.scrollToPosition(0);
                                    if (homeRefreshCallback != null) {
                                        homeRefreshCallback.onRefreshFinished();
                                    }
                                } else {
                                    mVideoList.addAll(data);
                                    for (int i = 0; i < mVideoList.size(); i++) {
                                        mVideoList.get(i).setUrl(ZhunHua.getUrlFromPrivate(mVideoList.get(i).getUrl()));
                                        mVideoList.get(i).setImg(ZhunHua.getUrlFromPrivate(mVideoList.get(i).getImg()));
                                    }
                                    mVideoListAdapter.notifyDataSetChanged();
                                    mSwipeRefreshLayout.finishLoadMore();
                                    if (data.size() % 20 != 0) {
                                        mSwipeRefreshLayout.finishLoadMoreWithNoMoreData();
                                    }
                                }
                            } else {
                                if (mCurrentPage == 1) {
                                    mSwipeRefreshLayout.finishRefreshWithNoMoreData();
                                    if (homeRefreshCallback != null) {
                                        homeRefreshCallback.onRefreshFinished();
                                    }
                                } else {
                                    mSwipeRefreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            }
                            mCurrentPage++;
                        });
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Undoes lazyLoad's registrations: unregisters from EventBus and, if the receiver was created,
     * clears Constants.isguangbo so the next lazyLoad registers again, then unregisters it. Also
     * dismisses the polling dialog and stops DaojishiService so polling does not outlive the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
        if (mBroadcastReceiver != null) {
            Constants.isguangbo = false;
            getContext().unregisterReceiver(mBroadcastReceiver);
        }
        if (logindialog!=null){
            logindialog.dismiss();
        }
        Intent intent = new Intent(getContext(), DaojishiService.class);
        getContext().stopService(intent);
    }

    /**
     * Loading dialog requested by rows; LDHideLoading dismisses it.
     */
    @Override
    public void LDShowLoading() {
        showDialog("加载数据", true);
    }

    @Override
    public void LDHideLoading() {
        dismissDialog();
    }

    @Override
    public void hidelayout(VideoBean data) {

    }

    /**
     * Builds the share link from Constant.sharurl plus the video's id, uses its name as
     * description and opens the share window with the fixed title and cover image.
     */
    @Override
    public void onSettingMore(VideoBean data) {
        producturl = Constant.sharurl+data.getVideoID();
        Log.e("分享链接", producturl);
        prodcutDescription = data.getName();
        PopWindowshowfx.show(getActivity(),producturl,prodcutTitle,prodcutDescription,coverImage);
    }

    /**
     * Call show for all contacts: ring type 1 with contact type 2 leads to setAllCallTelegram
     * after the download. The selected video is stored for startDownloadRes and onLoadFinished.
     */
    @Override
    public void onSettingCallShowAll(VideoBean videoBean) {
        mCallRingType = 1;
        mContactType = 2;
        this.mVideoBean = videoBean;
        checkPermission();
    }

    /**
     * Ring type 3 makes onLoadFinished open AutoWallPaperActivity in wallpaper mode; mContactType
     * is left unchanged.
     */
    @Override
    public void onSettingWallpaper(VideoBean videoBean) {
        mCallRingType = 3;
        this.mVideoBean = videoBean;
        checkPermission();
    }
    /**
     * Ring type 4 makes onLoadFinished open AutoWallPaperActivity in lock-screen mode.
     */
    @Override
    public void onSetLockScreen(VideoBean videoBean) {
        mCallRingType = 4;
        this.mVideoBean = videoBean;
        checkPermission();
    }

    /**
     * 检查权限
     */
    private void checkPermission() {
        // With all needed permissions the download starts now; otherwise one permission prompt is
        // shown, and the download resumes only through the -4 auto-start step in
        // requestPermission.
        if (isXiaomiAndMeizu()) {
            if (CallPhoneUtils.INSTANCE.hasMiPermission(mActivity)) {
                startDownloadRes();
            } else {
                checkPermissionOfMi();
            }
        } else {
            if (CallPhoneUtils.INSTANCE.hasCommonPermission(mActivity)) {
                startDownloadRes();
            } else {
                checkCommonPermission();
            }
        }
    }

    /**
     * Ring type 0 makes onLoadFinished only report the saved path; the video downloaded is the one
     * last stored in mVideoBean.
     */
    @Override
    public void onToSystemSave() {
        mCallRingType = 0;
        startDownloadRes();
    }

    /**
     * Like onToSystemSave but downloads the given video, leaving mVideoBean unchanged.
     */
    @Override
    public void onToSystemSavetwo(VideoBean videoBean) {
        mCallRingType = 0;
        startDownloadRestwo(videoBean);
    }

    @Override
    public void changmusic(VideoBean videoBean) {
        onChangeMusicClick(videoBean);
    }

    /**
     * Lock-screen flow for the given row, run like the two buttons with type 3; the click report
     * uses the row passed in, while setting() later acts on the item at the current position.
     */
    @Override
    public void suoping(VideoBean videoBean) {
        if (mVideoList.size()>0){
            type = 3;
            HomeRequest.INSTANCE.settingCallUserSetclick((BaseActivity) mActivity,videoBean.getId(),2,3,videoBean.getType(),SPUtils.Companion.instance().getString("phone","").isEmpty()?SPUtils.Companion.instance().getString("user_phone",""):SPUtils.Companion.instance().getString("phone",""),false);
            applogmaidian("设置锁屏点击","sp_1","");
            if(checkLogins(getContext())){
                getvipsttting(SPUtils.Companion.instance().getString("phone",""));
            }else{
                getStrategycode();
            }
        }else {
            ToastUtil.toastShortMessage("数据加载中");
        }

    }

    /**
     * Hands mVideoBean's id and URL to LoadVideoFileUtils, which checks storage permission and
     * downloads; onLoadFinished receives the local path. mVideoBean must have been set by one of
     * the set actions first.
     */
    private void startDownloadRes() {
        mLoadVideoFileUtils.setLoadText("资源下载中...");
        mLoadVideoFileUtils.setVideoID(mVideoBean.getId());
        mLoadVideoFileUtils.checkReadWritePermission(mVideoBean.getUrl(), 2);
    }

    private void startDownloadRestwo(VideoBean videoBean) {
        mLoadVideoFileUtils.setLoadText("资源下载中...");
        mLoadVideoFileUtils.setVideoID(videoBean.getId());
        mLoadVideoFileUtils.checkReadWritePermission(videoBean.getUrl(), 2);
    }

    /**
     * Routes the downloaded file by mCallRingType; ring types 1 and 2 share the call-show setup.
     */
    @Override
    public void onLoadFinished(String path) {
        Log.e("完成地址","2"+path);
        switch (mCallRingType) {
            case 1:
            case 2:
                toSettingShow(path);
                break;
            case 3:
                AutoWallPaperActivity.startActivity(requireActivity(), mVideoBean, path, AutoWallPaperActivity.TYPE_SET_WALLPAPER);
                break;
            case 4:
                AutoWallPaperActivity.startActivity(requireActivity(), mVideoBean , path, AutoWallPaperActivity.TYPE_SET_LOCK_SCREEN);
                break;
            case 0:
                ToastsKt.toast(mActivity, "下载完成" + path);
                break;
            default:
                break;
        }
    }

    /**
     * 跳转来电秀设置
     */
    private void toSettingShow(String path) {
        // Reads the device contacts. Contact type 1 needs at least one contact, opens the picker
        // and caches the contacts on a background thread; any other type applies the video to all
        // contacts. Any exception, such as a failed contact read, ends the attempt without a
        // message.
        try {
            ArrayList<SubmitAddressbookBean> datas = ContactUtils.INSTANCE.getContactList(requireContext());
            if (mContactType == 1) {
                if (datas.size() == 0) {
                    ToastsKt.toast(requireContext(), "您的通讯录没有数据 请添加您的通讯录再来吧");
                    return;
                }
                // The picker receives ring type, contact type, the contact list, the video and its
                // local path.
                ContactListActivity.startActivity(requireActivity(), mCallRingType, mContactType, datas, mVideoBean, path);
                // 仅仅缓存联系人数据
                new Thread(() -> LaiDianDatabase.getInstance(mActivity.getApplicationContext()).getContactPhoneDao().insertContact(datas)).start();
            } else {
                // 设置全部联系人
                setAllCallTelegram(path, datas, mVideoBean.getId(), mCallRingType, mVideoBean.getType());
            }
        } catch (Exception e) {
            // 跳转失败无响应
        }
    }

    /**
     * 设置 所有联系人来电秀
     *
     * @param videoUrl 视频名字
     * @param datas    联系人集合
     */
    private void setAllCallTelegram(String videoUrl, List<SubmitAddressbookBean> datas, int videoId, int callRingType, int videoType) {
        // Shows a blocking progress dialog on the UI thread first. For ring type 1 a single-thread
        // executor stores the contacts, saves the all-contacts video path, then on the UI thread
        // dismisses the dialog and shows the success popup 250 ms later, and finally sets the
        // default ringtone from the same path. shutdown() lets the queued task finish and then
        // ends the thread.
        mActivity.runOnUiThread(() -> showDialog("设置中...", false));
        if (callRingType == 1) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> {
                // 缓存联系人到数据库
                LaiDianDatabase.getInstance(mActivity.getApplicationContext()).getContactPhoneDao().insertContact(datas);
                // 缓存 全部来电秀SQL
                AllCallVideoDao videoDao = LaiDianDatabase.getInstance(mActivity.getApplicationContext()).getAllCallVideoDao();
                // Key 1 identifies the one all-contacts entry: it is inserted when
                // getAllCallVideo(1) returns null and updated otherwise, so repeated calls
                // overwrite the path instead of adding rows.
                AllCallVideoEntity videoEntity = videoDao.getAllCallVideo(1);
                if (videoEntity == null) {
                    videoDao.insertAllCallVideo(new AllCallVideoEntity(videoUrl, 1));
                } else {
                    videoDao.updateAllCallVideo(videoUrl, 1);
                }
                // 设置全部联系人来电秀
                String callShowPath = String.copyValueOf(videoUrl.toCharArray());
                mActivity.runOnUiThread(() -> {
                    dismissDialog();
                    new Handler().postDelayed(() -> {
                        if (mSettingSuccessPop != null && !mSettingSuccessPop.isShowing()) {
                            mSettingSuccessPop.showPopupWindow("联系人给你打电话时，手机将显示此短视频！", "我知道了",false);
                        }
                    }, 250);
                });
                // Runs on the executor thread after the UI work has been posted; the result
                // callback ignores the outcome.
                SettingCallToneVolumeUtils.setDefaultRing(getActivity(), callShowPath, result -> { });
            });
            executor.shutdown();
        }
    }

    /**
     * Releases the event logger and download helper, dismisses the polling dialog, stops
     * DaojishiService and dismisses each popup still showing, all before the fragment itself is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        LoggerEventUtils.getInstance().onDestroy();
        if (mLoadVideoFileUtils != null) {
            mLoadVideoFileUtils.onDestroy();
        }
        if (logindialog!=null){
            logindialog.dismiss();
        }
        Intent intent = new Intent(getContext(), DaojishiService.class);
        getContext().stopService(intent);
        if (mToCallPhonePermissionSuccessPop != null && mToCallPhonePermissionSuccessPop.isShowing()) {
            mToCallPhonePermissionSuccessPop.dismiss();
        }
        if (mSharePopupWindow != null && mSharePopupWindow.isShowing()) {
            mSharePopupWindow.dismiss();
        }
        if (mVideoMorePop != null && mVideoMorePop.isShowing()) {
            mVideoMorePop.dismiss();
        }
        if (mSettingSuccessPop != null && mSettingSuccessPop.isShowing()) {
            mSettingSuccessPop.dismiss();
        }
        if (mSettingCallPermissionPop != null && mSettingCallPermissionPop.isShowing()) {
            mSettingCallPermissionPop.dismiss();
        }
        if (mSettingSuccessnewPop != null && mSettingSuccessnewPop.isShowing()) {
            mSettingSuccessnewPop.dismiss();
        }
        if (mSettingGuanggaoPop != null && mSettingGuanggaoPop.isShowing()) {
            mSettingGuanggaoPop.dismiss();
        }if (mSettingGuangaotwo != null && mSettingGuangaotwo.isShowing()) {
            mSettingGuangaotwo.dismiss();
        }
        super.onDestroy();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Constant.bizhi is a one-shot flag: it is cleared before the popup is shown, so the popup
        // appears once per setting of the flag.
        if (Constant.bizhi){
            Constant.bizhi =false;
            if (mSettingSuccessnewPop != null && !mSettingSuccessnewPop.isShowing()) {
                mSettingSuccessnewPop.showPopupWindow();
            }
        }
        // 延时查询运营商
        new Handler().postDelayed(() -> dainxin(), 1500);


        // Constant.webisshow is another one-shot flag: when set and ads are enabled, the first ad
        // popup is shown with the label of the pending action type; type 0 shows nothing.
        if(Constant.webisshow){
            Constant.webisshow=false;
            if (SPUtils.Companion.instance().getBoolean("isshowguanggao",false)){
                if (mSettingGuanggaoPop != null && !mSettingGuanggaoPop.isShowing()) {
                    applogmaidian("广告弹窗1","guanggao_1","");
                    switch (type){
                        case 1:
                            mSettingGuanggaoPop.showPopupnewWindow("壁纸");
                            break;
                        case 2:
                            mSettingGuanggaoPop.showPopupnewWindow("来电秀");
                            break;
                        case 3:
                            mSettingGuanggaoPop.showPopupnewWindow("锁屏");
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Handles buttons from every dialog wired to this fragment: -1 resumes the player and 3 opens
     * the share window, and every type is then passed to requestPermission, where only the
     * negative permission codes act.
     */
    @Override
    public void onConfirm(int type) {
        switch (type) {
            case -1://播放视频
                VideoPlayerManager.onResume();
                break;
            case 3://分享
                if (mSharePopupWindow != null && !mSharePopupWindow.isShowing()) {
                    mSharePopupWindow.showPopupWindow();
                }
                break;
        }
        requestPermission(type);
    }

    /**
     * 请求权限
     */
    private void requestPermission(int type) {
        // Each permission prompt chains to the next missing one: -2 requests phone permissions and
        // then prompts for system write (-9); -9 opens that setting and prompts for floating
        // windows (-7); -7 requests it and prompts for the whitelist (-3); -3 requests it and
        // prompts for lock screen (-6) or auto-start (-4).
        switch (type) {
            case -9: //修改系统权限
                SettingUtils.startSystemWriteActivity(mActivity);
                if (!CallPhoneUtils.INSTANCE.checkFlowWindowPermission(mActivity)) {
                    new Handler().postDelayed(this::showFlowWindowPermission, 500);
                }
                break;
            case -2://请求拨号，电话，联系人
                CallPhoneUtils.INSTANCE.requestPhonePermission(mActivity, granted -> {
                    if (granted) {
                        if (!CallPhoneUtils.INSTANCE.checkSystemWritePermission(mActivity)) {
                            new Handler().postDelayed(this::showSystemWritingPermission, 500);
                        }
                    }
                });
                break;
            case -3://请求白名单权限
                CallPhoneUtils.INSTANCE.requestWhitePermission(mActivity);
                if (isXiaomiAndMeizu()) {
                    if (!LockPermissionUtils.isLockPermission(mActivity)) {
                        new Handler().postDelayed(this::showLockPermission, 500);
                    } else {
                        new Handler().postDelayed(this::showAutoPermission, 1000);
                    }
                } else {
                    new Handler().postDelayed(this::showAutoPermission, 1000);
                }
                break;
            case -4: //去开启自启动
                PhoneBrandUtils.startBroadSetting(mActivity);
                // The download resumes 2.5 s after opening auto-start settings, whether or not the
                // user enables it; this is the only step that leads from the prompts back to
                // startDownloadRes.
                new Handler().postDelayed(this::startDownloadRes, 2500);
                break;
            case -7://开启显示浮窗权限
                CallPhoneUtils.INSTANCE.requestFlowWindowPermission(mActivity, granted -> {
                    if (granted) {
                        if (!CallPhoneUtils.INSTANCE.checkWhiteMenuPermission(mActivity)) {
                            new Handler().postDelayed(this::showWhiteMenuPermission, 500);
                        }
                    }
                });
                break;
        }
        //以下小米、魅族机型自行跳转到设置页面
        if (isXiaomiAndMeizu()) {
            // On devices where isXiaomiAndMeizu is true, -8 and -6 open the generic settings page,
            // then prompt for auto-start or background start respectively.
            switch (type) {
                case -8://去开启后台弹出页面
                    SettingUtils.startSettingActivity(mActivity);
                    new Handler().postDelayed(this::showAutoPermission, 500);
                    break;
                case -6: //去开启锁屏权限
                    SettingUtils.startSettingActivity(mActivity);
                    new Handler().postDelayed(this::showBackgroundPermission, 500);
                    break;
            }
        }
    }

    /**
     * 检查小米和魅族机型的权限
     */
    private void checkPermissionOfMi() {
        // Runs the common checks first, then lock screen, background start and auto-start in that
        // order, stopping at the first missing one. Every prompt uses mSettingCallPermissionPop
        // and each show call does nothing while it is showing, so only the first missing
        // permission is actually prompted.
        checkCommonPermission();
        if (!LockPermissionUtils.isLockPermission(mActivity)) {//锁屏权限
            showLockPermission();
            return;
        }
        if (!LockPermissionUtils.canBackgroundStart(mActivity)) {//后台弹出权限
            showBackgroundPermission();
            return;
        }
        if (!SPUtils.Companion.instance().getBoolean(Constant.AUTO_PERMISSION, false)) {//自启动权限
            showAutoPermission();
        }
    }

    /**
     * 检查通用权限
     */
    private void checkCommonPermission() {
        // Only the first missing of phone, system write, floating window and whitelist is
        // prompted. The auto-start prompt follows only on devices outside isXiaomiAndMeizu while
        // AUTO_PERMISSION is still false, and the shared popup ignores it if an earlier prompt is
        // open.
        if (!CallPhoneUtils.INSTANCE.checkPhonePermission(mActivity)) {
            showCallPhonePermission();
        } else if (!CallPhoneUtils.INSTANCE.checkSystemWritePermission(mActivity)) {
            showSystemWritingPermission();
        } else if (!CallPhoneUtils.INSTANCE.checkFlowWindowPermission(mActivity)) {
            showFlowWindowPermission();
        } else if (!CallPhoneUtils.INSTANCE.checkWhiteMenuPermission(mActivity)) {
            showWhiteMenuPermission();
        }
        if (!isXiaomiAndMeizu()) {
            if (!SPUtils.Companion.instance().getBoolean(Constant.AUTO_PERMISSION, false)) {//自启动权限
                showAutoPermission();
            }
        }
    }

    /**
     * Code -9 comes back through onConfirm to open system-write settings.
     */
    private void showSystemWritingPermission() {
        if (mSettingCallPermissionPop != null && !mSettingCallPermissionPop.isShowing()) {
            mSettingCallPermissionPop.showPopupWindow("<font color=#333333>来电秀助手设置来电视频，需要开启<font/><font color=#DC143C>“修改系统设置”<font/><font color=#333333>权限<font/>", "开启", "取消", -9);
        }
    }

    /**
     * Code -4 opens auto-start settings and resumes the download 2.5 s later.
     */
    private void showAutoPermission() {
        if (mSettingCallPermissionPop != null && !mSettingCallPermissionPop.isShowing()) {
            mSettingCallPermissionPop.showPopupWindow("<font color=#333333>为了顺畅使用来电秀助手，请开启来电秀助手的<font/><font color=#DC143C>“自启动”<font/><font color=#333333>权限<font/>", "开启权限", "取消", -4);
        }
    }

    /**
     * Code -8 is acted on only on devices where isXiaomiAndMeizu is true.
     */
    private void showBackgroundPermission() {
        if (mSettingCallPermissionPop != null && !mSettingCallPermissionPop.isShowing()) {
            mSettingCallPermissionPop.showPopupWindow("<font color=#333333>为了顺畅使用来电秀助手，请开启来电秀助手的<font/><font color=#DC143C>“后台开启页面”<font/><font color=#333333>权限<font/>", "开启权限", "取消", -8);
        }
    }

    /**
     * Code -6 is acted on only on devices where isXiaomiAndMeizu is true.
     */
    private void showLockPermission() {
        if (mSettingCallPermissionPop != null && !mSettingCallPermissionPop.isShowing()) {
            mSettingCallPermissionPop.showPopupWindow("<font color=#333333>为了顺畅使用来电秀助手，请开启来电秀助手的<font/><font color=#DC143C>“锁屏”<font/><font color=#333333>权限<font/>", "开启权限", "取消", -6);
        }
    }

    /**
     * Code -7 requests the floating-window permission and then checks the whitelist.
     */
    private void showFlowWindowPermission() {
        if (mSettingCallPermissionPop != null && !mSettingCallPermissionPop.isShowing()) {
            mSettingCallPermissionPop.showPopupWindow("<font color=#333333>来电秀助手展示来电视频，需要开启<font/><font color=#DC143C>“悬浮框”<font/><font color=#333333>权限<font/>", "开启权限", "取消", -7);
        }
    }

    /**
     * Code -3 requests the whitelist and then chooses the lock-screen or auto-start prompt.
     */
    private void showWhiteMenuPermission() {
        if (mSettingCallPermissionPop != null && !mSettingCallPermissionPop.isShowing()) {
            mSettingCallPermissionPop.showPopupWindow("<font color=#333333>为了顺畅使用，请开启来电秀助手的<font/><font color=#DC143C>“白名单”<font/><font color=#333333>权限<font/>", "开启权限", "取消", -3);
        }
    }

    /**
     * Code -2 requests the phone and contacts permissions and then checks system write.
     */
    private void showCallPhonePermission() {
        if (mSettingCallPermissionPop != null && !mSettingCallPermissionPop.isShowing()) {
            mSettingCallPermissionPop.showPopupWindow("<font color=#333333>来电秀助手展示来电视频，需要开启<font/><font color=#DC143C>“拨打电话”,“电话”,“联系人”<font/><font color=#333333>权限<font/>", "开启权限", "取消", -2);
        }
    }

    /**
     * 改变视频音乐
     */
    @Override
    public void onChangeMusicClick(VideoBean data) {
        // Asks for external storage read and write through RxPermissions; on grant it copies the
        // current player's duration into the video and opens ChangeMusicActivity. Denial and
        // errors do nothing.
        new RxPermissions(mActivity).request("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE").observeOn(AndroidSchedulers.mainThread()).subscribe(granted -> {
            if (granted) {
                data.setDuration(VideoPlayerManager.getInstance(mActivity).getDuration());
                ChangeMusicActivity.startActivity(requireActivity(), data);
            }
        }, throwable -> { });
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Same effect as a pull: shows the header and calls onRefresh. mSwipeRefreshLayout must
        // already be bound by onViewCreated.
        mSwipeRefreshLayout.autoRefresh();
    }

    /**
     * 刷新完成
     *
     * @param homeRefreshCallback 回调
     */
    public void setOnRefreshFinished(HomeRefreshCallback homeRefreshCallback) {
        // The stored callback is notified after each first-page response.
        this.homeRefreshCallback = homeRefreshCallback;
    }

    /**
     * 是否是小米或魅族机型
     */
    private boolean isXiaomiAndMeizu() {
        return PhoneBrandUtils.isXiaomi() || PhoneBrandUtils.isMeizu();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the players the base class holds under the tags "list" and "seamless".
        getVideoViewManager().releaseByTag("list");
        getVideoViewManager().releaseByTag("seamless");
    }

    /**
     * Checks the user's subscription with a signed request. Response code 1 with a user status:
     * status 1 stores "vip" and runs setting(type); any other status opens the billing page. Code
     * 1 without status: strategy method 1 shows the ad popup when ads are enabled, else runs
     * setting(type); other methods open the billing page. Any other code takes the
     * ad-popup-or-setting path. A null body does nothing, and a network failure shows its message.
     */
    private void getvipsttting(String phones){
        final String phone=phones;
        // Timestamp and a random 5-character nonce go into the signed map together with the phone.
        String t = "" + Constants.gettime();
        String nonce_str = Constants.getRandomString2(5);
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("phone", phone);
        stringHashMap.put("nonce_str", nonce_str);
        stringHashMap.put("timespan", t + "");
        // The signature covers exactly these three entries, so the same phone, nonce and timestamp
        // must be passed to strategy().
        String s = Constants.generateSignatures(stringHashMap);
        Log.e("移动计费参数", "时间戳AA:" + t + "   加密参数  " + s);
        new AppApi().strategy(phone, nonce_str, t, s).enqueue(new Callback<BaseBean<BeanDingGou>>() {
            @Override
            public void onResponse(@NonNull Call<BaseBean<BeanDingGou>> call, @NonNull Response<BaseBean<BeanDingGou>> response) {
                if (response.body() != null) {
                    if (response.body().getCode() == 1) {
                        BeanDingGou data = response.body().getData();
                        Log.e("移动计费", "" + data);
                        if (data.getUserStatus() != null) {
                            if (data.getUserStatus().getNowStatus() == 1) {
                                //已开通
                                applogmaidian("计费_始终开通","jifei_szkt","");
                                setting(type);
                                SPUtils.Companion.instance().put("vip", "vip").apply();
                            } else {
                                applogmaidian("计费_停止开通","jifei_tzkt","jifei");
                                applogmaidian("进入计费","jifei","");
                                // The billing URL is the strategy's methodImpl plus the phone and
                                // the analytics channel, falling back to the "qudao" preference
                                // when the channel is null; the tag "AAA" passed here is the
                                // message value onEventBus reacts to.
                                WebviewshowActivity.start(getContext(), data.getStrategy().getMethodImpl() + "?phone=" + phone + "&appChannel=" + (AnalyticsConfig.getChannel(getContext())==null?SPUtils.Companion.instance().getString("qudao",AnalyticsConfig.getChannel(getContext())):AnalyticsConfig.getChannel(getContext())) + "", "AAA");
                            }

                        } else {
                            if (data.getStrategy().getMethod() == 1) {
                                applogmaidian("计费_不可开通","jifei_bkkt","");
                                if (SPUtils.Companion.instance().getBoolean("isshowguanggao",false)){
                                    if (mSettingGuanggaoPop != null && !mSettingGuanggaoPop.isShowing()) {
                                        applogmaidian("广告弹窗1","guanggao_1","");
                                        switch (type){
                                            case 1:
                                                mSettingGuanggaoPop.showPopupnewWindow("壁纸");
                                                break;
                                            case 2:
                                                mSettingGuanggaoPop.showPopupnewWindow("来电秀");
                                                break;
                                            case 3:
                                                mSettingGuanggaoPop.showPopupnewWindow("锁屏");
                                                break;
                                        }
                                    }
                                }else {
                                    setting(type);
                                }
                            } else {//网页
                                applogmaidian("计费_从未开通","jifei_cwkt","jifei");
                                applogmaidian("进入计费","jifei","");
                                WebviewshowActivity.start(getContext(), data.getStrategy().getMethodImpl() + "?phone=" + phone  + "&appChannel=" + (AnalyticsConfig.getChannel(getContext())==null?SPUtils.Companion.instance().getString("qudao",AnalyticsConfig.getChannel(getContext())):AnalyticsConfig.getChannel(getContext()))+ "", "AAA");
                            }
                        }
                    } else {
                        if (SPUtils.Companion.instance().getBoolean("isshowguanggao",false)){
                            if (mSettingGuanggaoPop != null && !mSettingGuanggaoPop.isShowing()) {
                                applogmaidian("广告弹窗1","guanggao_1","");
                                switch (type){
                                    case 1:
                                        mSettingGuanggaoPop.showPopupnewWindow("壁纸");
                                        break;
                                    case 2:
                                        mSettingGuanggaoPop.showPopupnewWindow("来电秀");
                                        break;
                                    case 3:
                                        mSettingGuanggaoPop.showPopupnewWindow("锁屏");
                                        break;
                                }
                            }
                        }else {
                            setting(type);
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseBean<BeanDingGou>> call, @NonNull Throwable t) {
                ToastUtil.toastLongMessage(t.getMessage());
            }
        });
    }

    // 循环查询用户开通状态
    private void getvipstttingnew(String phone){
        // One polling step. With no phone it stops: dismisses the dialog and stops
        // DaojishiService. Otherwise it sends the same signed strategy request as getvipsttting. A
        // subscribed status stores "vip", stops polling and runs setting(type); any other status
        // changes nothing, so the next broadcast polls again. Without a status, strategy method 1
        // also stops and runs setting(type). Error codes, a null body and network failures stop
        // polling and show a message.
        if (phone.isEmpty()){
            if (logindialog!=null){
                logindialog.dismiss();
            }
            Intent intent = new Intent(getContext(), DaojishiService.class);
            getContext().stopService(intent);
            return;
        }
        final String phones=phone;
        String t = "" + Constants.gettime();
        String nonce_str = Constants.getRandomString2(5);
        HashMap<String, String> stringHashMap = new HashMap<>();
        stringHashMap.put("phone", phones);
        stringHashMap.put("nonce_str", nonce_str);
        stringHashMap.put("timespan", t + "");
        String s = Constants.generateSignatures(stringHashMap);
        Log.e("移动计费参数", "时间戳11:" + t + "   加密参数  " + s);
        new AppApi().strategy(phones, nonce_str, t, s).enqueue(new Callback<BaseBean<BeanDingGou>>() {
            @Override
            public void onResponse(@NonNull Call<BaseBean<BeanDingGou>> call, @NonNull Response<BaseBean<BeanDingGou>> response) {
                if (response.body() != null) {
                    if (response.body().getCode() == 1) {
                        BeanDingGou data = response.body().getData();
                        Log.e("移动计费Bean", "" + data);
                        if (data.getUserStatus() != null) {
                            if (data.getUserStatus().getNowStatus() == 1) {
                                //已开通
                                applogmaidian("用户状态循环查询_成功自动关闭","zhuangtai_zdgb","");
                                SPUtils.Companion.instance().put("vip", "vip").apply();
                                if (logindialog!=null){
                                    logindialog.dismiss();
                                }
                                Intent intent = new Intent(getContext(), DaojishiService.class);
                                getContext().stopService(intent);
                                // A second stop is sent when the service is still reported running
                                // after the first.
                                if (Constants.isServiceRunning(getContext(),"com.garbenor.laidianxiu.service.DaojishiService")) {
                                    Intent intent2 = new Intent(getContext(), DaojishiService.class);
                                    getContext().stopService(intent2);
                                }
                                setting(type);
                            }
                        } else {
                            if (data.getStrategy().getMethod() == 1) {
                                if (logindialog!=null){
                                    logindialog.dismiss();
                                }
                                Intent intent = new Intent(getContext(), DaojishiService.class);
                                getContext().stopService(intent);
                                if (Constants.isServiceRunning(getContext(),"com.garbenor.laidianxiu.service.DaojishiService")) {
                                    Intent intent2 = new Intent(getContext(), DaojishiService.class);
                                    getContext().stopService(intent2);
                                }
                                setting(type);
                            }
                        }
                    } else {
                        if (logindialog!=null){
                            logindialog.dismiss();
                        }
                        Intent intent = new Intent(getContext(), DaojishiService.class);
                        getContext().stopService(intent);
                       if (Constants.isServiceRunning(getContext(),"com.garbenor.laidianxiu.service.DaojishiService")) {
                           Intent intent2 = new Intent(getContext(), DaojishiService.class);
                           getContext().stopService(intent2);
                       }
                        ToastUtil.toastLongMessage(response.body().getMsg());
                    }
                }else {
                    if (logindialog!=null){
                        logindialog.dismiss();
                    }
                    Intent intent = new Intent(getContext(), DaojishiService.class);
                    getContext().stopService(intent);
                   if (Constants.isServiceRunning(getContext(),"com.garbenor.laidianxiu.service.DaojishiService")) {
                       Intent intent2 = new Intent(getContext(), DaojishiService.class);
                       getContext().stopService(intent2);
                   }
                    ToastUtil.toastLongMessage("网络异常,稍后重试");
                }
            }

            @Override
            public void onFailure(@NonNull Call<BaseBean<BeanDingGou>> call, @NonNull Throwable t) {
                if (logindialog!=null){
                    logindialog.dismiss();
                }
                Intent intent = new Intent(getContext(), DaojishiService.class);
                getContext().stopService(intent);
                ToastUtil.toastLongMessage(t.getMessage());
            }
        });
    }

    /**
     * Pending apply action shared by all flows: 1 wallpaper, 2 call show, 3 lock screen, as
     * setting() maps them; 0 means none, for which setting() and the popup labels do nothing.
     */
    private int type =0;
    /**
     * Path for users without a "phone" login. With no "user_phone" either, it shows the first ad
     * popup when ads are enabled, or opens LoginActivity otherwise; with one, it runs the
     * subscription check using that number.
     */
    private void getStrategycode(){
        if (SPUtils.Companion.instance().getString("user_phone","").isEmpty()){
            if (SPUtils.Companion.instance().getBoolean("isshowguanggao",false)){
                if (mSettingGuanggaoPop != null && !mSettingGuanggaoPop.isShowing()) {
                    applogmaidian("广告弹窗1","guanggao_1","");
                    switch (type){
                        case 1:
                            mSettingGuanggaoPop.showPopupnewWindow("壁纸");
                            break;
                        case 2:
                            mSettingGuanggaoPop.showPopupnewWindow("来电秀");
                            break;
                        case 3:
                            mSettingGuanggaoPop.showPopupnewWindow("锁屏");
                            break;
                    }
                }
            }else {
                startActivity(new Intent(getContext(), LoginActivity.class));
            }

        }else {
            getvipsttting(SPUtils.Companion.instance().getString("user_phone",""));
        }
    }

    /**
     * Applies the pending action to mVideoList.get(mCurPos), so the current position must still be
     * the item the user chose. Call show also reports the setting to the server with mContactType
     * first. Each case then runs the matching set method, which continues through checkPermission
     * and the download.
     */
    private void setting(int type){
        Log.e("功能设置",""+type);
        switch (type){
            case 1:
                applogmaidian("壁纸成功","bz_1_cg","");
                onSettingWallpaper(mVideoList.get(mCurPos));
                break;
            case 2:
                applogmaidian("来电秀成功","ldx_1_cg","");
                HomeRequest.INSTANCE.settingCallUserSet((BaseActivity) mActivity,mVideoList.get(mCurPos).getId(),mContactType,1,mVideoList.get(mCurPos).getType(),SPUtils.Companion.instance().getString("phone","").isEmpty()?SPUtils.Companion.instance().getString("user_phone",""):SPUtils.Companion.instance().getString("phone",""),false );
                onSettingCallShowAll(mVideoList.get(mCurPos));
                break;
            case 3:
                applogmaidian("锁屏成功","sp_1_cg","");
                onSetLockScreen(mVideoList.get(mCurPos));
                break;

        }
    }

    /**
     * Reacts only while visible. Message "AAA": a logged-in user starts status polling; otherwise
     * the event's phone is used for an automatic login, and without one the user is sent to
     * LoginActivity. Message "SSS": when logged out and a phone is given, it logs in without
     * polling. Other messages are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(ActivityFinishEvent event) {
        Log.e("Eventbus",event.getPhone()+event.getMessage());
        if (isVisible){
            if (event.getMessage().equals("AAA")){
                if (checkLogins(getContext())){
                    status();
                }else {
                    if (event.getPhone()!=null && !event.getPhone().isEmpty()){
                        codelogin(event.getPhone()+"");
                    }else {
                        ToastUtil.toastLongMessage("登录失败,请重新登录");
                        Intent intents = new Intent(getContext(), LoginActivity.class);
                        getContext().startActivity(intents);
                    }
                }

            }else if (event.getMessage().equals("SSS")){
                if (!checkLogins(getContext())){
                    if (event.getPhone()!=null && !event.getPhone().isEmpty()){
                        codeloginnew(event.getPhone()+"");
                    }
                }
            }
        }
    }
    @Override
    public void onCancel(int type) {

    }

    @Override
    public void cancel() {

    }

    @Override
    public void setOnLongclick(View view, int position) {

    }

    /**
     * Starts the status loop: one immediate poll; if DaojishiService is not running, a "daojishi"
     * broadcast is sent and the service started; then the blocking dialog is shown, whose close
     * button stops the service.
     */
    private void status(){
        applogmaidian("用户状态循环查询","zhuangtai","");
        getvipstttingnew(SPUtils.Companion.instance().getString("phone",""));
        // Running state is checked by the service's full class name, so renaming DaojishiService
        // needs this string changed too.
        if (Constants.isServiceRunning(getContext(), "com.garbenor.laidianxiu.service.DaojishiService")) {//服务已开启
            Log.e("severs是否开启","已开启");
        } else {//服务未开启
            Log.e("severs是否开启","未开启");
            Intent intent = new Intent();
            intent.setAction("daojishi");
            getContext().sendBroadcast(intent);
            Intent intent2 = new Intent(getContext(), DaojishiService.class);
            getContext().startService(intent2);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The new thread only posts to the UI thread, where the dialog is built; an
                // existing dialog is dismissed and replaced so only one is shown.
                ViewUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (logindialog != null ) {
                            logindialog.dismiss();
                            logindialog = new LoginDialog(getContext());
                            logindialog.setOnDialogClickListener(new OnDialogloginClickListener() {
                                @Override
                                public void oncanclelogin(int type) {
                                    applogmaidian("用户状态循环查询_手动关闭","zhuangtai_sdgb","");
                                    Intent intent = new Intent(getContext(), DaojishiService.class);
                                    getContext().stopService(intent);
                                }
                            });
                            if (!logindialog.isShowing()) {
                                logindialog.setCancelable(false);
                                logindialog.setCanceledOnTouchOutside(false);
                                logindialog.show();
                            }
                        } else {
                            logindialog = new LoginDialog(getContext());
                            logindialog.setOnDialogClickListener(new OnDialogloginClickListener() {
                                @Override
                                public void oncanclelogin(int type) {
                                    applogmaidian("用户状态循环查询_手动关闭","zhuangtai_sdgb","");
                                    Intent intent = new Intent(getContext(), DaojishiService.class);
                                    getContext().stopService(intent);
                                }
                            });
                            if (!logindialog.isShowing()) {
                                logindialog.setCancelable(false);
                                logindialog.setCanceledOnTouchOutside(false);
                                logindialog.show();
                            }
                        }
                    }
                });
            }
        }).start();

    }

    /**
     * Logs in automatically through captchaLogin. The number is the event phone when it has 11
     * characters, otherwise "user_phone"; with neither it stops. Device brand and model and the
     * Android ID are sent along, and the request is skipped when already logged in. Response code
     * 0 goes to loginSuccess; other codes and errors only log a failure.
     */
    private void codelogin(String phones){
        applogmaidian("计费页面订购返回登录","code_login_1","");
        String deviceName = SystemUtil.getDeviceBrand() + "-" + SystemUtil.getSystemModel();
        String android_id = Settings.System.getString(getContext().getContentResolver(), "android_id");
        String phone = phones.length()==11?phones:SPUtils.Companion.instance().getString("user_phone","");
        if (phone.isEmpty()){
            return;
        }
        if (!checkLogins((getContext()))){
            HttpManager.INSTANCE.captchaLogin(phone,"YOUR_LOGIN_CODE",SPUtils.Companion.instance().getInt(Constants.USER_ID, 0),deviceName,android_id,"").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
                if (data.getCode()==0){
                    loginSuccess(data.getData());
                }else {
                    LoggerEventUtils.getInstance().operationLog(getContext(), "验证码登录失败", "验证码登录页面");
                }

            }, e -> {
                LoggerEventUtils.getInstance().operationLog(getContext(), "验证码登录失败", "验证码登录页面");
            });
        }
    }

    /**
     * Stores token, phone and avatar from the response, after which checkLogins returns true;
     * status polling starts 1.5 s later.
     */
    private void loginSuccess(JsonObject responseBeans) {
        LoginByPhoneRespBean loginByPhoneRespBean = new Gson().fromJson(responseBeans, LoginByPhoneRespBean.class);
        Log.e("验证码登录", "" + loginByPhoneRespBean);
        if (loginByPhoneRespBean != null) {
            String token = loginByPhoneRespBean.token;
            String phone = loginByPhoneRespBean.phone;
            String user_avatar = loginByPhoneRespBean.headImg;
            SPUtils.Companion.instance().put("token", token).put("phone", phone).put("user_avatar", user_avatar).apply();
            LoggerEventUtils.getInstance().operationLog(getContext(), "验证码登录成功", "验证码登录页面");
            applogmaidian("计费页面订购返回登录成功","code_login_1_cg","zhuangtai");
            new Handler().postDelayed(() -> {
                status();
            }, 1500);
        }
    }


    /**
     * Same login as codelogin, but success goes to loginSuccessnew, which stores the credentials
     * without starting polling.
     */
    private void codeloginnew(String phones){
        applogmaidian("计费页面返回键返回登录成功","code_login_2","zhuangtai");
        String deviceName = SystemUtil.getDeviceBrand() + "-" + SystemUtil.getSystemModel();
        String android_id = Settings.System.getString(getContext().getContentResolver(), "android_id");
        String phone = phones.length()==11?phones:SPUtils.Companion.instance().getString("user_phone","");
        if (phone.isEmpty()){
            return;
        }
        if (!checkLogins((getContext()))){
            HttpManager.INSTANCE.captchaLogin(phone,"YOUR_LOGIN_CODE",SPUtils.Companion.instance().getInt(Constants.USER_ID, 0),deviceName,android_id,"").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(data -> {
                if (data.getCode()==0){
                    loginSuccessnew(data.getData());
                }else {
                    LoggerEventUtils.getInstance().operationLog(getContext(), "验证码登录失败", "验证码登录页面");
                }

            }, e -> {
                LoggerEventUtils.getInstance().operationLog(getContext(), "验证码登录失败", "验证码登录页面");
            });
        }
    }

    /**
     * Stores the credentials only; no polling follows.
     */
    private void loginSuccessnew(JsonObject responseBeans) {
        LoginByPhoneRespBean loginByPhoneRespBean = new Gson().fromJson(responseBeans, LoginByPhoneRespBean.class);
        Log.e("验证码登录", "" + loginByPhoneRespBean);
        if (loginByPhoneRespBean != null) {
            String token = loginByPhoneRespBean.token;
            String phone = loginByPhoneRespBean.phone;
            String user_avatar = loginByPhoneRespBean.headImg;
            SPUtils.Companion.instance().put("token", token).put("phone", phone).put("user_avatar", user_avatar).apply();
            LoggerEventUtils.getInstance().operationLog(getContext(), "验证码登录成功", "验证码登录页面");
            applogmaidian("计费页面返回键返回登录成功","code_login_2_cg","");
        }
    }

    /**
     * Mirrors the visibility hint into isVisible for onEventBus.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible=true;
        } else {
            isVisible=false;
        }
    }

    /**
     * 获取当前连接的WiFi名称
     */
    private String getConnectWifiSsid(Context context){
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        Log.d("wifiInfo", wifiInfo.toString());
        Log.d("SSID", wifiInfo.getSSID());
        return wifiInfo.getSSID();

    }

    /**
     * 判断app是否是Debug模式
     */
    public static boolean isApkInDebug(Context context) {
        try {
            ApplicationInfo info = context.getApplicationInfo();
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Created in onViewCreated for this fragment's activity.
     */
    private FullScreenVideoView videoView;//播放器

    /**
     * Second ad popup, shown when the first one is cancelled.
     */
    private SettingGuangGaoTwoPop mSettingGuangaotwo;

    private ImageButton ib_set_call_show;
    private ImageButton ib_set_wallpaper;
    /**
     * Requests one draw-feed ad sized to the screen and returns true at once; the ad arrives
     * asynchronously. Each loaded ad is rendered, and on render success it goes six positions
     * after postion, or is appended when that index reaches the second-to-last index or beyond.
     * Example: size 20, postion 0 inserts at 6; postion 14 gives 20, which is at least 19, so the
     * ad is appended at 20. Load and render errors are ignored.
     */
    final boolean loadExpressDrawNativeAd(int postion) {
        float width = UIUtils.getScreenWidthDp(getContext());
        float height = UIUtils.getHeight(getActivity());
        Log.e("屏幕宽高",width+"     "+height
        );

        // Width is in dp from getScreenWidthDp; the height is whatever UIUtils.getHeight returns
        // for the activity.
        AdSlot adSlotDraw = new AdSlot.Builder().setCodeId("YOUR_DRAW_AD_CODE_ID") //广告位id
                .setExpressViewAcceptedSize(width, height) //期望模板广告view的size,单位dp
                .setAdCount(1) //请求广告数量
                .build();
        mTTAdNative.loadExpressDrawFeedAd(adSlotDraw, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onNativeExpressAdLoad(final List<TTNativeExpressAd> list) {
                if (list == null || list.isEmpty()) {
                    return;
                }
                for (final TTNativeExpressAd ad : list){
                    ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                        @Override
                        public void onVideoAdStartPlay() {

                        }

                        @Override
                        public void onVideoAdPaused() {

                        }

                        @Override
                        public void onVideoAdContinuePlay() {

                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {

                        }

                        @Override
                        public void onVideoAdComplete() {

                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {

                        }

                        @Override
                        public void onClickRetry() {
                            Log.d("drawss", "onClickRetry!");
                        }

                        @Override
                        public void onVideoLoad() {

                        }
                    });

                    ad.setCanInterruptVideoPlay(true);

                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {
                        }

                        @Override
                        public void onAdShow(View view, int type) {
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {


                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            // 渲染成功后把广告插入到当前位置之后第6条
                            if (mVideoList.size()>0){
                                Log.e("滑动条目",postion+"》》》");
                                Log.e("滑动条目",postion+6+"》》》》");
                                // Appending covers targets at or past the last index, so the
                                // insert index never exceeds the list size.
                                if (postion+6>= mVideoList.size()-1) {
                                    mVideoList.add(mVideoList.size(), new VideoBean(ad));
                                    mVideoListAdapter.notifyItemInserted(mVideoList.size()-1);
                                }else if(mVideoList.get(postion+6).getAd()==null){
                                    // Inserted at the target index only when that slot holds no
                                    // ad, shifting later videos down by one; notifyItemInserted
                                    // updates the adapter without a full rebind.
                                    mVideoList.add(postion+6,new VideoBean(ad));
                                    mVideoListAdapter.notifyItemInserted(postion+6);
                                }
                            }

                        }
                    });
                    ad.render();
                }

            }
        });
        return true;
    }
    /**
     * Ad loader created in onViewCreated; used for both reward and draw ads.
     */
    private TTAdNative mTTAdNative;
    /**
     * Set when a reward ad loads; loadAd clears it after showing it.
     */
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * While false, reward requests carry only the code id, without a template size.
     */
    private boolean mIsExpress = false; //是否请求模板广告
    /**
     * Set false when an ad loads and true once its video is cached.
     */
    private boolean mIsLoaded = false; //视频是否加载完成
    /**
     * Limits the download toast to one per download until it goes idle again.
     */
    private boolean mHasShowDownloadActive = false;

    /**
     * Requests a reward video and shows it as soon as it is cached, then clears mttRewardVideoAd
     * so it is shown once. Closing the ad logs completion and runs setting(type), which is how the
     * ad popups lead to the apply action. Load errors are only logged.
     */
    private void loadAd(String codeId, int orientation) {

        //创建广告请求参数AdSlot
        AdSlot adSlot;
        if (mIsExpress) {
            //模板广告需要传入期望广告view的宽、高，单位dp
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setExpressViewAcceptedSize(500,500)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .build();
        }

        //请求广告，缓存完成后直接展示
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "Callback --> onError: " + code + ", " + String.valueOf(message));
            }

            @Override
            public void onRewardVideoCached() {
                Log.e(TAG, "Callback --> onRewardVideoCached");
                mIsLoaded = true;
                // mIsLoaded was just set, so this depends only on mttRewardVideoAd, which
                // onRewardVideoAdLoad sets before caching completes.
                if (mttRewardVideoAd != null && mIsLoaded) {
                    mttRewardVideoAd.showRewardVideoAd(getActivity(), TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                    mttRewardVideoAd = null;
                } else {
                    ToastUtil.toastLongMessage("网络异常 稍后重试");
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.e(TAG, "Callback --> onRewardVideoAdLoad");
                mIsLoaded = false;
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d(TAG, "Callback --> rewardVideoAd show");

                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(TAG, "Callback --> rewardVideoAd bar click");
                    }

                    // Closing the ad is the point where the pending action is applied.
                    @Override
                    public void onAdClose() {
                        Log.d(TAG, "Callback --> rewardVideoAd close");
                        applogmaidian("广告完成","guanggao_wc","");
                        setting(type);
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, "Callback --> rewardVideoAd complete");
                    }
                    @Override
                    public void onVideoError() {
                        Log.e(TAG, "Callback --> rewardVideoAd error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        String logString = "verify:" + rewardVerify +
                                " amount:" + rewardAmount +
                                " name:" + rewardName +
                                " errorCode:" + errorCode +
                                " errorMsg:" + errorMsg;
                        Log.e(TAG, "Callback --> " + logString);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e(TAG, "Callback --> rewardVideoAd has onSkippedVideo");
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        // The first progress callback of a download shows the toast; onIdle
                        // re-arms it.
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            ToastUtil.toastLongMessage("下载中，点击下载区域暂停");
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                    }
                });
            }
        });
    }
    /**
     * Preloading variant of loadAd: loads and stores a reward video without showing it. Its close
     * handler also runs setting(type), so closing this ad whenever it is shown applies the pending
     * action; unlike loadAd it does not log completion.
     */
    private void loadAds(String codeId, int orientation) {
        AdSlot adSlot;
        if (mIsExpress) {
            //模板广告需要传入期望广告view的宽、高，单位dp
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setExpressViewAcceptedSize(500,500)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .build();
        }
        //预加载广告，不展示
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "Callback --> onError: " + code + ", " + String.valueOf(message));
            }

            @Override
            public void onRewardVideoCached() {
                Log.e(TAG, "Callback --> onRewardVideoCached");
                mIsLoaded = true;
                // mIsLoaded was just set, so the toast appears only when no ad object has been
                // stored.
                if (mttRewardVideoAd == null || !mIsLoaded) {
                    ToastUtil.toastLongMessage("网络异常 稍后重试");
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.e(TAG, "Callback --> onRewardVideoAdLoad");
                mIsLoaded = false;
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d(TAG, "Callback --> rewardVideoAd show");

                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d(TAG, "Callback --> rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d(TAG, "Callback --> rewardVideoAd close");
                        setting(type);
                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d(TAG, "Callback --> rewardVideoAd complete");
                    }
                    @Override
                    public void onVideoError() {
                        Log.e(TAG, "Callback --> rewardVideoAd error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        String logString = "verify:" + rewardVerify +
                                " amount:" + rewardAmount +
                                " name:" + rewardName +
                                " errorCode:" + errorCode +
                                " errorMsg:" + errorMsg;
                        Log.e(TAG, "Callback --> " + logString);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e(TAG, "Callback --> rewardVideoAd has onSkippedVideo");
                    }
                });
                mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                    @Override
                    public void onIdle() {
                        mHasShowDownloadActive = false;
                    }

                    @Override
                    public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadActive==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                        if (!mHasShowDownloadActive) {
                            mHasShowDownloadActive = true;
                            ToastUtil.toastLongMessage("下载中，点击下载区域暂停");
                        }
                    }

                    @Override
                    public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadPaused===totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFailed==totalBytes=" + totalBytes + ",currBytes=" + currBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                        Log.d("DML", "onDownloadFinished==totalBytes=" + totalBytes + ",fileName=" + fileName + ",appName=" + appName);
                    }

                    @Override
                    public void onInstalled(String fileName, String appName) {
                        Log.d("DML", "onInstalled==" + ",fileName=" + fileName + ",appName=" + appName);
                    }
                });
            }
        });
    }
    private String getAdType(int type) {
        String desc = "";
        switch (type) {
            case 0:
                desc = "普通激励视频，type=" + type;
                break;
            case 1:
                desc = "Playable激励视频，type=" + type;
                break;
            case 2:
                desc = "纯Playable，type=" + type;
                break;
            default:
                desc = "未知类型+type=" + type;
                break;
        }
        return desc;
    }

    /**
     * Sends an analytics event for the current item. Constants.vp_currentItem picks the tab: 1
     * gives the "jx_" code prefix and its title prefix, any other value the "tj_" prefix and its
     * title prefix. Example: code "bz_1" becomes "jx_bz_1" or "tj_bz_1"; endGoTo gets the same
     * prefix only when non-empty. The phone is "phone", else "user_phone". Exceptions, such as an
     * empty list at the current position, are swallowed so logging never interrupts a flow.
     */
    private void applogmaidian(String title,String code,String endGoTo){
        try {
            if (Constants.vp_currentItem == 1) {
                Log.e("vpseeleect", "精选" + title);
                HomeRequest.INSTANCE.appLogins((BaseActivity) mActivity, SPUtils.Companion.instance().getString("phone", "").isEmpty() ? SPUtils.Companion.instance().getString("user_phone", "") : SPUtils.Companion.instance().getString("phone", ""), "视频-精选-" + title, "jx_" + code, "1", "" + mVideoList.get(mCurPos).getId(), "1", "", Constants.getnewtime(), endGoTo.isEmpty()?"":"jx_" + endGoTo, "", "", false);
            } else {
                Log.e("vpseeleect", "推荐" + title);
                HomeRequest.INSTANCE.appLogins((BaseActivity) mActivity, SPUtils.Companion.instance().getString("phone", "").isEmpty() ? SPUtils.Companion.instance().getString("user_phone", "") : SPUtils.Companion.instance().getString("phone", ""), "视频-推荐-" + title, "tj_" + code, "1", "" + mVideoList.get(mCurPos).getId(), "1", "", Constants.getnewtime(), endGoTo.isEmpty()?"":"tj_" + endGoTo, "", "", false);
            }
        }catch (Exception e){

        }
    }

}
