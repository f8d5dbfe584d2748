/*
 * Read-only id and name pair: both fields have getters and no setters.
 */
package com.garbenor.laidianxiu.network.entity;

/**
 * One video category.
 */
public class VideoClassListBean {
    private int id;
    private String name;

    public int getId() { return id; }
    public String getName() { return name; }
}
