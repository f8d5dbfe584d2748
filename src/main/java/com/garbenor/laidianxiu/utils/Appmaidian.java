package com.garbenor.laidianxiu.utils;

import android.content.Context;
import android.provider.Settings;

import cn.sinata.xldutils.utils.SPUtils;

import com.garbenor.laidianxiu.network.HttpManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Event log ("埋点"): sends one app event through HttpManager.appLogins, with the same fields the
 * feed screens send (phone or user_phone, title, code, entity "1", mark "1", time, next event).
 */
public class Appmaidian {

    public static void applogmaidian(Context context, String title, String code, String endGoTo) {
        SPUtils sp = SPUtils.Companion.instance();
        String phone = sp.getString("phone", "").isEmpty() ? sp.getString("user_phone", "") : sp.getString("phone", "");
        String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        HttpManager.INSTANCE.appLogins(phone, title, code, "1", "", "1", "", Constants.getnewtime(),
                        endGoTo == null ? "" : endGoTo, "", "", androidId == null ? "" : androidId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                }, Throwable::printStackTrace);
    }

    public static void taskmaidian(Context context, String title, String code, String endGoTo) {
        applogmaidian(context, title, code, endGoTo);
    }
}
