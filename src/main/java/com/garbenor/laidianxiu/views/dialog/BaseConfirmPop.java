/*
 * Called from BasePopupWindow's constructor, initView sizes the popup to 75 % of the screen width
 * (810 px on a 1080 px screen) and binds the four text views and both buttons. show() sets the
 * texts, dims the host to half alpha and centres the popup on the content root.
 */
package com.garbenor.laidianxiu.views.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sinata.xldutils.utils.ScreenUtilKt;

import com.garbenor.laidianxiu.R;
import com.garbenor.laidianxiu.callback.OnDialogClickListener;

/**
 * Centred title / message / cancel + confirm popup (layout popup_setting_successnew). A button
 * dismisses it, then reports mCode to the listener.
 */
abstract class BaseConfirmPop extends BasePopupWindow {
    /**
     * Assigned in initView, which runs inside the superclass constructor; giving these fields
     * initialisers would reset them after it returns.
     */
    protected TextView mTitleTv;
    protected TextView mMessageTv;
    protected TextView mOkTv;
    protected TextView mCancelTv;
    protected View mCancelRl;
    protected OnDialogClickListener mOnDialogClickListener;
    /**
     * Passed unchanged to both listener callbacks; nothing here assigns it, so it is 0 unless a
     * subclass sets it.
     */
    protected int mCode;

    BaseConfirmPop(Context context) {
        super(context, false);
    }

    @Override
    public void initView(View view) {
        setWidth((int) (ScreenUtilKt.screenWidth(view.getContext()) * 0.75));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mTitleTv = view.findViewById(R.id.tv_title);
        mMessageTv = view.findViewById(R.id.mMessageContent);
        mOkTv = view.findViewById(R.id.mOkTv);
        mCancelTv = view.findViewById(R.id.tv_cancel);
        mCancelRl = view.findViewById(R.id.rl_cancle);
        mOkTv.setOnClickListener(v -> {
            // dismiss() comes first, so the host's alpha is back to 1 before the listener runs and
            // can open another popup.
            dismiss();
            onOk();
        });
        mCancelTv.setOnClickListener(v -> {
            dismiss();
            onCancelClick();
        });
    }

    protected void onOk() {
        if (mOnDialogClickListener != null) mOnDialogClickListener.onConfirm(mCode);
    }

    protected void onCancelClick() {
        if (mOnDialogClickListener != null) mOnDialogClickListener.onCancel(mCode);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        mOnDialogClickListener = listener;
    }

    /** A null cancelText hides the cancel button. */
    protected void show(String title, CharSequence message, String okText, String cancelText) {
        mTitleTv.setText(title);
        mMessageTv.setText(message);
        mOkTv.setText(okText);
        mCancelRl.setVisibility(cancelText == null ? View.GONE : View.VISIBLE);
        if (cancelText != null) mCancelTv.setText(cancelText);
        setBackgroundAlpha(0.5f);
        showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public int resLayoutId() {
        return R.layout.popup_setting_successnew;
    }
}
