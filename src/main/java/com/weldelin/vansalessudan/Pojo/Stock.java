/*
 * Gson target for the getStock reply: a Boolean status plus the MyStock rows under the key Stock.
 */
package com.weldelin.vansalessudan.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Stock {
    @SerializedName("status")
    @Expose
    private Boolean status;
    /**
     * This starts as null, unlike Shop's lists, so callers must check it when a reply lacks the
     * Stock key.
     */
    @SerializedName("Stock")
    @Expose
    private List<MyStock> stock = null;

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public List<MyStock> getStock() {
        return stock;
    }

    public void setStock(List<MyStock> stock) {
        this.stock = stock;
    }
}
