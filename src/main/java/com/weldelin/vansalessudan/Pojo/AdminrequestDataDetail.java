package com.weldelin.vansalessudan.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One item of an admin order. quantity is parsed with Integer.parseInt and total with
 * Double.valueOf (when non-empty), so both must be numeric strings.
 */
public class AdminrequestDataDetail {

    @SerializedName("customerid")
    @Expose
    private String customerid;
    @SerializedName("customertype")
    @Expose
    private String customertype;
    @SerializedName("art_no")
    @Expose
    private String artNo;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("photo1")
    @Expose
    private String photo1;
    /**
     * quantity has no empty check, so "" or null throws NumberFormatException.
     */
    @SerializedName("quantity")
    @Expose
    private String quantity;
    /**
     * "" is allowed here because it is skipped. Any other non-numeric text throws
     * NumberFormatException.
     */
    @SerializedName("total")
    @Expose
    private String total;
    /**
     * The cart treats "Payment Received" and "Immediate" specially; any other non-empty value is a
     * credit order.
     */
    @SerializedName("payment_status")
    @Expose
    private String paymentStatus;
    @SerializedName("credit_days")
    @Expose
    private String credit_days;

    public String getCustomerid() {
        return customerid;
    }

    public String getCustomertype() {
        return customertype;
    }

    public String getArtNo() {
        return artNo;
    }

    public String getType() {
        return type;
    }

    public String getPhoto1() {
        return photo1;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getTotal() {
        return total;
    }

    /**
     * Compared as exact strings. An empty or null value is neither one of the two special values
     * nor a credit order.
     */
    public String getPaymentStatus() {
        return paymentStatus;
    }

    public String getCredit_days() {
        return credit_days;
    }
}
