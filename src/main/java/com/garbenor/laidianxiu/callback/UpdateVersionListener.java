package com.garbenor.laidianxiu.callback;

/**
 * Outcome of an update prompt: update now, or cancel it.
 */
public interface UpdateVersionListener {
    void onUpdateVersion();

    void onCancel();
}
