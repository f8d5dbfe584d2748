package com.garbenor.laidianxiu.views.dialog;

import android.content.Context;

/**
 * Asks whether to publish an unsaved production: publish and leave report 0.
 */
public class SaveEditVideoPopupWindow extends BaseConfirmPop {

    public SaveEditVideoPopupWindow(Context context) {
        super(context);
    }

    public void showPopupWindow() {
        show("温馨提示", "作品还未发布，是否发布？", "发布", "不发布");
    }
}
