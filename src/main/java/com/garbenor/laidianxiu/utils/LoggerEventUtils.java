/*
 * Sends analytics requests through HttpManager without waiting for them: on-the-hour reports, play
 * events, watch-progress rates, and operation logs with the device model and Android ID. One
 * lazily created instance serves all calls. Each request runs on an io thread, its response is
 * ignored and errors are only printed. Every call stores its subscription in the shared static
 * disposable and replaces the previous one.
 */
package com.garbenor.laidianxiu.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.garbenor.laidianxiu.network.HttpManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LoggerEventUtils {
    /**
     * volatile together with the double-checked lock in getInstance, so that other threads see a
     * fully built instance.
     */
    private volatile static LoggerEventUtils instance;
    private static Disposable disposable;
    public static LoggerEventUtils getInstance() {
        if (instance == null) {
            synchronized (LoggerEventUtils.class) {
                if (instance == null) {
                    instance = new LoggerEventUtils();
                }
            }
        }
        disposable = null;
        return instance;
    }

    /**
     * Reports only when called during the first second of an hour; at any other time nothing is
     * sent.
     */
    public void performHour(int id, int type) {
        int h = getOnTimeAlarm();
        if (h == -1) {
            return;
        }
        disposable = HttpManager.INSTANCE.performHour(id, type, h)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {

                }, Throwable::printStackTrace);
    }

    public void videoMusicPlay(int id, int type, int playType, int videoType, int state) {
        disposable = HttpManager.INSTANCE.videoMusicPlay(id, type, playType, videoType, state)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {

                }, Throwable::printStackTrace);
    }


    public void videoPercentRate(int videoId, int type) {
        disposable = HttpManager.INSTANCE.videoPercentRate(videoId, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {

                }, Throwable::printStackTrace);
    }

    /**
     * Returns the hour on the 12-hour clock (hh) when minutes and seconds are both 00, and -1
     * otherwise; e.g. 15:00:00 formats as 03:00:00 and returns 3, while 15:00:01 returns -1.
     */
    private int getOnTimeAlarm() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd hh:mm:ss");
        long curTime = System.currentTimeMillis();
        Date date = new Date(curTime);
        String time = formatter.format(date);
        String[] split = time.split(" ");
        String[] t = split[1].split(":");
        if (t[1].equals("00") && t[2].equals("00")) {
            return Integer.parseInt(t[0]);
        } else {
            return -1;
        }
    }

    public void operationLog(Context context, String logContent, String logName) {
        // Joins brand and model with a dash, e.g. BRAND-MODEL.
        String phoneModel = Build.BRAND + "-" + Build.MODEL;
        // The Android ID string is sent as the phone IMEI.
        String androidId = Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        disposable = HttpManager.INSTANCE.operationLog(phoneModel, androidId,logContent, logName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {

                }, Throwable::printStackTrace);
    }

    public void onDestroy() {
    }
}
