package com.garbenor.laidianxiu.ui.video;

/**
 * Task that calls loadExpressDrawNativeAd(0) on the given fragment.
 */
class VideoFragment$10 implements Runnable {

    final VideoFragment videoFragment;

    VideoFragment$10(VideoFragment videofragment) {
        videoFragment = videofragment;
    }

    @Override
    public void run() {
        videoFragment.loadExpressDrawNativeAd(0);
    }
}
