/*
 * Declares the Retrofit endpoints the app calls, each a POST to a page path resolved against the
 * base URL of the Retrofit instance that creates this interface. Calling a method only builds a
 * Call; nothing is sent until the caller executes or enqueues it, and then the reply body is
 * converted into the declared Pojo type. Form-encoded methods send each @Field argument as a
 * name=value pair under the quoted name, not the Java parameter name. Several endpoints have
 * overloads that add Fromdate/Todate or order fields. Every parameter is a String, so the argument
 * count alone picks the overload, and an argument's position alone picks its field.
 */
package com.weldelin.vansalessudan.Interface;

import com.weldelin.vansalessudan.Pojo.Adminrequest;
import com.weldelin.vansalessudan.Pojo.Creditpayment;
import com.weldelin.vansalessudan.Pojo.Customer;
import com.weldelin.vansalessudan.Pojo.CustomerData;
import com.weldelin.vansalessudan.Pojo.CustomerSale;
import com.weldelin.vansalessudan.Pojo.Products;
import com.weldelin.vansalessudan.Pojo.ProfileUpdate;
import com.weldelin.vansalessudan.Pojo.SalesDetails;
import com.weldelin.vansalessudan.Pojo.Stock;
import com.weldelin.vansalessudan.Pojo.StoreCustomerPojo;
import com.weldelin.vansalessudan.Pojo.StoreScanPojo;
import com.weldelin.vansalessudan.Pojo.StoreVanPojo;
import com.weldelin.vansalessudan.Pojo.StorestockPojo;
import com.weldelin.vansalessudan.Pojo.Transfer;
import com.weldelin.vansalessudan.Pojo.Version;
import com.weldelin.vansalessudan.Pojo.loginPojo;
import com.weldelin.vansalessudan.Pojo.Registration;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface APIinterface {

    /**
     * Sends no fields, so it is not form-encoded: Retrofit refuses a form-encoded method without
     * any field.
     */
    @POST("login.aspx")
    Call<loginPojo> userDetails();

    /**
     * Sends the credentials as username and password to the same page that userDetails posts to
     * without fields, and both replies map onto loginPojo.
     */
    @FormUrlEncoded
    @POST("login.aspx")
    Call<loginPojo> userLogin(@Field("username") String username,
                              @Field("password") String password);

    /**
     * All three values, PageIndex and PageSize included, travel as text, so a caller passes
     * numbers already formatted, for example "1" and "20".
     */
    @FormUrlEncoded
    @POST("Mystock.aspx")
    Call<Stock> getStock(@Field("user_id") String user_id,
                         @Field("PageIndex") String PageIndex,
                         @Field("PageSize") String PageSize);

    /**
     * Each argument becomes one form field in parameter order, and Retrofit leaves a null argument
     * out of the body instead of sending it empty.
     */
    @FormUrlEncoded
    @POST("Edit_profie.aspx")
    Call<ProfileUpdate> getProfileUpdate(@Field("user_id") String user_id,
                                         @Field("name") String name,
                                         @Field("mobile") String mobile,
                                         @Field("email") String email,
                                         @Field("location") String location,
                                         @Field("address") String address);


    /**
     * Returns the Registration type from the Pojo package, so the reply is mapped onto
     * that class's fields.
     */
    @FormUrlEncoded
    @POST("registration.aspx")
    Call<Registration> getRegistration(@Field("user_id") String user_id,
                                       @Field("name") String name,
                                       @Field("shop_name") String shop_name,
                                       @Field("mobile") String mobile,
                                       @Field("email") String email,
                                       @Field("location") String location,
                                       @Field("type") String type);


    /**
     * This is the form without dates, and its field names are lower-case index and capital Size,
     * not the PageIndex/PageSize that getStock uses.
     */
    @FormUrlEncoded
    @POST("Mytransfer.aspx")
    Call<Transfer> getMytransfer(@Field("user_id") String user_id,
                                 @Field("index") String index,
                                 @Field("Size") String Size);

    /**
     * Adds Fromdate and Todate after the same three fields, and the date strings go out exactly as
     * given because nothing here formats them.
     */
    @FormUrlEncoded
    @POST("Mytransfer.aspx")
    Call<Transfer> getMytransfer(@Field("user_id") String user_id,
                                 @Field("index") String index,
                                 @Field("Size") String Size,
                                 @Field("Fromdate") String Fromdate,
                                 @Field("Todate") String Todate);

    @FormUrlEncoded
    @POST("sales_details.aspx")
    Call<SalesDetails> getHomeVan(@Field("user_id") String user_id);

    /**
     * With no form annotation and no parameters, this POST carries no fields, and the reply maps
     * onto Version.
     */
    @POST("app_version.aspx")
    Call<Version> appversion();


    /**
     * The reply is read through the same ProfileUpdate class as getProfileUpdate.
     */
    @FormUrlEncoded
    @POST("GiftClaim.aspx")
    Call<ProfileUpdate> GiftClaim(@Field("user_id") String user_id,
                                  @Field("point") String point,
                                  @Field("giftid") String giftid);


    /**
     * Uses the same index/Size names as getMytransfer and also maps onto Transfer, so both lists
     * are read as TransferDetails entries.
     */
    @FormUrlEncoded
    @POST("Mysales.aspx")
    Call<Transfer> getMysales(@Field("user_id") String user_id,
                              @Field("index") String index,
                              @Field("Size") String Size);


    /**
     * All five parameters are Strings, so swapping Fromdate and Todate at a call site compiles and
     * only swaps the values in the request.
     */
    @FormUrlEncoded
    @POST("Mysales.aspx")
    Call<Transfer> getMysales(@Field("user_id") String user_id,
                              @Field("index") String index,
                              @Field("Size") String Size,
                              @Field("Fromdate") String Fromdate,
                              @Field("Todate") String Todate);

    @FormUrlEncoded
    @POST("getcustomerdetails.aspx")
    Call<CustomerData> getcustomerdetails(@Field("customer_id") String customer_id);

    @FormUrlEncoded
    @POST("search_customer.aspx")
    Call<Customer> getsearchcustomer(@Field("user_id") String user_id,
                                     @Field("key") String key);


    /**
     * Sends the same seven fields as getAllProducts, but CustomerId is fifth here and last there,
     * and the body follows parameter order.
     */
    @FormUrlEncoded
    @POST("GetProducts.aspx")
    Call<Products> getProducts(@Field("UserId") String UserId,
                               @Field("type") String type,
                               @Field("PageIndex") String PageIndex,
                               @Field("PageSize") String PageSize,
                               @Field("CustomerId") String CustomerId,
                               @Field("Fromdate") String Fromdate,
                               @Field("Todate") String Todate);


    /**
     * The fields match getProducts but CustomerId comes at the end, so a caller using getProducts'
     * order would send Fromdate under PageSize's neighbour CustomerId slot and shift the rest.
     */
    @FormUrlEncoded
    @POST("GetProducts.aspx")
    Call<Products> getAllProducts(@Field("UserId") String UserId,
                                  @Field("type") String type,
                                  @Field("PageIndex") String PageIndex,
                                  @Field("PageSize") String PageSize,
                                  @Field("Fromdate") String Fromdate,
                                  @Field("Todate") String Todate,
                                  @Field("CustomerId") String CustomerId);


    /**
     * This is the full sale form: data, addedby, customer_id and type come first, then orderno and
     * credit_days, then totalamount and ordertype.
     */
    @FormUrlEncoded
    @POST("SaveCustomerSale.aspx")
    Call<CustomerSale> SaveCustomerSale(@Field("data") String data,
                                        @Field("addedby") String addedby,
                                        @Field("customer_id") String customer_id,
                                        @Field("type") String type,
                                        @Field("orderno") String orderno,
                                        @Field("credit_days") String credit_days,
                                        @Field("totalamount") String totalamount,
                                        @Field("ordertype") String ordertype);


    /**
     * The six-argument form leaves orderno and credit_days out of the body entirely, rather than
     * sending them empty.
     */
    @FormUrlEncoded
    @POST("SaveCustomerSale.aspx")
    Call<CustomerSale> SaveCustomerSale(@Field("data") String data,
                                        @Field("addedby") String addedby,
                                        @Field("customer_id") String customer_id,
                                        @Field("type") String type,
                                        @Field("totalamount") String totalamount,
                                        @Field("ordertype") String ordertype);


    /**
     * Here orderno comes last, not fifth. Passing the eight-argument order without credit_days
     * would send the order number under totalamount, the amount under ordertype and the order type
     * under orderno.
     */
    @FormUrlEncoded
    @POST("SaveCustomerSale.aspx")
    Call<CustomerSale> SaveCustomerSale(@Field("data") String data,
                                        @Field("addedby") String addedby,
                                        @Field("customer_id") String customer_id,
                                        @Field("type") String type,
                                        @Field("totalamount") String totalamount,
                                        @Field("ordertype") String ordertype,
                                        @Field("orderno") String orderno);


    /**
     * The field names here are UserId, datefrom and dateto, not the user_id/Fromdate/Todate used
     * by other endpoints, and keyword is sent unchanged.
     */
    @FormUrlEncoded
    @POST("PendingCreditPayment.aspx")
    Call<Creditpayment> PendingCreditPayment(@Field("UserId") String UserId,
                                             @Field("datefrom") String datefrom,
                                             @Field("dateto") String dateto,
                                             @Field("PageIndex") String PageIndex,
                                             @Field("PageSize") String PageSize,
                                             @Field("keyword") String keyword);

    @FormUrlEncoded
    @POST("savecredit_payment.aspx")
    Call<Creditpayment> savecreditpayment(@Field("bill_no") String bill_no,
                                          @Field("amount") String amount,
                                          @Field("payment_type") String payment_type,
                                          @Field("remark") String remark);


    /**
     * Sends lower-case userid with item_barcode, art_no and type, and the reply reuses loginPojo.
     */
    @FormUrlEncoded
    @POST("ProductScan.aspx")
    Call<loginPojo> ProductScan(@Field("userid") String userid,
                                @Field("item_barcode") String item_barcode,
                                @Field("art_no") String art_no,
                                @Field("type") String type);


    /**
     * Uses the same userid/art_no/type names as ProductScan plus color, and its reply is also read
     * through loginPojo.
     */
    @FormUrlEncoded
    @POST("delete_stockitems.aspx")
    Call<loginPojo> deleteItem(@Field("userid") String userid,
                               @Field("art_no") String art_no,
                               @Field("type") String type,
                               @Field("color") String color);


    /**
     * The Java parameter Size goes out under the lower-case name size, and size comes before
     * index, the reverse of getMytransfer's order.
     */
    @FormUrlEncoded
    @POST("vieworders.aspx")
    Call<Adminrequest> Adminrequestorder(@Field("user_id") String user_id,
                                         @Field("keyword") String keyword,
                                         @Field("size") String Size,
                                         @Field("index") String index);


    /**
     * Fromdate and Todate follow index, and the first four fields keep the order of the shorter
     * overload.
     */
    @FormUrlEncoded
    @POST("vieworders.aspx")
    Call<Adminrequest> Adminrequestorder(@Field("user_id") String user_id,
                                         @Field("keyword") String keyword,
                                         @Field("size") String Size,
                                         @Field("index") String index,
                                         @Field("Fromdate") String Fromdate,
                                         @Field("Todate") String Todate);

    /**
     * Paged with PageIndex/PageSize like getStock, and it also sends search_id.
     */
    @FormUrlEncoded
    @POST("store_customers.aspx")
    Call<StoreCustomerPojo> Getstorecustomer(@Field("user_id") String user_id,
                                             @Field("PageIndex") String PageIndex,
                                             @Field("PageSize") String PageSize,
                                             @Field("search_id") String search_id);

    @FormUrlEncoded
    @POST("store_getvan.aspx")
    Call<StoreVanPojo> Getstorevan(@Field("store_id") String store_id);

    /**
     * The parameters user_id and barcode go out as UserID and BarCode, since the server sees only
     * the annotated names.
     */
    @FormUrlEncoded
    @POST("store_barcodescan.aspx")
    Call<StoreScanPojo> Getstorebarcode(@Field("UserID") String user_id,
                                        @Field("BarCode") String barcode);

    /**
     * Sends the same three fields as getStock but maps the reply onto StorestockPojo.
     */
    @FormUrlEncoded
    @POST("store_mystock.aspx")
    Call<StorestockPojo> Getstoremystock(@Field("user_id") String user_id,
                                         @Field("PageIndex") String PageIndex,
                                         @Field("PageSize") String PageSize);

    /**
     * Sends size before index and shop_id last, and the reply reuses Transfer, so its entries are
     * read as TransferDetails.
     */
    @FormUrlEncoded
    @POST("store_transfer.aspx")
    Call<Transfer> GetStoreTransfer(@Field("user_id") String user_id,
                                    @Field("size") String size,
                                    @Field("index") String index,
                                    @Field("shop_id") String shop_id);


    /**
     * The date fields sit between index and shop_id, so shop_id moves from fourth to sixth place
     * compared with the shorter overload.
     */
    @FormUrlEncoded
    @POST("store_transfer.aspx")
    Call<Transfer> GetStoreTransfer(@Field("user_id") String user_id,
                                    @Field("size") String size,
                                    @Field("index") String index,
                                    @Field("Fromdate") String Fromdate,
                                    @Field("Todate") String Todate,
                                    @Field("shop_id") String shop_id);

    /**
     * Field names go out as written, addedype included; data, from_id and to_id come first, and
     * the reply maps onto ProfileUpdate.
     */
    @FormUrlEncoded
    @POST("store_savetransfer.aspx")
    Call<ProfileUpdate> GetStoreScan(
                                     @Field("data") String data,
                                     @Field("from_id") String from_id,
                                     @Field("to_id") String to_id,
                                     @Field("addedype") String addedype,
                                     @Field("tousertype") String tousertype);



}
