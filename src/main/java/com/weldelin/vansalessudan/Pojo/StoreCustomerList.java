package com.weldelin.vansalessudan.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One customer in a store_customers.aspx reply. type is shown with its first letter upper-cased, so
 * it must not be empty.
 */
public class StoreCustomerList {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("shop_name")
    @Expose
    private String shopName;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    /**
     * Taking the first letter of "" throws StringIndexOutOfBoundsException; a null type throws
     * NullPointerException.
     */
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("addedbyname")
    @Expose
    private String addedbyname;

    public String getName() {
        return name;
    }

    public String getShopName() {
        return shopName;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getType() {
        return type;
    }

    public String getAddedbyname() {
        return addedbyname;
    }
}
