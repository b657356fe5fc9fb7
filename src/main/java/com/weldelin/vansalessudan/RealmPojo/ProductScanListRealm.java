/*
 * Realm keeps each field as a column and backs the accessors of a stored row with its proxy, so
 * the setters must run inside a write transaction. uniqueD has no setter and is fixed when the row
 * is created. status can be set but has no getter in this class, unlike the other fields.
 */
package com.weldelin.vansalessudan.RealmPojo;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * One product scanned for a store transfer, stored in Realm and keyed by uniqueD. Queries name the
 * Java fields (uniqueD, barcode), so the field names must stay as they are.
 */
public class ProductScanListRealm extends RealmObject {

    /**
     * Primary key: a second row with the same value cannot be stored beside the first, so each
     * scan needs a fresh value.
     */
    @PrimaryKey
    private int uniqueD;
    private String artNo;
    private String type;
    private String color;
    private String barcode;
    private boolean status;
    private String size;
    private String case_code;
    private String item_code;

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

    public String getSize() {
        return size;
    }

    public String getCase_code() {
        return case_code;
    }

    public String getItem_code() {
        return item_code;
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

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setCase_code(String case_code) {
        this.case_code = case_code;
    }

    public void setItem_code(String item_code) {
        this.item_code = item_code;
    }
}
