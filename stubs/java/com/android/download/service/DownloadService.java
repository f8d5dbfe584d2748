// Stand-in for the com.android.download library's service: type 3 downloads the APK at "url", then tells the ApkDownLoadListener.
package com.android.download.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.widget.Toast;

import com.android.download.DownloadLibrary;
import com.android.download.http.DownLoadManager;
import com.android.download.http.DownloadListener;

public class DownloadService extends Service {
    public static final int TYPE_APK = 3;
    private int running;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String url = intent == null ? null : intent.getStringExtra("url");
        if (intent == null || intent.getIntExtra("type", 0) != TYPE_APK || url == null || url.isEmpty()) {
            if (running == 0) stopSelf(startId);
            return START_NOT_STICKY;
        }
        if (DownloadLibrary.APK_PATH == null) DownloadLibrary.init(this);
        String name = url.substring(url.lastIndexOf('/') + 1);
        int query = name.indexOf('?');
        if (query >= 0) name = name.substring(0, query);
        if (!name.endsWith(".apk")) name = name + ".apk";
        final String path = DownloadLibrary.APK_PATH + name;
        running++;
        DownLoadManager.downLoadFile(url, path, new DownloadListener() {
            @Override
            public void onStartDownload() {
            }

            @Override
            public void onProgress(int progress) {
            }

            @Override
            public void onFinishDownload(boolean success) {
                ApkDownLoadListener listener = DownloadLibrary.getApkDownLoadListener();
                if (listener != null) listener.downLoadSuccess(path);
                finished(startId);
            }

            @Override
            public void onFail(String msg) {
                Toast.makeText(DownloadService.this, "下载失败", Toast.LENGTH_SHORT).show();
                finished(startId);
            }
        });
        return START_NOT_STICKY;
    }

    private void finished(int startId) {
        if (--running == 0) stopSelf(startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
