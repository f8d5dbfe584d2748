/*
 * Carries the signed-in user's profile between components as a Parcelable. The parcel constructor
 * reads the seven fields in exactly the order writeToParcel writes them.
 */
package com.garbenor.laidianxiu.network.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in user as the server reports it (getUserInfo / modifyUserInfo).
 */
public class UserInfoBean implements Parcelable {
    public int id;
    /**
     * Starts as an empty string, but a null written to a parcel reads back as null.
     */
    public String headImg = "";
    public String nickName;
    public String phone;
    public int messageCount;
    public int productionCount;
    public int likesCount;

    public UserInfoBean() {
    }

    /**
     * The order is one int, three strings, then three ints. A new field must go at the same
     * position here and in writeToParcel, or every later read shifts.
     */
    protected UserInfoBean(Parcel in) {
        id = in.readInt();
        headImg = in.readString();
        nickName = in.readString();
        phone = in.readString();
        messageCount = in.readInt();
        productionCount = in.readInt();
        likesCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(headImg);
        dest.writeString(nickName);
        dest.writeString(phone);
        dest.writeInt(messageCount);
        dest.writeInt(productionCount);
        dest.writeInt(likesCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field to rebuild instances from a parcel.
     */
    public static final Creator<UserInfoBean> CREATOR = new Creator<UserInfoBean>() {
        @Override
        public UserInfoBean createFromParcel(Parcel in) {
            return new UserInfoBean(in);
        }

        @Override
        public UserInfoBean[] newArray(int size) {
            return new UserInfoBean[size];
        }
    };
}
