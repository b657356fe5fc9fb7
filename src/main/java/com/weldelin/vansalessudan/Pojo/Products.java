package com.weldelin.vansalessudan.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of GetProducts.aspx: a status flag, the total number of matching products and one page of
 * products under "Data".
 */
public class Products {

    @SerializedName("status")
    @Expose
    private Boolean status;
    /**
     * Parsed with Integer.parseInt, so it must be a numeric string.
     */
    @SerializedName("totalcount")
    @Expose
    private String totalcount;
    /**
     * The stock list appends later pages and removes deleted rows in place, with a null entry as
     * the loading row.
     */
    @SerializedName("Data")
    @Expose
    private List<ProductsData> data = null;

    public Boolean getStatus() {
        return status;
    }

    /**
     * Integer.parseInt throws NumberFormatException on null, "" or non-numeric text.
     */
    public String getTotalcount() {
        return totalcount;
    }

    /**
     * Returns the live list, not a copy, so in-place appends and removals change this reply.
     */
    public List<ProductsData> getData() {
        return data;
    }
}
