// Stand-in for the com.android.download library's settings: download folders and the APK-ready listener.
package com.android.download;

import android.content.Context;

import com.android.download.service.ApkDownLoadListener;

import java.io.File;

public class DownloadLibrary {
    /** Folder (ending in '/') for downloaded videos; set by init. */
    public static String VIDEO_PATH;
    /** Folder (ending in '/') for downloaded music; set by init. */
    public static String MUSIC_PATH;
    /** Folder (ending in '/') for downloaded APKs; set by init. */
    public static String APK_PATH;
    private static ApkDownLoadListener apkDownLoadListener;

    public static void init(Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) base = context.getFilesDir();
        VIDEO_PATH = dir(base, "video");
        MUSIC_PATH = dir(base, "music");
        APK_PATH = dir(base, "apk");
    }

    private static String dir(File base, String name) {
        File dir = new File(base, name);
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }

    public static void setApkDownLoadListener(ApkDownLoadListener listener) {
        apkDownLoadListener = listener;
    }

    public static ApkDownLoadListener getApkDownLoadListener() {
        return apkDownLoadListener;
    }
}
