/*
 * Shows and edits the signed-in user's account screen: the avatar, the nickname, a masked phone
 * number and a logout button. Whoever opens the screen passes a UserInfoBean as an intent extra,
 * and onCreate uses it to fill the views. Tapping any avatar view asks for storage permission and
 * opens a single-image picker with a circular crop. onActivityResult then uploads the chosen file
 * and sends its URL to the server through modifyUserInfo, the same call that saves a nickname
 * typed into the edit popup. Confirming the logout popup calls logoutAuth, which clears the stored
 * credentials and returns to the login screen.
 */
package com.garbenor.laidianxiu.ui.mine;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sinata.xldutils.activity.AppManager;
import cn.sinata.xldutils.activity.TitleActivity;
import cn.sinata.xldutils.utils.SPUtils;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureParameterStyle;
import com.lzf.easyfloat.utils.DisplayUtils;
import com.garbenor.laidianxiu.R;
import com.garbenor.laidianxiu.callback.EditInputListener;
import com.garbenor.laidianxiu.callback.ImageCallback;
import com.garbenor.laidianxiu.callback.OnDialogClickListener;
import com.garbenor.laidianxiu.callback.UpdateLoadingProgressCallback;
import com.garbenor.laidianxiu.manager.Constant;
import com.garbenor.laidianxiu.network.HttpManager;
import com.garbenor.laidianxiu.network.entity.LoginByPhoneRespBean;
import com.garbenor.laidianxiu.network.entity.UserInfoBean;
import com.garbenor.laidianxiu.network.repository.mine.MineRequest;
import com.garbenor.laidianxiu.service.PhoneBrandUtils;
import com.garbenor.laidianxiu.ui.MainActivity;
import com.garbenor.laidianxiu.ui.account.LoginActivity;
import com.garbenor.laidianxiu.utils.Appmaidian;
import com.garbenor.laidianxiu.utils.Constants;
import com.garbenor.laidianxiu.utils.GlideEngine;
import com.garbenor.laidianxiu.utils.ImageUtils;
import com.garbenor.laidianxiu.utils.LoggerEventUtils;
import com.garbenor.laidianxiu.utils.OBSImageLoaderUtils;
import com.garbenor.laidianxiu.utils.SystemUtil;
import com.garbenor.laidianxiu.utils.WeixinStyle;
import com.garbenor.laidianxiu.utils.ZhunHua;
import com.garbenor.laidianxiu.views.dialog.EditInputPopupWindow;
import com.garbenor.laidianxiu.views.dialog.LoadingSettingPop;
import com.garbenor.laidianxiu.views.dialog.QuitLoginPopupWindow;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.qcloud.ugckit.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.jetbrains.anko.ToastsKt;

public class MySelfMessageActivity extends TitleActivity implements EditInputListener, OnDialogClickListener {
    /**
     * Request code passed to forResult in checkPermission and matched again in onActivityResult.
     */
    private static final int REQUEST_GALLERY = 1;
    /**
     * Intent extra key: startActivity writes the bean under it and onCreate reads the bean back.
     */
    private static final String USER_INFO_BEAN = "user_info_bean";

    private EditInputPopupWindow mEditInputPopupWindow;
    private TextView mClickChangeAvatar;
    private ImageView bianji;
    private TextView mNicknameEtn;
    private TextView mPhoneEtn;
    /**
     * Holds the last nickname entered in the edit popup; it is set in onEditText.
     */
    private String nickname = "";
    private QuitLoginPopupWindow quiteLoginPopupWindow;
    private SimpleDraweeView mHeadImgSdv;
    /**
     * Holds the remote URL returned by a finished avatar upload in onActivityResult.
     */
    private String url = "";
    private FrameLayout unlogin;
    private AMapLocationClient aMapLocationClient;
    private AMapLocationClientOption option;
    /**
     * Progress popup shown while an avatar upload runs. It is created in onCreate and dismissed
     * when the upload ends, when it fails, or in onDestroy.
     */
    private LoadingSettingPop loadingSettingPop;

