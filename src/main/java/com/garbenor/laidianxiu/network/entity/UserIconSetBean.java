package com.garbenor.laidianxiu.network.entity;

/**
 * One personalisation icon (avatar frame, answer or hang-up button) of a given type.
 */
public class UserIconSetBean {
    public int id;
    public int type;
    public String img;
}
