/*
 * Realm keeps each field as a column and, once the object is managed, sends the getters and
 * setters through its generated proxy, so values must be read and changed through these methods
 * and any setter call on a stored row must sit inside a write transaction. uniqueD has a getter
 * but no setter: as the primary key it is given when the row is created and is not changed
 * afterwards.
 */
package com.weldelin.vansalessudan.RealmPojo;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One cart row stored in Realm: half a pair of an article (quantyity ".5"), keyed by uniqueD.
 * Queries name the Java fields (uniqueD, artNo, type, color, barcode, status, OrderNo), so the
 * field names must stay as they are. Prices and quantities are kept as text.
 */
public class ProductListRealm extends RealmObject {

    /**
     * Primary key: two rows with the same value cannot be held at once, so each new cart row needs
     * a value not already in use.
     */
    @PrimaryKey
    private int uniqueD;
    private String artNo;
    private String type;
    private String color;
    private String barcode;
    /**
     * A primitive, so a row that never had setStatus called reads false, not null.
     */
    private boolean status;
    private String OrderNo;
    /**
     * Kept as text like the other amounts, so a Realm sort on this column compares strings:
     * "90.00" comes after "750.00".
     */
    private String price;
    private String totalprice;
    private String image;
    private String size;
    private String totalqty;
    private String quantyity;
    private String payment_status;
    private String creditdays;

    public int getUniqueD() {
        return uniqueD;
    }

    public String getArtNo() {
        return artNo;
    }

    public String getType() {
        return type;
    }

    public String getColor() {
        return color;
    }

    public String getBarcode() {
        return barcode;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public String getPrice() {
        return price;
    }

    public String getTotalprice() {
        return totalprice;
    }

    public String getImage() {
        return image;
    }

    public String getSize() {
        return size;
    }

    public String getTotalqty() {
        return totalqty;
    }

    public String getQuantyity() {
        return quantyity;
    }

    public String getPayment_status() {
        return payment_status;
    }

    public String getCreditdays() {
        return creditdays;
    }

    public void setArtNo(String artNo) {
        this.artNo = artNo;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setOrderNo(String OrderNo) {
        this.OrderNo = OrderNo;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setTotalprice(String totalprice) {
        this.totalprice = totalprice;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setTotalqty(String totalqty) {
        this.totalqty = totalqty;
    }

    public void setQuantyity(String quantyity) {
        this.quantyity = quantyity;
    }

    public void setPayment_status(String payment_status) {
        this.payment_status = payment_status;
    }

    public void setCreditdays(String creditdays) {
        this.creditdays = creditdays;
    }
}
