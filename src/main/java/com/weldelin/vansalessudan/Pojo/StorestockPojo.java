package com.weldelin.vansalessudan.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of store_mystock.aspx: a status flag and the store's stock rows under "Data". The rows have
 * the same four fields as the van stock, so they reuse MyStock.
 */
public class StorestockPojo {

    /**
     * This is a boxed Boolean, so it is null when the reply lacks status.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    /**
     * Later pages are appended to this list, with a null entry as the loading row.
     */
    @SerializedName("Data")
    @Expose
    private List<MyStock> data = null;

    public Boolean getStatus() {
        return status;
    }

    /**
     * Returns the held list itself, so rows appended through it change this reply.
     */
    public List<MyStock> getData() {
        return data;
    }
}
