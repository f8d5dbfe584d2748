/*
 * Builds a full-screen popup with a title, a message and two buttons, and passes a tap on either
 * button to an OnDialogClickListener before dismissing. initView wires the views from
 * popup_setting_guanggao, and the show methods then fill those views and display the window. The
 * same instance keeps its view state between shows. Text, title visibility and OK-button styling
 * set by one show method therefore carry over to the next unless that method overwrites them. The
 * listener must be set with setOnDialogClickListener before any button is tapped.
 */
package com.garbenor.laidianxiu.views.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbenor.laidianxiu.R;
import com.garbenor.laidianxiu.callback.OnDialogClickListener;

public class SettingGuangGaoPop extends BasePopupWindow {
    private TextView mMessageContent;
    private TextView mCancelTv;
    private TextView mOkTv;
    private OnDialogClickListener mOnDialogClickListener;
    private TextView tv_title;
    private RelativeLayout rl_ok;
    private RelativeLayout rl_cancle;

    public SettingGuangGaoPop(Context context) {
        super(context, false);
    }

    @Override
    public void initView(View view) {
        this.tv_title = view.findViewById(R.id.tv_title);
        this.mMessageContent = view.findViewById(R.id.mMessageContent);

        // Both dimensions are MATCH_PARENT, so the window covers the whole anchor area rather than
        // a fixed fraction of the screen.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        mCancelTv = view.findViewById(R.id.tv_cancel);
        mOkTv = view.findViewById(R.id.mOkTv);
        rl_ok = view.findViewById(R.id.rl_ok);
        rl_cancle = view.findViewById(R.id.rl_cancle);
        // Both buttons report the fixed code 88 and call the listener without a null check, then
        // dismiss.
        mCancelTv.setOnClickListener(v -> {
            mOnDialogClickListener.onCancel(88);
            dismiss();
        });
        mOkTv.setOnClickListener(v -> {
            mOnDialogClickListener.onConfirm(88);
            dismiss();
        });

    }

    /**
     * Shows whatever texts are already in the views and only forces the title visible. The window
     * appears 300 ms later through the root view's message queue, centred and moved 500 px down by
     * showAtLocation's y offset. The outer try covers only the posting, and the inner try covers
     * the show itself.
     */
    public void showPopupWindow() {
        tv_title.setVisibility(View.VISIBLE);

        try {
            getRootView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setBackgroundAlpha(0.5f);
                    try {
                        showAtLocation(getRootView(), Gravity.CENTER, 0, 500);
                    } catch (Exception e) {

                    }

                }
            }, 300);
        } catch (Exception e) {
        }
    }
    /**
     * Leaves the title's visibility as the last show left it, so after showPopupWindowtixian this
     * title stays hidden.
     */
    public void showPopupnewWindow(String content, String title) {
        tv_title.setText(title);
        mMessageContent.setText(content);
        try {
            getRootView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setBackgroundAlpha(0.5f);
                    showAtLocation(getRootView(), Gravity.CENTER, 0, 500);
                }
            }, 300);
        } catch (Exception e) {
        }
    }

    /**
     * The name is appended to three fixed prefixes, so the title, message and OK label all change
     * together, and the title is forced visible.
     */
    public void showPopupnewWindow(String name) {
        tv_title.setVisibility(View.VISIBLE);
        tv_title.setText("看视频免费设置" + name);
        mMessageContent.setText("观看视频广告，即可永久免费设置所有" + name);
        mOkTv.setText("免费设置" + name);
        try {
            getRootView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setBackgroundAlpha(0.5f);
                    showAtLocation(getRootView(), Gravity.CENTER, 0, 500);
                }
            }, 300);
        } catch (Exception e) {
        }

    }
    /**
     * Hides the title and restyles the OK button with a normal typeface and a drawable background.
     * No other method restores that style, so it persists on this instance.
     */
    public void showPopupWindowtixian() {
        tv_title.setVisibility(View.GONE);
        mMessageContent.setText("首次提现，需要完成一次观看\n广告任务");
        mOkTv.setText("去观看");
        mOkTv.setTypeface(null,Typeface.NORMAL);
        mOkTv.setBackground(mActivity.getResources().getDrawable(R.drawable.biaoqian_task_lijilingqu));
        try {
            getRootView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setBackgroundAlpha(0.5f);
                    showAtLocation(getRootView(), Gravity.CENTER, 0, 500);
                }
            }, 300);
        } catch (Exception e) {
        }

    }


    /**
     * This shows at once with no delay and no vertical offset.
     */
    public void showPopupWindow(String message, String okText, boolean visible) {
        // Only the two immediate show overloads touch the cancel row. The delayed ones keep
        // whatever visibility it last had.
        rl_cancle.setVisibility(visible ? View.VISIBLE : View.GONE);
        mMessageContent.setText(message);
        mOkTv.setText(okText);
        setBackgroundAlpha(0.5f);
        showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
    }

    public void showPopupWindow(String message, String okText, String cancelText, boolean visible) {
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
        return R.layout.popup_setting_guanggao;
    }
}
