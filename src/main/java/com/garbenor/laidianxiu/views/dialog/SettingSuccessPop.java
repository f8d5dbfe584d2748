/*
 * Builds a popup 75% of the screen wide with a title, a message and OK/cancel buttons. Each button
 * first notifies an optional OnDialogClickListener with the fixed code -1, then dismisses.
 * initView wires the views from popup_setting_successnew, and the show overloads set some of the
 * texts and display the window centred with no offset. Texts an overload does not set keep their
 * earlier values, since the same views are reused across shows.
 */
package com.garbenor.laidianxiu.views.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sinata.xldutils.utils.ScreenUtilKt;

import com.garbenor.laidianxiu.R;
import com.garbenor.laidianxiu.callback.OnDialogClickListener;

public class SettingSuccessPop extends BasePopupWindow {
    private TextView mMessageContent;
    private TextView mCancelTv;
    private TextView mOkTv;
    private OnDialogClickListener mOnDialogClickListener;
    private RelativeLayout rl_ok;
    private RelativeLayout rl_cancle;
    private TextView tv_title;

    public SettingSuccessPop(Context context) {
        super(context, false);
    }

    @Override
    public void initView(View view) {
        this.tv_title = view.findViewById(R.id.tv_title);
        this.mMessageContent = view.findViewById(R.id.mMessageContent);

        // Example: on a 1080 px wide screen the window is 810 px wide; the height follows the
        // content.
        this.setWidth((int) (ScreenUtilKt.screenWidth(view.getContext()) * 0.75));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        mCancelTv = view.findViewById(R.id.tv_cancel);
        mOkTv = view.findViewById(R.id.mOkTv);
        rl_ok = view.findViewById(R.id.rl_ok);
        rl_cancle = view.findViewById(R.id.rl_cancle);
        // The listener is called before dismiss, so it runs while the window is still showing.
        mCancelTv.setOnClickListener(v -> {
            if (mOnDialogClickListener != null)
                mOnDialogClickListener.onCancel(-1);

            dismiss();
        });
        mOkTv.setOnClickListener(v -> {
            if (mOnDialogClickListener != null)
                mOnDialogClickListener.onConfirm(-1);
            dismiss();
        });

    }

    /**
     * The only overload that waits: the show runs 300 ms later on the root view's queue. It has
     * its own inner try, because the outer one covers only the posting.
     */
    public void showPopupWindow() {
        try {
            getRootView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setBackgroundAlpha(0.5f);
                    try {
                        showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
                    } catch (Exception e) {

                    }

                }
            }, 300);
        } catch (Exception e) {
        }
    }

    public void showPopupWindow(String message) {
        mMessageContent.setText(message);
        // setBackgroundAlpha runs outside the try, so only exceptions from showAtLocation are
        // swallowed.
        setBackgroundAlpha(0.5f);
        try {
            showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
        } catch (Exception e) {

        }
    }

    /**
     * The only overload that writes the title. It has no try, so an exception from showAtLocation
     * reaches the caller.
     */
    public void showPopupnewWindow(String content, String title) {
        tv_title.setText(title);
        mMessageContent.setText(content);
        setBackgroundAlpha(0.5f);
        showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
    }

    public void showPopupWindow(String message, String okText) {
        mMessageContent.setText(message);
        mOkTv.setText(okText);
        setBackgroundAlpha(0.5f);
        try {
            showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
        } catch (Exception e) {

        }
    }

    public void showPopupWindow(String message, String okText, boolean visible) {
        // With visible false the whole cancel row is hidden, leaving only OK. The row stays that
        // way for later overloads that don't set it.
        rl_cancle.setVisibility(visible ? View.VISIBLE : View.GONE);
        mMessageContent.setText(message);
        mOkTv.setText(okText);
        setBackgroundAlpha(0.5f);
        try {
            showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
        } catch (Exception e) {

        }
    }

    /**
     * Same as the three-argument overload, but it also replaces the cancel label.
     */
    public void showPopupWindow(String message, String okText, String cancelText, boolean visible) {
        rl_cancle.setVisibility(visible ? View.VISIBLE : View.GONE);
        mMessageContent.setText(message);
        mOkTv.setText(okText);
        mCancelTv.setText(cancelText);
        setBackgroundAlpha(0.5f);
        try {
            showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
        } catch (Exception e) {
        }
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
