package com.weldelin.vansalessudan.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of Edit_profie.aspx, GiftClaim.aspx and store_savetransfer.aspx. Here "status" is a list,
 * not a flag; callers read only its first entry and throw if the list is missing or empty.
 */
public class ProfileUpdate {

    /**
     * Same list shape as Registration's "status", but its entries carry no id.
     */
    @SerializedName("status")
    @Expose
    private List<StatusList> status = null;

    public List<StatusList> getStatus() {
        return status;
    }
}
