/*
 * Applies a video file as the desktop live wallpaper or the lock-screen wallpaper, using the same
 * extras and type constants as AutoWallPaperActivity, but initView sends no server report on
 * either path. For the desktop type, initView stores the file path and opens the system live
 * wallpaper chooser if this app's live wallpaper isn't active, then finishes. For the lock-screen
 * type it asks for storage permissions and, once they are granted, sets the lock flag, saves the
 * path in database row 1 and shows the success popup. The popup's positive button finishes the
 * page.
 */
package com.garbenor.laidianxiu.ui.video;

import android.Manifest;
import android.app.Dialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import cn.sinata.xldutils.utils.SPUtils;

import com.garbenor.laidianxiu.R;
import com.garbenor.laidianxiu.callback.OnDialogClickListener;
import com.garbenor.laidianxiu.db.LaiDianDatabase;
import com.garbenor.laidianxiu.db.WallPaperDao;
import com.garbenor.laidianxiu.db.entity.WallPaperEntity;
import com.garbenor.laidianxiu.manager.Constant;
import com.garbenor.laidianxiu.network.entity.VideoBean;
import com.garbenor.laidianxiu.network.repository.home.HomeRequest;
import com.garbenor.laidianxiu.ui.TransparentStatusBarActivity;
import com.garbenor.laidianxiu.utils.LoggerEventUtils;
import com.garbenor.laidianxiu.views.dialog.LockWallPaperPopupWindow;
import com.garbenor.laidianxiu.views.dialog.SettingSuccessPop;
import com.garbenor.laidianxiu.wallpaper.VideoLiveWallpaper;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AutonewWallPaperActivity extends TransparentStatusBarActivity implements OnDialogClickListener {
    @Override
    public int setContentView() {
        return R.layout.activity_auto_wall_paper;
    }
    public static int AUTO_WALL_PAPER_REQUEST_CODE = 1;

    /**
     * Extra keys shared by startActivity and initView; both must use the same names.
     */
    private static final String VIDEO_BEAN = "video_list_bean";
    private static final String VIDEO_URL = "video_url";
    private static final String VIDEO_OPERATE_TYPE = "video_operate_type";
    /**
     * 锁屏
     */
    public static final int TYPE_SET_LOCK_SCREEN = 20;
    /**
     * 桌面壁纸
     */
    public static final int TYPE_SET_WALLPAPER = 10;

    /**
     * Used when the type extra is missing, so a bare launch sets the desktop wallpaper.
     */
    private int mType = TYPE_SET_WALLPAPER;
    private VideoBean mVideoBean;
    private String phoneNum;
    private File mVideoFile;

    /**
     * type should be TYPE_SET_WALLPAPER or TYPE_SET_LOCK_SCREEN; with any other value initView
     * does nothing after creating the file.
     */
    public static void startActivity(Context context, VideoBean videoBean, String url, int type) {
        Intent intent = new Intent(context, AutonewWallPaperActivity.class);
        intent.putExtra(VIDEO_BEAN, videoBean);
        intent.putExtra(VIDEO_URL, url);
        intent.putExtra(VIDEO_OPERATE_TYPE, type);
        context.startActivity(intent);
    }

    @Override
    public void initClick() {

    }

    @Override
    public void initView() {
        LockWallPaperPopupWindow lockWallPaperPopupWindow = new LockWallPaperPopupWindow(this);
        lockWallPaperPopupWindow.setOnDialogClickListener(this);
        mSettingSuccessPop = new SettingSuccessPop(this);
        mSettingSuccessPop.setOnDialogClickListener(this);
        // Reads only the phone value, defaulting to an empty string.
        phoneNum =  SPUtils.Companion.instance().getString("phone", "");
        final Intent intent = getIntent();
        mVideoBean = intent.getParcelableExtra(VIDEO_BEAN);
        final String url = intent.getStringExtra(VIDEO_URL);
        mType = intent.getIntExtra(VIDEO_OPERATE_TYPE, TYPE_SET_WALLPAPER);
        // Not wrapped in a try, so a missing url extra makes initView throw.
        mVideoFile = new File(url);
            if (!mVideoFile.exists()){
                try {
                    // An empty file is created when none exists, so later paths point at a real
                    // file; a failure is only printed.
                    mVideoFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (mType == TYPE_SET_WALLPAPER) {
                // The desktop case goes straight to setToWallPaper, which finishes the page.
                setToWallPaper(this, mVideoFile.getAbsolutePath());
            } else if (mType == TYPE_SET_LOCK_SCREEN) {
                onLockScreenWallPaper();
            }

    }

    /**
     * 设置桌面壁纸
     */
    public void onDesktopWallPaper() {
        // Reports the desktop choice through setWallpaper, which applies it only on a non-null
        // result.
        setWallpaper(mVideoBean.getId(), 1, mVideoBean.getType(),phoneNum);

    }

    /**
     * 设置锁屏
     */
    public void onLockScreenWallPaper() {
        // Kept in a field so onDestroy can dispose it; the grant result drives the lock-screen
        // work directly.
        RxPermissions rxPermissions = new RxPermissions(this);
        disposable = rxPermissions
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        // A denial returns without saving anything and leaves the page open.
                        if (!aBoolean) return;
                        // The database write runs on its own thread, so the popup may show before
                        // the row is saved.
                        setLockWallPaper();
                        if (mSettingSuccessPop != null && !mSettingSuccessPop.isShowing()){
                            mSettingSuccessPop.showPopupWindow();
                        }
                    }
                }, Throwable::printStackTrace);
    }

    private void setWallpaper(int videoId, int type, int videoType, String phone) {
        showDialog(true);
        // The LiveData is observed with this activity's lifecycle; a null result only hides the
        // loading dialog and applies nothing.
        HomeRequest.INSTANCE.settingCallUserSet(this,videoId, type, 3, videoType, phone, true).observe(this, result -> {
            dismissDialog();
            if (result != null) {
                //区分桌面壁纸(1)与锁屏壁纸(2)
                if (type == 1) {
                    Log.e("锁屏地址",mVideoFile.getAbsolutePath());
                     setToWallPaper(this, mVideoFile.getAbsolutePath());
                    LoggerEventUtils.getInstance().operationLog(AutonewWallPaperActivity.this, "桌面壁纸", "设置壁纸页面");
                } else if (type == 2) {
                    setLockWallPaper();

                    LoggerEventUtils.getInstance().operationLog(AutonewWallPaperActivity.this, "锁屏壁纸", "设置壁纸页面");
                    if (mSettingSuccessPop != null && !mSettingSuccessPop.isShowing()){
                        mSettingSuccessPop.showPopupWindow();
                    }

                }
            }
        });
    }

    public  void setToWallPaper(Context context, String path) {
        // The path is written before the chooser opens; MODE_MULTI_PROCESS lets another process
        // that reads the same file see the new value.
        SharedPreferences settings = getSharedPreferences("key_video_wallpaper_sp", Context.MODE_MULTI_PROCESS);
        settings.edit().putString("key_video_path", path).apply();
        // When this app's live wallpaper is already active, only the stored path changes and no
        // chooser is shown.
        if (!isLiveWallpaperRunning()) {
            Intent intent = new Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER");
            intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", new ComponentName(context.getApplicationContext().getPackageName(), VideoLiveWallpaper.class.getCanonicalName()));
            context.startActivity(intent);
        }
        // Finishes whether or not the chooser was opened, so this path never shows the success
        // popup.
        finish();
        Constant.bizhi = true;

    }

    private void setLockWallPaper() {
        SPUtils.Companion.instance().put("enable_lock", true).apply();
        // A one-off single-thread executor keeps the database work off the main thread; shutdown
        // lets the queued task finish and then ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            WallPaperDao wallPaperDao = LaiDianDatabase.getInstance(getApplicationContext()).getWallPaperDao();
            // Row 1 is inserted the first time and updated afterwards, so repeated settings reuse
            // row 1 instead of adding rows.
            WallPaperEntity wallPaperEntity = wallPaperDao.queryWallPaperData(1);
            if (wallPaperEntity == null) {
                wallPaperDao.insertWallPaper(new WallPaperEntity(mVideoFile.getAbsolutePath(), 1));
            } else {
                wallPaperDao.updateWallPaper(mVideoFile.getAbsolutePath(), 1);
            }
        });
        executor.shutdown();
    }

    private boolean isLiveWallpaperRunning() {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(getApplicationContext());
        WallpaperInfo wallpaperInfo = wallpaperManager.getWallpaperInfo();
        // A static wallpaper gives null info and counts as not running; otherwise the active live
        // wallpaper must belong to this package.
        if (wallpaperInfo != null) {
            return wallpaperInfo.getPackageName().equals(getPackageName());
        }
        return false;
    }

    private Disposable disposable;
    private SettingSuccessPop mSettingSuccessPop;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a popup that is still showing before the window goes away, and cancels a
        // pending permission request.
        if (mSettingSuccessPop!=null&&mSettingSuccessPop.isShowing()){
            mSettingSuccessPop.dismiss();
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onCancel(int type) {
        // Only the positive button finishes the page; any other button leaves it open.
        if (type == Dialog.BUTTON_POSITIVE) {
            finish();
        }
    }
    @Override
    public void onConfirm(int type) {
        if (type == Dialog.BUTTON_POSITIVE) {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with AUTO_WALL_PAPER_REQUEST_CODE and RESULT_OK shows the success popup unless
        // it is already showing.
        if (requestCode == AUTO_WALL_PAPER_REQUEST_CODE && resultCode == RESULT_OK) {
            if (mSettingSuccessPop != null && !mSettingSuccessPop.isShowing()){
                mSettingSuccessPop.showPopupWindow();
            }
        }
    }

    @Override
    public String getLoggerTag() {
        return null;
    }
}
