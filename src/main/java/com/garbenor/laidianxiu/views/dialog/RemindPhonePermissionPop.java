package com.garbenor.laidianxiu.views.dialog;

import android.content.Context;

/**
 * Phone-permission reminder (its hosts build it but never show it).
 */
public class RemindPhonePermissionPop extends BaseConfirmPop {

    public RemindPhonePermissionPop(Context context) {
        super(context);
    }
}
