package com.weldelin.vansalessudan.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of PendingCreditPayment.aspx and savecredit_payment.aspx. The list reply fills data; the
 * save reply is read only for status and message.
 */
public class Creditpayment {

    /**
     * A Boolean, so a missing key leaves it null rather than false.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    /**
     * Shown in a Toast after a successful save.
     */
    @SerializedName("message")
    @Expose
    private String message;
    /**
     * Later pages are appended to this list, with a null entry as the loading row.
     */
    @SerializedName("Data")
    @Expose
    private List<CreditpaymentDetails> data = null;

    public Boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Not read from save replies, so it may be null there.
     */
    public List<CreditpaymentDetails> getData() {
        return data;
    }
}
