package com.garbenor.laidianxiu.network.entity;

/**
 * One message to the user; isRead 1 once read.
 */
public class MessageBean {
    public int id;
    public String title;
    public String content;
    public int isRead;
    public String createTime;
}
