package com.garbenor.laidianxiu.callback;

/**
 * Asks the host to show or to hide a loading indicator.
 */
public interface LoadingProgressCallback {
    void LDShowLoading();

    void LDHideLoading();
}
