package com.garbenor.laidianxiu.network.entity;

/**
 * Newest app version: code, name, change notes, update state (popup mode) and download URL.
 */
public class UpdateVersionBean {
    public int vcode;
    public String versions;
    public String mark;
    public int state;
    public String url;
}
