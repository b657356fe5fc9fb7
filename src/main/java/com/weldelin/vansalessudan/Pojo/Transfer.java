/*
 * Wraps a Boolean status and the list under the key Transfer; getMytransfer, getMysales and
 * GetStoreTransfer all map their replies onto it. As a Serializable object, it can be written
 * whole only if its list and every TransferDetails entry serialize too.
 */
package com.weldelin.vansalessudan.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Transfer implements Serializable {

    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("Transfer")
    @Expose
    private List<TransferDetails> transfer = null;

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public List<TransferDetails> getTransfer() {
        return transfer;
    }

    public void setTransfer(List<TransferDetails> transfer) {
        this.transfer = transfer;
    }
}
