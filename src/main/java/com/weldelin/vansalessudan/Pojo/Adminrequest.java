package com.weldelin.vansalessudan.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of vieworders.aspx: a status flag and the orders under "Data".
 */
public class Adminrequest {

    /**
     * A Boolean, so a missing key leaves it null rather than false.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    /**
     * Later pages are appended to this list, with a null entry as the loading row.
     */
    @SerializedName("Data")
    @Expose
    private List<AdminrequestData> data = null;

    public Boolean getStatus() {
        return status;
    }

    /**
     * Returns the field itself, so appended pages change this reply.
     */
    public List<AdminrequestData> getData() {
        return data;
    }
}
