package com.garbenor.laidianxiu.network.entity.event;

import com.garbenor.laidianxiu.network.entity.VideoBean;

/**
 * EventBus event asking the main screen to change what it shows (configType), with the video it concerns.
 */
public class EventBusSubscribe {
    private final int configType;
    private VideoBean videoBean;

    public EventBusSubscribe(int configType) {
        this.configType = configType;
    }

    public EventBusSubscribe(int configType, VideoBean videoBean) {
        this.configType = configType;
        this.videoBean = videoBean;
    }

    public int getConfigType() { return configType; }
    public VideoBean getVideoBean() { return videoBean; }
}
