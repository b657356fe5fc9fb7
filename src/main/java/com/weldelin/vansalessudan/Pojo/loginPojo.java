package com.weldelin.vansalessudan.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of login.aspx, and also of ProductScan.aspx and delete_stockitems.aspx. Every caller checks
 * status; the scan screen shows message when status is false, and the login screen also stores the
 * user's details from the remaining fields in the default preferences.
 */
public class loginPojo {

    /**
     * This is a boxed Boolean, so it is null if the reply lacks status. Compare it with
     * Boolean.TRUE rather than unboxing it.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * LoginTest expects van1's userid to be "2" and store_id to be "1" once they are stored.
     */
    @SerializedName("userid")
    @Expose
    private String userid;
    @SerializedName("username")
    @Expose
    private String username;
    /**
     * Compared with "Store" ignoring case by the home screen once stored.
     */
    @SerializedName("usertype")
    @Expose
    private String usertype;
    /**
     * store_id, userid and the other ids are text, stored in the preferences exactly as received.
     */
    @SerializedName("store_id")
    @Expose
    private String store_id;
    @SerializedName("country")
    @Expose
    private String country;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("location")
    @Expose
    private String location;

    public Boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getUsertype() {
        return usertype;
    }

    public String getStore_id() {
        return store_id;
    }

    public String getCountry() {
        return country;
    }

    public String getAddress() {
        return address;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getLocation() {
        return location;
    }
}
