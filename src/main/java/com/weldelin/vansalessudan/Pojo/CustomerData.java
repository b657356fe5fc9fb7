package com.weldelin.vansalessudan.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of getcustomerdetails.aspx: a status flag and the customer under "Data". Only the first
 * entry is shown.
 */
public class CustomerData {

    @SerializedName("status")
    @Expose
    private Boolean status;
    /**
     * Only entry 0 is shown, so an empty list leaves nothing to display.
     */
    @SerializedName("Data")
    @Expose
    private List<CustomerDetails> data = null;

    public Boolean getStatus() {
        return status;
    }

    public List<CustomerDetails> getData() {
        return data;
    }
}
