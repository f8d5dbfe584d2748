package com.garbenor.laidianxiu.network.entity;

/**
 * Carrier of a phone number (getoperator).
 */
public class YunYnagShengBan {
    private String isp;

    public String getIsp() { return isp; }
}
