package com.garbenor.laidianxiu.views.dialog;

import android.content.Context;

/**
 * Asks before logging out: confirm and cancel report 0.
 */
public class QuitLoginPopupWindow extends BaseConfirmPop {

    public QuitLoginPopupWindow(Context context) {
        super(context);
    }

    public void showPopupWindow() {
        show("退出登录", "确定要退出当前账号吗？", "确定", "取消");
    }
}
