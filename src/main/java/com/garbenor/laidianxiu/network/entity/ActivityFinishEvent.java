package com.garbenor.laidianxiu.network.entity;

/**
 * EventBus event sent when a billing/web page finishes: which page ("AAA", "SSS", ...) and the phone it reported.
 */
public class ActivityFinishEvent {
    private final String message;
    private final String phone;

    public ActivityFinishEvent(String message, String phone) {
        this.message = message;
        this.phone = phone;
    }

    public String getMessage() { return message; }
    public String getPhone() { return phone; }
}
