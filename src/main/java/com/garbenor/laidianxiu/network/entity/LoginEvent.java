package com.garbenor.laidianxiu.network.entity;

/**
 * EventBus event about a login; login 4 asks the settings screen to restart the main screen.
 */
public class LoginEvent {
    public int login;

    public LoginEvent(int login) {
        this.login = login;
    }
}
