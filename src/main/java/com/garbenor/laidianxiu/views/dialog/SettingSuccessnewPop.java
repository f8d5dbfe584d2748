/*
 * Builds a 75%-wide popup from the popup_setting_successnew layout plus a close icon, in two modes
 * chosen by the show method. The plain modes set mType to 1 and make the window focusable and
 * closable by an outside touch. The login mode keeps the caller's type, turns both of those off
 * and shows the close icon. Every show method resets the touch flags and mType, because the same
 * instance can be shown in either mode in turn.
 */
package com.garbenor.laidianxiu.views.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sinata.xldutils.utils.ScreenUtilKt;

import com.garbenor.laidianxiu.R;
import com.garbenor.laidianxiu.callback.OnDialogClickListener;
import com.garbenor.laidianxiu.utils.Appmaidian;

/**
 * mType decides what the OK button does. Only type 3 reaches the listener. Cancel and close just
 * dismiss.
 */
public class SettingSuccessnewPop extends BasePopupWindow {
    /**
     * Starts at 1, so the OK button only dismisses until showPopupnewWindowlogin stores another
     * value.
     */
    private int mType = 1;
    private TextView mMessageContent;
    private TextView mCancelTv;
    private TextView mOkTv;
    private OnDialogClickListener mOnDialogClickListener;
    private RelativeLayout rl_ok;
    private RelativeLayout rl_cancle;
    private TextView tv_title;
    private ImageView close;

    public SettingSuccessnewPop(Context context) {
        super(context, false);
    }

    @Override
    public void initView(View view) {
        this.tv_title = view.findViewById(R.id.tv_title);
        this.mMessageContent = view.findViewById(R.id.mMessageContent);

        // Example: a 1080 px wide screen gives an 810 px window, with the fraction dropped by the
        // cast.
        this.setWidth((int) (ScreenUtilKt.screenWidth(view.getContext()) * 0.75));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        mCancelTv = view.findViewById(R.id.tv_cancel);
        mOkTv = view.findViewById(R.id.mOkTv);
        rl_ok = view.findViewById(R.id.rl_ok);
        rl_cancle = view.findViewById(R.id.rl_cancle);
        // close is shown only by showPopupnewWindowlogin and is never hidden again, so after one
        // login show it stays visible in the plain modes too.
        close = view.findViewById(R.id.close);
        mCancelTv.setOnClickListener(v -> dismiss());
        mOkTv.setOnClickListener(v -> {
            dismiss();
            // Only showPopupnewWindowlogin can set mType to 3, so that caller must set the listener
            // first.
            if (mType == 3) {
                mOnDialogClickListener.onConfirm(mType);
            }
        });
        close.setOnClickListener(v -> {
                    // Logs a fixed event through Appmaidian before dismissing. Cancel and OK log
                    // nothing.
                    Appmaidian.applogmaidian(mActivity, "弹窗登录关闭", "tc_login_close", "");
                    dismiss();
                }
        );

    }

    /**
     * The flags are set before showAtLocation because PopupWindow reads them when the window is
     * shown. The title, message and OK texts are fixed, and the show runs 300 ms later on the root
     * view's queue.
     */
    public void showPopupWindow() {
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        mType = 1;
        tv_title.setText("设置成功");
        mMessageContent.setText("设置成功");
        mOkTv.setText("确定");
        getRootView().postDelayed(new Runnable() {
            @Override
            public void run() {
                setBackgroundAlpha(0.5f);
                showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
            }
        }, 300);
    }

    /**
     * Unlike the other show methods, it is not focusable and does not close on outside touch. The
     * caller's type is kept.
     */
    public void showPopupnewWindowlogin(String content, String title, int type) {
        setOutsideTouchable(false);
        setFocusable(false);
        setTouchable(true);
        // Example: with type 3, tapping OK dismisses and then calls onConfirm(3); with type 2 it
        // only dismisses.
        mType = type;
        tv_title.setText(title);
        mOkTv.setText("去登录");
        mMessageContent.setText(content);
        close.setVisibility(View.VISIBLE);
        // Shown at once, unlike the no-argument overload, and the cancel row keeps whatever
        // visibility it last had.
        setBackgroundAlpha(0.5f);
        showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
    }

    public void showPopupWindow(String message, String okText) {
        mType = 1;
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        mMessageContent.setText(message);
        mOkTv.setText(okText);
        setBackgroundAlpha(0.5f);
        showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
    }

    public void showPopupWindow(String message, String okText, boolean visible) {
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        mType = 1;
        // With visible false the cancel row is hidden. It stays hidden for later shows that don't
        // set it.
        rl_cancle.setVisibility(visible ? View.VISIBLE : View.GONE);
        mMessageContent.setText(message);
        mOkTv.setText(okText);
        setBackgroundAlpha(0.5f);
        showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Same as the three-argument overload, but it also replaces the cancel label.
     */
    public void showPopupWindow(String message, String okText, String cancelText, boolean visible) {
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        mType = 1;
        rl_cancle.setVisibility(visible ? View.VISIBLE : View.GONE);
        mMessageContent.setText(message);
        mOkTv.setText(okText);
        mCancelTv.setText(cancelText);
        setBackgroundAlpha(0.5f);
        showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
    }

    public void setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        mOnDialogClickListener = onDialogClickListener;
    }

    @Override
    public int setAnimationStyle() {
        return 0;
    }

    @Override
    public int resLayoutId() {
        return R.layout.popup_setting_successnew;
    }
}
