package com.garbenor.laidianxiu.network.entity.event;

/**
 * Answer of the device-token login: the account bound to the token.
 */
public class IemiloginBean {
    public int id;
    public String phone;
    public String token;
}
