package com.weldelin.vansalessudan.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One entry of the "status" list in a ProfileUpdate reply. Callers read only the first entry:
 * status is compared with "Success" ignoring case and message is shown in a Toast.
 */
public class StatusList {

    /**
     * The same keys as RegistrationList, without id.
     */
    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("message")
    @Expose
    private String message;

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
