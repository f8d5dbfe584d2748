package com.garbenor.laidianxiu.network.entity;

/**
 * The call show a user set for one caller's number.
 */
public class ToComeCallPhoneBean {
    public String phone;
    public int videoId;
    public String videoUrl;
    public int isShield;
}
