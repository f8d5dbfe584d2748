/*
 * Inflates popup_video_more with outside-touch dismissal enabled and wires only the cancel view,
 * which closes the menu and restores the host's full alpha.
 */
package com.garbenor.laidianxiu.views.dialog;

import android.content.Context;
import android.view.View;

import com.garbenor.laidianxiu.R;
import com.garbenor.laidianxiu.callback.CreateVideoClickListener;

/**
 * Bottom "more" menu of the produced video (its hosts build it but never show it).
 */
public class CreateVideoMorePopupWindow extends BasePopupWindow {
    private CreateVideoClickListener mCreateVideoClickListener;

    public CreateVideoMorePopupWindow(Context context) {
        // True makes a touch outside the menu dismiss it, through the same dismiss() that resets
        // the host alpha.
        super(context, true);
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    public void setOnVideoMoreClickListener(CreateVideoClickListener listener) {
        mCreateVideoClickListener = listener;
    }

    @Override
    public int resLayoutId() {
        return R.layout.popup_video_more;
    }
}
