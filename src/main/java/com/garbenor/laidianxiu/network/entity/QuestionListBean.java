package com.garbenor.laidianxiu.network.entity;

/**
 * One question with its answer (help page).
 */
public class QuestionListBean {
    public int id;
    public String title;
    public String content;
}
