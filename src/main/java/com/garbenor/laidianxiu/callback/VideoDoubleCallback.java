package com.garbenor.laidianxiu.callback;

/**
 * Reports a double click or a long click on the video.
 */
public interface VideoDoubleCallback {
    void onDoubleClick();

    void onlongclick();
}
