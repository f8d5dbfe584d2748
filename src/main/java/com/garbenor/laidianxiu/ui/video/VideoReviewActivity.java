package com.garbenor.laidianxiu.ui.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.sinata.xldutils.utils.SPUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.garbenor.laidianxiu.R;
import com.garbenor.laidianxiu.callback.LoadProgressCallback;
import com.garbenor.laidianxiu.callback.OnDialogClickListener;
import com.garbenor.laidianxiu.callback.OnDialogloginClickListener;
import com.garbenor.laidianxiu.db.AllCallVideoDao;
import com.garbenor.laidianxiu.db.LaiDianDatabase;
import com.garbenor.laidianxiu.db.entity.AllCallVideoEntity;
import com.garbenor.laidianxiu.db.entity.IndividuationAvatarStyleEntity;
import com.garbenor.laidianxiu.db.entity.IndividuationHangModeStyleEntity;
import com.garbenor.laidianxiu.manager.Constant;
import com.garbenor.laidianxiu.manager.VideoPlayerWrapper;
import com.garbenor.laidianxiu.network.HttpManager;
import com.garbenor.laidianxiu.network.entity.ActivityFinishEvent;
import com.garbenor.laidianxiu.network.entity.BeanDingGou;
import com.garbenor.laidianxiu.network.entity.LoginByPhoneRespBean;
import com.garbenor.laidianxiu.network.entity.SubmitAddressbookBean;
import com.garbenor.laidianxiu.network.entity.VideoBean;
import com.garbenor.laidianxiu.network.repository.home.HomeRequest;
import com.garbenor.laidianxiu.newnetwork.AppApi;
import com.garbenor.laidianxiu.newnetwork.BaseBean;
import com.garbenor.laidianxiu.service.DaojishiyulanService;
import com.garbenor.laidianxiu.service.PhoneBrandUtils;
import com.garbenor.laidianxiu.ui.TransparentStatusBarActivity;
import com.garbenor.laidianxiu.ui.WebviewshowyulanActivity;
import com.garbenor.laidianxiu.ui.account.LoginActivity;
import com.garbenor.laidianxiu.utils.CallPhoneUtils;
import com.garbenor.laidianxiu.utils.Constants;
import com.garbenor.laidianxiu.utils.ContactUtils;
import com.garbenor.laidianxiu.utils.ImageUtils;
import com.garbenor.laidianxiu.utils.LoadVideoFileUtils;
import com.garbenor.laidianxiu.utils.LoggerEventUtils;
import com.garbenor.laidianxiu.utils.LoginDialog;
import com.garbenor.laidianxiu.utils.SettingCallToneVolumeUtils;
import com.garbenor.laidianxiu.utils.SettingUtils;
import com.garbenor.laidianxiu.utils.SystemUtil;
import com.garbenor.laidianxiu.utils.permission.LockPermissionUtils;
import com.garbenor.laidianxiu.views.component.CoverVideoView2;
import com.garbenor.laidianxiu.views.dialog.RemindPhonePermissionPop;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * @Description 预览页面
 */
public class VideoReviewActivity extends TransparentStatusBarActivity implements LoadProgressCallback, OnDialogClickListener {
    private static final String VIDEO_BEAN = "video_bean";
    //主页面控件
    private CoverVideoView2 mCoverVideoView;
    private FrameLayout mCoverContainerCl;
    private TextView mPhoneNumTv;
    private SimpleDraweeView mIndividuationAvatarBoxSdv;
    private ImageButton mIbSetCallShow;
    private ImageView mBackIv;
    private ViewPager mViewPager;

    private VideoPlayerWrapper videoPlayerWrapper;
    private LoadVideoFileUtils<VideoReviewActivity> mLoadVideoFileUtils;

    private ToCallPhonePermissionSuccessPop mTocallPhonePermissionSuccessPop;
    private SharePopupWindow mSharePopupWindow;
    private SettingSuccessPop mSettingSuccessPop;
    private SettingSuccessnewPop mSettingSuccessnewPop;
    private SettingCallPermissionPop mSettingCallPermissionPop;
    private SettingGuangGaoPop mSettingGuanggaoPop;
    private SettingGuangGaoTwoPop mSettingGuangaotwo;
    private TTAdNative mTTAdNative;
    private VideoBean mVideoBean;
    private final int DIALOG_DELAY_MILLIS = 500;
    private LoginDialog logindialog;
    private TTRewardVideoAd mttRewardVideoAd;
    private boolean mIsExpress = false; //是否请求模板广告
    private boolean mIsLoaded = false;
    private boolean mHasShowDownloadActive = false;
    private MyBroadcastReceiver mBroadcastReceiver;

