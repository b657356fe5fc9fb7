/*
 * Gson-mapped response wrapper holding the list of entries found under the JSON key "status"; the
 * list stays null until it is set or deserialized.
 */
package com.weldelin.vansalessudan.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Registration {

    @SerializedName("status")
    @Expose
    private List<RegistrationList> status = null;

    public List<RegistrationList> getStatus() {
        return status;
    }

    public void setStatus(List<RegistrationList> status) {
        this.status = status;
    }
}
