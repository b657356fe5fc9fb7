package com.weldelin.vansalessudan.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One gift a customer can claim with points. point is parsed with Double.valueOf, so it must be a
 * numeric string.
 */
public class Gift implements Serializable {

    /**
     * Sent as giftid to GiftClaim.aspx.
     */
    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("prize")
    @Expose
    private String prize;
    /**
     * Unlike CustomerSaleStatus.point, this is parsed even when empty, so "" throws
     * NumberFormatException.
     */
    @SerializedName("point")
    @Expose
    private String point;
    @SerializedName("image")
    @Expose
    private String image;

    public String getId() {
        return id;
    }

    public String getPrize() {
        return prize;
    }

    public String getPoint() {
        return point;
    }

    public String getImage() {
        return image;
    }
}
