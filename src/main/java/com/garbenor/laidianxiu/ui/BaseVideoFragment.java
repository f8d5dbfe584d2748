package com.garbenor.laidianxiu.ui;

import cn.sinata.xldutils.fragment.BaseFragment;
import xyz.doikki.videoplayer.player.VideoViewManager;

/**
 * Fragment of a video feed: lazyLoad() runs each time it becomes visible to the user (resumed and
 * its page selected), stopLoad() each time it stops being visible.
 */
public abstract class BaseVideoFragment extends BaseFragment {
    private boolean mLoaded;

    protected void lazyLoad() {
    }

    protected void stopLoad() {
    }

    private void dispatchVisible(boolean visible) {
        if (visible == mLoaded) return;
        mLoaded = visible;
        if (visible) lazyLoad();
        else stopLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchVisible(getUserVisibleHint());
    }

    @Override
    public void onPause() {
        super.onPause();
        dispatchVisible(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) dispatchVisible(isVisibleToUser);
    }

    protected VideoViewManager getVideoViewManager() {
        return VideoViewManager.instance();
    }
}
