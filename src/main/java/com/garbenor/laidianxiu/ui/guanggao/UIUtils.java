package com.garbenor.laidianxiu.ui.guanggao;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/** Screen sizes in dp, for the size of an express ad view. */
public class UIUtils {

    public static float getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels / dm.density;
    }

    public static float getHeight(Activity activity) {
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        return dm.heightPixels / dm.density;
    }
}
