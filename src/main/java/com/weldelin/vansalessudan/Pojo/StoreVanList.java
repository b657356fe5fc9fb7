/*
 * Gson fills each field from the JSON key named in its @SerializedName, and the getters return the
 * values unchanged; with no setters, a row is built only by deserialization and then read. Every
 * value, the id included, is kept as text, and a key the reply leaves out stays null.
 */
package com.weldelin.vansalessudan.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One shop or van in a store_getvan.aspx reply. It is Serializable because StoreVanPojo is passed
 * in a Bundle.
 */
public class StoreVanList implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("shop_name")
    @Expose
    private String shopName;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("usertype")
    @Expose
    private String usertype;

    public String getId() {
        return id;
    }

    public String getShopName() {
        return shopName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getUsertype() {
        return usertype;
    }
}
