package com.garbenor.laidianxiu.network.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One contact of the address book (name and number), also the row the contact table stores.
 */
@Entity(tableName = "contact_phone")
public class SubmitAddressbookBean {
    @PrimaryKey
    @NonNull
    public String phone = "";
    public String name;

    public SubmitAddressbookBean() {
    }

    public SubmitAddressbookBean(String name, @NonNull String phone) {
        this.name = name;
        this.phone = phone;
    }
}
