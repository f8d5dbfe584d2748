package com.garbenor.laidianxiu.network.entity;

/**
 * One banner image of a given type.
 */
public class Banner {
    public int id;
    public String img;
    public String url;
}
