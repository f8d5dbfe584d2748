/*
 * Shows a vertically paged, full-screen list of short videos opened from a category, a search, the
 * user's creations or their favorites. It plays whichever item the snap helper settles on and
 * fetches further 20-item pages from the server on refresh or load-more. The wallpaper, call-show
 * and lock-screen actions all store their choice in `type` and then go through a login check and a
 * signed billing-strategy request, sometimes followed by a rewarded-ad dialog, before
 * setting(type) downloads the video. When the download finishes, onLoadFinished routes the file by
 * mCallRingType. Missing permissions are asked for one dialog at a time: onConfirm hands each
 * dialog's negative code to requestPermission, which opens the system screen and schedules the
 * next dialog. initClick relies on initView having already found the views and filled mVideoList
 * through initType.
 */
package com.garbenor.laidianxiu.ui.video;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import cn.sinata.xldutils.utils.SPUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import xyz.doikki.videoplayer.player.VideoViewManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.garbenor.laidianxiu.R;
import com.garbenor.laidianxiu.adapter.VideoListRvAdapter;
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
import com.garbenor.laidianxiu.network.repository.home.HomeRequest;
import com.garbenor.laidianxiu.network.repository.mine.MineRequest;
import com.garbenor.laidianxiu.newnetwork.AppApi;
import com.garbenor.laidianxiu.newnetwork.BaseBean;
import com.garbenor.laidianxiu.service.DaojishiService;
import com.garbenor.laidianxiu.service.PhoneBrandUtils;
import com.garbenor.laidianxiu.ui.TransparentStatusBarActivity;
import com.garbenor.laidianxiu.ui.WebviewnewActivity;
import com.garbenor.laidianxiu.ui.WebviewshowActivity;
import com.garbenor.laidianxiu.ui.account.LoginActivity;
import com.garbenor.laidianxiu.ui.guanggao.UIUtils;
import com.garbenor.laidianxiu.utils.Appmaidian;
import com.garbenor.laidianxiu.utils.CallPhoneUtils;
import com.garbenor.laidianxiu.utils.Const;
import com.garbenor.laidianxiu.utils.Constants;
import com.garbenor.laidianxiu.utils.ContactUtils;
import com.garbenor.laidianxiu.utils.LoadVideoFileUtils;
import com.garbenor.laidianxiu.utils.LoggerEventUtils;
import com.garbenor.laidianxiu.utils.LoginDialog;
import com.garbenor.laidianxiu.utils.PopWindowshowfx;
import com.garbenor.laidianxiu.utils.SettingCallToneVolumeUtils;
import com.garbenor.laidianxiu.utils.SettingUtils;
import com.garbenor.laidianxiu.utils.SystemUtil;
import com.garbenor.laidianxiu.utils.Utils;
import com.garbenor.laidianxiu.utils.ZhunHua;
import com.garbenor.laidianxiu.utils.permission.LockPermissionUtils;
import com.garbenor.laidianxiu.views.component.CoverVideoView;
import com.garbenor.laidianxiu.views.dialog.RemindPhonePermissionPop;
import com.garbenor.laidianxiu.views.dialog.SettingCallPermissionPop;
import com.garbenor.laidianxiu.views.dialog.SettingGuangGaoPop;
import com.garbenor.laidianxiu.views.dialog.SettingGuangGaoTwoPop;
import com.garbenor.laidianxiu.views.dialog.SettingSuccessPop;
import com.garbenor.laidianxiu.views.dialog.SettingSuccessnewPop;
import com.garbenor.laidianxiu.views.dialog.SharePopupWindow;
import com.garbenor.laidianxiu.views.dialog.VideoMorePop;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.qcloud.ugckit.utils.ToastUtil;
import com.umeng.analytics.AnalyticsConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.anko.ToastsKt;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * function : 视频列表页
 */
public class VideoListActivity extends TransparentStatusBarActivity implements OnRefreshLoadMoreListener, LoadingProgressCallback, SettingVideoCallback, LoadProgressCallback, OnDialogClickListener, VideoMoreClickListener {

    /**
     * Bundle keys shared by the two startActivity overloads and initType. KEY_PAGE is written only
     * by the search overload, and always as 2, so search paging continues at page 2 after the
     * first page that was passed in.
     */
    private static final String KEY_VIDEO_BEAN = "key_video_bean";

    private static final String KEY_CLASS_ID = "key_class_id";

    private static final String KEY_POSITION = "key_position";

    private static final String KEY_PAGE_TYPE = "key_type";

    private static final String KEY_PAGE = "key_page";

    private static final String KEY_CONTENT = "key_content";

    /**
     * Play-source code sent with every play log in startPlay. It is 3 for category pages and 4 for
     * search; creations and favorites keep 0.
     */
    private int mPlayType = 0;

    private SmartRefreshLayout mSwipeRefreshLayout;

    private RecyclerView mVideoListRv;

    private VideoListRvAdapter mVideoListAdapter;

    /**
     * Placeholder inflated once in initView. It is added to mFlContainer only when the first page
     * comes back empty and is removed again whenever data arrives.
     */
    private View mEmptyView;

    /**
     * Category id sent by getVideoListData. It starts as "" and initType overwrites it from the
     * bundle for every page type except search.
     */
    private String mClassId = "";

    /**
     * Page kind read from the bundle: 1 category, 2 search, 3 creations, and anything else is
     * handled as favorites by initType. getVideoList only fetches for 1 to 4, and applogmaidian
     * picks its log prefix from this value.
     */
    private int mPageType;

    private String mContent;

    private FrameLayout mFlContainer;

    /**
     * 设置类型 0.保存到系统 1/2.来电秀 3.壁纸 4.锁屏
     */
    private int mCallRingType = 1;

    /**
     * Contact scope for call shows. With 1, toSettingShow opens the contact picker; with any other
     * value, the video is applied to all contacts. It starts at 1, and only onSettingCallShowAll
     * sets it, to 2, after which it stays 2 for the life of the activity.
     */
    private int mContactType = 1;

    /**
     * Backing list handed to the adapter by reference in initClick, so every add, insert or clear
     * here must be followed by a notify call on mVideoListAdapter. Ad rows are VideoBeans that
     * wrap a TTNativeExpressAd and are recognised by getAd() != null.
     */
    private final List<VideoBean> mVideoList = new ArrayList<>();

    /**
     * Next page number to request, 20 items per page. dealWithVideoData increments it after every
     * response, empty or not. When the list opens at position 45, initType sets it to 45 / 20 + 2
     * = 4.
     */
    private int mCurrentPage = 1;

    /**
     * Position the list opened on. The adapter receives it, and startPlay rebinds that row instead
     * of starting a new player there. onRefresh resets it to 0.
     */
    private int mCurrentPosition;

    private VideoMorePop mVideoMorePop;

    /**
     * Downloads the chosen video file. Loading state is reported through LDShowLoading and
     * LDHideLoading, and the local path arrives in onLoadFinished.
     */
    private LoadVideoFileUtils<VideoListActivity> mLoadVideoFileUtils;

    /**
     * Registered for the "daojishi" action in initView and unregistered in onDestroy.
     */
    private MyBroadcastReceiver mBroadcastReceiver;

    /**
     * Video the pending setting applies to. The onSetting* callbacks and onChangeMusicClick set
     * it; startDownloadRes and onLoadFinished read it, so it must be set before a download starts.
     */
    private VideoBean mVideoBean;

    private SharePopupWindow mSharePopupWindow;


    /**
     * Position currently snapped and playing, updated when scrolling goes idle. Every setting
     * button, setting(), applogmaidian and the ad-row check index mVideoList with it.
     */
    private int mCurPos;

    private SettingSuccessPop mSettingSuccessPop;
    private SettingSuccessnewPop mSettingSuccessnewPop;
    private SettingCallPermissionPop mSettingCallPermissionPop;

    private SettingGuangGaoPop mSettingGuanggaoPop;
    private SettingGuangGaoTwoPop mSettingGuangaotwo;

    /**
     * Adapter position of the snapped item when a drag begins; onScrolled compares the new snap
     * position with it to detect the scroll direction.
     */
    private int mCurItem = 0;
    private ImageView dxweb;

    private LinearLayout linearLayout;

    //分享参数
    private String producturl = "https://share.example/support/app1/share/index.html?videoID=v201221145505000002";
    private String prodcutTitle = "来电秀助手";
    private String prodcutDescription = "来电秀助手";
    private String coverImage = "http://cdn.example/logo/108.png";
    /**
     * Pending action chosen by a button: 1 is handled as wallpaper, 2 as call show and 3 as lock
     * screen, while 0 means nothing has been chosen yet. Each handler assigns it before the login
     * and billing checks start, because setting(type), the ad dialogs and the ad-close listeners
     * all read it later.
     */
    private int type =0;
    /**
     * Non-cancelable dialog shown by status() while the billing state is polled. It is dismissed
     * on a final poll result, on a failed poll, or in onDestroy.
     */
    private LoginDialog logindialog;
    /**
     * Set in onScrolled when the snap position moves below mCurItem; passed to VideoPlayerManager
     * so preloading follows the scroll direction.
     */
    private boolean mIsReverseScroll;
    private TTAdNative mTTAdNative;
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Main-thread handler used for the delayed draw-ad requests, so their callbacks and list
     * changes run on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Pause in milliseconds between opening a system settings screen in requestPermission and
     * showing the next permission dialog.
     */
    private final int DIALOG_DELAY_MILLIS = 500;
    /**
     * Chooses the AdSlot form in loadAd and loadAds. It starts false and no method here assigns
     * it, so the slots carry only the code id.
     */
    private boolean mIsExpress = false;
    /**
     * Cleared when a rewarded ad object arrives and set once its video is cached; the cached
     * callbacks check it together with mttRewardVideoAd.
     */
    private boolean mIsLoaded = false;

