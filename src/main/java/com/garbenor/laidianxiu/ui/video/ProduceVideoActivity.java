/*
 * Hosts the screen that plays a newly made or re-scored video and then saves, publishes, previews
 * or applies it as a wallpaper, lock screen or call-show video. initView wires the views, the two
 * ad popups and a reward-ad preload, then initData fills the shared mVideoBean from the launching
 * intent and starts playback. Applying a video first passes a gate: a signed strategy request
 * chooses between applying at once (setting), a reward ad whose close calls setting, or a billing
 * web page whose "DDD" event starts status polling driven by "daojishi" broadcasts. setting
 * records the mode in mCallRingType, checkPermission walks a chain of permission prompts, the
 * video is downloaded, and onLoadFinished routes the local file by mCallRingType. The field type
 * is set by a button tap and read by every later asynchronous callback, so it must hold the chosen
 * action until they fire.
 */
package com.garbenor.laidianxiu.ui.video;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sinata.xldutils.activity.AppManager;
import cn.sinata.xldutils.utils.SPUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.garbenor.laidianxiu.R;
import com.garbenor.laidianxiu.callback.CreateVideoClickListener;
import com.garbenor.laidianxiu.callback.ImageCallback;
import com.garbenor.laidianxiu.callback.LoadProgressCallback;
import com.garbenor.laidianxiu.callback.OnDialogClickListener;
import com.garbenor.laidianxiu.callback.OnDialogloginClickListener;
import com.garbenor.laidianxiu.db.AllCallVideoDao;
import com.garbenor.laidianxiu.db.LaiDianDatabase;
import com.garbenor.laidianxiu.db.entity.AllCallVideoEntity;
import com.garbenor.laidianxiu.manager.Constant;
import com.garbenor.laidianxiu.manager.VideoPlayerWrapper;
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
import com.garbenor.laidianxiu.service.MobileInfoUtils;
import com.garbenor.laidianxiu.ui.MainActivity;
import com.garbenor.laidianxiu.ui.TransparentStatusBarActivity;
import com.garbenor.laidianxiu.ui.WebviewshowActivity;
import com.garbenor.laidianxiu.ui.account.LoginActivity;
import com.garbenor.laidianxiu.ui.mine.MyProduceActivity;
import com.garbenor.laidianxiu.utils.CallPhoneUtils;
import com.garbenor.laidianxiu.utils.Const;
import com.garbenor.laidianxiu.utils.Constants;
import com.garbenor.laidianxiu.utils.ContactUtils;
import com.garbenor.laidianxiu.utils.LoadVideoFileUtils;
import com.garbenor.laidianxiu.utils.LoggerEventUtils;
import com.garbenor.laidianxiu.utils.LoginDialog;
import com.garbenor.laidianxiu.utils.OBSImageLoaderUtils;
import com.garbenor.laidianxiu.utils.SettingCallToneVolumeUtils;
import com.garbenor.laidianxiu.utils.SettingUtils;
import com.garbenor.laidianxiu.utils.SystemUtil;
import com.garbenor.laidianxiu.utils.permission.LockPermissionUtils;
import com.garbenor.laidianxiu.views.MarqueeTextView;
import com.garbenor.laidianxiu.views.component.CoverVideoView;
import com.garbenor.laidianxiu.views.dialog.CreateVideoMorePopupWindow;
import com.garbenor.laidianxiu.views.dialog.RemindPhonePermissionPop;
import com.garbenor.laidianxiu.views.dialog.SaveEditVideoPopupWindow;
import com.garbenor.laidianxiu.views.dialog.SettingCallPermissionPop;
import com.garbenor.laidianxiu.views.dialog.SettingGuangGaoPop;
import com.garbenor.laidianxiu.views.dialog.SettingGuangGaoTwoPop;
import com.garbenor.laidianxiu.views.dialog.SettingSuccessPop;
import com.garbenor.laidianxiu.views.dialog.SettingSuccessnewPop;
import com.garbenor.laidianxiu.views.dialog.SharePopupWindow;
import com.garbenor.laidianxiu.views.dialog.ToCallPhonePermissionSuccessPop;
import com.tencent.qcloud.ugckit.utils.ToastUtil;
import com.umeng.analytics.AnalyticsConfig;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.anko.ToastsKt;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements LoadProgressCallback so mLoadVideoFileUtils reports finished downloads to
 * onLoadFinished, OnDialogClickListener so the popups built with this as listener report their
 * button codes to onCancel and onConfirm, and CreateVideoClickListener for the publish and
 * save-to-device actions.
 */
