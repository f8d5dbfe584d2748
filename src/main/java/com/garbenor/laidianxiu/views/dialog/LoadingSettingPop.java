/*
 * Callers set the text and the cancel action, show the popup centred over a half-dimmed host and
 * push progress values as work proceeds; reset() returns the bar and label to 0 for reuse.
 */
package com.garbenor.laidianxiu.views.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sinata.xldutils.utils.ScreenUtilKt;

import com.garbenor.laidianxiu.R;

/**
 * Progress of a download or upload (0-100); closing it runs the cancel callback.
 */
public class LoadingSettingPop extends BasePopupWindow {
    private TextView mLoadTextTv;
    private TextView mProgressTv;
    private ProgressBar mProgressBar;
    private Runnable mCancelCallBack;

    public LoadingSettingPop(Context context) {
        // Outside touches do not close it, so apart from the back key the close view is the way
        // out, and only that view runs the cancel callback.
        super(context, false);
    }

    @Override
    public void initView(View view) {
        setWidth((int) (ScreenUtilKt.screenWidth(view.getContext()) * 0.75));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mLoadTextTv = view.findViewById(R.id.tv_load_text);
        mProgressTv = view.findViewById(R.id.tv_progress);
        mProgressBar = view.findViewById(R.id.progress_bar);
        view.findViewById(R.id.close).setOnClickListener(v -> {
            // Dismissing first restores the host's alpha; other dismissals, including dismiss()
            // from code, skip the callback.
            dismiss();
            if (mCancelCallBack != null) mCancelCallBack.run();
        });
    }

    public void setCallBack(Runnable cancelCallBack) {
        mCancelCallBack = cancelCallBack;
    }

    public void setLoadText(String text) {
        mLoadTextTv.setText(text);
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
        // Example: 42 sets the bar to 42 and the label to "42%".
        mProgressTv.setText(progress + "%");
    }

    public void reset() {
        setProgress(0);
    }

    public void showPopupWindow() {
        setBackgroundAlpha(0.5f);
        showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
    }

    @Override
    public int resLayoutId() {
        return R.layout.popup_loading_setting;
    }
}
