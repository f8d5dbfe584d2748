package com.garbenor.laidianxiu.ui.video;

/**
 * Task that calls loadExpressDrawNativeAd(0) on the given fragment.
 */
class VideoFragment$9 implements Runnable {

    final VideoFragment videoFragment;

    VideoFragment$9(VideoFragment videofragment) {
        videoFragment = videofragment;
    }

    @Override
    public void run() {
        videoFragment.loadExpressDrawNativeAd(0);
    }
}
