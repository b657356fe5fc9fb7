package com.weldelin.vansalessudan.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One item in a Gents, Ladies or Kids list of a Shop. The van home screen shows the photo, the
 * article number and the item code.
 */
public class Gent {

    /**
     * Image URL loaded with a placeholder, so it may be empty or null.
     */
    @SerializedName("photo1")
    @Expose
    private String photo1;
    @SerializedName("art_no")
    @Expose
    private String artNo;
    /**
     * The JSON key is "itemcode", unlike "item_code" in StoreScanList.
     */
    @SerializedName("itemcode")
    @Expose
    private String itemcode;

    public String getPhoto1() {
        return photo1;
    }

    public String getArtNo() {
        return artNo;
    }

    public String getItemcode() {
        return itemcode;
    }
}
