/*
 * Holds one video row for list screens and can travel as a Parcelable, writing eleven data fields
 * in a fixed order that the parcel constructor reads back. The ad field is left out of that round
 * trip. An ad row rebuilt from a parcel therefore comes back with ad null and every data field at
 * its default.
 */
package com.garbenor.laidianxiu.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * One video of a list (server JSON), or an ad row when ad is set.
 */
public class VideoBean implements Parcelable {
    /** Set only for ad rows; not sent by the server and not parcelled. */
    public transient TTNativeExpressAd ad;
    private int id;
    private int type;
    private String url;
    private String img;
    private String name;
    private String musicName;
    private int musicId;
    /**
     * A string identifier kept apart from the int id. It and collectNumber have getters but no
     * setters.
     */
    private String videoID;
    private int isCollect;
    private int collectNumber;
    /**
     * The only long field, so it must stay paired with writeLong and readLong. An int read would
     * take only part of the written value.
     */
    private long duration;

    public VideoBean() {
    }

    /**
     * For ad rows: every data field stays at its default, 0 or null.
     */
    public VideoBean(TTNativeExpressAd ad) {
        this.ad = ad;
    }

    /**
     * Reads must mirror writeToParcel field for field: int, int, four strings, int, string, int,
     * int, long.
     */
    protected VideoBean(Parcel in) {
        id = in.readInt();
        type = in.readInt();
        url = in.readString();
        img = in.readString();
        name = in.readString();
        musicName = in.readString();
        musicId = in.readInt();
        videoID = in.readString();
        isCollect = in.readInt();
        collectNumber = in.readInt();
        duration = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(type);
        dest.writeString(url);
        dest.writeString(img);
        dest.writeString(name);
        dest.writeString(musicName);
        dest.writeInt(musicId);
        dest.writeString(videoID);
        dest.writeInt(isCollect);
        dest.writeInt(collectNumber);
        dest.writeLong(duration);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
        @Override
        public VideoBean createFromParcel(Parcel in) {
            return new VideoBean(in);
        }

        @Override
        public VideoBean[] newArray(int size) {
            return new VideoBean[size];
        }
    };

    /**
     * Returns the same object as the public ad field. It is non-null only for rows built with the
     * ad constructor or assigned directly.
     */
    public TTNativeExpressAd getAd() { return ad; }
    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getImg() { return img; }
    public void setImg(String img) { this.img = img; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getMusicName() { return musicName; }
    public void setMusicName(String musicName) { this.musicName = musicName; }
    public int getMusicId() { return musicId; }
    public void setMusicId(int musicId) { this.musicId = musicId; }
    public String getVideoID() { return videoID; }
    public int getIsCollect() { return isCollect; }
    public void setIsCollect(int isCollect) { this.isCollect = isCollect; }
    public int getCollectNumber() { return collectNumber; }
    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }
}
