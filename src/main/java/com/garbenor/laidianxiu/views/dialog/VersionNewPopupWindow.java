package com.garbenor.laidianxiu.views.dialog;

import android.content.Context;

/**
 * Tells that the installed version is the newest.
 */
public class VersionNewPopupWindow extends BaseConfirmPop {

    public VersionNewPopupWindow(Context context) {
        super(context);
    }

    public void showPopupWindow() {
        show("版本更新", "当前已是最新版本", "我知道了", null);
    }
}
