package com.garbenor.laidianxiu.utils;

import android.os.Build;

/**
 * Device brand and model, sent with logins and logs as "brand-model".
 */
public class SystemUtil {
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }
}
