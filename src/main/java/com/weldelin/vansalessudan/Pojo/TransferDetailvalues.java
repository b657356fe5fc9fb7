package com.weldelin.vansalessudan.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One line item of a transfer or sale, held under "Details" in TransferDetails. It is Serializable
 * because Transfer and TransferDetails are passed in Bundles.
 */
public class TransferDetailvalues implements Serializable {

    @SerializedName("art_no")
    @Expose
    private String artNo;
    @SerializedName("color")
    @Expose
    private String color;
    @SerializedName("size")
    @Expose
    private String size;
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * Shown as the barcode of the line.
     */
    @SerializedName("item_code")
    @Expose
    private String itemCode;
    /**
     * Price and grand total are kept as text, as sent. Parse them before any sum.
     */
    @SerializedName("price")
    @Expose
    private String price;
    /**
     * The sales details screen shows it only on the last line, as the sale total.
     */
    @SerializedName("grand_total")
    @Expose
    private String grand_total;
    /**
     * The sales details screen shows the first line's customer as the receiving party.
     */
    @SerializedName("customer")
    @Expose
    private String customer;

    public String getArtNo() {
        return artNo;
    }

    public String getColor() {
        return color;
    }

    public String getSize() {
        return size;
    }

    public String getType() {
        return type;
    }

    public String getItemCode() {
        return itemCode;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Getter names follow the field names, underscores included.
     */
    public String getGrand_total() {
        return grand_total;
    }

    public String getCustomer() {
        return customer;
    }
}
