package com.weldelin.vansalessudan.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One product in a GetProducts.aspx reply. quantity and price are parsed as doubles by the product
 * screen, so both must be numeric strings.
 */
public class ProductsData {

    @SerializedName("art_no")
    @Expose
    private String artNo;
    @SerializedName("type")
    @Expose
    private String type;
    @SerializedName("color")
    @Expose
    private String color;
    @SerializedName("size")
    @Expose
    private String size;
    /**
     * The getter keeps the callers' spelling "Quantyity"; the JSON key is "quantity".
     */
    @SerializedName("quantity")
    @Expose
    private String quantyity;
    /**
     * Double.parseDouble throws NumberFormatException on "" and NullPointerException on null. The
     * same holds for quantity.
     */
    @SerializedName("price")
    @Expose
    private String price;
    @SerializedName("photo1")
    @Expose
    private String photo1;
    /**
     * The image slider skips a photo only when it is the empty string; a null URL is still added.
     */
    @SerializedName("photo2")
    @Expose
    private String photo2;
    /**
     * Not covered by photo2's rule above. Only "" is skipped, so a null URL here is still added to
     * the slider.
     */
    @SerializedName("photo3")
    @Expose
    private String photo3;

    public String getArtNo() {
        return artNo;
    }

    public String getType() {
        return type;
    }

    public String getColor() {
        return color;
    }

    public String getSize() {
        return size;
    }

    public String getQuantyity() {
        return quantyity;
    }

    public String getPrice() {
        return price;
    }

    public String getPhoto1() {
        return photo1;
    }

    public String getPhoto2() {
        return photo2;
    }

    public String getPhoto3() {
        return photo3;
    }
}
