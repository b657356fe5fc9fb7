package com.weldelin.vansalessudan.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One stock row: article number, type, colour and quantity, all shown as text. Used by Stock under
 * "Stock" and by StorestockPojo under "Data". A null entry in either list is the loading row the
 * paging screens add themselves.
 */
public class MyStock {

    /**
     * The JSON key is "artno" without an underscore, unlike "art_no" in the other models.
     */
    @SerializedName("artno")
    @Expose
    private String artno;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("color")
    @Expose
    private String color;
    /**
     * Shown with setText, so it must stay a String.
     */
    @SerializedName("quantity")
    @Expose
    private String quantity;

    /**
     * Any of these is null when its key is missing from the row.
     */
    public String getArtno() {
        return artno;
    }

    public String getType() {
        return type;
    }

    public String getColor() {
        return color;
    }

    public String getQuantity() {
        return quantity;
    }
}