public class ProduceVideoActivity extends TransparentStatusBarActivity implements LoadProgressCallback,
        OnDialogClickListener, CreateVideoClickListener {

    /**
     * Always opens in edit mode because videoCreate is put as false, so initData takes the
     * parcelled VideoBean; the editor path extras are only read when a caller puts videoCreate as
     * true.
     */
    public static void startActivity(Context context, VideoBean videoBean, int musicId) {
        Intent intent = new Intent(context, ProduceVideoActivity.class);
        intent.putExtra(VIDEO_BEAN, videoBean);
        intent.putExtra(MUSIC_ID, musicId);
        intent.putExtra("videoCreate", false);
        context.startActivity(intent);
    }

    /**
     * Extra keys shared by startActivity and initData; writer and reader must use the same
     * strings.
     */
    private static final String VIDEO_BEAN = "video_bean";
    private static final String MUSIC_ID = "music_id";

    private ImageButton mIbBack;
    private TextView mTvMore, mTvReview,mTvsuoping;
    private CoverVideoView mCoverVideoView;
    private TextView mTvTitle;
    private MarqueeTextView mMtvMusicName;
    private ImageButton mIbSetCallShow;
    private ImageButton mIbSetWallpaper;
    private FrameLayout mFlVideoContainer;

    private VideoPlayerWrapper mVideoPlayerWrapper;
    private CreateVideoMorePopupWindow mVideoMorePopupWindow;
    private SettingCallPermissionPop mSettingCallPermissionPop;
    private RemindPhonePermissionPop mRemindPhonePermissionPop;
    private SettingGuangGaoPop mSettingGuanggaoPop;
    private SettingGuangGaoTwoPop mSettingGuangaotwo;
    private LoginDialog logindialog;

    /**
     * Selects what onLoadFinished does with the downloaded file: 1 or 2 set the call show, 3 the
     * wallpaper, 4 the lock screen, 0 only toasts the path; the initial -1 matches none of these,
     * so a download finished before any choice ends without action.
     */
    private int mCallRingType = -1;
    /**
     * 1 sends toSettingShow to the contact picker, any other value applies the video to all
     * contacts; onSettingCallShowAll sets it to 2 and nothing in this class sets it back.
     */
    private int mContactType = 1;

    private SaveEditVideoPopupWindow saveEditVideoPopupWindow;
    private ToCallPhonePermissionSuccessPop mTocallPhonePermissionSuccessPop;
    private SharePopupWindow mSharePopupWindow;
    private SettingSuccessPop mSettingSuccessPop;
    private SettingSuccessnewPop mSettingSuccessnewPop;
    /**
     * The video shared by every step: initData fills it, the cover upload callback sets its image
     * URL, afterSaved writes the server id, and applogmaidian reads its id for each analytics
     * event, so it must be set before any of those run.
     */
    private VideoBean mVideoBean;
    private int mMusicId;
    private LoadVideoFileUtils<ProduceVideoActivity> mLoadVideoFileUtils;

    /**
     * True when the screen was opened with a freshly made file; it decides how initData reads the
     * intent and makes saveVideo send id 0 so the server creates a new record.
     */
    private boolean mIsVideoCreate;
    /**
     * Set in the finally block of the save callback; until then the back button, back key and
     * preview all save or prompt instead of leaving.
     */
    private boolean mIsVideoSaved = false;
    /**
     * Registered in initView and unregistered in onDestroy, so it lives exactly as long as the
     * activity.
     */
    private MyBroadcastReceiver mBroadcastReceiver;

    /**
     * Both static flags are reset to false before acting, so each prompt appears once per raise of
     * its flag no matter how often the activity resumes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Constant.bizhi){
            Constant.bizhi=false;
            if (mSettingSuccessnewPop!=null&&!mSettingSuccessnewPop.isShowing()){
                mSettingSuccessnewPop.showPopupWindow();
            }
        }
        // After the billing page raises webisshow and ads are enabled, the first ad popup reopens
        // for the current type; with type 0 the analytics event is still sent but no popup is
        // shown.
        if (Constant.webisshow){
            Constant.webisshow = false;
            boolean isshowguanggao = SPUtils.Companion.instance().getBoolean("isshowguanggao", false);
            if (isshowguanggao) {
                if (mSettingGuanggaoPop != null && !mSettingGuanggaoPop.isShowing()) {
                    applogmaidian("广告弹窗1","guanggao_1","");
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
     * The layout must contain every id looked up in initView, including those inside the cover
     * video view.
     */
    @Override
    public int setContentView() {
        return R.layout.activity_produce_video;
    }

    /**
     * Order matters here: mIsVideoCreate is read before initData branches on it, mTTAdNative is
     * created before loadAds uses it, and initPopWindows runs last, so those popups are still null
     * while initData runs.
     */
    @Override
    public void initView() {
        mBroadcastReceiver = new MyBroadcastReceiver();
        // 创建广播接收器实例
        // 创建 IntentFilter 并添加自定义广播的 Action
        IntentFilter filter = new IntentFilter();
        // status() broadcasts this same action; onReceive turns each broadcast after the first
        // into a subscription poll.
        filter.addAction("daojishi");
        // 注册广播接收器
        registerReceiver(mBroadcastReceiver, filter);

        // Guarded because EventBus throws when the same subscriber registers twice; onDestroy
        // unregisters it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        mIbBack = findViewById(R.id.iv_back);
        mCoverVideoView = findViewById(R.id.cvv_video_parent);
        // These controls belong to the cover video view's own layout, so they are looked up on
        // mCoverVideoView rather than on the activity.
        mTvMore = mCoverVideoView.findViewById(R.id.tv_more);
        mTvTitle = mCoverVideoView.findViewById(R.id.tv_title);
        mTvReview = mCoverVideoView.findViewById(R.id.tv_review);
        mTvsuoping = mCoverVideoView.findViewById(R.id.tv_suoping);
        mMtvMusicName = mCoverVideoView.findViewById(R.id.mtv_music_name);
        mIbSetCallShow = mCoverVideoView.findViewById(R.id.ib_set_call_show);
        mIbSetWallpaper = mCoverVideoView.findViewById(R.id.ib_set_wallpaper);
        mFlVideoContainer = mCoverVideoView.findViewById(R.id.fl_video_container);
        mCoverVideoView.findViewById(R.id.tv_video_like_num).setVisibility(View.GONE);
        mCoverVideoView.findViewById(R.id.rl_shezhi).setVisibility(View.VISIBLE);
        mCoverVideoView.findViewById(R.id.changmusic).setVisibility(View.GONE);
        mTvMore.setText("发布");
        // setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set
        // from its minimum size first; the icon is placed above the text.
        Drawable drawable = getResources().getDrawable(R.drawable.send);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        mTvMore.setCompoundDrawables(null, drawable, null, null);

        // The activity is passed both as host and as LoadProgressCallback, which is how downloads
        // reach onLoadFinished.
        mLoadVideoFileUtils = new LoadVideoFileUtils<>(this, this);

        mIsVideoCreate = getIntent().getBooleanExtra("videoCreate", false);

        mVideoPlayerWrapper = new VideoPlayerWrapper();
        mVideoPlayerWrapper.initVideoView(this, false);

        mSettingGuanggaoPop = new SettingGuangGaoPop(this);
        mSettingGuangaotwo = new SettingGuangGaoTwoPop(this);

        // First ad popup, whose buttons report code 88: declining logs and opens the second popup,
        // accepting loads a reward ad that is shown once cached, and closing that ad runs
        // setting(type).
        mSettingGuanggaoPop.setOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public void onCancel(int type) {
                if (type == 88) {
                    applogmaidian("广告弹窗1_取消","guanggao_1_qx","guanggao_2");
                    applogmaidian("广告弹窗2","guanggao_2","");

                    // The callback parameter is also named type and shadows the field, so the
                    // chosen action is read through ProduceVideoActivity.this.type.
                    switch (ProduceVideoActivity.this.type) {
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
            public void onConfirm(int type) {
                if (type == 88) {
                    applogmaidian("广告弹窗1_广告","guanggao_1_gg","");
                    loadAd("YOUR_REWARD_AD_CODE_ID",1);
                }
            }
        });

        // Second ad popup, code 99: declining only logs, so the action is not applied; accepting
        // loads and shows a reward ad just like the first popup.
        mSettingGuangaotwo.setOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public void onCancel(int type) {
                if (type == 99) {
                    applogmaidian("广告弹窗2_取消","guanggao_2_qx","");
                }
            }

            @Override
            public void onConfirm(int type) {
                if (type == 99) {
                    applogmaidian("广告弹窗2_广告","guanggao_2_gg","");
                    loadAd("YOUR_REWARD_AD_CODE_ID",1);
                }
            }
        });


        // The ad client must exist before loadAds below and before any popup confirmation calls
        // loadAd.
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        TTAdSdk.getAdManager().requestPermissionIfNecessary(this);

        // Preloads a reward ad without showing it; the loaded object only lands in
        // mttRewardVideoAd.
        loadAds("YOUR_REWARD_AD_CODE_ID",1);


        initData();
        initPopWindows();
    }
    /**
     * The action the user picked: 1 wallpaper, 2 call show, 3 lock screen, matching setting(); it
     * stays 0 until a button is tapped. Billing, ad and polling callbacks read it when they fire,
     * not when they were requested.
     */
    private int type = 0;

    /**
     * Opens the login screen when no phone is stored and reports whether one was; checkLogins
     * gives the same answer without navigating.
     */
    private boolean checkLogin(final Context context) {
        if (SPUtils.Companion.instance().getString("phone", "").isEmpty()) {
            context.startActivity(new Intent(context, LoginActivity.class));
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void initClick() {
        //头部
        mIbBack.setOnClickListener(v -> {
            // Unsaved edits are not dropped silently: the save popup's answer comes back through
            // onCancel and onConfirm, which then save, publish or leave.
            if (mIsVideoSaved) {
                finish();
            } else {
                if (saveEditVideoPopupWindow != null && !saveEditVideoPopupWindow.isShowing()) {
                    saveEditVideoPopupWindow.showPopupWindow();
                }
            }
        });
        mTvReview.setOnClickListener(v -> {
            if (mIsVideoSaved) {//如果已经保存，则直接预览
                VideoReviewActivity.startActivity(this, mVideoBean);
            } else {//未保存，则先保存，再预览
                // Saving with TYPE_OPERATE_REVIEW makes afterSaved store the server id and open
                // the preview once the save returns.
                saveVideo(mVideoBean, TYPE_OPERATE_REVIEW);
            }
        });
        mTvMore.setOnClickListener(v -> {
            applogmaidian("发布作品","fabu_1","");
            // Publishing is a save with TYPE_OPERATE_PUBLISH; the navigation away happens in
            // afterSaved.
            onPublishClick(mVideoBean);
        });
        mTvsuoping.setOnClickListener(v -> {
                    // Lock screen is action 3. The click is reported to the server before the
                    // gate, using the stored phone or, when that is empty, user_phone.
                    type = 3;
                    applogmaidian("设置锁屏点击","sp_1","");
                    // The two numbers after the id sit where settingCallUserSet takes contact type
                    // and ring type; each button sends its own pair, here 2 and 3.
                    HomeRequest.INSTANCE.settingCallUserSetclick(this, mVideoBean.getId(), 2,
                            3, mVideoBean.getType(), SPUtils.Companion.instance().getString("phone","").isEmpty()?SPUtils.Companion.instance().getString("user_phone",""):SPUtils.Companion.instance().getString("phone",""),false);
                    // A stored phone counts as logged in, so the subscription check runs with it;
                    // otherwise getStrategycode chooses between the ad popup, login and a check
                    // with user_phone.
                    if (checkLogins(this)) {
                       getvipsttting(SPUtils.Companion.instance().getString("phone", ""));
                    } else {
                        getStrategycode();
                    }
        });
        mIbSetCallShow.setOnClickListener(v -> {
            // Despite its field name this button picks action 1, which setting() applies as the
            // wallpaper and the analytics labels also call wallpaper.
            type = 1;
           applogmaidian("设置壁纸点击","bz_1","");
            HomeRequest.INSTANCE.settingCallUserSetclick(this, mVideoBean.getId(), 1,
                    3, mVideoBean.getType(), SPUtils.Companion.instance().getString("phone","").isEmpty()?SPUtils.Companion.instance().getString("user_phone",""):SPUtils.Companion.instance().getString("phone",""),false);
            if (checkLogins(this)) {
                getvipsttting(SPUtils.Companion.instance().getString("phone", ""));
            } else {
                getStrategycode();
            }
        });
        mIbSetWallpaper.setOnClickListener(v -> {
            // Likewise this button picks action 2, which setting() applies as the call show for
            // all contacts.
            type = 2;
            HomeRequest.INSTANCE.settingCallUserSetclick(this, mVideoBean.getId(), 2,
                    1, mVideoBean.getType(), SPUtils.Companion.instance().getString("phone","").isEmpty()?SPUtils.Companion.instance().getString("user_phone",""):SPUtils.Companion.instance().getString("phone",""),false);
            applogmaidian("设置来电秀点击","ldx_1","");
            if (checkLogins(this)) {
                getvipsttting(SPUtils.Companion.instance().getString("phone", ""));
            } else {
                getStrategycode();
            }
        });
    }

    /**
     * Call show for everyone: ring type 1 with contact type 2 makes onLoadFinished skip the
     * contact picker and go to setAllCallTelegram.
     */
    private void onSettingCallShowAll() {
        mCallRingType = 1;
        mContactType = 2;
        checkPermission();
    }

    /**
     * Public so a caller can pass another video; it replaces mVideoBean, which the download and
     * the lock-screen screen then read.
     */
    public void onSetLockScreen(VideoBean videoBean) {
        mCallRingType = 4;
        mVideoBean = videoBean;
        checkPermission();
    }

    /**
     * Ring type 3 makes onLoadFinished open the wallpaper screen with the downloaded file.
     */
    private void onSettingWallpaper(){
        Log.e("点击测试","成功");
        mCallRingType = 3;
        checkPermission();
    }
    /**
     * Fills mVideoBean and the visible labels from the intent, then starts playback. In create
     * mode the image URL only arrives later from the cover upload, and saveProduceVideo refuses to
     * save while it is still null.
     */
    private void initData() {
        Intent intent = getIntent();
        if (mIsVideoCreate) {
            String videoPath = intent.getStringExtra("key_video_editer_path");
            String coverPath = intent.getStringExtra("coverpath");
            String BGM_MUSIC = intent.getStringExtra("BGM_MUSIC");
            mMusicId = intent.getIntExtra(MUSIC_ID,0);
            // A new bean gets the music name, a 14-digit timestamp name from the pattern below,
            // and the local edited file path as its URL.
            if (mVideoBean == null) mVideoBean = new VideoBean();
            mVideoBean.setMusicName(BGM_MUSIC);
            @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            String videoName = format.format(new Date(System.currentTimeMillis()));
            mVideoBean.setName(videoName);
            mVideoBean.setUrl(videoPath);
            mCoverVideoView.loadCoverImage(coverPath);
            // Uploads the local cover and stores the returned remote URL as the bean's image; an
            // upload error only toasts, leaving the image null, so a later save stops with a
            // failure toast.
            OBSImageLoaderUtils.INSTANCE.loadImage(coverPath, new ImageCallback() {
                @Override
                public void onError(String error) {
                    ToastsKt.toast(ProduceVideoActivity.this,error);
                }

                @Override
                public void getImageHttpUrl(String url) {
                    mVideoBean.setImg(url);

                }
                @Override
                public void getImagesHttpUrls(List<String> urls) {
                }
            },null);
            if (BGM_MUSIC != null) {
                mMtvMusicName.setText(BGM_MUSIC);
            }
            mTvTitle.setText(videoName);
            // Id 0 marks a video that has no server record yet.
            mCoverVideoView.setVideoId(0);
            mVideoPlayerWrapper.startPlayer(mCoverVideoView, mFlVideoContainer, videoPath);
        } else {
            // Edit mode needs a parcelled VideoBean with a non-null image. The timestamp is
            // appended to the name, so a name "A" becomes "A" followed by 14 digits.
            mVideoBean = intent.getParcelableExtra(VIDEO_BEAN);
            mMusicId = getIntent().getIntExtra(MUSIC_ID,0);
            @SuppressLint("SimpleDateFormat") SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
            String videoName = format.format(new Date(System.currentTimeMillis()));
            mVideoBean.setName(mVideoBean.getName()+videoName);
            if (!mVideoBean.getImg().startsWith("http://")&&!mVideoBean.getImg().startsWith("https://")){
                mCoverVideoView.loadCoverImage("http://"+mVideoBean.getImg());
            }else {
                mCoverVideoView.loadCoverImage(mVideoBean.getImg());
            }

            mMtvMusicName.setText(mVideoBean.getMusicName());
            mTvTitle.setText(mVideoBean.getName());
            mCoverVideoView.setVideoId(mVideoBean.getId());
            mVideoPlayerWrapper.startPlayer(mCoverVideoView, mFlVideoContainer, mVideoBean.getUrl());
        }
    }

    /**
     * Popups given this activity as listener share onCancel and onConfirm, so their codes must not
     * clash; the permission popup's negative codes continue in requestPermission.
     */
    private void initPopWindows() {
        // 初始化popupWindow
        mVideoMorePopupWindow = new CreateVideoMorePopupWindow(this);
        mVideoMorePopupWindow.setOnVideoMoreClickListener(this);

        saveEditVideoPopupWindow = new SaveEditVideoPopupWindow(this);
        saveEditVideoPopupWindow.setOnDialogClickListener(this);

        mTocallPhonePermissionSuccessPop = new ToCallPhonePermissionSuccessPop(this);
        mSharePopupWindow = new SharePopupWindow(this,this);
        mTocallPhonePermissionSuccessPop.setOnDialogClickListener(this);

        mSettingCallPermissionPop = new SettingCallPermissionPop(this);
        mSettingCallPermissionPop.setOnDialogClickListener(this);

        mRemindPhonePermissionPop = new RemindPhonePermissionPop(this);
        mRemindPhonePermissionPop.setOnDialogClickListener(this);

        mSettingSuccessPop = new SettingSuccessPop(this);
        mSettingSuccessPop.setOnDialogClickListener(this);
        mSettingSuccessnewPop = new SettingSuccessnewPop(this);


    }



    /**
     * The player resumes only on restart, after the activity was stopped, while it pauses on every
     * onPause.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    protected void onRestart() {
        super.onRestart();
        mVideoPlayerWrapper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVideoPlayerWrapper.onPause();
    }

    /**
     * The player wrapper is asked first; the activity only leaves when it returns true.
     */
    @Override
    public void onBackPressed() {
        if (mVideoPlayerWrapper.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Tears down what initView and status start: the receiver and EventBus registration, the login
     * dialog, the countdown service, the player, the downloader, and every popup still showing, so
     * none outlives the window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        if (logindialog!=null){
            logindialog.dismiss();
        }
        // Stops the countdown service that status() may have started.
        stopService( new Intent(this, DaojishiService.class));
        if (null != mVideoPlayerWrapper) {
            mVideoPlayerWrapper.onDestroy();
            mVideoPlayerWrapper = null;
        }
        LoggerEventUtils.getInstance().onDestroy();
        if (null != mLoadVideoFileUtils) {
            mLoadVideoFileUtils.onDestroy();
        }
        if (null != mTocallPhonePermissionSuccessPop && mTocallPhonePermissionSuccessPop.isShowing()) {
            mTocallPhonePermissionSuccessPop.dismiss();
        }
        if (null != mSharePopupWindow && mSharePopupWindow.isShowing()) {
            mSharePopupWindow.dismiss();
        }
        if (null != mVideoMorePopupWindow && mVideoMorePopupWindow.isShowing()) {
            mVideoMorePopupWindow.dismiss();
        }
        if (null != saveEditVideoPopupWindow && saveEditVideoPopupWindow.isShowing()) {
            saveEditVideoPopupWindow.dismiss();
        }
        if (null != mRemindPhonePermissionPop && mRemindPhonePermissionPop.isShowing()) {
            mRemindPhonePermissionPop.dismiss();
        }
        if (null != mSettingSuccessPop && mSettingSuccessPop.isShowing()) {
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

    }

    /**
     * Reads the device contacts once, then either hands them to the contact picker (contact type
     * 1) or applies the downloaded file to everyone.
     */
    private void toSettingShow(String filePath) {
        List<SubmitAddressbookBean> contactList = ContactUtils.INSTANCE.getContactList(this);
        //联系人 联系人弹出的Activity来获取
        if (mContactType == 1) {
            //保存一个动态权限请求标记
            Const.OPEN_PHONE_PERMISSION_TYPE = 4;

            // The contacts are also written to the local database on a separate thread so the UI
            // thread does not block.
            ContactListActivity.startActivity(this, mCallRingType, mContactType, contactList, mVideoBean, filePath);
            new Thread(() -> LaiDianDatabase.getInstance(getApplicationContext()).getContactPhoneDao().
                    insertContact(contactList)).start();
        } else {//全部
            setAllCallTelegram(filePath, contactList, mVideoBean.getId(), mContactType, mCallRingType, mVideoBean.getType());
        }
    }

    /**
     * Reports the choice to the server; for ring type 1 it then stores the contacts and the file
     * path locally, shows a success popup, and sets the file as the default ring.
     */
    private void setAllCallTelegram(final String filePath, final List<SubmitAddressbookBean> contactList,
                                    final int videoId, final int contactType, final int callRingType, final int videoType) {
        showDialog(false);
        HomeRequest.INSTANCE.settingCallUserSet(this, videoId, contactType, callRingType, videoType, SPUtils.Companion.instance().getString("phone","").isEmpty()?SPUtils.Companion.instance().getString("user_phone",""):SPUtils.Companion.instance().getString("phone",""),false);

        if (callRingType == 1) {
            Executors.newSingleThreadExecutor().execute(() -> {
                LaiDianDatabase laiDianDatabase = LaiDianDatabase.getInstance(getApplicationContext());
                laiDianDatabase.getContactPhoneDao().insertContact(contactList);

                AllCallVideoDao allCallVideoDao = laiDianDatabase.getAllCallVideoDao();
                // Row key 1 holds the all-contacts video: an existing row is updated in place,
                // otherwise one is inserted, rather than adding a duplicate.
                AllCallVideoEntity allCallVideo = allCallVideoDao.getAllCallVideo(1);
                if (allCallVideo == null) {
                    allCallVideoDao.insertAllCallVideo(new AllCallVideoEntity(filePath, 1));
                } else {
                    allCallVideoDao.updateAllCallVideo(filePath, 1);
                }

                // The ring setter receives its own copy of the path string.
                String localRingPath = String.copyValueOf(filePath.toCharArray());
                runOnUiThread(() -> {
                    dismissDialog();
                    // The success popup appears 250 ms after the progress dialog closes, and only
                    // if it is not already showing.
                    new Handler().postDelayed(() -> {
                        if (mSettingSuccessPop != null && !mSettingSuccessPop.isShowing()) {
                            mSettingSuccessPop.showPopupWindow("联系人给你打电话时，手机将显示此短视频！",
                                    "我知道了", false);
                        }
                    }, 250);
                });

                // Sets the file as the default ring from this worker thread; the result callback
                // ignores the outcome.
                SettingCallToneVolumeUtils.setDefaultRing(this, localRingPath, result -> {
                });


            });

        }

    }

    /**
     * Publishing is a save with TYPE_OPERATE_PUBLISH.
     */
    @Override
    public void onPublishClick(VideoBean videoBean) {
        saveVideo(videoBean, TYPE_OPERATE_PUBLISH);
    }

    /**
     * Downloads the video so it can be saved on the device. The result reaches onLoadFinished,
     * which acts on whatever mCallRingType holds and only toasts the path when it is 0.
     */
    @Override
    public void onToSystemSave(VideoBean videoBean) {
        mLoadVideoFileUtils.setVideoID(videoBean.getId());
        mLoadVideoFileUtils.setLoadText("下载中...");
        mLoadVideoFileUtils.checkReadWritePermission(videoBean.getUrl(), 2);//下载视频
    }

    /**
     * Entry point after a setting choice. When every permission the brand needs is granted, the
     * download starts at once; otherwise one prompt is shown, and the user's confirmation
     * continues the chain in requestPermission.
     */
    private void checkPermission() {
        if (PhoneBrandUtils.isXiaomi() || PhoneBrandUtils.isMeizu()) {
            if (CallPhoneUtils.INSTANCE.hasMiPermission(this)) {
                //已经打开了所有权限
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

    /**
     * Uses the same checkReadWritePermission mode as onToSystemSave; the finished local path comes
     * back through onLoadFinished.
     */
    private void startDownloadRes() {
        mLoadVideoFileUtils.setLoadText("资源下载中...");
        mLoadVideoFileUtils.setVideoID(mVideoBean.getId());
        mLoadVideoFileUtils.checkReadWritePermission(mVideoBean.getUrl(), 2);
    }

    /**
     * Routes the downloaded file by the mCallRingType that setting() chose; for example, picking
     * lock screen sets 4, so the file opens the lock-screen screen.
     */
    @Override
    public void onLoadFinished(String finishPath) {
        Log.e("完成地址",finishPath);
        if (mCallRingType == 1
                || mCallRingType == 2) {//全部
            toSettingShow(finishPath);
        } else if (mCallRingType == 3) {//壁纸
            AutonewWallPaperActivity.startActivity(this, mVideoBean, finishPath, AutonewWallPaperActivity.TYPE_SET_WALLPAPER);
        }else if (mCallRingType == 4){
            AutonewWallPaperActivity.startActivity(this, mVideoBean, finishPath, AutonewWallPaperActivity.TYPE_SET_LOCK_SCREEN);
        } else if (mCallRingType == 0) {
            ToastsKt.toast(this, "下载完成" + finishPath);
        }
    }

    /**
     * Negative answers from popups. Code 0 leaves the same way a publish does, depending on
     * Constant.SAVE_PRODUCE; -1 reopens the save prompt; other codes are ignored.
     */
    @Override
    public void onCancel(int type) {
        if (type == 0) {
            // After killAll, SAVE_PRODUCE 1 opens the user's works list and 2 closes this screen;
            // any other value stays here.
            if (Constant.SAVE_PRODUCE == 1) {
                startActivity(new Intent(this, MyProduceActivity.class));
                AppManager.Companion.getInstance().killAll(MainActivity.class);
            } else if (Constant.SAVE_PRODUCE == 2) {
                AppManager.Companion.getInstance().killAll(MainActivity.class);
                finish();
            }
        } else if (type == -1) {
            if (null != saveEditVideoPopupWindow && !saveEditVideoPopupWindow
                    .isShowing()) {
                saveEditVideoPopupWindow.showPopupWindow();
            }
        }

    }

    /**
     * Positive answers. The branches handle -1, 0, 2 and 3, and every code is then passed to
     * requestPermission, where only -2, -3, -4, -7, -9 and, on Xiaomi, -6 and -8 do anything.
     */
    @Override
    public void onConfirm(int type) {
        if (type == -1) {//生成视频窗返回
            finish();
        } else if (type == 0) {//发布作品
            saveVideo(mVideoBean, TYPE_OPERATE_PUBLISH);
        } else if (type == 2) {//前往权限修改
            MobileInfoUtils.jumpStartInterface(this);
            // The permission-success popup only follows when the ring type is 2.
            if (mCallRingType == 2) {
                if (mTocallPhonePermissionSuccessPop != null && !mTocallPhonePermissionSuccessPop.isShowing()) {
                    mTocallPhonePermissionSuccessPop.showPopupWindow();
                }
            }

        } else if (type == 3) {//分享作品
            if (null != mSharePopupWindow && !mSharePopupWindow.isShowing()) {
                mSharePopupWindow.showPopupWindow();
            }
        }
        //默认直接请求权限
        requestPermission(type);

    }

    /**
     * Edit mode updates the existing server record by its id; create mode sends 0 for a new
     * record.
     */
    private void saveVideo(VideoBean videoBean, int saveType) {
        if (!mIsVideoCreate) {
            saveProduceVideo(videoBean.getId(), saveType);
        } else {
            saveProduceVideo(0, saveType);
        }
    }

    /**
     * Each confirmed permission prompt opens its system screen, then after DIALOG_DELAY_MILLIS
     * (500 ms) shows the next missing prompt. The chain runs write settings (-9), overlay (-7),
     * whitelist (-3), auto-start (-4), and the last step starts the download.
     */
    private void requestPermission(int type) {
        switch (type) {
            case -2://拨打电话
                // The write-settings prompt follows only when phone access was granted and system
                // writing is still missing.
                CallPhoneUtils.INSTANCE.requestPhonePermission(this, b -> {
                    if (b) {
                        if (!CallPhoneUtils.INSTANCE.checkSystemWritePermission(this)) {
                            new Handler().postDelayed(this::showSystemWritingPermission, DIALOG_DELAY_MILLIS);
                        }
                    }
                });
                break;
            // On Xiaomi without the lock-view permission, the lock prompt comes next and leads
            // through -6 and -8 to auto-start; otherwise auto-start comes next.
            case -3://白名单
                CallPhoneUtils.INSTANCE.requestWhitePermission(this);
                if (PhoneBrandUtils.isXiaomi() && !LockPermissionUtils.canShowLockView(this)) {
                    new Handler().postDelayed(this::showLockPermission, DIALOG_DELAY_MILLIS);
                } else {
                    new Handler().postDelayed(this::showAutoPermission, DIALOG_DELAY_MILLIS);
                }
                break;
            case -4://去允许
                PhoneBrandUtils.startBroadSetting(this);
                // 1000 * 2 + 500 is 2500 ms after the auto-start settings open; the download then
                // starts without checking permissions again, which ends the chain.
                new Handler().postDelayed(this::startDownloadRes, 1000 * 2 + 500);
                break;
            case -7://悬浮框
                CallPhoneUtils.INSTANCE.requestFlowWindowPermission(this, b -> {
                    if (b) {
                        if (!CallPhoneUtils.INSTANCE.checkWhiteMenuPermission(this)) {
                            new Handler().postDelayed(this::showWhiteMenuPermission, DIALOG_DELAY_MILLIS);
                        }
                    }
                });
                break;
            case -9://系统写入
                SettingUtils.startSystemWriteActivity(this);
                if (!CallPhoneUtils.INSTANCE.checkFlowWindowPermission(this)) {
                    new Handler().postDelayed(this::showFlowWindowPermission, DIALOG_DELAY_MILLIS);
                }
                break;

        }

        // The lock (-6) and background (-8) prompts are only raised on Xiaomi, so their
        // confirmations are only handled there.
        if (PhoneBrandUtils.isXiaomi()) {
            switch (type) {
                case -6://锁屏
                    SettingUtils.startSettingActivity(this);
                    new Handler().postDelayed(this::showBackgroundPermission, DIALOG_DELAY_MILLIS);
                    break;
                case -8:
                    SettingUtils.startSettingActivity(this);
                    new Handler().postDelayed(this::showAutoPermission, DIALOG_DELAY_MILLIS);
                    break;
            }
        }
    }

    /**
     * Mi and Meizu path: common prompts come first. Every show helper uses the single
     * mSettingCallPermissionPop and skips when it is showing, so the lock or background prompt
     * appears only if no common prompt was opened.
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
     * Shows only the first missing permission in this fixed order; the rest are reached through
     * requestPermission after the user confirms.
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
     * Saves the bean's URL, image, name and type plus mMusicId on the server, with a dialog
     * showing until the returned LiveData answers; the observer is bound to this activity's
     * lifecycle.
     */
    private void saveProduceVideo(int videoId, int saveType) {
        String videoUrl = mVideoBean.getUrl();
        String image = mVideoBean.getImg();
        String videoName = mVideoBean.getName();
        int videoType = mVideoBean.getType();
        // In create mode the image is the uploaded cover URL, which stays null until the upload
        // callback runs, so saving too early stops here with a failure toast.
        if (image == null) {
            ToastsKt.toast(this,"视频创作失败");
            return;
        }
        showDialog(true);
        HomeRequest.INSTANCE.produceVideo(this, videoId, videoUrl, image, videoName, videoType, mMusicId)
                .observe(this, videoID -> {
                    dismissDialog();
                    try {
                        // A sticky event with code 3 carries the bean, so subscribers that
                        // register later still receive it.
                        EventBus.getDefault().postSticky(new EventBusSubscribe(3, mVideoBean));
                        if (mIsVideoCreate) {
                            LoggerEventUtils.getInstance().operationLog(this, "视频创作成功", "创作视频");
                        } else {
                            LoggerEventUtils.getInstance().operationLog(this, "音乐更改成功", "创作视频");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The save counts as done even if posting or logging threw, so back and
                        // preview stop prompting.
                        mIsVideoSaved = true;
                        // afterSaved unboxes the returned Integer id, so a null id throws a
                        // NullPointerException, which is swallowed here.
                        try {
                            afterSaved(saveType, videoID);
                        } catch (NullPointerException n) {
                        }

                    }
                });
    }

    /**
     * Acts on the saved id by purpose. Publish leaves according to Constant.SAVE_PRODUCE and
     * toasts for a non-zero id. Review stores the id and type 2, then opens the preview. Call show
     * stores the id and reruns the permission check after one second.
     */
    private void afterSaved(int saveType, Integer videoID) {
        if (saveType == TYPE_OPERATE_PUBLISH) {
            if (Constant.SAVE_PRODUCE == 1) {//跳转到个人中心
                startActivity(new Intent(this, MyProduceActivity.class));
                AppManager.Companion.getInstance().killAll(MainActivity.class);
            } else if (Constant.SAVE_PRODUCE == 2) {
                AppManager.Companion.getInstance().killAll(MainActivity.class);
                finish();
            }

            if (videoID != 0) {
                ToastsKt.toast(this, "创作成功");
            }
        }

        if (saveType == TYPE_OPERATE_REVIEW) {
            mVideoBean.setId(videoID);
            mVideoBean.setType(2);
            VideoReviewActivity.startActivity(this, mVideoBean);
        }

        if (saveType == TYPE_OPERATE_CALL_SHOW) {
            new Handler().postDelayed(() -> {
                mVideoBean.setId(videoID);
                checkPermission();
            }, 1000);
        }
    }

    /**
     * Each show helper fills the single permission popup with HTML text, two button labels and the
     * code that onConfirm later passes to requestPermission; nothing happens while that popup is
     * already showing.
     */
    private void showSystemWritingPermission() {
        if (null != mSettingCallPermissionPop && !mSettingCallPermissionPop.isShowing()) {
            mSettingCallPermissionPop.showPopupWindow("<font color=#333333>来电秀助手设置来电视频，需要开启" +
                            "<font/><font color=#DC143C>“修改系统设置”<font/><font color=#333333>权限<font/>", "开启", "取消",
                    -9);
        }
    }

    /**
     * Code -4: confirming opens the auto-start settings and, 2.5 s later, starts the download.
     */
    private void showAutoPermission() {
        if (null != mSettingCallPermissionPop && !mSettingCallPermissionPop.isShowing()) {
            mSettingCallPermissionPop.showPopupWindow("<font color=#333333>为了顺畅使用来电秀助手，" +
                            "请开启来电秀助手的<font/><font color=#DC143C>“自启动”<font/><font color=#333333>权限<font/>",
                    "开启权限", "取消", -4);
        }
    }

    /**
     * Code -8, Xiaomi only: confirming opens the settings and then shows the auto-start prompt.
     */
    private void showBackgroundPermission() {
        if (null != mSettingCallPermissionPop && !mSettingCallPermissionPop.isShowing()) {
            mSettingCallPermissionPop.showPopupWindow("<font color=#333333>为了顺畅使用来电秀助手，" +
                            "请开启来电秀助手的<font/><font color=#DC143C>“后台开启页面”<font/><font color=#333333>权限<font/>",
                    "开启权限", "取消", -8);
        }
    }

    /**
     * Code -6, Xiaomi only: confirming opens the settings and then shows the background-start
     * prompt.
     */
    private void showLockPermission() {
        if (null != mSettingCallPermissionPop && !mSettingCallPermissionPop.isShowing()) {
            mSettingCallPermissionPop.showPopupWindow("<font color=#333333>为了顺畅使用来电秀助手，" +
                            "请开启来电秀助手的<font/><font color=#DC143C>“锁屏”<font/><font color=#333333>权限<font/>",
                    "开启权限", "取消", -6);
        }
    }

    /**
     * Code -7: confirming requests the overlay permission, and if granted moves on to the
     * whitelist prompt.
     */
    private void showFlowWindowPermission() {
        if (null != mSettingCallPermissionPop && !mSettingCallPermissionPop.isShowing()) {
            mSettingCallPermissionPop.showPopupWindow("<font color=#333333>来电秀助手展示来电视频，" +
                            "需要开启<font/><font color=#DC143C>“悬浮框”<font/><font color=#333333>权限<font/>",
                    "开启权限", "取消", -7);
        }
    }

    /**
     * Code -3: confirming requests the whitelist, then moves on to the lock or auto-start prompt.
     */
    private void showWhiteMenuPermission() {
        if (null != mSettingCallPermissionPop && !mSettingCallPermissionPop.isShowing()) {
            mSettingCallPermissionPop.showPopupWindow("<font color=#333333>为了顺畅使用，请开启来电秀助手的<font/>" +
                            "<font color=#DC143C>“白名单”<font/><font color=#333333>权限<font/>",
                    "开启权限", "取消", -3);
        }
    }

    /**
     * Code -2: confirming requests phone access, and if granted moves on to the write-settings
     * prompt.
     */
    private void showCallPhonePermission() {
        if (null != mSettingCallPermissionPop && !mSettingCallPermissionPop.isShowing()) {
            mSettingCallPermissionPop.showPopupWindow("<font color=#333333>来电秀助手展示来电视频，" +
                            "需要开启<font/><font color=#DC143C>“拨打电话”,“电话”<font/><font color=#333333>权限<font/>",
                    "开启权限", "取消", -2);
        }
    }

    /**
     * Consumes the back key and applies the same rule as the back button: leave if saved,
     * otherwise offer the save prompt.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsVideoSaved) {
                finish();
            } else {
                if (saveEditVideoPopupWindow != null && !saveEditVideoPopupWindow.isShowing()) {
                    saveEditVideoPopupWindow.showPopupWindow();
                }
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }


    /**
     * 广告相关
     */
    private TTRewardVideoAd mttRewardVideoAd;
    /**
     * Never set to true in this class, so both ad loaders build a plain slot without the 500 by
     * 500 dp express size.
     */
    private boolean mIsExpress = false; //是否请求模板广告
    /**
     * Delay in milliseconds between opening a system settings screen and showing the next
     * permission prompt.
     */
    private final int DIALOG_DELAY_MILLIS = 500;
    /**
     * Set false when an ad object arrives and true once its video is cached; loadAd shows the ad
     * only in the cached state.
     */
    private boolean mIsLoaded = false; //视频是否加载完成
    private TTAdNative mTTAdNative;
    /**
     * Limits the download-started toast to once, until the SDK reports idle again.
     */
    private boolean mHasShowDownloadActive = false;


    @Override
    public void cancel() {
    }

    @Override
    public String getLoggerTag() {
        return null;
    }

    /**
     * Purpose codes passed through saveVideo to afterSaved.
     */
    private static final int TYPE_OPERATE_PUBLISH = 0x01;//发布
    private static final int TYPE_OPERATE_REVIEW = 0x02;//预览
    private static final int TYPE_OPERATE_CALL_SHOW = 0x03;//设置来电秀

    /**
     * Logged in means a non-empty stored phone; unlike checkLogin it never navigates.
     */
    private boolean checkLogins(final Context context) {
        if (SPUtils.Companion.instance().getString("phone", "").isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Asks the billing strategy endpoint about a phone, then picks an outcome for the current
     * type: apply at once through setting, offer the ad popup (or apply when ads are off), or open
     * the billing web page.
     */
    private void getvipsttting(String phone) {
        String timestamp = Constants.gettime() + "";
        String nonceStr = Constants.getRandomString2(5);
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("nonce_str", nonceStr);
        params.put("timespan", timestamp + "");
        // The signature covers exactly the phone, the 5-character nonce and the timestamp put in
        // params; the same nonce and timestamp are sent along with it.
        String signature = Constants.generateSignatures(params);
        Log.e("移动计费参数", "时间戳AA:" + timestamp + "   加密参数  " + signature);
        new AppApi().strategy(phone, nonceStr, timestamp, signature).enqueue(new Callback<BaseBean<BeanDingGou>>() {
            @Override
            public void onResponse(Call<BaseBean<BeanDingGou>> call, Response<BaseBean<BeanDingGou>> response) {
                // A null body chooses no outcome, so nothing happens for the tap.
                if (response.body() != null) {
                    if (response.body().getCode() == 1) {
                        BeanDingGou data = response.body().getData();
                        Log.e("移动计费", data + "");
                        // With a user status, status 1 applies the action at once; any other
                        // status opens the billing page.
                        if (data.getUserStatus() != null) {
                            if (data.getUserStatus().getNowStatus() == 1) {
                                applogmaidian("计费_始终开通","jifei_szkt","");
                                setting(type);
                            } else {
                                applogmaidian("计费_停止开通","jifei_tzkt","jifei");
                                applogmaidian("进入计费","jifei","");
                                // The page URL is methodImpl with phone and appChannel query
                                // parameters. The channel comes from the analytics config, falling
                                // back to the stored "qudao" value, and the "DDD" tag matches the
                                // message onEventBus reacts to.
                                WebviewshowActivity.start(ProduceVideoActivity.this, data.getStrategy().getMethodImpl() + "?phone=" + phone + "&appChannel=" + ((AnalyticsConfig.getChannel(ProduceVideoActivity.this) != null) ? AnalyticsConfig.getChannel(ProduceVideoActivity.this) : SPUtils.Companion.instance().getString("qudao", AnalyticsConfig.getChannel(ProduceVideoActivity.this))) + "", "DDD");
                            }
                        } else {
                            // Without a user status, strategy method 1 goes to the ad popup or
                            // straight to setting depending on the isshowguanggao preference; any
                            // other method opens the billing page.
                            if (data.getStrategy().getMethod() == 1) {
                                applogmaidian("计费_不可开通","jifei_bkkt","");
                                boolean isshowguanggao = SPUtils.Companion.instance().getBoolean("isshowguanggao", false);
                                if (isshowguanggao) {
                                    applogmaidian("广告弹窗1","guanggao_1","");
                                    if (mSettingGuanggaoPop != null && !mSettingGuanggaoPop.isShowing()) {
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
                                applogmaidian("计费_从未开通","jifei_cwkt","jifei");
                                applogmaidian("进入计费","jifei","");
                                WebviewshowActivity.start(ProduceVideoActivity.this, data.getStrategy().getMethodImpl() + "?phone=" + phone + "&appChannel=" + ((AnalyticsConfig.getChannel(ProduceVideoActivity.this) != null) ? AnalyticsConfig.getChannel(ProduceVideoActivity.this) : SPUtils.Companion.instance().getString("qudao", AnalyticsConfig.getChannel(ProduceVideoActivity.this))) + "", "DDD");
                            }
                        }
                    } else {
                        // A response code other than 1 is treated like method 1: the ad popup when
                        // ads are enabled, otherwise the action is applied.
                        boolean isshowguanggao = SPUtils.Companion.instance().getBoolean("isshowguanggao", false);
                        if (isshowguanggao) {
                            applogmaidian("广告弹窗1","guanggao_1","");
                            if (mSettingGuanggaoPop != null && !mSettingGuanggaoPop.isShowing()) {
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

            // A network failure only toasts; the action is not applied.
            @Override
            public void onFailure(Call<BaseBean<BeanDingGou>> call, Throwable t) {
                ToastUtil.toastLongMessage(t.getMessage());

            }
        });

    }

    /**
     * Polling variant used after the billing page. It applies the action once the status becomes
     * 1, or when the strategy reports method 1 with no status, and then closes the login dialog
     * and stops the countdown service; any other status changes nothing, so polling goes on.
     */
    private void getvipstttingnew(String phone) {
        String timestamp = Constants.gettime() + "";
        String nonceStr = Constants.getRandomString2(5);
        HashMap<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("nonce_str", nonceStr);
        params.put("timespan", timestamp + "");
        String signature = Constants.generateSignatures(params);
        Log.e("移动计费参数", "时间戳11:" + timestamp + "   加密参数  " + signature);
        new AppApi().strategy(phone, nonceStr, timestamp, signature).enqueue(new Callback<BaseBean<BeanDingGou>>() {
            @Override
            public void onResponse(Call<BaseBean<BeanDingGou>> call, Response<BaseBean<BeanDingGou>> response) {
                if (response.body() != null) {
                    if (response.body().getCode() == 1) {
                        BeanDingGou data = response.body().getData();
                        Log.e("移动计费Bean", data + "");
                        if (data.getUserStatus() != null) {
                            if (data.getUserStatus().getNowStatus() == 1) {
                                if (logindialog != null) {
                                    logindialog.dismiss();
                                }
                                // Marks the user as subscribed in preferences before applying the
                                // action.
                                SPUtils.Companion.instance().put("vip", "vip").apply();
                                applogmaidian("用户状态循环查询_成功自动关闭", "zhuangtai_zdgb","");
                                stopService( new Intent(ProduceVideoActivity.this, DaojishiService.class));
                                // Stops the service again if it still reports running after the
                                // first stopService.
                                if (Constants.isServiceRunning(ProduceVideoActivity.this, "com.garbenor.laidianxiu.service.DaojishiService")) {
                                    stopService(new Intent(ProduceVideoActivity.this, DaojishiService.class));
                                }
                                setting(type);
                            }
                        } else {
                            if (data.getStrategy().getMethod() == 1) {
                                if (logindialog != null) {
                                    logindialog.dismiss();
                                }
                                stopService( new Intent(ProduceVideoActivity.this, DaojishiService.class));
                                if (Constants.isServiceRunning(ProduceVideoActivity.this, "com.garbenor.laidianxiu.service.DaojishiService")) {
                                    stopService(new Intent(ProduceVideoActivity.this, DaojishiService.class));
                                }
                                 setting(type);
                            }
                        }
                    } else {
                        // A code other than 1 only toasts the server message; the dialog and the
                        // service stay as they are.
                        ToastUtil.toastLongMessage(response.body().getMsg());

                    }

                } else {
                    // A null body ends the polling with a network-error toast.
                    if (logindialog != null) {
                        logindialog.dismiss();
                    }
                    stopService( new Intent(ProduceVideoActivity.this, DaojishiService.class));
                    if (Constants.isServiceRunning(ProduceVideoActivity.this, "com.garbenor.laidianxiu.service.DaojishiService")) {
                        stopService(new Intent(ProduceVideoActivity.this, DaojishiService.class));
                    }
                    ToastUtil.toastLongMessage("网络异常,稍后重试");
                }


            }

            @Override
            public void onFailure(Call<BaseBean<BeanDingGou>> call, Throwable t) {
                if (logindialog != null) {
                    logindialog.dismiss();
                }
                stopService( new Intent(ProduceVideoActivity.this, DaojishiService.class));
                ToastUtil.toastLongMessage(t.getMessage());

            }
        });

    }

    /**
     * Used when no phone is stored. Without user_phone it offers the ad popup when ads are
     * enabled, otherwise it opens login; with user_phone it runs the billing check for that
     * number.
     */
    private void getStrategycode() {
        if (SPUtils.Companion.instance().getString("user_phone","").isEmpty()) {
            boolean isshowguanggao = SPUtils.Companion.instance().getBoolean("isshowguanggao", false);
            if (isshowguanggao) {
                applogmaidian("广告弹窗1","guanggao_1","");
                if (mSettingGuanggaoPop != null && !mSettingGuanggaoPop.isShowing()) {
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
            getvipsttting(SPUtils.Companion.instance().getString("user_phone", ""));
        }
    }

    /**
     * Maps type to the action: 1 wallpaper, 2 call show for all contacts, 3 lock screen. Each logs
     * its success event first; 0 does nothing.
     */
    private void setting(int type) {
        switch (type) {
            case 1:
                applogmaidian("壁纸成功","bz_1_cg","");
                onSettingWallpaper();

                break;
            case 2:
                applogmaidian("来电秀成功","ldx_1_cg","");
                onSettingCallShowAll();
                break;
            case 3:
                applogmaidian("锁屏成功","sp_1_cg","");
                onSetLockScreen(mVideoBean);
                break;
        }

    }

    /**
     * Handles the "DDD" event tied to the billing page. A logged-in user starts status polling;
     * otherwise a phone carried in the event triggers the code login, and no phone opens the login
     * screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(ActivityFinishEvent event) {
        Log.e("Eventbus", event.getPhone() + " Produce " + event.getMessage());
        if (event.getMessage().equals("DDD")) {
            if (checkLogins(this)) {
                status();
            } else {
                if (event.getPhone() != null && !event.getPhone().isEmpty()) {
                    // The phone is passed as a string; codelogin itself checks its length.
                    codelogin(event.getPhone()+"");
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
             }

        }
    }

    /**
     * Polls once right away, starts the countdown service if it is not running (broadcasting
     * "daojishi" first), and shows a non-cancelable dialog whose cancel button stops the service.
     */
    private void status() {
        applogmaidian("用户状态循环查询","zhuangtai","");
            getvipstttingnew(SPUtils.Companion.instance().getString("phone", ""));
        if (!Constants.isServiceRunning(ProduceVideoActivity.this, "com.garbenor.laidianxiu.service.DaojishiService")) {
            Intent intent = new Intent();
            intent.setAction("daojishi");
            // When Constants.isfirst is set, onReceive only clears it for this broadcast, so it
            // does not poll again right after the call above.
            sendBroadcast(intent);
            startService(new Intent(this, DaojishiService.class));
        }
        // The thread only posts to the UI thread, where any existing dialog is dismissed and
        // replaced by a fresh one, so repeated calls keep a single dialog in logindialog.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (logindialog != null) {
                            logindialog.dismiss();
                            logindialog = new LoginDialog(ProduceVideoActivity.this);
                            logindialog.setOnDialogClickListener(new OnDialogloginClickListener() {
                                    @Override
                                    public void oncanclelogin(int type) {
                                        applogmaidian("用户状态循环查询_手动关闭","zhuangtai_sdgb","");
                                        stopService( new Intent(ProduceVideoActivity.this, DaojishiService.class));
                                    }
                                }
                            );
                            if (!logindialog.isShowing()) {
                                // Back presses and outside touches do not close it; its cancel
                                // callback, a finishing poll result or onDestroy does.
                                logindialog.setCancelable(false);
                                logindialog.setCanceledOnTouchOutside(false);
                                logindialog.show();
                             }
                        } else {
                            logindialog = new LoginDialog(ProduceVideoActivity.this);
                            logindialog.setOnDialogClickListener(new OnDialogloginClickListener() {
                                  @Override
                                  public void oncanclelogin(int type) {
                                      applogmaidian("用户状态循环查询_手动关闭","zhuangtai_sdgb","");
                                      stopService( new Intent(ProduceVideoActivity.this, DaojishiService.class));
                                  }
                              }
                            );
                            if (!logindialog.isShowing()) {
                                logindialog.setCancelable(false);
                                logindialog.setCanceledOnTouchOutside(false);
                                logindialog.show();
                             }
                         }

                    }
                });
            }
        });
        thread.start();
    }

    /**
     * Non-static inner class so it can call the activity's polling method; registered from
     * initView until onDestroy.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 首次广播忽略，之后每次广播查询订购状态
            Log.e("倒计时Service", "广播");
            // Constants.isfirst is shared: the first broadcast after it is set only clears it.
            if (Constants.isfirst) {
                Constants.isfirst = false;
            } else {
                getvipstttingnew(SPUtils.Companion.instance().getString("phone", ""));
            }


        }
    }
    /**
     * Logs in automatically with the phone carried by the billing event. It sends a fixed code,
     * the stored user id, a brand-model string and the settings device id; a successful reply
     * leads to loginSuccess.
     */
    private void codelogin(String phone) {
        applogmaidian("计费页面订购返回登录","code_login_1","");
        String systemBrand = SystemUtil.getDeviceBrand() + "-" + SystemUtil.getSystemModel();
        String device_id = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String phone_bb = "";
        // A value that is not 11 characters long, for example 13 characters with a country prefix,
        // is replaced by user_phone; if that is empty too, the login is skipped.
        if (phone.length() != 11) {
            phone_bb = SPUtils.Companion.instance().getString("user_phone", "");
        } else {
            phone_bb = phone;
        }
        if (phone_bb.isEmpty()) {
            return;
        }
        if (!checkLogins(this)) {
            HttpManager.INSTANCE.captchaLogin(phone_bb, "YOUR_CAPTCHA_CODE", SPUtils.Companion.instance().getInt(Constants.USER_ID, 0),
                            systemBrand, device_id, "").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(baseRespBeanBaseResp -> {
                        // Code 0 means success for this login endpoint, whereas the strategy
                        // endpoint uses 1.
                        if (baseRespBeanBaseResp.getCode() == 0) {
                            loginSuccess(baseRespBeanBaseResp.getData());
                        } else {
                            LoggerEventUtils.getInstance().operationLog(this, "验证码登录失败", "验证码登录页面");

                        }
                    }, throwable -> {
                        LoggerEventUtils.getInstance().operationLog(this, "验证码登录失败", "验证码登录页面");

                    });
        }

    }
    /**
     * Stores token, phone and avatar before calling status(), because status and the polling read
     * the stored phone and checkLogins now reports logged in.
     */
    private void loginSuccess(JsonObject jsonObject) {
        LoginByPhoneRespBean loginy = new Gson().fromJson(jsonObject, LoginByPhoneRespBean.class);
        Log.e("验证码登录", loginy + "");
        if (loginy != null) {
            SPUtils.Companion.instance()
                    .put("token", loginy.token)
                    .put("phone", loginy.phone)
                    .put("user_avatar", loginy.headImg)
                    .apply();
            status();
            LoggerEventUtils.getInstance().operationLog(this, "验证码登录成功", "验证码登录页面");
            applogmaidian("计费页面订购返回登录成功","code_login_1_cg","zhuangtai");

        }
    }

    /**
     * Requests a reward ad and shows it as soon as its video is cached; closing the shown ad runs
     * setting(type), which is how the ad popups apply the action.
     */
    private void loadAd(String codeId, int orientation) {
        //创建广告请求参数AdSlot
        AdSlot adSlot ;
        if (mIsExpress) {
            //模板广告需要设置期望个性化模板广告的大小,单位dp
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setExpressViewAcceptedSize(500, 500)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .build();
        }
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("VideoFragment", "Callback --> " + "onError: " + code + ", " + message);
                ToastUtil.toastLongMessage(message);
            }

            @Override
            public void onRewardVideoCached() {
                Log.e("VideoFragment", "Callback --> " + "onRewardVideoCached");
                mIsLoaded = true;
                //展示广告，并传入广告展示的场景
                if (mttRewardVideoAd != null && mIsLoaded) {
                    // The reference is cleared after showing, so the same ad object is not shown
                    // again.
                    mttRewardVideoAd.showRewardVideoAd(ProduceVideoActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                    mttRewardVideoAd = null;
                } else {
                    ToastUtil.toastLongMessage("网络异常 稍后重试");
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.e("VideoFragment", "Callback --> " + "onRewardVideoAdLoad");

                // mIsLoaded stays false until onRewardVideoCached, so the ad is shown only after
                // its video is cached.
                mIsLoaded = false;
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d("VideoFragment", "Callback --> rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("VideoFragment", "Callback --> rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("VideoFragment", "Callback --> rewardVideoAd close");
                        // Closing the ad applies the action for the current type.
                        setting(type);

                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d("VideoFragment", "Callback --> rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        Log.e("VideoFragment", "Callback --> rewardVideoAd error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        String logInfo = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg;
                        Log.e("VideoFragment", "Callback --> " + logInfo);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e("VideoFragment", "Callback --> rewardVideoAd has onSkippedVideo");
                        ToastUtil.toastLongMessage("rewardVideoAd has onSkippedVideo");
                    }
                });

                // The download callbacks only log, except that the first active report shows a
                // toast once.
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
     * Preload twin of loadAd with the same slot and listeners, but the cached ad is not shown
     * here, and its close callback also logs the ad-finished event before applying the action.
     */
    private void loadAds(String codeId, int orientation) {
        //创建广告请求参数AdSlot
        AdSlot adSlot ;
        if (mIsExpress) {
            //模板广告需要设置期望个性化模板广告的大小,单位dp
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .setExpressViewAcceptedSize(500, 500)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .build();
        }
        //请求广告
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("VideoFragment", "Callback --> " + "onError: " + code + ", " + message);
                ToastUtil.toastLongMessage(message);
            }

            @Override
            public void onRewardVideoCached() {
                Log.e("VideoFragment", "Callback --> " + "onRewardVideoCached");
                mIsLoaded = true;

                //仅预加载，此处不展示广告
                if (mttRewardVideoAd == null || !mIsLoaded) {
                    // This toast appears only if no ad object arrived before caching finished.
                    ToastUtil.toastLongMessage("网络异常 稍后重试");
                }
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                Log.e("VideoFragment", "Callback --> " + "onRewardVideoAdLoad");

                mIsLoaded = false;
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

                    @Override
                    public void onAdShow() {
                        Log.d("VideoFragment", "Callback --> rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("VideoFragment", "Callback --> rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("VideoFragment", "Callback --> rewardVideoAd close");
                        applogmaidian("广告完成","guanggao_wc","");
                        setting(type);

                    }

                    @Override
                    public void onVideoComplete() {
                        Log.d("VideoFragment", "Callback --> rewardVideoAd complete");
                    }

                    @Override
                    public void onVideoError() {
                        Log.e("VideoFragment", "Callback --> rewardVideoAd error");
                    }

                    @Override
                    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
                        String logInfo = "verify:" + rewardVerify + " amount:" + rewardAmount +
                                " name:" + rewardName + " errorCode:" + errorCode + " errorMsg:" + errorMsg;
                        Log.e("VideoFragment", "Callback --> " + logInfo);
                    }

                    @Override
                    public void onSkippedVideo() {
                        Log.e("VideoFragment", "Callback --> rewardVideoAd has onSkippedVideo");
                        ToastUtil.toastLongMessage("rewardVideoAd has onSkippedVideo");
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
     * Labels reward ad type numbers 0, 1 and 2 for logging; any other number gets the unknown
     * label with the number attached.
     */
    private String getAdType(int type) {
        switch (type) {
            case 0:
                return "普通激励视频，type=" + type;
            case 1:
                return "Playable激励视频，type=" + type;
            case 2:
                return "纯Playable，type=" + type;
            default:
                return "未知类型+type=" + type;
        }
    }


    /**
     * Sends one analytics event with the phone, falling back to user_phone, mVideoBean's id and
     * the current time, so it needs the bean set by initData. The title gets the "视频-自创-" prefix,
     * and the event code and any follow-up code get "zc_". For example, ("设置锁屏点击","sp_1","") sends
     * event "zc_sp_1" with an empty follow-up rather than a bare "zc_".
     */
    private void applogmaidian(String biaoti, String shijian, String fanshijian) {
        HomeRequest.INSTANCE.appLogins(this, SPUtils.Companion.instance().getString("phone","").isEmpty()?SPUtils.Companion.instance().getString("user_phone",""):SPUtils.Companion.instance().getString("phone",""),
                "视频-自创-" + biaoti,
                "zc_" + shijian,
                "1",
                "" + mVideoBean.getId(),
                "1",
                "",
                Constants.getnewtime(),
                fanshijian.isEmpty()?"":"zc_" + fanshijian,
                "",
                "", false);

    }
}