    public static void startActivity(Context context, VideoBean videoBean) {
        Intent intent = new Intent(context, VideoReviewActivity.class);
        intent.putExtra(VIDEO_BEAN, videoBean);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("daojishiyulan");
        registerReceiver(mBroadcastReceiver, intentfilter);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        Constant.bizhi=false;
        mIbSetCallShow = findViewById(R.id.ib_set_call_show);
        mPhoneNumTv = findViewById(R.id.tv_phone_num);
        mCoverVideoView = findViewById(R.id.cvv_video_parent);
        mBackIv = findViewById(R.id.iv_back_video);
        mViewPager = findViewById(com.tencent.qcloud.ugckit.R.id.vp_hang_mode);
        mCoverContainerCl = mCoverVideoView.findViewById(R.id.rl_video_container);
        mIndividuationAvatarBoxSdv = findViewById(R.id.sdv_individuation_avatar_box);
        //预览视频的工具类
        mLoadVideoFileUtils = new LoadVideoFileUtils<>(this, this);
        mTocallPhonePermissionSuccessPop = new ToCallPhonePermissionSuccessPop(this);
        //分享
        mSharePopupWindow = new SharePopupWindow(this, this);
        mTocallPhonePermissionSuccessPop.setOnDialogClickListener(this);
        videoPlayerWrapper = new VideoPlayerWrapper();
        //初始化视频视图
        videoPlayerWrapper.initVideoView(this, true);
        RemindPhonePermissionPop dialog = new RemindPhonePermissionPop(this);
        dialog.setOnDialogClickListener(this);
        //设置成功壁纸弹窗
        mSettingSuccessnewPop= new SettingSuccessnewPop(this);
        //设置成功弹窗
        mSettingSuccessPop = new SettingSuccessPop(this);
        mSettingSuccessPop.setOnDialogClickListener(this);
        //设置权限弹窗
        mSettingCallPermissionPop = new SettingCallPermissionPop(this);
        mSettingCallPermissionPop.setOnDialogClickListener(this);
        //设置广告弹窗1
        mSettingGuanggaoPop = new SettingGuangGaoPop(this);
        //设置广告弹窗2
        mSettingGuangaotwo = new SettingGuangGaoTwoPop(this);
        mSettingGuanggaoPop.setOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public void onCancel(int type) {
                //广告1取消
                if (type == 88){
                    applogmaidian("广告弹窗1_取消","guanggao_1_qx","guanggao_2");
                    //打开广告弹窗2
                    applogmaidian("广告弹窗2","guanggao_2","");
                    mSettingGuangaotwo.showPopupWindow();
                }


            }
            @Override
            public void onConfirm(int type) {
                if (type == 88){
                    applogmaidian("广告弹窗1_广告","guanggao_1_gg","");
                    loadAd("946114182", 1);
                }



            }
        });

        //设置广告2弹窗点击回调
        mSettingGuangaotwo.setOnDialogClickListener(new OnDialogClickListener() {
            @Override
            public void onCancel(int type) {
                if (type == 99){
                    applogmaidian("广告弹窗2_取消","guanggao_2_qx","");
                }
            }
            @Override
            public void onConfirm(int type) {
                if (type == 99){
                    applogmaidian("广告弹窗2_广告","guanggao_2_gg","");
                    loadAd("946114182", 1);
                }
            }
        });
        mTTAdNative = TTAdSdk.getAdManager().createAdNative(this);
        TTAdSdk.getAdManager().requestPermissionIfNecessary(this);
        loadAds("946114182", 1);     //预览视频广告缓存
        initData();
    }

    private void initData() {
        Intent intent = getIntent();
        VideoBean videoBean = intent.getParcelableExtra(VIDEO_BEAN);
        mVideoBean = videoBean;
        if (videoBean != null) {
            mCoverVideoView.setVideoId(videoBean.getId());
            if (mVideoBean.getImg() != null) {
                if (mVideoBean.getImg().startsWith("http://") || mVideoBean.getImg().startsWith("https://")) {
                    mCoverVideoView.loadCoverImage(mVideoBean.getImg());
                } else {
                    mCoverVideoView.loadCoverImage("http://" + mVideoBean.getImg());
                }
            }
            Log.e("videopath", mVideoBean.getUrl());
            videoPlayerWrapper.startPlayer(mCoverVideoView, mCoverContainerCl, mVideoBean.getUrl());
        }
        String phone = SPUtils.Companion.instance().getString("phone", "");
        if (phone.length() == 11) {
            StringBuilder builder = new StringBuilder()
                    .append(phone.substring(0, 3))
                    .append("-")
                    .append(phone.substring(3, 7))
                    .append("-")
                    .append(phone.substring(7, 11));
            mPhoneNumTv.setText(builder);
        }
        Executors.newSingleThreadExecutor().execute(() -> {
            LaiDianDatabase instance = LaiDianDatabase.getInstance(getApplicationContext());
            IndividuationHangModeStyleEntity entity = instance.getIndividuationHangModeStyleDao().queryIndividuationHangMode();
            IndividuationAvatarStyleEntity avatarStyleEntity = instance.getIndividuationAvatarStyleDao().queryIndividuationAvatar();
            runOnUiThread(() -> {
                if (avatarStyleEntity != null) {
                    String avatar = avatarStyleEntity.getHeadImg();
                    ImageUtils.loadingGifImage(mIndividuationAvatarBoxSdv, avatar);
                }
                if (entity != null) {
                    //设置样式
                    String mode = entity.getHangUpOrDownMode();
                    switch (mode) {
                        case "1":  //默认
                            mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                                @Override
                                public Fragment getItem(int position) {
                                    return new DefaultCallPhoneButtonModeFragment();
                                }

                                @Override
                                public int getCount() {
                                    return 1;
                                }
                            });
                            break;
                        case "2"://上下
                            mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                                @Override
                                public Fragment getItem(int position) {
                                    return new TopOrBottomMoveCallPhoneButtonModeFragment();
                                }

                                @Override
                                public int getCount() {
                                    return 1;
                                }
                            });
                            break;
                        case "3": //左右
                            mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                                @Override
                                public Fragment getItem(int position) {
                                    return new LeftOrRightMoveCallPhoneButtonModeFragment();
                                }

                                @Override
                                public int getCount() {
                                    return 1;
                                }
                            });
                            break;
                        default:
                            break;
                    }
                } else {
                    mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                        @Override
                        public Fragment getItem(int position) {
                            return new DefaultCallPhoneButtonModeFragment();
                        }

                        @Override
                        public int getCount() {
                            return 1;
                        }
                    });
                }
            });
        });
    }

    @Override
    public void initClick() {
        mIbSetCallShow.setOnClickListener(v -> {
            applogmaidian("设置来电秀点击","ldx_1","");
            HomeRequest.INSTANCE.settingCallUserSetclick(this, mVideoBean.getId(), 2, 1, mVideoBean.getType(), SPUtils.Companion.instance().getString("phone", "").isEmpty()?SPUtils.Companion.instance().getString("user_phone", ""):SPUtils.Companion.instance().getString("phone", ""), false);
            if (checkLogins(this)) {
                getvipsttting(SPUtils.Companion.instance().getString("phone", ""));
            } else {
                getStrategycode();
            }
        });
        mBackIv.setOnClickListener(v -> finish());
    }



    private void checkPermission() {
        applogmaidian("来电秀成功","ldx_1_cg","");
        if (PhoneBrandUtils.isXiaomi() || PhoneBrandUtils.isMeizu()) {
            //小米、魅族手机权限判断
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

    private void startDownloadRes() {
        mLoadVideoFileUtils.setLoadText("资源下载中...");
        mLoadVideoFileUtils.setVideoID(mVideoBean.getId());
        mLoadVideoFileUtils.checkReadWritePermission(mVideoBean.getUrl(), 2);
    }

    @Override
    public void onLoadFinished(String path) {
        Log.e("pathdown", "8+");
        toSettingShow(path);
    }

    private void toSettingShow(String path) {
        //1、获取联系人
        ArrayList<SubmitAddressbookBean> contactList = ContactUtils.INSTANCE.getContactList(VideoReviewActivity.this);
        Log.e("pathdown", "8");
        //2、设置全局来电，接口回调后将联系人和视频路径保存到本地
        setAllCallTelegram(path, contactList);
    }

    private void setAllCallTelegram(String path, List<SubmitAddressbookBean> contactList) {
        showDialog(false);
        Log.e("pathdown", "9");
        HomeRequest.INSTANCE.settingCallUserSet(
                        this,
                        mVideoBean.getId(),
                        2,
                        1,
                        mVideoBean.getType(),
                        SPUtils.Companion.instance().getString("phone", "").isEmpty()?SPUtils.Companion.instance().getString("user_phone", ""):SPUtils.Companion.instance().getString("phone", ""),
                        false)
                .observe(
                        this, result -> {
                            Log.e("pathdown", "10");
                            ExecutorService executors = Executors.newScheduledThreadPool(Integer.MAX_VALUE);
                            if (!executors.isShutdown()) {
                                executors.execute(() -> {
                                    Log.e("pathdown", "11");
                                    LaiDianDatabase instance = LaiDianDatabase.getInstance(getApplicationContext());
                                    instance.getContactPhoneDao().insertContact(contactList);
                                    AllCallVideoDao allCallVideoDao = instance.getAllCallVideoDao();
                                    if (allCallVideoDao.getAllCallVideo(1) == null) {
                                        allCallVideoDao.insertAllCallVideo(new AllCallVideoEntity(path, 1));
                                    } else {
                                        allCallVideoDao.updateAllCallVideo(path, 1);
                                    }
                                    String callShowPath = String.copyValueOf(path.toCharArray());
                                    Log.e("pathdown", "12");
                                    runOnUiThread(() -> {
                                        dismissDialog();
                                        new Handler().postDelayed(() -> {
                                            if (mSettingSuccessPop != null && !mSettingSuccessPop.isShowing()) {
                                                mSettingSuccessPop.showPopupWindow("联系人给你打电话时，手机将显示此短视频！", "我知道了", false);
                                            }
                                        }, 250);
                                    });
                                    SettingCallToneVolumeUtils.setDefaultRing(this, callShowPath, aBoolean -> Log.e("pathdown", "13"));
                                });
                                executors.shutdown();
                            }
                            LoggerEventUtils.getInstance().operationLog(this, "全局来电联系人", "视频预览");
                        }
                );
    }


    @Override
    public void onCancel(int code) {
        if (code == -1) {
            finish();
        }
    }

    @Override
    public void onConfirm(int code) {
        if (code == -1) {
            finish();
        }
        requestPermission(code);
    }

    /**
     * 根据弹窗对应的权限编码跳转申请，并依次提示下一个权限
     */
    private void requestPermission(int code) {
        switch (code) {
            case -9:
                SettingUtils.startSystemWriteActivity(this);
                if (!CallPhoneUtils.INSTANCE.checkFlowWindowPermission(this)) {
                    new Handler().postDelayed(this::showFlowWindowPermission, DIALOG_DELAY_MILLIS);
                }
                break;
            case -7:
                CallPhoneUtils.INSTANCE.requestFlowWindowPermission(this, isSuccess -> {
                    if (isSuccess) {
                        if (!CallPhoneUtils.INSTANCE.checkWhiteMenuPermission(this)) {
                            new Handler().postDelayed(this::showWhiteMenuPermission, DIALOG_DELAY_MILLIS);
                        }
                    }
                });
                break;
            case -4:
                PhoneBrandUtils.startBroadSetting(this);
                new Handler().postDelayed(this::startDownloadRes, DIALOG_DELAY_MILLIS * 5);
                break;
            case -3:
                CallPhoneUtils.INSTANCE.requestWhitePermission(this);
                if (PhoneBrandUtils.isXiaomi() && !LockPermissionUtils.canShowLockView(this)) {
                    new Handler().postDelayed(this::showLockPermission, DIALOG_DELAY_MILLIS);
                } else {
                    new Handler().postDelayed(this::showAutoPermission, DIALOG_DELAY_MILLIS);
                }
                break;
            case -2:
                CallPhoneUtils.INSTANCE.requestPhonePermission(this, isSuccess -> {
                    if (isSuccess) {
                        if (!CallPhoneUtils.INSTANCE.checkSystemWritePermission(this)) {
                            new Handler().postDelayed(this::showSystemWritingPermission, DIALOG_DELAY_MILLIS);
                        }
                    }
                });
                break;
            default:
                break;
        }
        if (PhoneBrandUtils.isXiaomi()) {
            switch (code) {
                case -6:
                    SettingUtils.startSettingActivity(this);
                    new Handler().postDelayed(this::showBackgroundPermission, DIALOG_DELAY_MILLIS);
                    break;
                case -8:
                    SettingUtils.startSettingActivity(this);
                    new Handler().postDelayed(this::showAutoPermission, DIALOG_DELAY_MILLIS);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 小米权限申请流程
     * 1、先走通用权限申请流程
     * 2、是否有锁屏权限，如果没有则申请
     * 3、是否有后台开启页面权限，如果没有则申请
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
     * 通用权限申请流程
     * 1、是否有系统写入权限，如果没有则申请
     * 2、是否有悬浮框权限，如果没有则申请
     * 3、是否有电话权限，如果没有则申请
     * 4、是否有白名单权限，如果没有则申请
     * 5、是否已开启自启动权限，如果没有则申请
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

    private void showSystemWritingPermission() {
        if (mSettingCallPermissionPop != null && !mSettingCallPermissionPop.isShowing()) {
            mSettingCallPermissionPop.showPopupWindow("<font color=#333333>来电秀助手设置来电视频，需要开启<font/><font color=#DC143C>“修改系统设置”<font/><font color=#333333>权限<font/>",
                    "开启", "取消", -9);
        }
    }

    private void showAutoPermission() {
        if (mSettingCallPermissionPop != null && !mSettingCallPermissionPop.isShowing()) {
            mSettingCallPermissionPop.showPopupWindow("<font color=#333333>为了顺畅使用来电秀助手，请开启来电秀助手的<font/><font color=#DC143C>“自启动”<font/><font color=#333333>权限<font/>",
                    "开启权限", "取消", -4);
        }
    }

    private void showBackgroundPermission() {
        if (mSettingCallPermissionPop != null && !mSettingCallPermissionPop.isShowing()) {
            mSettingCallPermissionPop.showPopupWindow("<font color=#333333>为了顺畅使用来电秀助手，请开启来电秀助手的<font/><font color=#DC143C>“后台开启页面”<font/><font color=#333333>权限<font/>",
                    "开启权限", "取消", -8);
        }
    }

    private void showLockPermission() {
        if (mSettingCallPermissionPop != null && !mSettingCallPermissionPop.isShowing()) {
            mSettingCallPermissionPop.showPopupWindow("<font color=#333333>为了顺畅使用来电秀助手，请开启来电秀助手的<font/><font color=#DC143C>“锁屏”<font/><font color=#333333>权限<font/>",
                    "开启权限", "取消", -6);
        }
    }

    private void showFlowWindowPermission() {
        if (mSettingCallPermissionPop != null && !mSettingCallPermissionPop.isShowing()) {
            mSettingCallPermissionPop.showPopupWindow("<font color=#333333>来电秀助手展示来电视频，需要开启<font/><font color=#DC143C>“悬浮框”<font/><font color=#333333>权限<font/>",
                    "开启权限", "取消", -7);
        }
    }

    private void showWhiteMenuPermission() {
        if (mSettingCallPermissionPop != null && !mSettingCallPermissionPop.isShowing()) {
            mSettingCallPermissionPop.showPopupWindow("<font color=#333333>为了顺畅使用，请开启来电秀助手的<font/><font color=#DC143C>“白名单”<font/><font color=#333333>权限<font/>",
                    "开启权限", "取消", -3);
        }
    }

    private void showCallPhonePermission() {
        if (mSettingCallPermissionPop != null && !mSettingCallPermissionPop.isShowing()) {
            mSettingCallPermissionPop.showPopupWindow("<font color=#333333>来电秀助手展示来电视频，需要开启<font/><font color=#DC143C>“拨打电话”,“电话”<font/><font color=#333333>权限<font/>",
                    "开启权限", "取消", -2);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (mBroadcastReceiver != null) {
            unregisterReceiver(mBroadcastReceiver);
        }
        if (logindialog != null) {
            logindialog.dismiss();
        }
        stopService(new Intent(this, DaojishiyulanService.class));
        //统计播放比率
        if (videoPlayerWrapper.getVideoPlayPercent() >= 60 && videoPlayerWrapper.getVideoPlayPercent() < 80) {
            LoggerEventUtils.getInstance().videoPercentRate(mVideoBean.getId(), 1);
        } else if (videoPlayerWrapper.getVideoPlayPercent() >= 80 && videoPlayerWrapper.getVideoPlayPercent() < 95) {
            LoggerEventUtils.getInstance().videoPercentRate(mVideoBean.getId(), 2);
        } else if (videoPlayerWrapper.getVideoPlayPercent() >= 95) {
            LoggerEventUtils.getInstance().videoPercentRate(mVideoBean.getId(), 3);
        }
        videoPlayerWrapper.onDestroy();
        LoggerEventUtils.getInstance().onDestroy();
        if (mTocallPhonePermissionSuccessPop != null) {
            if (mTocallPhonePermissionSuccessPop.isShowing()) {
                mTocallPhonePermissionSuccessPop.dismiss();
            }
        }
        if (mSharePopupWindow != null) {
            if (mSharePopupWindow.isShowing()) {
                mSharePopupWindow.dismiss();
            }
        }
        if (mSettingSuccessPop != null) {
            if (mSettingSuccessPop.isShowing()) {
                mSettingSuccessPop.dismiss();
            }
        }
        if (mSettingCallPermissionPop != null) {
            if (mSettingCallPermissionPop.isShowing()) {
                mSettingCallPermissionPop.dismiss();
            }
        }



        //设置成功弹窗
        if (mSettingSuccessnewPop != null) {
            if (mSettingSuccessnewPop.isShowing()) {
                mSettingSuccessnewPop.dismiss();
            }
        }
        //广告1
        if (mSettingGuanggaoPop != null) {
            if (mSettingGuanggaoPop.isShowing()) {
                mSettingGuanggaoPop.dismiss();
            }
        }
        //广告2
        if (mSettingGuangaotwo != null) {
            if (mSettingGuangaotwo.isShowing()) {
                mSettingGuangaotwo.dismiss();
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        videoPlayerWrapper.onPause();
    }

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

    @Override
    protected void onRestart() {
        super.onRestart();
        videoPlayerWrapper.onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Constant.bizhi){
            Constant.bizhi = false;

            if (mSettingSuccessnewPop!=null&&!mSettingSuccessnewPop.isShowing()){
                mSettingSuccessnewPop.showPopupWindow();
            }
        }

        if (Constant.webisshow) {
            Constant.webisshow = false;
            //跳转第三方页面后返回
            //判断是否需要展示广告弹窗
            if (SPUtils.Companion.instance().getBoolean("isshowguanggao", false)) {
                applogmaidian("广告弹窗1","guanggao_1","");
                if (mSettingGuanggaoPop != null && !mSettingGuanggaoPop.isShowing()) {
                    mSettingGuanggaoPop.showPopupWindow();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (videoPlayerWrapper.onBackPressed()) {
            super.onBackPressed();
        }
    }

    private void getvipsttting(String phone) {
        //设置参数
        String time = "" + Constants.gettime();
        String token = Constants.getRandomString2(5);
        HashMap<String, String> checkMap = new HashMap<>();
        checkMap.put("phone", phone);
        checkMap.put("nonce_str", "" + token);
        checkMap.put("timespan", "" + time);
        String sign = Constants.generateSignatures(checkMap);
        Log.e("移动计费参数", "时间戳AA:" + time + "   加密参数  " + sign);
        new AppApi().strategy(phone, token, time, sign).enqueue(new retrofit2.Callback<BaseBean<BeanDingGou>>() {
            @Override
            public void onResponse(Call<BaseBean<BeanDingGou>> call, Response<BaseBean<BeanDingGou>> response) {
                //判断是否需要计费，进行相关的引导开通
                if (response.body() != null) {
                    if (response.body().getCode() == 1) {
                        BeanDingGou data = response.body().getData();
                        Log.e("移动计费", data + "");
                        if (data.getUserStatus() != null) { //已经订购过
                            //判断是否开通 1开通中， 其他为停止开通
                            if (data.getUserStatus().getNowStatus() == 1) {//开通中
                                applogmaidian("计费_始终开通","jifei_szkt","");


                                //开通了，直接进行设置来电秀操作
                                checkPermission();
                            } else {//停止开通，直接显示充值
                                applogmaidian("计费_停止开通","jifei_tzkt","jifei");

                                applogmaidian("进入计费","jifei","");
                                WebviewshowyulanActivity.start(VideoReviewActivity.this, data.getStrategy().getMethodImpl() + "?phone=" + phone + "&appChannel=" + (AnalyticsConfig.getChannel(VideoReviewActivity.this) != null ?
                                        AnalyticsConfig.getChannel(VideoReviewActivity.this) : SPUtils.Companion.instance().getString("qudao", AnalyticsConfig.getChannel(VideoReviewActivity.this))) + "");
                            }
                        } else {
                            //还没订购过

                            if (data.getStrategy().getMethod() == 1) {  //不可以订购
                                applogmaidian("计费_不可开通","jifei_bkkt","");
                                //判断是否需要展示广告弹窗，不是的话直接设置来电秀
                                if (SPUtils.Companion.instance().getBoolean("isshowguanggao", false)) {
                                    if (mSettingGuanggaoPop != null && !mSettingGuanggaoPop.isShowing()) {
                                        mSettingGuanggaoPop.showPopupWindow();
                                    }
                                }else {
                                    checkPermission();
                                }


                            } else { //可以订购，直接显示充值
                                applogmaidian("计费_从未开通","jifei_cwkt","jifei");

                                applogmaidian("进入计费","jifei","");
                                WebviewshowyulanActivity.start(VideoReviewActivity.this, data.getStrategy().getMethodImpl() + "?phone=" + phone + "&appChannel=" + (AnalyticsConfig.getChannel(VideoReviewActivity.this) != null ? AnalyticsConfig.getChannel(VideoReviewActivity.this) : SPUtils.Companion.instance().getString("qudao", AnalyticsConfig.getChannel(VideoReviewActivity.this))) + "");
                            }
                        }
                    } else {//接口返回异常
                        //判断是否需要展示广告弹窗，不是的话直接设置来电秀
                        if (SPUtils.Companion.instance().getBoolean("isshowguanggao", false)) {
                            if (mSettingGuanggaoPop != null && !mSettingGuanggaoPop.isShowing()) {
                                mSettingGuanggaoPop.showPopupWindow();
                            }
                        }else {
                            checkPermission();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseBean<BeanDingGou>> call, Throwable t) {
                ToastUtil.toastLongMessage(t.getMessage());
            }
        });
    }




    private void getvipstttingnew(String phone) {
        //设置参数
        String time = "" + Constants.gettime();
        String token = Constants.getRandomString2(5);
        HashMap<String, String> checkMap = new HashMap<>();
        checkMap.put("phone", phone);
        checkMap.put("nonce_str", "" + token);
        checkMap.put("timespan", "" + time);
        String sign = Constants.generateSignatures(checkMap);
        Log.e("移动计费参数", "时间戳11:" + time + "   加密参数  " + sign);
        new AppApi().strategy(phone, token, time, sign).enqueue(new retrofit2.Callback<BaseBean<BeanDingGou>>() {
            @Override
            public void onResponse(Call<BaseBean<BeanDingGou>> call, Response<BaseBean<BeanDingGou>> response) {
                //查询用户订购状态
                if (response.body() != null) {
                    if (response.body().getCode() == 1) {
                        BeanDingGou data = response.body().getData();
                        Log.e("移动计费Bean", data + "");
                        if (data.getUserStatus() != null) { //已经订购过
                            //判断是否开通 1开通中
                            if (data.getUserStatus().getNowStatus() == 1) {//开通中

                                //关闭弹窗

                                SPUtils.Companion.instance().put("vip", "vip").apply();
                                if (logindialog != null) {
                                    logindialog.dismiss();
                                }
                                applogmaidian("用户状态循环查询_成功自动关闭","zhuangtai_zdgb","");
                                Intent intent = new Intent(VideoReviewActivity.this, DaojishiyulanService.class);
                                stopService(intent);

                                if (Constants.isServiceRunning(VideoReviewActivity.this, "com.garbenor.laidianxiu.service.DaojishiyulanService")) {
                                    Intent intent2 = new Intent(VideoReviewActivity.this, DaojishiyulanService.class);
                                    stopService(intent2);
                                }


                                //开通了，直接进行设置来电秀操作
                                checkPermission();
                            }
                        } else {
                            //还没订购过

                            if (data.getStrategy().getMethod() == 1) {  //不可以订购
                                //关闭弹窗
                                if (logindialog != null) {
                                    logindialog.dismiss();
                                }

                                Intent intent = new Intent(VideoReviewActivity.this, DaojishiyulanService.class);
                                stopService(intent);

                                if (Constants.isServiceRunning(VideoReviewActivity.this, "com.garbenor.laidianxiu.service.DaojishiyulanService")) {
                                    Intent intent2 = new Intent(VideoReviewActivity.this, DaojishiyulanService.class);
                                    stopService(intent2);
                                }
                                checkPermission();
                            }
                        }
                    } else {//接口返回异常
                        ToastUtil.toastLongMessage(response.body().getMsg());
                    }
                } else {

                    if (logindialog != null) {
                        logindialog.dismiss();
                    }

                    Intent intent = new Intent(VideoReviewActivity.this, DaojishiyulanService.class);
                    stopService(intent);

                    if (Constants.isServiceRunning(VideoReviewActivity.this, "com.garbenor.laidianxiu.service.DaojishiyulanService")) {
                        Intent intent2 = new Intent(VideoReviewActivity.this, DaojishiyulanService.class);
                        stopService(intent2);
                    }

                    ToastUtil.toastLongMessage("网络异常，稍后重试");
                }
            }

            @Override
            public void onFailure(Call<BaseBean<BeanDingGou>> call, Throwable t) {
                if (logindialog != null) {
                    logindialog.dismiss();
                }
                Intent intent = new Intent(VideoReviewActivity.this, DaojishiyulanService.class);
                stopService(intent);
                ToastUtil.toastLongMessage(t.getMessage());
            }
        });
    }

    private void getStrategycode() {
        if (SPUtils.Companion.instance().getString("user_phone", "").isEmpty()) {
            if (SPUtils.Companion.instance().getBoolean("isshowguanggao", false)) {
                applogmaidian("广告弹窗1","guanggao_1","");
                if (mSettingGuanggaoPop != null && !mSettingGuanggaoPop.isShowing()) {
                    mSettingGuanggaoPop.showPopupWindow();
                }

            } else {
                startActivity(new Intent(VideoReviewActivity.this, LoginActivity.class));
            }


        } else {
            getvipsttting(SPUtils.Companion.instance().getString("user_phone", ""));
        }
    }

    private boolean checkLogins(Context context) {
        boolean login = false;
        if (!SPUtils.Companion.instance().getString("phone", "").isEmpty()) { //手机号已经登录
            login = true;
        }
        return login;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(ActivityFinishEvent event) {
        Log.e("Eventbus", event.getPhone() + " VideoReview " + event.getMessage());
        switch (event.getMessage()) {
            case "BBB":
                if (checkLogins(this)) {
                    status();
                } else {
                    if (event.getPhone() != null && !event.getPhone().isEmpty()) {
                        codelogin(event.getPhone() + "");
                    } else {
                        startActivity(new Intent(VideoReviewActivity.this, LoginActivity.class));
                    }
                }
                break;
            default:
                break;
        }
    }

    private void status() {
        applogmaidian("用户状态循环查询","zhuangtai","");
        getvipstttingnew(SPUtils.Companion.instance().getString("phone", ""));

        if (!Constants.isServiceRunning(this, "com.garbenor.laidianxiu.service.DaojishiyulanService")) {
            Intent intent = new Intent();
            intent.setAction("daojishiyulan");
            sendBroadcast(intent);
            Intent intent1 = new Intent(VideoReviewActivity.this, DaojishiyulanService.class);
            startService(intent1);

        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                //在主线程显示查询弹窗
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (logindialog != null) {
                            logindialog.dismiss();
                            logindialog = new LoginDialog(VideoReviewActivity.this);
                            logindialog.setOnDialogClickListener(new OnDialogloginClickListener() {
                                @Override
                                public void oncanclelogin(int type) {
                                    applogmaidian("用户状态循环查询_手动关闭","zhuangtai_sdgb","");
                                    Intent intent = new Intent(VideoReviewActivity.this, DaojishiyulanService.class);
                                    stopService(intent);
                                }
                            });


                            if (!logindialog.isShowing()) {   //判断dialog是否在显示
                                logindialog.setCancelable(false);
                                logindialog.setCanceledOnTouchOutside(false);
                                logindialog.show();
                            }
                        } else {
                            logindialog = new LoginDialog(VideoReviewActivity.this);
                            logindialog.setOnDialogClickListener(new OnDialogloginClickListener() {
                                @Override
                                public void oncanclelogin(int type) {
                                    applogmaidian("用户状态循环查询_手动关闭","zhuangtai_sdgb","");
                                    Intent intent = new Intent(VideoReviewActivity.this, DaojishiyulanService.class);
                                    stopService(intent);
                                }
                            });

                            if (!logindialog.isShowing()) {   //判断dialog是否在显示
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


    private void codelogin(String s) {

        applogmaidian("计费页面订购返回登录","code_login_1","");


        String model = SystemUtil.getDeviceBrand() + "-" + SystemUtil.getSystemModel();
        String id = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String phone = s;
        if (phone.length() != 11) {
            phone = SPUtils.Companion.instance().getString("user_phone", "");
        }
        if (phone.isEmpty()) {
            return;
        }
        if (!checkLogins(this)) {
            HttpManager.INSTANCE.captchaLogin(phone, "YOUR_LOGIN_CODE", SPUtils.Companion.instance().getInt(Constants.USER_ID, 0), model, id, "")
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(result -> {
                        if (result.getCode() == 0) {
                            loginSuccess(result.getData());
                        } else {
                            LoggerEventUtils.getInstance().operationLog(this, "验证码登录失败", "验证码登录页面");
                        }
                    }, throwable -> LoggerEventUtils.getInstance().operationLog(this, "验证码登录失败", "验证码登录页面"));
        }
    }

    /**
     * 验证码登录成功处理
     */
    private void loginSuccess(JsonObject data) {
        LoginByPhoneRespBean loginResult = new Gson().fromJson(data, LoginByPhoneRespBean.class);
        Log.e("验证码登录", loginResult + "");
        if (loginResult != null) {
            SPUtils.Companion.instance().put("token", loginResult.token)
                    .put("phone", loginResult.phone)
                    .put("user_avatar", loginResult.headImg)
                    .apply();
            status();
            LoggerEventUtils.getInstance().operationLog(this, "验证码登录成功", "验证码登录页面");
            applogmaidian("计费页面订购返回登录成功","code_login_1_cg","zhuangtai");
        }
    }

    /**
     * 加载广告，缓存完成后直接展示
     *
     * @param codeId 广告代码位ID
     * @param type   //0-普通激励视频，1-Playable激励视频，2-纯Playable
     */
    private void loadAd(String codeId, int type) {
        AdSlot adSlot;
        if (mIsExpress) {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    //模板广告 需要设置期望个性化模板广告的大小
                    .setExpressViewAcceptedSize(500, 500)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .build();
        }
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("VideoFragment", "Callback --> onError: " + code + ", " + message);
                ToastUtil.toastLongMessage(message);
            }

            @Override
            public void onRewardVideoCached() {
                Log.e("VideoFragment", "Callback --> onRewardVideoCached");
                mIsLoaded = true;
                //展示广告，并传入广告展示的场景
                if (mttRewardVideoAd != null && mIsLoaded) {
                    mttRewardVideoAd.showRewardVideoAd(VideoReviewActivity.this, TTAdConstant.RitScenes.CUSTOMIZE_SCENES, "scenes_test");
                    mttRewardVideoAd = null;
                } else {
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
                        //关闭广告 去设置来电秀


                        checkPermission();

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
                        String logString = "verify:" + rewardVerify +
                                " amount:" + rewardAmount +
                                " name:" + rewardName +
                                " errorCode:" + errorCode +
                                " errorMsg:" + errorMsg;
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
     * 预加载广告，只做缓存不展示
     *
     * @param codeId 广告代码位ID
     * @param type   //0-普通激励视频，1-Playable激励视频，2-纯Playable
     */
    private void loadAds(String codeId, int type) {
        AdSlot adSlot;
        if (mIsExpress) {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    //模板广告 需要设置期望个性化模板广告的大小
                    .setExpressViewAcceptedSize(500, 500)
                    .build();
        } else {
            adSlot = new AdSlot.Builder()
                    .setCodeId(codeId)
                    .build();
        }
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.e("VideoFragment", "Callback --> onError: " + code + ", " + message);
                ToastUtil.toastLongMessage(message);
            }

            @Override
            public void onRewardVideoCached() {
                Log.e("VideoFragment", "Callback --> onRewardVideoCached");
                mIsLoaded = true;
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
                        Log.d("VideoFragment", "Callback --> rewardVideoAd show");
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        Log.d("VideoFragment", "Callback --> rewardVideoAd bar click");
                    }

                    @Override
                    public void onAdClose() {
                        Log.d("VideoFragment", "Callback --> rewardVideoAd close");
                        //关闭广告 去设置来电秀
                        checkPermission();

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
                        String logString = "verify:" + rewardVerify +
                                " amount:" + rewardAmount +
                                " name:" + rewardName +
                                " errorCode:" + errorCode +
                                " errorMsg:" + errorMsg;
                        Log.e("VideoFragment", "Callback --> " + logString);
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
     * 输出广告类型
     */
    private String getAdType(int type) {
        String result;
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

    private void applogmaidian(String name, String mark, String endGoTo) {
        try {
            String phone;
            if (SPUtils.Companion.instance().getString("phone", "").isEmpty()) {
                phone = SPUtils.Companion.instance().getString("user_phone", "");
            } else {
                phone = SPUtils.Companion.instance().getString("phone", "");
            }
            HomeRequest.INSTANCE.appLogins(this, phone, "视频-预览-" + name,"yl_" + mark, "1", mVideoBean.getId() + "", "1", "", Constants.getnewtime(), !endGoTo.isEmpty() ? "yl_" + endGoTo : "", "","", false);

        } catch (Exception e) {
        }
    }

    @Override
    public String getLoggerTag() {
        return null;
    }

    @Override
    public void cancel() {

    }

    @Override
    public int setContentView() {
        return R.layout.activity_video_review;
    }
}
