// Stand-in for the com.android.download library's download progress callback (called on the main thread).
package com.android.download.http;

public interface DownloadListener {
    void onStartDownload();

    void onProgress(int progress);

    void onFinishDownload(boolean success);

    void onFail(String msg);
}
