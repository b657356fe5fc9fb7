package com.weldelin.vansalessudan.Pojo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of search_customer.aspx: a status flag and the matching customers under "Customer". It is
 * passed whole to the customer dialog in a Bundle, so it and CustomerDetails are Serializable.
 */
public class Customer implements Serializable {

    @SerializedName("status")
    @Expose
    private Boolean status;
    /**
     * Null when the key is absent. A Customer passed in a Bundle carries this whole list.
     */
    @SerializedName("Customer")
    @Expose
    private List<CustomerDetails> customer = null;

    public Boolean getStatus() {
        return status;
    }

    public List<CustomerDetails> getCustomer() {
        return customer;
    }
}
