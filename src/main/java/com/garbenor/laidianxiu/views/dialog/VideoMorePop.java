/*
 * Shows a bottom menu inflated from popup_video_more. The host's VideoMoreClickListener is kept in
 * a field, and the layout's cancel item closes the menu.
 */
package com.garbenor.laidianxiu.views.dialog;

import android.content.Context;
import android.view.View;

import com.garbenor.laidianxiu.R;
import com.garbenor.laidianxiu.callback.VideoMoreClickListener;

/**
 * Bottom "more" menu of a feed video (its hosts build it but never show it).
 */
public class VideoMorePop extends BasePopupWindow {
    private VideoMoreClickListener mVideoMoreClickListener;

    public VideoMorePop(Context context) {
        super(context, true);
    }

    @Override
    public void initView(View view) {
        // The cancel item only dismisses the menu and does not call the stored listener.
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
    }

    public void setOnVideoMoreClickListener(VideoMoreClickListener listener) {
        mVideoMoreClickListener = listener;
    }

    @Override
    public int resLayoutId() {
        return R.layout.popup_video_more;
    }
}
