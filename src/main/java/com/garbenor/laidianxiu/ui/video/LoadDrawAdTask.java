/*
 * Runnable that calls loadExpressDrawNativeAd(0) on the VideoFragment passed to its constructor
 * each time it runs.
 */
package com.garbenor.laidianxiu.ui.video;

class LoadDrawAdTask implements Runnable {

    final VideoFragment videoFragment;

    LoadDrawAdTask(VideoFragment fragment) {
        videoFragment = fragment;
    }

    @Override
    public void run() {
        videoFragment.loadExpressDrawNativeAd(0);
    }
}
