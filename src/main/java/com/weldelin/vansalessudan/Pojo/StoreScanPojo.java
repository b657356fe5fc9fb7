package com.weldelin.vansalessudan.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of store_barcodescan.aspx: a status flag, a message shown in a Toast when status is false,
 * and the matched item under "Data". Only the first entry is used.
 */
public class StoreScanPojo {

    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("message")
    @Expose
    private String message;
    @SerializedName("Data")
    @Expose
    private List<StoreScanList> data = null;

    public Boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null when "Data" is absent. A true status with an empty list leaves no item to read.
     */
    public List<StoreScanList> getData() {
        return data;
    }
}