    /**
     * Other screens open this one through this method, so the extra key stays private to the
     * class.
     */
    public static void startActivity(Context context, UserInfoBean bean) {
        Intent intent = new Intent(context, MySelfMessageActivity.class);
        intent.putExtra(USER_INFO_BEAN, bean);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra gives null here. The block that fills the avatar and phone views is then
        // skipped, and those views keep their layout defaults.
        UserInfoBean userInfoBean = getIntent().getParcelableExtra(USER_INFO_BEAN);
        setContentView(R.layout.activity_my_self_message);
        setTitle("我的账户");
        setStatusBarDark(true);
        // Both popups report back to this activity through the listener interfaces it implements:
        // onEditText for the nickname and onConfirm or onCancel for logout.
        mEditInputPopupWindow = new EditInputPopupWindow(this);
        mEditInputPopupWindow.setOnEditListener(this);
        quiteLoginPopupWindow = new QuitLoginPopupWindow(this);
        quiteLoginPopupWindow.setOnDialogClickListener(this);
        loadingSettingPop = new LoadingSettingPop(this);
        loadingSettingPop.setLoadText("设置中...");

        mClickChangeAvatar = findViewById(R.id.tv_click_change_avatar);
        bianji = findViewById(R.id.bianji);
        mNicknameEtn = findViewById(R.id.et_nickname);
        mPhoneEtn = findViewById(R.id.et_phone);
        mHeadImgSdv = findViewById(R.id.sdv_head_img);
        unlogin = findViewById(R.id.unlogin);
        unlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onQuitLoginClicks();
            }
        });
        // Avatar source: an empty headImg shows the bundled default image. A value containing
        // "laidiandaren" is first passed through ZhunHua.getUrlFromPrivate, and any other value is
        // loaded as it is.
        if (userInfoBean!=null){
            if (userInfoBean.headImg.isEmpty()){
                ImageUtils.loadDrawable(mHeadImgSdv,R.mipmap.moren);
            }else if (userInfoBean.headImg.contains("laidiandaren")){
                ImageUtils.loadUri(mHeadImgSdv,ZhunHua.getUrlFromPrivate(userInfoBean.headImg));
            }else {
                ImageUtils.loadUri(mHeadImgSdv,userInfoBean.headImg);
            }
            // The hints hold the unmasked values, while the phone text below may be masked.
            mNicknameEtn.setHint(userInfoBean.nickName);
            mPhoneEtn.setHint(userInfoBean.phone);
            // Only an 11-character phone is masked: its first four characters, four asterisks,
            // then its last four, so 13812345678 becomes 1381****5678. A phone of any other length
            // is shown unchanged, and null shows empty text.
            if (userInfoBean.phone != null && userInfoBean.phone.length() == 11) {
                mPhoneEtn.setText(userInfoBean.phone.substring(0, 4) + "****" + userInfoBean.phone.substring(userInfoBean.phone.length() - 4));
            } else if (userInfoBean.phone != null) {
                mPhoneEtn.setText(userInfoBean.phone);
            } else {
                mPhoneEtn.setText("");
            }
        }
        mNicknameEtn.setOnClickListener(v -> {
            // The isShowing check stops repeated taps from opening the popup again while it is
            // already on screen.
            if (mEditInputPopupWindow != null && !mEditInputPopupWindow.isShowing()) {
                mEditInputPopupWindow.showPopWindow("请输入您的昵称", 1);
            }
        });
        // The three avatar-related views all lead to the same permission check and picker.
        mClickChangeAvatar.setOnClickListener(v -> {
            checkPermission();
        });
        bianji.setOnClickListener(v -> {
            checkPermission();
        });
        findViewById(R.id.cardview).setOnClickListener(v -> {
            checkPermission();
        });
        aMapLocationClient = new AMapLocationClient(this);
    }

    /**
     * RxPermissions' request emits true only when every requested permission is granted. On false
     * nothing happens, so a denied request leaves the avatar unchanged.
     */
    private void checkPermission() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean granted) throws Exception {
                        if (granted) {
                            PictureParameterStyle selectionStyle = WeixinStyle.getWeChatStyle(MySelfMessageActivity.this);
                            // The picker is set up for exactly one image in a four-column grid.
                            // The image is compressed and cropped under a circular dimmed overlay,
                            // with no crop frame or grid. The result returns to onActivityResult
                            // under REQUEST_GALLERY.
                            PictureSelector.create(MySelfMessageActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .maxSelectNum(1)
                                    .minSelectNum(1)
                                    .imageSpanCount(4)
                                    .isWeChatStyle(true)
                                    .setPictureStyle(selectionStyle)
                                    .sizeMultiplier(0.5f)
                                    .selectionMode(PictureConfig.MULTIPLE)
                                    .compress(true)
                                    .enableCrop(true)
                                    .circleDimmedLayer(true)
                                    .showCropFrame(false)
                                    .showCropGrid(false)
                                    .loadImageEngine(GlideEngine.createGlideEngine())
                                    .forResult(REQUEST_GALLERY);
                        }
                    }
                });
    }

    private boolean isXiaomiAndMeizu() {
        return PhoneBrandUtils.isXiaomi() ||
                PhoneBrandUtils.isMeizu();
    }

    private Disposable disposable;
    /**
     * Local file path of the chosen image. onActivityResult writes it, and the upload callback
     * reads it again to display the file.
     */
    String path = "";

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled, so a cancelled picker changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_GALLERY:
                    // The picker sets both the minimum and maximum selection to 1, so the first
                    // entry is the single chosen image.
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    LocalMedia media = selectList.get(0);
                    // Path preference: the crop output first, then the Android Q copy (only on API
                    // 29 and above), then the compressed file, the real path and finally the raw
                    // path. The first non-empty one wins, so a cropped image uses its crop path
                    // even when a compressed copy also exists.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {//版本大于等于10时 使用这个
                        if (!media.getCutPath().isEmpty()) {//判断是否进行了截图
                            path = media.getCutPath();
                        } else if (!media.getAndroidQToPath().isEmpty()) {//是否是在Android Q版本上
                            path = media.getAndroidQToPath();

                        } else if (!media.getCompressPath().isEmpty()) {//判断是否压缩了
                            path = media.getCompressPath();
                        } else if (!media.getRealPath().isEmpty()) {
                            path = media.getRealPath();
                        } else {
                            path = media.getPath();
                        }
                    } else {
                        if (!media.getCutPath().isEmpty()) {//判断是否进行了截图
                            path = media.getCutPath();
                        } else if (!media.getCompressPath().isEmpty()) {//判断是否压缩了
                            path = media.getCompressPath();
                        } else if (!media.getRealPath().isEmpty()) {
                            path = media.getRealPath();
                        } else {
                            path = media.getPath();
                        }
                    }

                    // Uploads the file. On success the remote URL is saved to url and sent to the
                    // server as the new avatar with an empty nickname. The local file is then
                    // shown in the avatar view, decoded at 110dp square.
                    OBSImageLoaderUtils.INSTANCE.loadImage(path, new ImageCallback() {
                        @Override
                        public void getImageHttpUrl(String httpUrl) {
                            url = httpUrl;
                            modifyUserInfo("", httpUrl);
                            ImageUtils.loadFile(mHeadImgSdv, path,
                                    DisplayUtils.INSTANCE.dp2px(MySelfMessageActivity.this, 110.0f),
                                    DisplayUtils.INSTANCE.dp2px(MySelfMessageActivity.this, 110.0f));
                        }

                        @Override
                        public void getImagesHttpUrls(List<String> urls) {
                        }

                        @Override
                        public void onError(String msg) {
                            ToastsKt.toast(MySelfMessageActivity.this, msg);
                        }
                    }, new UpdateLoadingProgressCallback() {
                        @Override
                        public void onStartProgress() {
                            // The popup is shown only when it is not already visible, so it never
                            // stacks. reset then clears any progress left from a previous upload.
                            if (loadingSettingPop != null && !loadingSettingPop.isShowing()) {
                                loadingSettingPop.showPopupWindow();
                            }
                            if (loadingSettingPop != null) {
                                loadingSettingPop.reset();
                            }
                        }

                        @Override
                        public void onProgressLoading(int percent) {
                            // Forwards the upload percentage to the progress popup.
                            loadingSettingPop.setProgress(percent);
                        }

                        @Override
                        public void onErrorProgress(String msg) {
                            // The error and finish callbacks both dismiss the popup through
                            // runOnUiThread, so they can be called off the main thread.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingSettingPop.dismiss();
                                }
                            });
                        }

                        @Override
                        public void onDismissProgress() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    loadingSettingPop.dismiss();
                                }
                            });
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Called by the nickname popup with the typed text. The view is updated before the server
     * call, and the loading dialog opened here stays up until modifyUserInfo's observer receives a
     * result.
     */
    @Override
    public void onEditText(String input, int type) {
        nickname = input;
        mNicknameEtn.setText(input);
        showDialog(true);
        modifyUserInfo(input, "");
    }

    /**
     * Callers pass an empty string for the field they are not changing: an empty image URL for
     * nickname edits and an empty nickname for avatar edits. Whatever the result, the observer
     * closes the loading dialog.
     */
    private void modifyUserInfo(String input, String imageUrl) {
        MineRequest.INSTANCE.modifyUserInfo(this, input, imageUrl)
                .observe(this, bean -> {
                    dismissDialog();
                });
    }

    @Override
    public String getLoggerTag() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A popup still visible when the activity is destroyed is dismissed first so it does not
        // outlive its window. The location client created in onCreate is released after that.
        if (loadingSettingPop != null && loadingSettingPop.isShowing()) {
            loadingSettingPop.dismiss();
        }
        aMapLocationClient.onDestroy();
    }

    /**
     * Logs a logout-click event, then shows the confirmation popup unless it is already visible.
     */
    private void onQuitLoginClicks() {
        Appmaidian.applogmaidian(this, "点击退出登录", "unlogin", "");
        if (quiteLoginPopupWindow != null && !quiteLoginPopupWindow.isShowing()) {
            quiteLoginPopupWindow.showPopupWindow();
        }
    }

    @Override
    public void onConfirm(int type) {
        // Any confirmation from the logout popup starts logout; the type is not checked.
        logoutAuth();
    }

    private void logoutAuth() {
        MineRequest.INSTANCE.loginOutAuth(this)
                .observe(this, result -> {
                    // Only a non-null result counts as a successful logout. The stored phone and
                    // token are then removed, vip and user_phone are blanked, and
                    // Constants.isunlogin is set, which loginSuccess checks later. killAll runs
                    // before LoginActivity is started.
                    if (result != null) {
                        Constant.IS_VOLUME_RESUME = false;
                        SPUtils.Companion.instance().remove("phone").apply();
                        SPUtils.Companion.instance().remove("token").apply();
                        SPUtils.Companion.instance().put("vip", "").apply();
                        SPUtils.Companion.instance().put("user_phone", "").apply();
                        Constants.isunlogin = true;

                        AppManager.Companion.getInstance().killAll();
                        startActivity(new Intent(this, LoginActivity.class));

                    }
                });
    }

    /**
     * Set back to false when the login request fails with an error.
     */
    private boolean isRequestLogin = false;

    /**
     * Sends a login request with the given tokens and address. It adds a device name built as
     * brand-model and uses the ANDROID_ID setting as the device id. A reply with code 0 closes the
     * loading dialog and stores the session; other codes and errors are only logged.
     */
    private void login(String token, String operator, String optToken, String address) {
        Log.e("login", "2AA" + address);
        @SuppressLint("HardwareIds") String deviceName = SystemUtil.getDeviceBrand() + "-" + SystemUtil.getSystemModel();
        @SuppressLint("HardwareIds") String deviceId = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

        showDialog(false);
        HttpManager.INSTANCE.loginByCardNumber(optToken, token, operator, deviceName, deviceId, address)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    if (data.getCode() == 0) {
                        dismissDialog();
                        loginSuccess(data.getData());
                        LoggerEventUtils.getInstance().operationLog(this, "验证码登录成功", "验证码登录页面");
                    } else {
                        LoggerEventUtils.getInstance().operationLog(this, "验证码登录失败", "验证码登录页面");
                    }
                }, throwable -> {
                    isRequestLogin = false;
                    LoggerEventUtils.getInstance().operationLog(this, "验证码登录失败", "验证码登录页面");
                });
    }

    private void loginSuccess(JsonObject data) {
        // Parses the login payload with Gson and stores the token, phone and avatar in preferences
        // with a single apply.
        LoginByPhoneRespBean bean = new Gson().fromJson(data, LoginByPhoneRespBean.class);
        Log.e("验证码登录", "" + bean);
        if (bean != null) {
            SPUtils.Companion.instance()
                    .put("token", bean.token)
                    .put("phone", bean.phone)
                    .put("user_avatar", bean.headImg)
                    .apply();

            ToastUtil.toastLongMessage("登录成功");
            // After a logout (isunlogin true), tracked activities are cleared and MainActivity is
            // started; otherwise this screen simply finishes.
            if (Constants.isunlogin) {
                AppManager.Companion.getInstance().killAll();
                startActivity(new Intent(this, MainActivity.class));
            } else {
                finish();
            }
        }
    }

    /**
     * Cancelling the logout popup needs no action.
     */
    @Override
    public void onCancel(int type) {
    }
}
