package com.weldelin.vansalessudan.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of sales_details.aspx: a status flag and the shops under the key "Shop". The van home
 * screen uses only the first shop and its Gents, Ladies and Kids lists.
 */
public class SalesDetails {

    @SerializedName("status")
    @Expose
    private Boolean status;
    /**
     * Null when "Shop" is absent. The home screen reads entry 0, so at least one shop must be
     * present.
     */
    @SerializedName("Shop")
    @Expose
    private List<Shop> shop = null;

    public Boolean getStatus() {
        return status;
    }

    public List<Shop> getShop() {
        return shop;
    }
}
