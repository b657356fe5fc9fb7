/*
 * Holds the fields Gson fills from the matched item of a barcode scan reply, each mapped from the
 * JSON key in its SerializedName, exposed through getters with no setters.
 */
package com.weldelin.vansalessudan.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The item matched by a scanned barcode in a store_barcodescan.aspx reply.
 */
public class StoreScanList {

    /**
     * Gson leaves a field null when its key is absent from the reply, so these getters can return
     * null rather than an empty string.
     */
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
    @SerializedName("case_code")
    @Expose
    private String caseCode;
    @SerializedName("item_code")
    @Expose
    private String itemCode;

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

    public String getCaseCode() {
        return caseCode;
    }

    public String getItemCode() {
        return itemCode;
    }
}
