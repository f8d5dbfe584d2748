package com.garbenor.laidianxiu.callback;

/**
 * Reports a finished load with its file path, or a cancellation.
 */
public interface LoadProgressCallback {
    void onLoadFinished(String path);

    void cancel();
}
