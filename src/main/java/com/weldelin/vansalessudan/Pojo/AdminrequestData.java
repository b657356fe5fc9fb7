package com.weldelin.vansalessudan.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One order in a vieworders.aspx reply, with its items under "Details". quantity is parsed with
 * Integer.parseInt, so it must be a numeric string.
 */
public class AdminrequestData {

    /**
     * JSON keys come from SerializedName. A field can be renamed freely, but changing an
     * annotation changes what is read.
     */
    @SerializedName("order_no")
    @Expose
    private String orderNo;
    @SerializedName("customername")
    @Expose
    private String customername;
    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("quantity")
    @Expose
    private String quantity;
    /**
     * The first entry's customerid opens the customer details screen.
     */
    @SerializedName("Details")
    @Expose
    private List<AdminrequestDataDetail> details = null;

    public String getOrderNo() {
        return orderNo;
    }

    public String getCustomername() {
        return customername;
    }

    public String getDate() {
        return date;
    }

    public String getQuantity() {
        return quantity;
    }

    /**
     * Null when "Details" is absent. Opening customer details reads entry 0, so the list must not
     * be empty.
     */
    public List<AdminrequestDataDetail> getDetails() {
        return details;
    }
}
