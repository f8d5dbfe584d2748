package com.garbenor.laidianxiu.newnetwork;

/**
 * Envelope of the billing server's answers: code 1 = success, msg, data.
 */
public class BaseBean<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public T getData() { return data; }
}
