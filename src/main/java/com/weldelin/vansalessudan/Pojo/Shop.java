/*
 * Holds one shop's name and three lists of Gent entries that Gson fills from the JSON keys Gents,
 * Ladies and Kids. The getters return the stored list itself, and the setters replace the
 * reference.
 */
package com.weldelin.vansalessudan.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Shop {

    @SerializedName("shopname")
    @Expose
    private String shopname;

    /**
     * Each list starts as an empty ArrayList. Gson builds the object through its no-argument
     * constructor, so a reply that omits the key leaves an empty list, not null.
     */
    @SerializedName("Gents")
    @Expose
    private List<Gent> gents = new ArrayList<>();

    @SerializedName("Ladies")
    @Expose
    private List<Gent> ladies = new ArrayList<>();

    @SerializedName("Kids")
    @Expose
    private List<Gent> kids = new ArrayList<>();

    public List<Gent> getLadies() {
        return ladies;
    }

    public void setLadies(List<Gent> ladies) {
        this.ladies = ladies;
    }

    public List<Gent> getKids() {
        return kids;
    }

    public void setKids(List<Gent> kids) {
        this.kids = kids;
    }

    public String getShopname() {
        return shopname;
    }

    public void setShopname(String shopname) {
        this.shopname = shopname;
    }

    public List<Gent> getGents() {
        return gents;
    }

    public void setGents(List<Gent> gents) {
        this.gents = gents;
    }
}
