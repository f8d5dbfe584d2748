/*
 * Builds a popup 75% of the screen wide. Its OK and cancel buttons dismiss the window first and
 * then report the fixed code 99 to the listener, if one is set. initView wires the views from
 * popup_setting_guanggaotwo. Each show method fills some views and displays the window at once,
 * centred with no offset, and texts it doesn't set keep their earlier values.
 */
package com.garbenor.laidianxiu.views.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sinata.xldutils.utils.ScreenUtilKt;

import com.garbenor.laidianxiu.callback.OnDialogClickListener;
import com.garbenor.laidianxiu.utils.RichTextUtils;
import com.tencent.qcloud.ugckit.R;

public class SettingGuangGaoTwoPop extends BasePopupWindow {
    private TextView mMessageContent;
    private TextView mCancelTv;
    private TextView mOkTv;
    private RelativeLayout rl_ok;
    private RelativeLayout rl_cancle;
    private OnDialogClickListener mOnDialogClickListener;
    private int mType;

    public SettingGuangGaoTwoPop(Context context) {
        super(context, false);
    }

    @Override
    public void initView(View view) {
        this.mMessageContent = view.findViewById(com.garbenor.laidianxiu.R.id.mMessageContent);
        // Width example: a 1080 px wide screen gives 810 px, and the int cast drops any fraction.
        this.setWidth((int) (ScreenUtilKt.screenWidth(view.getContext()) * 0.75));
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // tv_cancel is resolved through the imported library R class, while every other view id
        // comes from the app's own R.
        mCancelTv = view.findViewById(R.id.tv_cancel);
        mOkTv = view.findViewById(com.garbenor.laidianxiu.R.id.mOkTv);
        rl_ok = view.findViewById(com.garbenor.laidianxiu.R.id.rl_ok);
        rl_cancle = view.findViewById(com.garbenor.laidianxiu.R.id.rl_cancle);
        // Dismissal happens before the callback, so the listener runs with this window already
        // closed.
        mCancelTv.setOnClickListener(v -> {
            dismiss();
            if (mOnDialogClickListener != null)
                mOnDialogClickListener.onCancel(99);

        });

        mOkTv.setOnClickListener(v -> {
            dismiss();
            if (mOnDialogClickListener != null)
                mOnDialogClickListener.onConfirm(99);

        });

    }


    public void showPopupWindow(String message, String okText, String cancelText, int type) {
        this.mType = type;
        // The message is set into mMessageContent by RichTextUtils, with its numbers highlighted,
        // instead of as plain text.
        RichTextUtils.INSTANCE.initRichText(mActivity, message, mMessageContent);
        mOkTv.setText(okText);
        // This overload always shows the cancel row; the other overloads leave its visibility
        // unchanged.
        rl_cancle.setVisibility(View.VISIBLE);
        mCancelTv.setText(cancelText);
        setBackgroundAlpha(0.5f);
        showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Shows the window with the current texts unchanged.
     */
    public void showPopupWindow() {
        setBackgroundAlpha(0.5f);
        showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
    }


    public void showPopupWindow(String type) {
        // The type string is placed inside a fixed sentence, replacing any rich text that the
        // four-argument overload set earlier.
        mMessageContent.setText("观看视频才能免费设置" + type + "哦！");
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
        return com.garbenor.laidianxiu.R.layout.popup_setting_guanggaotwo;
    }
}
