package com.weldelin.vansalessudan.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of store_getvan.aspx: a status flag and the store's shops and vans under "Data". It is
 * passed whole to ShopVanDialog in a Bundle, so it and StoreVanList are Serializable.
 */
public class StoreVanPojo implements Serializable {

    /**
     * This is a boxed Boolean, so it is null when the reply has no status key. Unboxing it then
     * throws.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    /**
     * Stays null when the reply has no "Data" key, so check it before looping.
     */
    @SerializedName("Data")
    @Expose
    private List<StoreVanList> data = null;

    public Boolean getStatus() {
        return status;
    }

    public List<StoreVanList> getData() {
        return data;
    }
}
