package com.garbenor.laidianxiu.views.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Base of the app's popups: inflates resLayoutId(), hands the view to initView(), dims the host
 * activity while shown (setBackgroundAlpha) and restores it on dismiss.
 */
public abstract class BasePopupWindow extends PopupWindow {
    protected Activity mActivity;

    /**
     * @param outsideTouchable whether a touch outside the popup dismisses it
     */
    public BasePopupWindow(Context context, boolean outsideTouchable) {
        super(context);
        mActivity = (Activity) context;
        View view = LayoutInflater.from(context).inflate(resLayoutId(), null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
        setOutsideTouchable(outsideTouchable);
        setAnimationStyle(setAnimationStyle());
        initView(view);
    }

    public abstract void initView(View view);

    public abstract int resLayoutId();

    /** The window animation style; 0 for none. */
    public int setAnimationStyle() {
        return 0;
    }

    /** The host activity's content root, the anchor the popups are shown on. */
    public View getRootView() {
        return mActivity.findViewById(android.R.id.content);
    }

    public void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }

    @Override
    public void dismiss() {
        setBackgroundAlpha(1f);
        super.dismiss();
    }
}
