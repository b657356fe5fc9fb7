package com.weldelin.vansalessudan.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of the "status" list in a CustomerSale reply. Callers read only the first entry.
 */
public class CustomerSaleStatus implements Serializable {

    /**
     * Compared with "Success" exactly (case-sensitive).
     */
    @SerializedName("status")
    @Expose
    private String status;
    /**
     * The customer's point balance; parsed with Double.valueOf when non-empty.
     */
    @SerializedName("point")
    @Expose
    private String point;

    public String getStatus() {
        return status;
    }

    /**
     * Empty text is skipped rather than parsed. Non-numeric text throws NumberFormatException.
     */
    public String getPoint() {
        return point;
    }
}
