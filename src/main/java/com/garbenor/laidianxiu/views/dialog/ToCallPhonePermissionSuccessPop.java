package com.garbenor.laidianxiu.views.dialog;

import android.content.Context;

/**
 * Tells that the call-show permissions are set; confirm reports 1.
 */
public class ToCallPhonePermissionSuccessPop extends BaseConfirmPop {

    public ToCallPhonePermissionSuccessPop(Context context) {
        super(context);
    }

    public void showPopupWindow() {
        mCode = 1;
        show("设置成功", "来电秀权限已开启，来电时将显示您设置的视频", "我知道了", null);
    }
}
