package com.weldelin.vansalessudan.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One customer record, used by Customer under "Customer" and by CustomerData under "Data". It is
 * Serializable because a Customer is passed in a Bundle.
 */
public class CustomerDetails implements Serializable {

    /**
     * Stored as the current customer when the row is picked.
     */
    @SerializedName("customerid")
    @Expose
    private String customerid;
    /**
     * Both replies map into these same fields. Any key a reply lacks leaves its field null.
     */
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * The JSON key is "shop_name"; the field name does not matter to Gson.
     */
    @SerializedName("shop_name")
    @Expose
    private String shopName;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    /**
     * Stored as the current customer type when the row is picked.
     */
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * Read only from getcustomerdetails.aspx replies.
     */
    @SerializedName("email")
    @Expose
    private String email;
    /**
     * Read only from getcustomerdetails.aspx replies; shown in the address row.
     */
    @SerializedName("location")
    @Expose
    private String location;

    public String getCustomerid() {
        return customerid;
    }

    public String getName() {
        return name;
    }

    public String getShopName() {
        return shopName;
    }

    public String getMobile() {
        return mobile;
    }

    public String getType() {
        return type;
    }

    /**
     * May be null in search_customer.aspx results, where it is not read.
     */
    public String getEmail() {
        return email;
    }

    public String getLocation() {
        return location;
    }
}
