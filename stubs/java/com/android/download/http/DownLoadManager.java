// Stand-in for the com.android.download library's downloader: fetches a URL into a file on a background thread.
package com.android.download.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadManager {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void downLoadFile(String url, String savePath, DownloadListener listener) {
        new Thread(() -> download(url, savePath, listener), "DownLoadManager").start();
    }

    private static void download(String url, String savePath, DownloadListener listener) {
        MAIN.post(listener::onStartDownload);
        File file = new File(savePath);
        HttpURLConnection conn = null;
        try {
            File parent = file.getParentFile();
            if (parent != null) parent.mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            int code = conn.getResponseCode();
            if (code / 100 != 2) throw new java.io.IOException("HTTP " + code);
            long total = conn.getContentLengthLong();
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                long done = 0;
                int lastPercent = -1, n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        MAIN.post(() -> listener.onProgress(percent));
                    }
                }
            }
            MAIN.post(() -> {
                listener.onProgress(100);
                listener.onFinishDownload(true);
            });
        } catch (Exception e) {
            file.delete();
            String msg = String.valueOf(e.getMessage());
            MAIN.post(() -> listener.onFail(msg));
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
