package com.garbenor.laidianxiu.utils.newvideo;

import android.content.Context;
import android.widget.VideoView;

/** A VideoView that fills the space it is given instead of keeping the video's aspect. */
public class FullScreenVideoView extends VideoView {

    public FullScreenVideoView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
