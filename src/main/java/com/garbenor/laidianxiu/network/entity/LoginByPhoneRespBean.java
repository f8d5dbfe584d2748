package com.garbenor.laidianxiu.network.entity;

/**
 * Answer of the login calls: the session token and the account it belongs to.
 */
public class LoginByPhoneRespBean {
    public int id;
    public String token;
    public String phone;
    public String headImg;

    @Override
    public String toString() {
        return "LoginByPhoneRespBean{id=" + id + ", phone=" + phone + "}";
    }
}
