package com.garbenor.laidianxiu.network.entity;

/**
 * Answer of the billing strategy call: the user's subscription status (null if never subscribed)
 * and how a subscription is offered (method 1: not offered; otherwise methodImpl is the billing page).
 */
public class BeanDingGou {
    private UserStatus userStatus;
    private Strategy strategy;

    public UserStatus getUserStatus() { return userStatus; }
    public Strategy getStrategy() { return strategy; }

    public static class UserStatus {
        private int nowStatus;

        public int getNowStatus() { return nowStatus; }
    }

    public static class Strategy {
        private int method;
        private String methodImpl;

        public int getMethod() { return method; }
        public String getMethodImpl() { return methodImpl; }
    }
}
