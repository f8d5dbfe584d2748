/*
 * Plain holder of a contact phone and name, with no behaviour.
 */
package com.garbenor.laidianxiu.network.entity;

/**
 * Customer service contact.
 */
public class CustomUserInfoBean {
    public String phone;
    public String name;
}
