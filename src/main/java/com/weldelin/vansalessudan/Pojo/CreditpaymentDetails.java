package com.weldelin.vansalessudan.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One pending credit bill. It is Serializable because a row is passed in a Bundle to the payment
 * screen, which sends bill_no and amount back to savecredit_payment.aspx.
 */
public class CreditpaymentDetails implements Serializable {

    /**
     * No serialVersionUID is declared, so the serialized form depends on the field set.
     */
    @SerializedName("bill_no")
    @Expose
    private String billNo;
    @SerializedName("customername")
    @Expose
    private String customername;
    @SerializedName("customermobile")
    @Expose
    private String customermobile;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("credit_days")
    @Expose
    private String creditDays;
    /**
     * Kept as the string received, so it is sent back unchanged.
     */
    @SerializedName("amount")
    @Expose
    private String amount;

    public String getBillNo() {
        return billNo;
    }

    public String getCustomername() {
        return customername;
    }

    public String getCustomermobile() {
        return customermobile;
    }

    public String getDate() {
        return date;
    }

    public String getCreditDays() {
        return creditDays;
    }

    public String getAmount() {
        return amount;
    }
}
