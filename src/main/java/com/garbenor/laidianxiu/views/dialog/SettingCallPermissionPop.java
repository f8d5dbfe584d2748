package com.garbenor.laidianxiu.views.dialog;

import android.content.Context;

import android.text.Html;

/**
 * Explains a permission the call show needs (message in HTML); both buttons report the caller's code.
 */
public class SettingCallPermissionPop extends BaseConfirmPop {

    public SettingCallPermissionPop(Context context) {
        super(context);
    }

    public void showPopupWindow(String html, String okText, String cancelText, int code) {
        mCode = code;
        show("权限设置", Html.fromHtml(html), okText, cancelText);
    }
}
