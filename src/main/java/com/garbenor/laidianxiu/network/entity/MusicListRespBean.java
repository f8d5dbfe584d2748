package com.garbenor.laidianxiu.network.entity;

/**
 * One music track of the music library.
 */
public class MusicListRespBean {
    public int id;
    public String name;
    public String url;
}
