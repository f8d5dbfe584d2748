package com.garbenor.laidianxiu.callback;

import com.garbenor.laidianxiu.network.entity.VideoBean;

/**
 * Actions picked for a video: set it as lock screen, save to system, or change music.
 */
public interface VideoMoreClickListener {
    void onSetLockScreen(VideoBean videoBean);

    void onToSystemSave();

    void onChangeMusicClick(VideoBean videoBean);
}
