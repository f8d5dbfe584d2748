package com.garbenor.laidianxiu.ui.videoproduce;

/**
 * One picture template for making a video.
 */
public class TemplateImageBean {
    public int id;
    public String name;
    public String img;
}
