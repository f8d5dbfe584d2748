/*
 * Downloads a remote video or audio file to local storage and reports where it was saved.
 * checkReadWritePermission asks for storage permission and, once it is granted, starts the
 * download. The download listener turns its events into messages for LoadFileHandler, which
 * updates an optional LoadingSettingPop progress popup and, on finish, passes the path to the
 * LoadProgressCallback. mSavePath is shared between the download and the cancel path and acts as a
 * flag for whether a finish is still reported. onDestroy should be called with the host's teardown
 * to drop queued messages, the permission subscription and the popup.
 */
package com.garbenor.laidianxiu.utils;

import android.Manifest;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.android.download.DownloadLibrary;
import com.android.download.http.DownLoadManager;
import com.android.download.http.DownloadListener;
import com.garbenor.laidianxiu.callback.LoadProgressCallback;
import com.garbenor.laidianxiu.views.dialog.LoadingSettingPop;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.ref.WeakReference;
import java.util.Random;

import org.jetbrains.anko.ToastsKt;

@SuppressWarnings({"SameParameterValue", "WeakerAccess"})
public class LoadVideoFileUtils<T> {
    // Message codes that the download listener puts in what for LoadFileHandler; MUSIC and VIDEO
    // choose the saved file's folder and extension in downLoadVideoFile.
    public static final int START = 10;
    public static final int LOADING = 20;
    public static final int FINISH = 30;
    public static final int FAILED = 40;
    public static final int MUSIC = 1;
    public static final int VIDEO = 2;

    private final LoadProgressCallback mLoadProgressCallback;
    private LoadingSettingPop mLoadingSettingPop;
    private final LoadFileHandler mLoadFileHandler;
    private Activity mContext;
    // Path of the file being downloaded. It is set when a download starts and cleared by
    // processCancel, and the FINISH branch reports only while it is non-null.
    private String mSavePath;
    // Permission request subscription, kept so that onDestroy and processCancel can dispose it.
    private Disposable mDisposable;
    private boolean mIsShowDialog = true;

    // The context comes from an Activity, or from a Fragment via requireActivity, which throws if
    // the fragment is not attached; any other type leaves mContext null.
    public LoadVideoFileUtils(T t, LoadProgressCallback callBack) {
        if (t instanceof Activity) {
            mContext = (Activity) t;
        } else if (t instanceof Fragment) {
            mContext = ((Fragment) t).requireActivity();
        }
        mLoadProgressCallback = callBack;

        // 初始化弹窗
        if (mLoadingSettingPop == null) {
            mLoadingSettingPop = new LoadingSettingPop(mContext);
        }
        // Cancelling the popup runs processCancel, which stops a later finish from being reported.
        mLoadingSettingPop.setCallBack(this::processCancel);

        // Handler() with no Looper binds to the calling thread's Looper, so this must be
        // constructed on a thread with a Looper, normally the main thread; handleMessage then runs
        // there.
        mLoadFileHandler = new LoadFileHandler(t);
    }

    /**
     * @param bIsShowDialog 是否显示进度条弹窗
     */
    public LoadVideoFileUtils(T t, LoadProgressCallback callBack, boolean bIsShowDialog) {
        this(t, callBack);
        // Runs after the two-argument constructor, so this value replaces the field's default of
        // true.
        mIsShowDialog = bIsShowDialog;
    }

    public void setVideoID(int id) {
    }

    public void setLoadText(String txtContent) {
        mLoadingSettingPop.setLoadText(txtContent);
    }

    public void setShowDialogEnable(boolean isShow) {
        mIsShowDialog = isShow;
    }

    // Requests both storage permissions and downloads if they are granted. The result arrives on
    // an io thread, so the denial toast is posted to the UI thread; an error in the request is
    // only printed.
    public void checkReadWritePermission(String pathAll, int downType) {
        mDisposable = new RxPermissions(mContext)
                .request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(aBoolean -> {
                    String path = pathAll;
                    if (aBoolean) {
                        Log.e("下载路径", path);
                        // URLs on this host go through ZhunHua.getUrlFromPrivate before
                        // downloading; all other URLs are used as given.
                        if (path.contains("files.example")) {
                            path.replace("http://files.example/", "")
                                    .replace("https://files.example/", "");
                            path = ZhunHua.getUrlFromPrivate(path);
                        }
                        downLoadVideoFile(path, downType);
                    } else {
                        mContext.runOnUiThread(() -> ToastsKt.toast(mContext, "请您去【系统设置】开启读写相关权限"));
                    }
                }, Throwable::printStackTrace);
    }

