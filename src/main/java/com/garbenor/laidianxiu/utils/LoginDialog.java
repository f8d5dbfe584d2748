/*
 * Dialog with a spinning loading image and a cancel button, styled by TalkPhotoDialogStyle. The
 * constructor builds the whole view, so the dialog is ready to show as soon as it is created.
 * Tapping cancel dismisses it and reports to the registered OnDialogloginClickListener through
 * oncanclelogin(1).
 */
package com.garbenor.laidianxiu.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.garbenor.laidianxiu.R;
import com.garbenor.laidianxiu.callback.OnDialogloginClickListener;

public class LoginDialog extends Dialog {
    private final Context mContext;
    private View inflate;
    private ProgressBarView progress;
    private OnDialogloginClickListener onDialogloginClickListener;

    public LoginDialog(Context context) {
        super(context, R.style.TalkPhotoDialogStyle);
        mContext = context;
        // The content is set from the constructor, so the view exists before show is ever called.
        initView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void initView() {
        inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_jindu_dialog, null);
        setContentView(inflate);
        //旋转图片
        ImageView iv_loading = inflate.findViewById(R.id.iv_loading);
        Animation rotateAnimation = AnimationUtils.loadAnimation(mContext, R.anim.anim_loading);
        rotateAnimation.getInterpolator();
        // The animation is attached to the image and started here, before the dialog is shown.
        iv_loading.setAnimation(rotateAnimation);
        rotateAnimation.start();
        ImageView quxiao = inflate.findViewById(R.id.quxiao);
        quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The listener is called without a null check, so setOnDialogClickListener must be
                // called before the user can tap cancel.
                onDialogloginClickListener.oncanclelogin(1);
            }
        });
        Window dialogWindow = getWindow();
        if (dialogWindow != null) {
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // Full-width window with content height, centred on screen.
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度

            dialogWindow.setGravity(Gravity.CENTER);
        }

    }

    public void setOnDialogClickListener(OnDialogloginClickListener listener) {
        this.onDialogloginClickListener = listener;
    }
}
