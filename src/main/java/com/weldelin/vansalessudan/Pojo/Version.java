package com.weldelin.vansalessudan.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reply of app_version.aspx. No caller reads it, so only the status flag is mapped.
 */
public class Version {

    /**
     * This is a boxed Boolean, so it is null when the reply omits status.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;

    public Boolean getStatus() {
        return status;
    }
}