    private void downLoadVideoFile(String absolutePath, int downType) {
        Log.e("pathdown", absolutePath);
        // Shown via the UI thread because this method is reached from the io thread of the
        // permission subscription.
        mContext.runOnUiThread(() -> {
            if (mIsShowDialog) {
                mLoadingSettingPop.showPopupWindow();
            }
        });

        // Each call picks a new random 30-character file name.
        String name = getRandomString(30);
        // VIDEO gives DownloadLibrary.VIDEO_PATH + name + ".mp4"; any other downType, not only
        // MUSIC, gives the MUSIC_PATH ".mp3" path.
        final String videoPath = downType == VIDEO ? DownloadLibrary.VIDEO_PATH + name + ".mp4" : DownloadLibrary.MUSIC_PATH + name + ".mp3";
        // Setting mSavePath here turns finish reporting back on after an earlier cancel.
        mSavePath = videoPath;
        Log.e("下载路径", absolutePath);
        Log.e("保存路径", videoPath);
        DownLoadManager.downLoadFile(absolutePath, videoPath, new DownloadListener() {
            // Last percent forwarded, so repeated values are dropped; e.g. 37, 37, 38 sends two
            // LOADING messages.
            int progress = 0;
            @Override
            public void onStartDownload() {
                Message message = Message.obtain(mLoadFileHandler);
                message.what = START;
                message.sendToTarget();
                Log.e("pathdown", "1");
            }

            @Override
            public void onProgress(int percent) {
                if (progress != percent) {
                    progress = percent;
                    Message message = Message.obtain(mLoadFileHandler);
                    message.what = LOADING;
                    message.arg1 = percent;
                    message.sendToTarget();
                    Log.e("pathdown", "2");
                }
            }

            @Override
            public void onFinishDownload(boolean success) {
                // Message.obtain(handler) sets the target, so sendToTarget queues it on
                // LoadFileHandler; obj carries the save path to the FINISH branch.
                Message message = Message.obtain(mLoadFileHandler);
                message.what = FINISH;
                message.obj = videoPath;
                message.sendToTarget();
                Log.e("pathdown", "3");
            }

            @Override
            public void onFail(String msg) {
                // FAILED only closes the popup; the LoadProgressCallback is not called.
                Message message = Message.obtain(mLoadFileHandler);
                message.what = FAILED;
                message.sendToTarget();
                Log.e("pathdown", "4" + msg);
            }
        });
    }

    // Builds length characters, each picked with equal chance from three kinds: an uppercase
    // letter (codes 65..90, A..Z), a lowercase letter (97..122, a..z) or a digit. A length of 0
    // returns an empty string.
    public static String getRandomString(int length) {
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(3);
            long result;
            switch (number) {
                case 0:
                    result = Math.round(Math.random() * 25 + 65);
                    sb.append(String.valueOf((char) result));
                    break;
                case 1:
                    result = Math.round(Math.random() * 25 + 97);
                    sb.append(String.valueOf((char) result));
                    break;
                case 2:
                    sb.append(String.valueOf(new Random().nextInt(10)));
                    break;
            }
        }
        return sb.toString();
    }

    // Handles the download messages on the thread whose Looper it was built on. The host is held
    // weakly so that a queued message does not keep the Activity or Fragment alive, and once the
    // host is collected every message is ignored.
    public class LoadFileHandler extends Handler {
        private final WeakReference<T> weakReference;

        public LoadFileHandler(T host) {
            weakReference = new WeakReference<>(host);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (null != weakReference.get()) {
                switch (msg.what) {
                    case LOADING:
                        // 100 is skipped here because the FINISH branch sets it.
                        if (msg.arg1 != 100 && mIsShowDialog){
                            mLoadingSettingPop.setProgress(msg.arg1);
                        }
                        break;
                    case START:
                        if (mIsShowDialog) {
                            // Clears progress left over from an earlier download before new values
                            // arrive.
                            mLoadingSettingPop.reset();
                        }
                        break;
                    case FINISH:
                        if (mIsShowDialog) {
                            mLoadingSettingPop.setProgress(100);
                        }
                        Log.e("pathdown", "5");
                        // Reports the save path the message carries; nothing once the popup was
                        // cancelled (mSavePath is then null until the next download).
                        if (mSavePath != null) {
                            processLoadFinished((String) msg.obj);
                        }
                        break;
                    case FAILED:
                        if (mIsShowDialog) {
                            mLoadingSettingPop.dismiss();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    // Call from the host's teardown: it drops queued messages so no callback fires afterwards,
    // stops a pending permission request and closes the popup.
    public void onDestroy() {
        if (mLoadFileHandler != null) {
            mLoadFileHandler.removeCallbacksAndMessages(null);
        }
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        if (mLoadingSettingPop != null && mLoadingSettingPop.isShowing()) {
            mLoadingSettingPop.dismiss();
        }

    }

    // Closes the popup if it is showing, then passes the path to the callback if one was given.
    private void processLoadFinished(String videoPath) {
        if (mLoadingSettingPop != null && mLoadingSettingPop.isShowing()) {
            mLoadingSettingPop.dismiss();
        }
        Log.e("pathdown", "6");
        if (mLoadProgressCallback != null) {
            Log.e("pathdown", "7");
            mLoadProgressCallback.onLoadFinished(videoPath);
        }
    }

    // Runs when the popup is cancelled. Messages still in the queue are dropped, and a download
    // that finishes later no longer reaches the finish callback.
    private void processCancel() {
        mSavePath = null;
        if (mLoadFileHandler != null) {
            mLoadFileHandler.removeCallbacksAndMessages(null);
        }
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }
}
