package com.garbenor.laidianxiu.network.entity;

/**
 * Whether the call show is now shielded for a number (1) or not (0).
 */
public class UserShieldSetBean {
    public String phone;
    public int isShield;
}
