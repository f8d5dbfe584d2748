/*
 * Each check returns true on non-Xiaomi devices; on Xiaomi it asks AppOpsManager for the given op
 * by reflection and is true only when the mode is MODE_ALLOWED.
 */
package com.garbenor.laidianxiu.utils.permission;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Process;

import com.garbenor.laidianxiu.service.PhoneBrandUtils;

import java.lang.reflect.Method;

/**
 * MIUI's own permissions "show on lock screen" and "start pages from the background", read
 * through AppOpsManager; other systems have no such switch and pass.
 */
public class LockPermissionUtils {
    private static final int OP_SHOW_WHEN_LOCKED = 10020;
    private static final int OP_BACKGROUND_START_ACTIVITY = 10021;

    public static boolean isLockPermission(Context context) {
        // Only the show-on-lock-screen op is checked here, not background start.
        return canShowLockView(context);
    }

    public static boolean canShowLockView(Context context) {
        return checkOp(context, OP_SHOW_WHEN_LOCKED);
    }

    public static boolean canBackgroundStart(Context context) {
        return checkOp(context, OP_BACKGROUND_START_ACTIVITY);
    }

    private static boolean checkOp(Context context, int op) {
        if (!PhoneBrandUtils.isXiaomi()) {
            return true;
        }
        try {
            AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // The overload taking an int op is not part of the public SDK, so it is looked up by
            // reflection.
            Method method = AppOpsManager.class.getMethod("checkOpNoThrow", int.class, int.class, String.class);
            return (int) method.invoke(ops, op, Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
        } catch (Exception e) {
            // Any reflection or service failure counts as granted.
            return true;
        }
    }
}
