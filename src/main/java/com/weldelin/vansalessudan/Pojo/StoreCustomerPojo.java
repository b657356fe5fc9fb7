package com.weldelin.vansalessudan.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of store_customers.aspx: a status flag and the customers under "Data".
 */
public class StoreCustomerPojo {

    @SerializedName("status")
    @Expose
    private Boolean status;
    /**
     * Later pages are appended to this list, with a null entry as the loading row.
     */
    @SerializedName("Data")
    @Expose
    private List<StoreCustomerList> data = null;

    public Boolean getStatus() {
        return status;
    }

    /**
     * Returns the field itself, so appended pages change this reply.
     */
    public List<StoreCustomerList> getData() {
        return data;
    }
}
