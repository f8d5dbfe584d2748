// Stand-in for the com.android.download library's "APK downloaded" callback.
package com.android.download.service;

public interface ApkDownLoadListener {
    void downLoadSuccess(String localPath);
}
