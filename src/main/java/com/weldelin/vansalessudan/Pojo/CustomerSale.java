package com.weldelin.vansalessudan.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of SaveCustomerSale.aspx: a "status" list and the claimable gifts under "Gifts". It is
 * passed whole between screens in a Bundle, so it and its element types are Serializable.
 */
public class CustomerSale implements Serializable {

    /**
     * Callers read only entry 0, so a missing or empty list yields no status and no point.
     */
    @SerializedName("status")
    @Expose
    private List<CustomerSaleStatus> status = null;
    /**
     * The gift claim button shows only when this is non-null and the point balance is above zero.
     */
    @SerializedName("Gifts")
    @Expose
    private List<Gift> gifts = null;

    public List<CustomerSaleStatus> getStatus() {
        return status;
    }

    /**
     * Null when the reply has no "Gifts" key, which hides the claim button.
     */
    public List<Gift> getGifts() {
        return gifts;
    }
}
