package com.garbenor.laidianxiu.network.entity;

import org.litepal.crud.LitePalSupport;

/**
 * One search word of the local search history (LitePal table).
 */
public class History_sousuo extends LitePalSupport {
    private String msg;

    public History_sousuo() {
    }

    public History_sousuo(String msg) {
        this.msg = msg;
    }

    public String getMsg() { return msg; }
}
