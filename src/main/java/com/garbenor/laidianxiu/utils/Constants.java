package com.garbenor.laidianxiu.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * App-wide flags and the request helpers (time stamps, nonces, the billing signature).
 */
public class Constants {
    /** SP key of the signed-in user's id. */
    public static final String USER_ID = "userId";
    /** Set after a logout: the next login restarts the main screen. */
    public static boolean isunlogin = false;
    /** Tab shown by the main screen's pager. */
    public static int vp_currentItem = 0;
    /** The first "daojishi" broadcast is ignored. */
    public static boolean isfirst = true;
    /** The "daojishi" receiver is registered once. */
    public static boolean isguangbo = false;

    public static long gettime() {
        return System.currentTimeMillis();
    }

    public static String getnewtime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    public static String getRandomString2(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }

    /** MD5 (lower-case hex) of "k1=v1&k2=v2..." with the keys sorted; the billing server checks it. */
    public static String generateSignatures(HashMap<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            if (sb.length() > 0) sb.append('&');
            sb.append(key).append('=').append(params.get(key));
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isServiceRunning(Context context, String serviceName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (info.service.getClassName().equals(serviceName)) return true;
        }
        return false;
    }

    public static void setLanguage(Context context, Locale locale) {
        Configuration config = context.getResources().getConfiguration();
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }
}
