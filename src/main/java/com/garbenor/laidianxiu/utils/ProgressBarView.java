package com.garbenor.laidianxiu.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Progress view type that LoginDialog declares (its field is never set or drawn).
 */
public class ProgressBarView extends View {
    public ProgressBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
