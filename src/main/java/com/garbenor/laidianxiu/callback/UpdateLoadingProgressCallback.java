package com.garbenor.laidianxiu.callback;

/**
 * Progress reports of a load: start, percent done, error text, and dismissal.
 */
public interface UpdateLoadingProgressCallback {
    void onStartProgress();

    void onProgressLoading(int percent);

    void onErrorProgress(String msg);

    void onDismissProgress();
}
