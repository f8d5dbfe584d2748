package com.garbenor.laidianxiu.views.dialog;

import android.content.Context;

/**
 * Lock-screen wallpaper prompt (the wallpaper screens build it but never show it).
 */
public class LockWallPaperPopupWindow extends BaseConfirmPop {

    public LockWallPaperPopupWindow(Context context) {
        super(context);
    }
}
