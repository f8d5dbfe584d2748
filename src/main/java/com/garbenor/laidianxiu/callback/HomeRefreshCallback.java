package com.garbenor.laidianxiu.callback;

/**
 * Single callback signalled once a refresh has finished.
 */
public interface HomeRefreshCallback {
    void onRefreshFinished();
}