    /**
     * Makes the "downloading" toast appear once per download; the download listener's onIdle
     * clears it.
     */
    private boolean mHasShowDownloadActive = false;

    @Override
    public int setContentView() {
        // Layout inflated by the base activity; initView looks up its views by id.
        return R.layout.activity_category_video_detail;
    }

    /**
     * 分类、我的创作、我的收藏视频列表
     */
    public static void startActivity(Context context, ArrayList<VideoBean> videoBeans, String classId, int position, int pageType) {
        // Entry point for category, creations and favorites. It passes the pages that are already
        // loaded and the tapped position, so the activity opens on that item without fetching
        // again.
        Intent intent = new Intent(context, VideoListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(KEY_VIDEO_BEAN, videoBeans);
        bundle.putString(KEY_CLASS_ID, classId);
        bundle.putInt(KEY_POSITION, position);
        bundle.putInt(KEY_PAGE_TYPE, pageType);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 页面类型
     * 1 分类、2 搜索、3 我的创作 4 我的收藏
     */
    public static void startActivity(Context context, String content, ArrayList<VideoBean> videoBeans, int pageType) {
        // Search entry point. Without a position, initType starts at item 0, and KEY_PAGE = 2
        // makes the first load-more request page 2.
        Intent intent = new Intent(context, VideoListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CONTENT, content);
        bundle.putInt(KEY_PAGE_TYPE, pageType);
        bundle.putParcelableArrayList(KEY_VIDEO_BEAN, videoBeans);
        bundle.putInt(KEY_PAGE, 2);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }


    @Override
    public void initView() {
        // Clears the wallpaper-success flag so that a value left from an earlier screen does not
        // make onResume show mSettingSuccessnewPop as soon as this page opens.
        Constant.bizhi = false;
        // Must run before initClick, which builds the adapter from mVideoList and mCurrentPosition
        // as initType leaves them.
        initType();
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("daojishi");
        registerReceiver(mBroadcastReceiver, intentFilter);
        // EventBus throws when the same subscriber registers twice, so registration happens only
        // if it has not happened yet.
        if (!EventBus.getDefault().isRegistered(this)) {       //加上判断
            EventBus.getDefault().register(this);
        }
        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        mVideoListRv = findViewById(R.id.mVideoListRv);
        mFlContainer = findViewById(R.id.fl_container);
        linearLayout=findViewById(R.id.linearLayout);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ImageButton ibSetCallShow = findViewById(R.id.ib_set_call_show);
        ImageButton ibSetWallpaper = findViewById(R.id.ib_set_wallpaper);
        ibSetCallShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the click for the video at mCurPos. Like every server call here, it
                // identifies the user by "phone" and falls back to "user_phone" when that is
                // empty.
                HomeRequest.INSTANCE.settingCallUserSetclick(VideoListActivity.this,
                        mVideoList.get(mCurPos).getId(), 1,
                        3, mVideoList.get(mCurPos).getType(),
                        SPUtils.Companion.instance().getString("phone", "").isEmpty() ? SPUtils.Companion.instance().getString("user_phone", "") : SPUtils.Companion.instance().getString("phone", ""),false);
                        applogmaidian("设置壁纸点击","bz_1","");
                        type = 1;
                //判断登录
                if (checkLogins(VideoListActivity.this)) {
                    getvipsttting(SPUtils.Companion.instance().getString("phone",""));
                } else {
                    //未登录时的计费/广告策略
                     getStrategycode();
                }
            }
        });
        ibSetWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button selects 2, which setting() handles as call show for all contacts.
                type = 2;
                applogmaidian("设置来电秀点击", "ldx_1", "");
                HomeRequest.INSTANCE.settingCallUserSetclick(VideoListActivity.this,
                        mVideoList.get(mCurPos).getId(), 2,
                        1, mVideoList.get(mCurPos).getType(),
                        SPUtils.Companion.instance().getString("phone", "").isEmpty() ? SPUtils.Companion.instance().getString("user_phone", "") : SPUtils.Companion.instance().getString("phone", ""),false);
                if (checkLogins(VideoListActivity.this)) {
                    getvipsttting(SPUtils.Companion.instance().getString("phone", ""));
                } else {
                    //未登录时的计费/广告策略
                    getStrategycode();
                }

            }
        });
        // One listener handles both pull-to-refresh and load-more; both are delayed by 250 ms and
        // end in getVideoList.
        mSwipeRefreshLayout.setOnRefreshLoadMoreListener(this);

        // Inflated without a parent so dealWithVideoData can attach it to mFlContainer only when
        // the first page is empty.
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.layout_my_video_no_empty, null);
        ImageView ivBackVideo = mEmptyView.findViewById(R.id.iv_back_video);
        TextView tvEmptySubscribe = mEmptyView.findViewById(R.id.tv_empty_subscribe);
        ivBackVideo.setVisibility(View.VISIBLE);
        tvEmptySubscribe.setText("暂无数据");
        ivBackVideo.setOnClickListener(view -> finish());

        mVideoMorePop = new VideoMorePop(this);
        mSharePopupWindow = new SharePopupWindow(this, this);
        mVideoMorePop.setOnVideoMoreClickListener(this);
        // The activity is both the host and the callback of the loader, so download results come
        // back through onLoadFinished.
        mLoadVideoFileUtils = new LoadVideoFileUtils<>(this, this);
        RemindPhonePermissionPop remindPhonePermissionPop = new RemindPhonePermissionPop(this);
        remindPhonePermissionPop.setOnDialogClickListener(this);
        mSettingSuccessPop=new SettingSuccessPop(this);
        mSettingSuccessnewPop=new SettingSuccessnewPop(this);
        mSettingSuccessPop.setOnDialogClickListener(this);
        // Shared by all the show*Permission methods; its confirm and cancel reach onConfirm and
        // onCancel below with the code each dialog was opened with.
        mSettingCallPermissionPop = new SettingCallPermissionPop(this);
        mSettingCallPermissionPop.setOnDialogClickListener(this);

        //设置广告
        mSettingGuanggaoPop=new SettingGuangGaoPop(this);
        mSettingGuangaotwo=new SettingGuangGaoTwoPop(this);
        mSettingGuanggaoPop.setOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public void onCancel(int settingType) {
                // Acts only when the popup reports 88. Any `type` other than 1 to 3 shows nothing,
                // so cancelling with no action chosen ends the flow.
                if (settingType == 88) {
                    applogmaidian("广告弹窗1_取消", "guanggao_1_qx", "guanggao_2");
                    applogmaidian("广告弹窗2", "guanggao_2", "");
                    switch (type) {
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
            @Override
            public void onConfirm(int settingType) {
                if (settingType == 88) {
                    applogmaidian("广告弹窗1_广告", "guanggao_1_gg", "");
                    loadAd("YOUR_REWARD_AD_CODE_ID", 1);
                }
            }
        });
        mSettingGuangaotwo.setOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public void onCancel(int settingType) {
                // The second dialog reports 99. Cancelling only logs, so the pending action is
                // dropped.
                if (settingType == 99) {
                    applogmaidian("广告弹窗2_取消", "guanggao_2_qx", "");
                }
            }
            @Override
            public void onConfirm(int settingType) {
                if (settingType == 99) {
                    applogmaidian("广告弹窗2_广告", "guanggao_2_gg", "");
                    loadAd("YOUR_REWARD_AD_CODE_ID", 1);
                }
            }
        });


        // The ad loader must exist before loadAds runs below and before the draw-ad Runnable that
        // initType posted a second earlier. That Runnable runs on the main looper only after
        // initView returns, so mTTAdNative is assigned by then.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        TTAdSdk.getAdManager().requestPermissionIfNecessary(this);
        //加载广告
        loadAds("YOUR_REWARD_AD_CODE_ID", 1);



        //电信链接入口
        dxweb=findViewById(R.id.dxweb);
        // Entry visible only after onResume's operator lookup matches. It opens the stored
        // "CTCCURL" value, or the built-in address when none is stored.
        dxweb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Appmaidian.applogmaidian(VideoListActivity.this,"电信链接点击","dx_click","");
                WebviewnewActivity.start(VideoListActivity.this, SPUtils.Companion.instance().getString("CTCCURL", "https://m.imusic.cn/h5v/vrbtjx/?cc=7380"));
            }
        });
    }

    /**
     * Same test as checkLogins, but it also opens LoginActivity when no phone is stored.
     */
    private boolean checkLogin(Context context) {
        if (SPUtils.Companion.instance().getString("phone", "").isEmpty()) {
            context.startActivity(new Intent(context, LoginActivity.class));
            return false;
        }
        return true;
    }

    /**
     * Restores the list from the launching Intent and sets the paging state for the page type.
     * getExtras() is dereferenced directly, so the activity must be started through one of the
     * startActivity helpers above.
     */
    private void initType() {
        VideoPlayerManager.initPreload();
        Bundle bundle = getIntent().getExtras();
        mPageType = bundle.getInt(KEY_PAGE_TYPE);
        if (mPageType == 1) {//分类
            mPlayType = 3;
            mClassId = bundle.getString(KEY_CLASS_ID);
            mCurrentPosition = bundle.getInt(KEY_POSITION);
            mCurPos = mCurrentPosition;
            // Computes which server page follows the items already held. Opening at position 0
            // gives 0 / 20 + 2 = 2; opening at 25 gives 25 / 20 + 2 = 3.
            mCurrentPage = mCurrentPosition / 20 + 2;
            mVideoList.addAll(bundle.getParcelableArrayList(KEY_VIDEO_BEAN));
            for (int i = 0; i < mVideoList.size(); i++) {
                // Converts each item's video and cover addresses with ZhunHua.getUrlFromPrivate
                // before the adapter binds them; dealWithVideoData repeats this for later pages.
                mVideoList.get(i).setUrl(ZhunHua.getUrlFromPrivate(mVideoList.get(i).getUrl()));
                mVideoList.get(i).setImg(ZhunHua.getUrlFromPrivate(mVideoList.get(i).getImg()));
            }
            // Requests a draw ad only when ads are enabled and the stored "vip" value is not
            // "vip". The Runnable reads mCurPos when it runs, one second later.
            if (SPUtils.Companion.instance().getBoolean("isshowguanggao", false)
                    && !SPUtils.Companion.instance().getString("vip", "").equals("vip")) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadExpressDrawNativeAd(mCurPos);
                    }
                }, 1000);
            }
            Log.e("视频列表", "分类" + String.valueOf(bundle.getParcelableArrayList(KEY_VIDEO_BEAN)));
            LoggerEventUtils.getInstance().operationLog(this, "查看分类视频列表", "视频列表页");
        } else if (mPageType == 2) {//搜索
            mPlayType = 4;
            mContent = bundle.getString(KEY_CONTENT);
            mCurrentPosition = 0;
            mCurrentPage = bundle.getInt(KEY_PAGE);
            mCurPos = mCurrentPosition;
            // If the list extra is missing this throws at once; the other branches throw inside
            // addAll instead.
            mVideoList.addAll(Objects.requireNonNull(bundle.getParcelableArrayList(KEY_VIDEO_BEAN)));
            for (int i = 0; i < mVideoList.size(); i++) {
                mVideoList.get(i).setUrl(ZhunHua.getUrlFromPrivate(mVideoList.get(i).getUrl()));
                mVideoList.get(i).setImg(ZhunHua.getUrlFromPrivate(mVideoList.get(i).getImg()));
            }
            LoggerEventUtils.getInstance().operationLog(this, "搜索结果", "视频列表页");
        } else if (mPageType == 3) {//我的创作
            // Creations take the same position-based paging as categories but keep mPlayType 0.
            mClassId = bundle.getString(KEY_CLASS_ID);
            mCurrentPosition = bundle.getInt(KEY_POSITION);
            mCurPos = mCurrentPosition;
            mCurrentPage = mCurrentPosition / 20 + 2;
            mVideoList.addAll(bundle.getParcelableArrayList(KEY_VIDEO_BEAN));
            for (int i = 0; i < mVideoList.size(); i++) {
                mVideoList.get(i).setUrl(ZhunHua.getUrlFromPrivate(mVideoList.get(i).getUrl()));
                mVideoList.get(i).setImg(ZhunHua.getUrlFromPrivate(mVideoList.get(i).getImg()));
            }
            LoggerEventUtils.getInstance().operationLog(this, "查看我的创作列表", "视频列表页");
        } else {//我的收藏
            mClassId = bundle.getString(KEY_CLASS_ID);
            mCurrentPosition = bundle.getInt(KEY_POSITION);
            mCurrentPage = mCurrentPosition / 20 + 2;
            mCurPos = mCurrentPosition;
            mVideoList.addAll(bundle.getParcelableArrayList(KEY_VIDEO_BEAN));
            for (int i = 0; i < mVideoList.size(); i++) {
                mVideoList.get(i).setUrl(ZhunHua.getUrlFromPrivate(mVideoList.get(i).getUrl()));
                mVideoList.get(i).setImg(ZhunHua.getUrlFromPrivate(mVideoList.get(i).getImg()));
            }
            // Marks every favorite with isCollect 2, the same value getCollectVideoListData
            // applies to later pages.
            for (int i = 0; i < mVideoList.size(); i++) {
                mVideoList.get(i).setIsCollect(2);
            }
            Log.e("视频列表", String.valueOf(bundle.getParcelableArrayList(KEY_VIDEO_BEAN)) + "csx");
            LoggerEventUtils.getInstance().operationLog(this, "查看我的收藏列表", "视频列表页");
        }
    }

    @Override
    public void initClick() {
        Log.e("视频列表", mVideoList + "cs222");
        mVideoListAdapter = new VideoListRvAdapter(mVideoList, this, mPageType, mCurrentPosition);
        mVideoListRv.setLayoutManager(new LinearLayoutManager(this));
        mVideoListRv.setAdapter(mVideoListAdapter);
        mVideoListAdapter.setLoadingProgressCallback(this);
        mVideoListAdapter.setSettingVideoCallback(this);
        PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mVideoListRv);
        // Keeps up to 20 off-screen rows bound, so rows the user scrolls back to are reused rather
        // than rebound.
        mVideoListRv.setItemViewCacheSize(20);
        mVideoListRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The snapped view is looked up on every state change: when idle it picks the item
                // to play, and when dragging begins it records the starting item.
                View snapView = snapHelper.findSnapView(mVideoListRv.getLayoutManager());
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (snapView != null) {
                        //通过snapView找到对应的item的position，然后启动播放第一个可见项
                        int position = recyclerView.getChildAdapterPosition(snapView);
                        // Unknown until the next layout after a data change.
                        if (position == RecyclerView.NO_POSITION) return;
                        // Runs before mCurPos is updated, because startPlay returns early when the
                        // position equals mCurPos.
                        startPlay(snapView, position);
                        mCurPos = position;
                        VideoPlayerManager.resumePreload(mCurPos, mIsReverseScroll);
                        Log.e("滑动条目", mCurPos + "》");
                        Log.e("滑动条目", mCurPos % 6 + "》》");
                        // Ad rows hide linearLayout (the action buttons) and normal rows show it
                        // again; this only happens while the ad flag is on.
                        if (SPUtils.Companion.instance().getBoolean("isshowguanggao", false)) {
                            //广告显示和隐藏
                            if (mVideoList.get(mCurPos).getAd() != null) {
                                linearLayout.setVisibility(View.GONE);
                            } else {
                                linearLayout.setVisibility(View.VISIBLE);
                            }
                            //插入广告
                            if (SPUtils.Companion.instance().getString("vip", "").isEmpty()) {
                                //判断是否整除
                                if (mCurPos % 6 == 0) {
                                    // For users whose "vip" value is empty, a draw ad is requested
                                    // each time the list settles on positions 0, 6, 12 and so on.
                                    // loadExpressDrawNativeAd always returns true, so
                                    // notifyDataSetChanged always follows; the ad itself is
                                    // inserted later in onRenderSuccess with its own
                                    // notifyItemInserted.
                                    mHandler.postDelayed(new Runnable() {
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
                    }
                } else {
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        if (snapView != null) {
                            // Remembers where the drag started, so onScrolled can tell a move to
                            // an earlier item from a move to a later one.
                            mCurItem = recyclerView.getChildAdapterPosition(snapView);
                        }
                    }
                    // Every non-idle state pauses preloading and reports how far the current video
                    // was watched. At 60–79 percent it logs level 1, at 80–94 level 2 and from 95
                    // level 3; below 60 nothing is logged.
                    VideoPlayerManager.pausePreload(mCurPos, mIsReverseScroll);
                    if (VideoPlayerManager.getVideoPlayPercent() >= 60 && VideoPlayerManager.getVideoPlayPercent() < 80) {
                        LoggerEventUtils.getInstance().videoPercentRate(mVideoList.get(mCurPos).getId(), 1);
                    } else if (VideoPlayerManager.getVideoPlayPercent() >= 80 && VideoPlayerManager.getVideoPlayPercent() < 95) {
                        LoggerEventUtils.getInstance().videoPercentRate(mVideoList.get(mCurPos).getId(), 2);
                    } else if (VideoPlayerManager.getVideoPlayPercent() >= 95) {
                        LoggerEventUtils.getInstance().videoPercentRate(mVideoList.get(mCurPos).getId(), 3);
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Fires many times per swipe. It only updates the direction flag, and it skips the
                // update while the snapped item is still the drag's starting item.
                View snapView = snapHelper.findSnapView(Objects.requireNonNull(mVideoListRv.getLayoutManager()));
                if (snapView != null) {
                    int pos = recyclerView.getChildAdapterPosition(snapView);
                    if (pos == mCurItem) {
                        return;
                    }
                    // For example, dragging from item 5 until the snap view becomes 4 sets the
                    // flag to true; reaching 6 sets it to false.
                    mIsReverseScroll = pos < mCurItem;
                }
            }
        });
        // Opens on the tapped item. Search always starts at 0, so it is skipped along with
        // position 0.
        if (mPageType != 2 && mCurrentPosition != 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) mVideoListRv.getLayoutManager();
            if (layoutManager != null) {
                layoutManager.scrollToPositionWithOffset(mCurrentPosition, 0);
            }
        }
    }

    /**
     * Starts playback for the snapped row. The opening row is not played here: the shared
     * "seamless" player is released and the row is rebound through notifyItemChanged. Any other
     * row gets a player in its own container, and the play is logged with mPlayType. Releasing the
     * "seamless" tag first keeps that shared player from running next to the new one.
     */
    private void startPlay(View view, int position) {
        if (mCurPos == position) {
            return;
        }
        if (position != mCurrentPosition) {
            RecyclerView.ViewHolder holder = mVideoListRv.getChildViewHolder(view);
            if (holder instanceof VideoListRvAdapter.ViewHolder) {
                VideoListRvAdapter.ViewHolder myHolder = (VideoListRvAdapter.ViewHolder) holder;
                CoverVideoView videoView = myHolder.coverVideoView;
                FrameLayout playerContainer = myHolder.playerContainer;
                // A null entry in the list shows a toast and leaves playback unchanged.
                if (mVideoList.get(position) != null) {
                    String url = mVideoList.get(position).getUrl();
                    VideoViewManager.instance().releaseByTag("seamless");
                    VideoPlayerManager.startPlayer(videoView, playerContainer, url);
                    int videoId = mVideoList.get(position).getId();
                    int videoType = mVideoList.get(position).getType();
                    LoggerEventUtils.getInstance().videoMusicPlay(videoId, 1, mPlayType, videoType, 1);
                } else {
                    ToastUtil.toastShortMessage("数据异常,稍后重试");
                }
            }
        } else {
            VideoViewManager.instance().releaseByTag("seamless");
            mVideoListAdapter.notifyItemChanged(mCurrentPosition);
        }
    }

    /**
     * Dispatches the page request by mPageType; values outside 1 to 4 fetch nothing. Every
     * branch's result ends in dealWithVideoData.
     */
    private void getVideoList() {
        if (mPageType == 1) {//分类
            getVideoListData();
            Log.e("视频列表", "cs1");
        } else if (mPageType == 2) {//搜索
            getSearchVideoData();
            Log.e("视频列表", "cs11");
        } else if (mPageType == 3) {//我的创作
            getMyProduceListData();
            Log.e("视频列表", "cs111");
        } else if (mPageType == 4) {//我的收藏
            getCollectVideoListData();
            Log.e("视频列表", "cs11111");
        }
    }

    private void getVideoListData() {
        // Requests 20 items for mClassId at mCurrentPage; the LiveData is observed with this
        // activity as owner, so results stop after destroy.
        HomeRequest.INSTANCE.getVideoList(this,20, mCurrentPage, mClassId, "3").observe(this, this::dealWithVideoData);
    }

    private void getSearchVideoData() {
        HomeRequest.INSTANCE.searchVideoList(this,20, mCurrentPage, mContent).observe(this, this::dealWithVideoData);
    }

    private void getMyProduceListData() {
        MineRequest.INSTANCE.userVideoList(this,20, mCurrentPage, 0).observe(this, this::dealWithVideoData);
    }

    private void getCollectVideoListData() {
        // Favorites from the server get isCollect 2 before merging, matching the items passed in
        // through the Intent.
        MineRequest.INSTANCE.videoCollectList(this,20, mCurrentPage).observe(this, videoBeans -> {
            for (int i = 0; i < videoBeans.size(); i++) {
                VideoBean videoBean = videoBeans.get(i);
                if (videoBean != null) {
                    videoBean.setIsCollect(2);
                    videoBeans.set(i, videoBean);
                }
            }
            dealWithVideoData(videoBeans);
        });
    }

    /**
     * Merges a fetched page into mVideoList. Page 1 replaces the list and ends a refresh; later
     * pages are appended and end a load-more. The empty view is removed when data arrives and
     * added only when the first page is empty. mCurrentPage advances in every case.
     */
    private void dealWithVideoData(List<VideoBean> videoList) {
        Log.e("视频列表", videoList + "cs");
        if (videoList != null && videoList.size() > 0) {
            Utils.removeViewFormParent(mEmptyView);
            if (mCurrentPage == 1) {
                mVideoList.clear();
                mVideoList.addAll(videoList);
                for (int i = 0; i < mVideoList.size(); i++) {
                    mVideoList.get(i).setUrl(ZhunHua.getUrlFromPrivate(mVideoList.get(i).getUrl()));
                    mVideoList.get(i).setImg(ZhunHua.getUrlFromPrivate(mVideoList.get(i).getImg()));
                }
                mVideoListAdapter.notifyDataSetChanged();
                // A page whose size is not a multiple of 20 ends paging: 13 items disables
                // load-more, while exactly 20 leaves it enabled.
                if (videoList.size() % 20 != 0) {
                    mSwipeRefreshLayout.finishRefreshWithNoMoreData();
                } else {
                    mSwipeRefreshLayout.finishRefresh();
                }
            } else {
                mVideoList.addAll(videoList);
                for (int i = 0; i < mVideoList.size(); i++) {
                    mVideoList.get(i).setUrl(ZhunHua.getUrlFromPrivate(mVideoList.get(i).getUrl()));
                    mVideoList.get(i).setImg(ZhunHua.getUrlFromPrivate(mVideoList.get(i).getImg()));
                }
                mVideoListAdapter.notifyDataSetChanged();
                if (videoList.size() % 20 != 0) {
                    mSwipeRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    mSwipeRefreshLayout.finishLoadMore();
                }
            }
            // Every item in a creations list is given type 2 after each page; the type is later
            // sent with setting reports and play logs.
            if (mPageType == 3) {
                for (int i = 0; i < mVideoList.size(); i++) {
                    VideoBean videoBean = mVideoList.get(i);
                    videoBean.setType(2);
                    mVideoList.set(i, videoBean);
                }
            }
        } else {
            // Attaching the empty view to mFlContainer is only valid after it has been detached,
            // which is why it is removed first even when already detached.
            if (mCurrentPage == 1) {
                Utils.removeViewFormParent(mEmptyView);
                mFlContainer.addView(mEmptyView);
                mSwipeRefreshLayout.finishRefreshWithNoMoreData();
            } else {
                mSwipeRefreshLayout.finishLoadMoreWithNoMoreData();
            }
        }
        // A loading dialog shown earlier by LDShowLoading is closed here once the page has been
        // handled.
        dismissDialog();
        mCurrentPage++;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Loads the next page 250 ms after the gesture; dealWithVideoData finishes the load-more
        // state.
        mSwipeRefreshLayout.postDelayed(this::getVideoList, 250L);
    }

    @Override
    public void onBackPressed() {
        // Lets VideoPlayerManager handle back first; the activity closes only when it returns
        // true.
        if (VideoPlayerManager.onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPause() {
        VideoPlayerManager.onPause();
        super.onPause();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // A refresh restarts at page 1 and resets mCurrentPosition to 0, so startPlay treats row 0
        // as the opening row from then on.
        mSwipeRefreshLayout.postDelayed(() -> {
            mCurrentPage = 1;
            mCurrentPosition = 0;
            getVideoList();
        }, 250L);
    }

    @Override
    public void cancel() {

    }

    @Override
    public void LDShowLoading() {
        // Called by the adapter and the loader while work is in progress; true is passed to the
        // base class's showDialog.
        showDialog(true);
    }

    @Override
    public void LDHideLoading() {
        dismissDialog();
    }


    @Override
    public void onSettingCallShowAll(VideoBean videoBean) {
        mCallRingType = 1;
        mContactType = 2;
        mVideoBean = videoBean;
        checkPermission();
    }

    /**
     * Ring type 3 makes onLoadFinished open AutoWallPaperActivity in wallpaper mode.
     */
    @Override
    public void onSettingWallpaper(VideoBean videoBean) {
        mCallRingType = 3;
        mVideoBean = videoBean;
        checkPermission();
    }

    @Override
    public void onSetLockScreen(VideoBean videoBean) {
        mCallRingType = 4;
        mVideoBean = videoBean;
        checkPermission();
    }

    /**
     * Downloads at once when the brand-specific permission check passes. Otherwise it opens the
     * first missing-permission dialog and does not download; only the -4 branch of
     * requestPermission schedules startDownloadRes again.
     */
    private void checkPermission() {
        if (isXiaomiAndMeizu()) {
            if (CallPhoneUtils.INSTANCE.hasMiPermission(this)) {
                startDownloadRes();
            } else {
                checkPermissionOfMi();
            }
        } else {
            if (CallPhoneUtils.INSTANCE.hasCommonPermission(this)) {
                startDownloadRes();
            } else {
                checkCommonPermission();
            }
        }
    }

    @Override
    public void onToSystemSave() {
        mCallRingType = 0;
        startDownloadRes();
    }

    /**
     * Downloads mVideoBean's video; the loader handles the storage permission and then calls
     * onLoadFinished.
     */
    private void startDownloadRes() {
        mLoadVideoFileUtils.setLoadText("资源下载中...");
        mLoadVideoFileUtils.setVideoID(mVideoBean.getId());
        mLoadVideoFileUtils.checkReadWritePermission(mVideoBean.getUrl(), 2);
    }

    @Override
    public void onLoadFinished(String path) {
        Log.e("完成地址","1"+path);
        if (mCallRingType == 1 || mCallRingType == 2) {//来电秀
            toSettingShow(path);
        } else if (mCallRingType == 3) {//壁纸
            AutoWallPaperActivity.startActivity(this, mVideoBean, path, AutoWallPaperActivity.TYPE_SET_WALLPAPER);
        } else if (mCallRingType == 4) {//锁屏
            AutoWallPaperActivity.startActivity(this, mVideoBean, path, AutoWallPaperActivity.TYPE_SET_LOCK_SCREEN);
        } else if (mCallRingType == 0) {
            ToastsKt.toast(this, "下载完成" + path);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoggerEventUtils.getInstance().onDestroy();
        VideoPlayerManager.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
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
        if (mSettingSuccessnewPop != null && mSettingSuccessnewPop.isShowing()) {
            mSettingSuccessnewPop.dismiss();
        }
        if (mSettingGuanggaoPop != null && mSettingGuanggaoPop.isShowing()) {
            mSettingGuanggaoPop.dismiss();
        }
        if (mSettingGuangaotwo != null && mSettingGuangaotwo.isShowing()) {
            mSettingGuangaotwo.dismiss();
        }
        if (logindialog!=null){
            logindialog.dismiss();
        }
        stopService(new Intent(this, DaojishiService.class));
    }

    @Override
    public void setOnLongclick(View view, int position) {

    }

    /**
     * 播放界面更多设置
     */
    @Override
    public void onSettingMore(VideoBean videoBean) {
        Log.e("videobean", "" + videoBean);
        producturl = Constant.sharurl + videoBean.getVideoID();
        prodcutDescription = videoBean.getName();
        PopWindowshowfx.show(this, producturl, prodcutTitle, prodcutDescription, coverImage);
    }

    @Override
    public void onToSystemSavetwo(final VideoBean videoBean) {
        mCallRingType = 0;
        startDownloadRestwo(videoBean);
    }

    @Override
    public void suoping(final VideoBean videoBean) {
        applogmaidian("设置锁屏点击", "sp_1", "");
        //选择之后请求用户设置接口
        type = 3;
        HomeRequest.INSTANCE.settingCallUserSetclick(VideoListActivity.this,
                mVideoList.get(mCurPos).getId(), 2,
                3, mVideoList.get(mCurPos).getType(),
                SPUtils.Companion.instance().getString("phone", "").isEmpty() ? SPUtils.Companion.instance().getString("user_phone", "") : SPUtils.Companion.instance().getString("phone", ""),false);
        if (checkLogins(VideoListActivity.this)) {
            getvipsttting(SPUtils.Companion.instance().getString("phone", ""));
        } else {
            getStrategycode();
        }
    }

    @Override
    public void changmusic(final VideoBean videoBean) {
        onChangeMusicClick(videoBean);
    }


    /**
     * Side-effect-free login test: a non-empty "phone" preference means logged in.
     */
    private boolean checkLogins(Context context) {
        if (SPUtils.Companion.instance().getString("phone", "").isEmpty()) {
            return false;
        }
        return true;
    }

    /**
     * Receives the "daojishi" broadcast. While Constants.isfirst is set, a broadcast only clears
     * it; every later one runs getvipstttingnew to poll the billing state.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("倒计时Service", "广播");
            if (Constants.isfirst) {
                Constants.isfirst = false;
            } else {
                getvipstttingnew(SPUtils.Companion.instance().getString("phone", ""));
            }

        }
    }



    private void startDownloadRestwo(final VideoBean videoBean) {
        mLoadVideoFileUtils.setLoadText("资源下载中...");
        mLoadVideoFileUtils.setVideoID(videoBean.getId());
        mLoadVideoFileUtils.checkReadWritePermission(videoBean.getUrl(), 2);
    }


    @Override
    public void onCancel(int code) {
        if (code == -1) {
            finish();
        }

    }

    @Override
    public void onConfirm(int code) {
        if (mCallRingType == 2 && code == 3) {
            if (mSharePopupWindow != null && !mSharePopupWindow.isShowing()){
                mSharePopupWindow.showPopupWindow();
            }
        } else if (code == -1) {
            finish();
        }
        requestPermission(code);
    }

    /**
     * 请求权限
     */
    private void requestPermission(int code) {
        switch (code) {
            case -9://修改系统设置权限
                SettingUtils.startSystemWriteActivity(this);
                if (!CallPhoneUtils.INSTANCE.checkFlowWindowPermission(this)) {
                    // Opens the floating-window dialog only if that permission is still missing.
                    new Handler().postDelayed(this::showFlowWindowPermission, DIALOG_DELAY_MILLIS);
                }
                break;
            case -7://悬浮窗权限
                CallPhoneUtils.INSTANCE.requestFlowWindowPermission(this, result -> {
                    // The white-list dialog comes next only when the floating-window request
                    // succeeded.
                    if (result && !CallPhoneUtils.INSTANCE.checkWhiteMenuPermission(this)) {
                        new Handler().postDelayed(this::showWhiteMenuPermission, DIALOG_DELAY_MILLIS);
                    }
                });
                break;
            case -4://自启动(小米跳转系统自启)
                PhoneBrandUtils.startBroadSetting(this);
                new Handler().postDelayed(this::startDownloadRes, 2500);
                break;
            case -3://白名单权限
                CallPhoneUtils.INSTANCE.requestWhitePermission(this);
                // On Xiaomi devices where the lock view cannot be shown, the chain continues with
                // the lock permission; otherwise it goes straight to auto-start.
                if (PhoneBrandUtils.isXiaomi() && !LockPermissionUtils.canShowLockView(this)) {
                    new Handler().postDelayed(this::showLockPermission, DIALOG_DELAY_MILLIS);
                } else {
                    new Handler().postDelayed(this::showAutoPermission, DIALOG_DELAY_MILLIS);
                }
                break;
            case -2://拨打电话权限
                CallPhoneUtils.INSTANCE.requestPhonePermission(this, result -> {
                    if (result && !CallPhoneUtils.INSTANCE.checkSystemWritePermission(this)) {
                        new Handler().postDelayed(this::showSystemWritingPermission, DIALOG_DELAY_MILLIS);
                    }
                });
                break;
        }
        // Codes -8 and -6 come only from the background and lock dialogs, which
        // checkPermissionOfMi and the -3 branch use; on other brands these codes do nothing.
        if (PhoneBrandUtils.isXiaomi()) {
            switch (code) {
                case -8://后台开启页面权限
                    SettingUtils.startSettingActivity(this);
                    new Handler().postDelayed(this::showAutoPermission, DIALOG_DELAY_MILLIS);
                    break;
                case -6://锁屏
                    SettingUtils.startSettingActivity(this);
                    new Handler().postDelayed(this::showBackgroundPermission, DIALOG_DELAY_MILLIS);
                    break;
            }
        }
    }

    /**
     * Applies a downloaded call-show file. The picker path opens ContactListActivity with the
     * device contacts and stores those contacts on a separate thread. The all-contacts path passes
     * everything to setAllCallTelegram.
     */
    private void toSettingShow(String path) {
        ArrayList<SubmitAddressbookBean> contacts = ContactUtils.INSTANCE.getContactList(this);
        if (mContactType == 1) {//指定联系人
            Const.OPEN_PHONE_PERMISSION_TYPE = 5;
            ContactListActivity.startActivity(this, mCallRingType, mContactType, contacts,  mVideoBean, path);
            new Thread(() -> LaiDianDatabase.getInstance(getApplicationContext()).getContactPhoneDao().insertContact(contacts)).start();
        } else {//全部联系人
            setAllCallTelegram(path, contacts, mVideoBean.getId(), mContactType, mCallRingType, mVideoBean.getType());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        //运营商 获取
        if (!(SPUtils.Companion.instance().getString("phone", "").isEmpty() ? SPUtils.Companion.instance().getString("user_phone", "") : SPUtils.Companion.instance().getString("phone", "")).isEmpty()) {
            HomeRequest.INSTANCE.getoperator(this, SPUtils.Companion.instance().getString("phone", "").isEmpty() ? SPUtils.Companion.instance().getString("user_phone", "") : SPUtils.Companion.instance().getString("phone", "")).observe(this, netOperatorBean -> {
                if (netOperatorBean != null) {
                    if (netOperatorBean.getIsp().equals("电信")) {
                        Log.e("运营商", "" + netOperatorBean);
                        dxweb.setVisibility(View.VISIBLE);
                    } else {
                        dxweb.setVisibility(View.GONE);
                    }
                }
            });
        }
        // Clearing the flag before showing the popup makes it appear once per raised flag, not on
        // every resume.
        if (Constant.bizhi) {
            Constant.bizhi = false;
            if (mSettingSuccessnewPop != null && !mSettingSuccessnewPop.isShowing()) {
                mSettingSuccessnewPop.showPopupWindow();
            }
        }
        // Returning with webisshow set reopens the ad dialog labelled by `type`; with the ad flag
        // off, the flag is cleared and nothing is shown.
        if (Constant.webisshow){
            Constant.webisshow =false;
            if (SPUtils.Companion.instance().getBoolean("isshowguanggao", false)) {
                if (mSettingGuanggaoPop != null && !mSettingGuanggaoPop.isShowing()) {
                    applogmaidian("广告弹窗1", "guanggao_1", "");
                    switch (type) {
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


    /**
     * 分类视频全部联系人设置
     */

    private void setAllCallTelegram(String mediaFile, List<SubmitAddressbookBean> contactList, int videoId, int contactType, int callRingType, int videoType) {
        //全部联系人设置
        showDialog(false);
        // Only ring type 1 does any work. On a background thread it saves the contacts, inserts or
        // updates the all-call video row with key 1 to point at the file, closes the loading
        // dialog, posts the success popup and sets the file as the default ring.
        if (callRingType == 1) {
            // shutdown() below still lets the one submitted task run to completion, and no later
            // tasks are accepted.
            ExecutorService waitReadExecutor = Executors.newScheduledThreadPool(Integer.MAX_VALUE);
            if (!waitReadExecutor.isShutdown()) {
                waitReadExecutor.execute(() -> {
                    LaiDianDatabase database = LaiDianDatabase.getInstance(getApplicationContext());
                    database.getContactPhoneDao().insertContact(contactList);
                    AllCallVideoDao allCallVideoDao = database.getAllCallVideoDao();
                    // Upsert by key 1: the first setting inserts the row, and every later one
                    // updates its path.
                    AllCallVideoEntity allCallVideoEntity = allCallVideoDao.getAllCallVideo(1);
                    if (allCallVideoEntity == null) {
                        allCallVideoDao.insertAllCallVideo(new AllCallVideoEntity(mediaFile, 1));
                    } else {
                        allCallVideoDao.updateAllCallVideo(mediaFile, 1);
                    }
                    String callShowPath = String.copyValueOf(mediaFile.toCharArray());
                    dismissDialog();
                    // Popups must be shown on the UI thread, so the task hops there and waits a
                    // further 250 ms.
                    runOnUiThread(() -> {
                        new Handler().postDelayed(() -> {
                            if (mSettingSuccessPop != null && !mSettingSuccessPop.isShowing()) {
                                mSettingSuccessPop.showPopupWindow("联系人给你打电话时，手机将显示此短视频！", "我知道了", false);
                            }
                        }, 250);
                    });
                    SettingCallToneVolumeUtils.setDefaultRing(this, callShowPath, result -> {});
                });
                waitReadExecutor.shutdown();
            }
        }
    }


    @Override
    public void onChangeMusicClick(final VideoBean videoBean) {
        this.mVideoBean = videoBean;
        new RxPermissions(this)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aBoolean -> {
                    if (aBoolean) {
                        videoBean.setDuration(VideoPlayerManager.getInstance(this).getDuration());
                        //进入换配乐
                        ChangeMusicActivity.startActivity(this, videoBean);
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Runs the common check first and then the lock or background check. Each show method skips
     * while mSettingCallPermissionPop is already showing, so one dialog is on screen at a time.
     */
    private void checkPermissionOfMi() {
        checkCommonPermission();
        if (!LockPermissionUtils.canShowLockView(this)) {
            showLockPermission();
        } else if (!LockPermissionUtils.canBackgroundStart(this)) {
            showBackgroundPermission();
        }
    }

    /**
     * Checks permissions in a fixed order and shows the dialog for the first one missing.
     * Auto-start is tracked only by the Constant.AUTO_PERMISSION flag.
     */
    private void checkCommonPermission() {
        if (!CallPhoneUtils.INSTANCE.checkSystemWritePermission(this)) {
            showSystemWritingPermission();
        } else if (!CallPhoneUtils.INSTANCE.checkFlowWindowPermission(this)) {
            showFlowWindowPermission();
        } else if (!CallPhoneUtils.INSTANCE.checkPhonePermission(this)) {
            showCallPhonePermission();
        } else if (!CallPhoneUtils.INSTANCE.checkWhiteMenuPermission(this)) {
            showWhiteMenuPermission();
        } else if (!SPUtils.Companion.instance().getBoolean(Constant.AUTO_PERMISSION, false)) {
            showAutoPermission();
        }
    }

    /**
     * Each show method fills the shared popup with HTML text and a code. The code comes back
     * through onConfirm into requestPermission; here it is -9 for the write-settings screen.
     */
    private void showSystemWritingPermission() {
        if (mSettingCallPermissionPop != null && !mSettingCallPermissionPop.isShowing()) {
            String showString = "<font color=#333333>来电秀助手设置来电视频，需要开启<font/>" +
                    "<font color=#DC143C>“修改系统设置”<font/>" +
                    "<font color=#333333>权限<font/>";
            mSettingCallPermissionPop.showPopupWindow(showString, "开启", "取消", -9);
        }
    }

    /**
     * Code -4 leads to the auto-start screen and then a delayed download retry.
     */
    private void showAutoPermission() {
        if (mSettingCallPermissionPop != null && !mSettingCallPermissionPop.isShowing()) {
            String showString = "<font color=#333333>为了顺畅使用来电秀助手，请开启来电秀助手的<font/>" +
                    "<font color=#DC143C>“自启动”<font/>" +
                    "<font color=#333333>权限<font/>";
            mSettingCallPermissionPop.showPopupWindow(showString, "开启权限", "取消", -4);
        }
    }

    /**
     * Code -8 opens the app settings on Xiaomi and then queues the auto-start dialog.
     */
    private void showBackgroundPermission() {
        if (mSettingCallPermissionPop != null && !mSettingCallPermissionPop.isShowing()) {
            String showString = "<font color=#333333>为了顺畅使用来电秀助手，请开启来电秀助手的<font/>" +
                    "<font color=#DC143C>“后台开启页面”<font/>" +
                    "<font color=#333333>权限<font/>";
            mSettingCallPermissionPop.showPopupWindow(showString, "开启权限", "取消", -8);
        }
    }

    /**
     * Code -6 opens the app settings on Xiaomi and then queues the background-start dialog.
     */
    private void showLockPermission() {
        if (mSettingCallPermissionPop != null && !mSettingCallPermissionPop.isShowing()) {
            String showString = "<font color=#333333>为了顺畅使用来电秀助手，请开启来电秀助手的<font/>" +
                    "<font color=#DC143C>“锁屏”<font/>" +
                    "<font color=#333333>权限<font/>";
            mSettingCallPermissionPop.showPopupWindow(showString, "开启权限", "取消", -6);
        }
    }

    /**
     * Code -7 requests the floating-window permission.
     */
    private void showFlowWindowPermission() {
        if (mSettingCallPermissionPop != null && !mSettingCallPermissionPop.isShowing()) {
            String showString = "<font color=#333333>来电秀助手展示来电视频，需要开启<font/>" +
                    "<font color=#DC143C>“悬浮框”<font/>" +
                    "<font color=#333333>权限<font/>";
            mSettingCallPermissionPop.showPopupWindow(showString, "开启权限", "取消", -7);
        }
    }

    /**
     * Code -3 requests the white-list permission and then queues the lock or auto-start dialog.
     */
    private void showWhiteMenuPermission() {
        if (mSettingCallPermissionPop != null && !mSettingCallPermissionPop.isShowing()) {
            String showString = "<font color=#333333>为了顺畅使用，请开启来电秀助手的<font/>" +
                    "<font color=#DC143C>“白名单”<font/>" +
                    "<font color=#333333>权限<font/>";
            mSettingCallPermissionPop.showPopupWindow(showString, "开启权限", "取消", -3);
        }
    }

    /**
     * Code -2 requests the phone permissions and, when granted, queues the write-settings dialog
     * if that is still missing.
     */
    private void showCallPhonePermission() {
        if (mSettingCallPermissionPop != null && !mSettingCallPermissionPop.isShowing()) {
            String showString = "<font color=#333333>来电秀助手展示来电视频，需要开启<font/>" +
                    "<font color=#DC143C>“拨打电话”,“电话”<font/>" +
                    "<font color=#333333>权限<font/>";
            mSettingCallPermissionPop.showPopupWindow(showString, "开启权限", "取消", -2);
        }
    }

    /**
     * Xiaomi and Meizu use the stricter hasMiPermission check and the lock and background dialogs.
     */
    private boolean isXiaomiAndMeizu() {
        return PhoneBrandUtils.isXiaomi() || PhoneBrandUtils.isMeizu();
    }

    //计费逻辑
    private void getvipsttting(String phone) {
        String timesp = "" + Constants.gettime();
        String nonce_str = Constants.getRandomString2(5);
        String TIME = timesp;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("nonce_str", nonce_str);
        map.put("timespan", "" + TIME);

        // The request is signed over phone, nonce and timestamp; the same three values are sent
        // alongside the sign, so they must match what was signed.
        String sign = Constants.generateSignatures(map);
        Log.e("移动计费参数", "时间戳AA:" + TIME + "   加密参数  " + sign);
        new AppApi().strategy(phone, nonce_str, timesp, sign).enqueue(new Callback<BaseBean<BeanDingGou>>() {
            @Override
            public void onResponse(@NotNull Call<BaseBean<BeanDingGou>> call, @NotNull Response<BaseBean<BeanDingGou>> response) {
                if (response.body() != null) {
                    if (response.body().getCode() == 1) {
                        BeanDingGou beanDingGou = response.body().getData();
                        Log.e("移动计费", "" + beanDingGou);
                        if (beanDingGou.getUserStatus() != null) {
                            if (beanDingGou.getUserStatus().getNowStatus() == 1) {//直接走后续逻辑
                                applogmaidian("计费_始终开通", "jifei_szkt", "");
                                SPUtils.Companion.instance().put("vip", "vip").apply();
                                setting(type);
                            } else {//进入计费
                                applogmaidian("计费_停止开通", "jifei_tzkt", "jifei");
                                applogmaidian("进入计费","jifei","");
                                // The billing page gets the phone and the analytics channel, or
                                // the stored "qudao" channel when none is reported, and is tagged
                                // "CCC", the message onEventBus reacts to.
                                WebviewshowActivity.start(VideoListActivity.this, beanDingGou.getStrategy().getMethodImpl() + "?phone=" + phone+"&appChannel="+(AnalyticsConfig.getChannel(VideoListActivity.this) != null ? AnalyticsConfig.getChannel(VideoListActivity.this) : SPUtils.Companion.instance().getString("qudao", AnalyticsConfig.getChannel(VideoListActivity.this))) + "", "CCC");
                            }
                        } else {//去选择
                            if (beanDingGou.getStrategy().getMethod() == 1) {
                                applogmaidian("计费_不可开通", "jifei_bkkt", "");
                                //广告手续
                                if (SPUtils.Companion.instance().getBoolean("isshowguanggao", false)) {
                                    if (mSettingGuanggaoPop != null && !mSettingGuanggaoPop.isShowing()) {
                                        applogmaidian("广告弹窗1", "guanggao_1", "");
                                        switch (type) {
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
                                } else {
                                    setting(type);
                                }
                            } else {
                                applogmaidian("计费_从未开通", "jifei_cwkt", "jifei");
                                applogmaidian("进入计费","jifei","");
                                WebviewshowActivity.start(VideoListActivity.this, beanDingGou.getStrategy().getMethodImpl() + "?phone=" + phone+"&appChannel="+(AnalyticsConfig.getChannel(VideoListActivity.this) != null ? AnalyticsConfig.getChannel(VideoListActivity.this) : SPUtils.Companion.instance().getString("qudao", AnalyticsConfig.getChannel(VideoListActivity.this))) + "", "CCC");
                            }
                        }
                    } else {
                        // Any non-1 code falls back to the ad dialog or, when ads are disabled,
                        // applies the setting directly.
                        if (SPUtils.Companion.instance().getBoolean("isshowguanggao", false)) {
                            if (mSettingGuanggaoPop != null && !mSettingGuanggaoPop.isShowing()) {
                                applogmaidian("广告弹窗1", "guanggao_1", "");
                                switch (type) {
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
                        } else {
                            setting(type);
                        }
                    }
                }
            }

            @Override
            public void onFailure(@NotNull Call<BaseBean<BeanDingGou>> call, @NotNull Throwable t) {
                ToastUtil.toastLongMessage(t.getMessage());
            }
        });
    }

    //计费逻辑
    private void getvipstttingnew(String phone) {
        String timesp = "" + Constants.gettime();
        String nonce_str = Constants.getRandomString2(5);
        String TIME = timesp;
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("phone", phone);
        map.put("nonce_str", nonce_str);
        map.put("timespan", "" + TIME);
        String sign = Constants.generateSignatures(map);
        Log.e("移动计费参数", "时间戳11:" + TIME + "   加密参数  " + sign);
        new AppApi().strategy(phone, nonce_str, timesp, sign).enqueue(new Callback<BaseBean<BeanDingGou>>() {
            @Override
            public void onResponse(@NotNull Call<BaseBean<BeanDingGou>> call, @NotNull Response<BaseBean<BeanDingGou>> response) {
                if (response.body() != null) {
                    if (response.body().getCode() == 1) {
                        BeanDingGou beanDingGou = response.body().getData();
                        Log.e("移动计费Bean", "" + beanDingGou);
                        if (beanDingGou.getUserStatus() != null) {
                            if (beanDingGou.getUserStatus().getNowStatus() == 1) {//直接走后续逻辑
                                applogmaidian("用户状态循环查询_成功自动关闭", "zhuangtai_zdgb", "");
                                SPUtils.Companion.instance().put("vip", "vip").apply();
                                if (logindialog != null) {
                                    logindialog.dismiss();
                                }
                                Intent intent = new Intent(VideoListActivity.this, DaojishiService.class);
                                stopService(intent);
                                // stopService is repeated if the service is still reported as
                                // running under its full class name.
                                if (Constants.isServiceRunning(VideoListActivity.this, "com.garbenor.laidianxiu.service"+".DaojishiService")) {
                                    Intent intent2 = new Intent(VideoListActivity.this, DaojishiService.class);
                                    stopService(intent2);
                                }
                                setting(type);
                            }
                        } else {//去选择
                            if (beanDingGou.getStrategy().getMethod() == 1) {
                                if (logindialog != null) {
                                    logindialog.dismiss();
                                }
                                Intent intent = new Intent(VideoListActivity.this, DaojishiService.class);
                                stopService(intent);
                                if (Constants.isServiceRunning(VideoListActivity.this, "com.garbenor.laidianxiu.service"+".DaojishiService")) {
                                    Intent intent2 = new Intent(VideoListActivity.this, DaojishiService.class);
                                    stopService(intent2);
                                }
                                setting(type);
                            }
                        }
                    } else {
                        // A non-1 code only shows the server message; the dialog and the service
                        // keep running.
                        ToastUtil.toastLongMessage(response.body().getMsg());
                    }

                } else {
                    if (logindialog != null) {
                        logindialog.dismiss();
                    }
                    Intent intent = new Intent(VideoListActivity.this, DaojishiService.class);
                    stopService(intent);
                    if (Constants.isServiceRunning(VideoListActivity.this, "com.garbenor.laidianxiu.service"+".DaojishiService")) {
                        Intent intent2 = new Intent(VideoListActivity.this, DaojishiService.class);
                        stopService(intent2);
                    }
                    ToastUtil.toastLongMessage("网络异常，稍后重试");
                }
            }

            @Override
            public void onFailure(@NotNull Call<BaseBean<BeanDingGou>> call, @NotNull Throwable t) {
                if (logindialog != null) {
                    logindialog.dismiss();
                }
                Intent intent = new Intent(VideoListActivity.this, DaojishiService.class);
                stopService(intent);
                if (Constants.isServiceRunning(VideoListActivity.this, "com.garbenor.laidianxiu.service"+".DaojishiService")) {
                    Intent intent2 = new Intent(VideoListActivity.this, DaojishiService.class);
                    stopService(intent2);
                }
                ToastUtil.toastLongMessage(t.getMessage());
            }
        });
    }


    //未登录时的计费/广告策略
    private void getStrategycode() {
            if (SPUtils.Companion.instance().getString("user_phone", "").isEmpty()) {
                if (SPUtils.Companion.instance().getBoolean("isshowguanggao", false)) {
                    if (mSettingGuanggaoPop != null && !mSettingGuanggaoPop.isShowing()) {
                        applogmaidian("广告弹窗1", "guanggao_1", "");
                        switch (type) {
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
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
            } else {
                getvipsttting(SPUtils.Companion.instance().getString("user_phone",""));
            }
    }


    /**
     * Performs the chosen action on the item at mCurPos: 1 wallpaper, 2 call show for all contacts
     * (also reported to the server), 3 lock screen. Any other value, including 0, does nothing.
     */
    private void setting(int tp) {
        switch (tp) {
            case 1:
                applogmaidian("壁纸成功", "bz_1_cg", "");
                onSettingWallpaper(mVideoList.get(mCurPos));
                break;
            case 2:
                HomeRequest.INSTANCE.settingCallUserSet(VideoListActivity.this,
                        mVideoList.get(mCurPos).getId(), 2,
                        1, mVideoList.get(mCurPos).getType(),
                      SPUtils.Companion.instance().getString("phone", "").isEmpty() ? SPUtils.Companion.instance().getString("user_phone", "") : SPUtils.Companion.instance().getString("phone", ""),false);
                applogmaidian("来电秀成功", "ldx_1_cg", "");
                onSettingCallShowAll(mVideoList.get(mCurPos));
                break;
            case 3:
                applogmaidian("锁屏成功", "sp_1_cg", "");
                onSetLockScreen(mVideoList.get(mCurPos));
                break;
        }
    }



    /**
     * Reacts only to the "CCC" message. A logged-in user starts polling; otherwise the phone from
     * the event is used for code login, or the login screen opens when the event has no phone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(ActivityFinishEvent event) {
        Log.e("Eventbus", event.getPhone() + " VideoList " + event.getMessage());
        if (event.getMessage().equals("CCC")) {
            if (checkLogins(VideoListActivity.this)) {
                status();
            } else {
                if (event.getPhone() != null && !event.getPhone().isEmpty()) {
                    //点击过登录
                    codelogin("" + event.getPhone());
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
            }
        }
    }

    /**
     * Polls once at once. If DaojishiService is not running, it sends "daojishi" and starts the
     * service. It then shows a fresh non-cancelable LoginDialog on the UI thread, replacing any
     * earlier one; closing that dialog by hand stops the service.
     */
    private void status() {
        applogmaidian("用户状态循环查询", "zhuangtai", "");
        getvipstttingnew(SPUtils.Companion.instance().getString("phone",""));
        if (!Constants.isServiceRunning(this, "com.garbenor.laidianxiu.service"+".DaojishiService")) {
            Intent intent = new Intent();
            intent.setAction("daojishi");
            sendBroadcast(intent);
            Intent intent1 = new Intent(this, DaojishiService.class);
            startService(intent1);
        }
        // The worker thread only posts back to the UI thread, so the dialog is still created and
        // shown there.
        new Thread(new Runnable() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (logindialog != null) {
                            logindialog.dismiss();
                            logindialog = new LoginDialog(VideoListActivity.this);
                            logindialog.setOnDialogClickListener(new OnDialogloginClickListener() {
                                @Override
                                public void oncanclelogin(int position) {
                                    applogmaidian("用户状态循环查询_手动关闭", "zhuangtai_sdgb", "");
                                    Intent intent = new Intent(VideoListActivity.this, DaojishiService.class);
                                    stopService(intent);
                                }
                            });
                            if (!logindialog.isShowing()) {
                                logindialog.setCancelable(false);
                                logindialog.setCanceledOnTouchOutside(false);
                                logindialog.show();
                            }
                        } else {
                            logindialog = new LoginDialog(VideoListActivity.this);
                            logindialog.setOnDialogClickListener(new OnDialogloginClickListener() {
                                @Override
                                public void oncanclelogin(int position) {
                                    applogmaidian("用户状态循环查询_手动关闭", "zhuangtai_sdgb", "");
                                    Intent intent = new Intent(VideoListActivity.this, DaojishiService.class);
                                    stopService(intent);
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

    //验证码登陆
    private void codelogin(String codelogin) {
        applogmaidian("计费页面订购返回登录","code_login_1","");
        String SSN = SystemUtil.getDeviceBrand() + "-" + SystemUtil.getSystemModel();
        //安卓id
        String AnzhuoId = Settings.System.getString(this.getContentResolver(), Settings.System.ANDROID_ID);
        String loginphone = "";
        if (codelogin.length() != 11) {
            loginphone = SPUtils.Companion.instance().getString("user_phone", "");
        } else {
            loginphone = codelogin;
        }

        if (loginphone.isEmpty()) {
            return;
        }
        if (checkLogins(VideoListActivity.this)) {
            return;
        }
        HttpManager.INSTANCE.captchaLogin(loginphone, "YOUR_LOGIN_CODE", SPUtils.Companion.instance().getInt(Constants.USER_ID, 0), SSN, AnzhuoId, "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(captchaLogin -> {
            if (captchaLogin.getCode() == 0) {
                loginSuccess(captchaLogin.getData());
            }else {
                LoggerEventUtils.getInstance().operationLog(this, "验证码登录失败", "验证码登录页面");
            }
        }, error -> LoggerEventUtils.getInstance().operationLog(this, "验证码登录失败", "验证码登录页面"));
    }

    /**
     * Stores token, phone and avatar, which makes checkLogins true, and then starts the same
     * status polling a logged-in return would.
     */
    private void loginSuccess(JsonObject jsonObject) {
        LoginByPhoneRespBean respBean = new Gson().fromJson(jsonObject, LoginByPhoneRespBean.class);
        Log.e("验证码登录", "" + respBean);
        if (respBean != null) {
            SPUtils.Companion.instance().put("token", respBean.token)
                    .put("phone", respBean.phone)
                    .put("user_avatar", respBean.headImg)
                    .apply();
            status();
            LoggerEventUtils.getInstance().operationLog(this,"验证码登录成功","验证码登录页面");
            applogmaidian("计费页面订购返回登录成功","code_login_1_cg","zhuangtai");
        }
    }

    /**
     * Requests one draw ad sized to the screen in dp and returns true at once, before the ad
     * arrives. Once rendered, the ad is inserted on category pages at position + 6 unless an ad
     * already sits there. With 20 items, position 6 inserts at 12; position 14 gives 20 ≥ 19, so
     * the ad is appended at index 20.
     */
    private boolean loadExpressDrawNativeAd(final int position) {
        //获取屏幕宽高
        float width = UIUtils.getScreenWidthDp(this);
        float hight = UIUtils.getHeight(this);
        Log.e("屏幕宽高",width+"     "+hight);
        //个性化模版广告需要传入期望广告view的宽、高，单位dp
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId("YOUR_DRAW_AD_CODE_ID") //广告代码位id
                .setExpressViewAcceptedSize(width, hight)
                .setAdCount(1)
                .build();
        //调用广告请求接口
        mTTAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A load without ads leaves the list unchanged.
                if (ads == null || ads.isEmpty()) {
                    return;
                }
                //绑定视频广告的监听
                for (TTNativeExpressAd ad : ads) {
                    ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                        @Override
                        public void onVideoLoad() {
                        }

                        @Override
                        public void onVideoError(int errorCode, int extraCode) {

                        }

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
                        public void onClickRetry() {
                            //点击视频重试回调，banner、插屏等类型无此回调
                            Log.d("drawss", "onClickRetry!");
                        }
                    });
                    // Lets the ad's video interrupt other video playback.
                    ad.setCanInterruptVideoPlay(true);
                    ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, int type) {

                        }

                        @Override
                        public void onAdShow(View view, int type) {

                        }

                        @Override
                        public void onRenderSuccess(View view, float width, float height) {
                            //渲染成功后把广告插入到当前位置之后第6条
                            if (mPageType == 1 && mVideoList.size() > 0) {
                                Log.e("滑动条目", position + "》》》");
                                Log.e("滑动条目", (position + 6) + "》》》》");
                                // Near the end of the list the ad is appended instead: for 20
                                // items, any position from 13 on lands at index 20.
                                if (position + 6 >= mVideoList.size() - 1) {
                                    mVideoList.add(mVideoList.size(), new VideoBean(ad));
                                    mVideoListAdapter.notifyItemInserted(mVideoList.size() - 1);
                                } else {
                                    // An ad already at that slot blocks a second insert there, so
                                    // settling on the same position twice adds one ad.
                                    if (mVideoList.get(position + 6).getAd() == null) {
                                        mVideoList.add(position + 6, new VideoBean(ad));
                                        mVideoListAdapter.notifyItemInserted(position + 6);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onRenderFail(View view, String msg, int code) {

                        }
                    });
                    // Rendering triggers onRenderSuccess or onRenderFail; the list changes only on
                    // success.
                    ad.render();
                }
            }
        });
        return true;
    }

    /**
     * Loads a rewarded video and shows it as soon as it is cached. Clearing mttRewardVideoAd after
     * showing keeps the same ad from being shown twice. Closing the ad runs setting(type);
     * onRewardVerify only logs and does not gate the action. The orientation argument is not read.
     */
    private void loadAd(String codeId, int orientation) {
        AdSlot adSlot = null;
        if (mIsExpress) {
            //个性化模板广告需要设置期望个性化模板广告的大小,单位dp,激励视频场景，只要设置的值大于0即可
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setExpressViewAcceptedSize(500, 500)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .build();
        }
        //load广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("VideoFragment", "Callback --> onError: " + code + ", " + message);
            }

            @Override
            public void onRewardVideoCached() {
                Log.e("VideoFragment", "Callback --> onRewardVideoCached");
                // The cached callback follows onRewardVideoAdLoad, so the ad object is normally
                // assigned by now; if it is not, a network toast appears.
                mIsLoaded = true;
                //缓存完成后直接展示广告
                if (mttRewardVideoAd != null && mIsLoaded) {
                    mttRewardVideoAd.showRewardVideoAd(VideoListActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                    mttRewardVideoAd = null;
                } else {
                    ToastUtil.toastLongMessage("网络异常 稍后重试");
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.e("VideoFragment", "Callback --> onRewardVideoAdLoad");
                // Each newly loaded ad replaces mttRewardVideoAd, including one preloaded by
                // loadAds.
                mIsLoaded = false;
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d("VideoFragment", "Callback --> " + "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("VideoFragment", "Callback --> " + "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("VideoFragment", "Callback --> " + "rewardVideoAd close");
                        applogmaidian("广告完成", "guanggao_wc", "");
                        // The chosen action runs once the ad closes, whether it was watched,
                        // skipped or failed.
                        setting(type);
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        Log.d("VideoFragment", "Callback --> " + "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        Log.e("VideoFragment", "Callback --> " + "rewardVideoAd error");
                    }

                    //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,
                                               int errorCode, String errorMsg) {
                        String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg;
                        Log.e("VideoFragment", "Callback --> " + logString);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e("VideoFragment", "Callback --> rewardVideoAd has onSkippedVideo");
                    }
                });
                // The "downloading" toast appears once until onIdle resets the flag.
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

    /**
     * Preload form of loadAd: the ad is loaded and cached but not shown, and the cached callback
     * only toasts when no ad object arrived. Its close listener would still run setting(type).
     */
    private void loadAds(String codeId, int orientation) {
        AdSlot adSlot = null;
        if (mIsExpress) {
            //个性化模板广告需要设置期望个性化模板广告的大小,单位dp,激励视频场景，只要设置的值大于0即可
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setExpressViewAcceptedSize(500, 500)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .build();
        }

        //load广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("VideoFragment", "Callback --> onError: " + code + ", " + message);
            }

            @Override
            public void onRewardVideoCached() {
                Log.e("VideoFragment", "Callback --> onRewardVideoCached");
                mIsLoaded = true;
                //只预加载，不展示
                if (mttRewardVideoAd == null || !mIsLoaded) {
                    ToastUtil.toastLongMessage("网络异常 稍后重试");
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.e("VideoFragment", "Callback --> onRewardVideoAdLoad");
                mIsLoaded = false;
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d("VideoFragment", "Callback --> " + "rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("VideoFragment", "Callback --> " + "rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("VideoFragment", "Callback --> " + "rewardVideoAd close");
                        setting(type);
                    }

                    //视频播放完成回调
                    @Override
                    public void onVideoComplete() {
                        Log.d("VideoFragment", "Callback --> " + "rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        Log.e("VideoFragment", "Callback --> " + "rewardVideoAd error");
                    }

                    //视频播放完成后，奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName,
                                               int errorCode, String errorMsg) {
                        String logString = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg;
                        Log.e("VideoFragment", "Callback --> " + logString);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e("VideoFragment", "Callback --> rewardVideoAd has onSkippedVideo");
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

    /**
     * Maps a rewarded-ad type to a readable label, with a fallback label for values other than 0
     * to 2.
     */
    private String getAdType(int type) {
        String result = "";
        switch (type) {
            case 0:
                result = "普通激励视频，type=" + type;
                break;
            case 1:
                result = "Playable激励视频，type=" + type;
                break;
            case 2:
                result = "纯Playable，type=" + type;
                break;
            default:
                result = "未知类型+type=" + type;
                break;
        }
        return result;
    }

    /**
     * Sends an analytics event for the item at mCurPos. The title and code are prefixed by page
     * type (fl_, ss_, cz_, sc_ for category, search, creations and anything else), and a non-empty
     * endGoTo gets the same prefix. Any exception, such as an empty mVideoList, is swallowed so
     * logging never interrupts the flow.
     */
    private void applogmaidian(String title, String code, String endGoTo) {
        try {
            if (mPageType == 1) {//分类
                HomeRequest.INSTANCE.appLogins(this,SPUtils.Companion.instance().getString("phone", "").isEmpty() ? SPUtils.Companion.instance().getString("user_phone", "") : SPUtils.Companion.instance().getString("phone", ""), "视频-分类-" + title, "fl_" + code, "1", "" + mVideoList.get(mCurPos).getId(), "1", "", Constants.getnewtime(), endGoTo.isEmpty() ? "" : "fl_" + endGoTo, "", "", false);
            } else if (mPageType == 2) {//搜索
                HomeRequest.INSTANCE.appLogins(this,SPUtils.Companion.instance().getString("phone", "").isEmpty() ? SPUtils.Companion.instance().getString("user_phone", "") : SPUtils.Companion.instance().getString("phone", ""), "视频-搜索-" + title, "ss_" + code, "1", "" + mVideoList.get(mCurPos).getId(), "1", "", Constants.getnewtime(), endGoTo.isEmpty() ? "" : "ss_" + endGoTo, "", "", false);
            } else if (mPageType == 3) {//我的创作
                HomeRequest.INSTANCE.appLogins(this,SPUtils.Companion.instance().getString("phone", "").isEmpty() ? SPUtils.Companion.instance().getString("user_phone", "") : SPUtils.Companion.instance().getString("phone", ""), "视频-创作-" + title, "cz_" + code, "1", "" + mVideoList.get(mCurPos).getId(), "1", "", Constants.getnewtime(), endGoTo.isEmpty() ? "" : "cz_" + endGoTo, "", "", false);
            } else {//我的收藏
                HomeRequest.INSTANCE.appLogins(this,SPUtils.Companion.instance().getString("phone", "").isEmpty() ? SPUtils.Companion.instance().getString("user_phone", "") : SPUtils.Companion.instance().getString("phone", ""), "视频-收藏-" + title, "sc_" + code, "1", "" + mVideoList.get(mCurPos).getId(), "1", "", Constants.getnewtime(), endGoTo.isEmpty() ? "" : "sc_" + endGoTo, "", "", false);
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void hidelayout(VideoBean videoBean) {

    }

    @Override
    public String getLoggerTag() {
        // No logger tag is supplied to the base class.
        return null;
    }
}
