package com.garbenor.laidianxiu.network.entity;

/**
 * One hot search word and how often it was searched.
 */
public class HotSearchRankRespBean {
    public String contentName;
    public int number;
}
