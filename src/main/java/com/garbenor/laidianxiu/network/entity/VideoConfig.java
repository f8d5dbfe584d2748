package com.garbenor.laidianxiu.network.entity;

/**
 * Video settings; VideoDuration is one selectable duration (durationType 1: seconds, else minutes).
 */
public class VideoConfig {
    public static class VideoDuration {
        public int durationType;
        public int duration;
        public boolean isSelect;
    }
}
