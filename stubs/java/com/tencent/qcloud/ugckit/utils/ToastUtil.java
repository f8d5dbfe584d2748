// Stand-in for Tencent UGCKit's ToastUtil: short and long toasts on the main thread.
package com.tencent.qcloud.ugckit.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import cn.sinata.xldutils.xldUtils;

public class ToastUtil {

    public static void toastShortMessage(String message) {
        show(message, Toast.LENGTH_SHORT);
    }

    public static void toastLongMessage(String message) {
        show(message, Toast.LENGTH_LONG);
    }

    private static void show(String message, int duration) {
        if (message == null || message.isEmpty()) return;
        Runnable r = () -> Toast.makeText(xldUtils.INSTANCE.getContext(), message, duration).show();
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }
}
