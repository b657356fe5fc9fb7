package com.weldelin.vansalessudan.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the "status" list in a Registration reply. The registration screen compares status
 * with "Success" ignoring case, shows message in a Toast and stores id as the new customer's id.
 */
public class RegistrationList {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("id")
    @Expose
    private String id;

    /**
     * Compared ignoring case, unlike CustomerSaleStatus, which needs an exact "Success".
     */
    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getId() {
        return id;
    }
}
