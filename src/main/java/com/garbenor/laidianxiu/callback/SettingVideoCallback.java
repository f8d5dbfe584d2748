package com.garbenor.laidianxiu.callback;

import android.view.View;

import com.garbenor.laidianxiu.network.entity.VideoBean;

/**
 * Actions a video settings view sends to its host, seven of them carrying the VideoBean they
 * concern, while setOnLongclick instead passes the pressed view and its list position.
 */
public interface SettingVideoCallback {
    void hidelayout(VideoBean videoBean);

    void onToSystemSavetwo(VideoBean videoBean);

    void suoping(VideoBean videoBean);

    void onSettingMore(VideoBean videoBean);

    void onSettingCallShowAll(VideoBean videoBean);

    void onSettingWallpaper(VideoBean videoBean);

    void changmusic(VideoBean videoBean);

    void setOnLongclick(View view, int position);
}
