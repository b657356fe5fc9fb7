/*
 * Shows the cart records kept in Realm as ProductListRealm objects and drives checkout from them.
 * onBindViewHolder fills each row and wires its buttons. Delete and scan-remove delete the
 * matching record by uniqueD. Scan opens ScanFragment for that item. The last row also carries the
 * add more and save buttons. Save runs _funProceed, which refuses to go on while any record has
 * status false; otherwise it uses the payment_status of the first Realm record either to post the
 * whole cart through sendValuesToServer or to open PaymentFragment with an order type. The fields
 * cart_items, data and grandTotalprice are scratch state that these handlers reuse.
 */
package com.weldelin.vansalessudan.Van.Adapter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.weldelin.vansalessudan.Activity.MainActivity;
import com.weldelin.vansalessudan.Interface.APIinterface;
import com.weldelin.vansalessudan.Pojo.CustomerSale;
import com.weldelin.vansalessudan.R;
import com.weldelin.vansalessudan.Realm.RealmController;
import com.weldelin.vansalessudan.RealmPojo.ProductListRealm;
import com.weldelin.vansalessudan.Van.DataBase.DBManager;
import com.weldelin.vansalessudan.Van.Fragment.FootwearFragment;
import com.weldelin.vansalessudan.Van.Fragment.PaymentFragment;
import com.weldelin.vansalessudan.Van.Fragment.ScanFragment;
import com.weldelin.vansalessudan.Van.Fragment.SuccessFragment;

import io.realm.Realm;
import io.realm.RealmResults;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Locale;

public class CartAdapter extends RecyclerView.Adapter<CartAdapter.ViewHolder> {

    /**
     * Realm results passed in by the caller; row count and every row's data are read from it on
     * each bind, so rows follow deletes made through RealmObj once notifyDataSetChanged runs.
     */
    private final RealmResults<ProductListRealm> cartData;
    private final FragmentActivity activity;
    private final FragmentManager manager;
    private DBManager dbManager;
    private final APIinterface apiClient;
    /**
     * Scratch reference to the record that a delete or scan-remove click looked up; each click
     * overwrites it.
     */
    private ProductListRealm cart_items;
    /**
     * Every record still in Realm, queried again after each delete so the total and count shown in
     * MainActivity can be recomputed.
     */
    private RealmResults<ProductListRealm> cart__all_items;
    /**
     * Realm obtained from RealmController for the activity; all queries and write transactions in
     * this adapter use it, except the success path of sendValuesToServer.
     */
    private final Realm RealmObj;
    /**
     * Category handed to FootwearFragment when the user adds more items; null or empty falls back
     * to "Gents".
     */
    private String type = "";
    private ProgressDialog pDialog;
    private String userId;
    private String customerId;
    private String customerType;
    /**
     * Order payload built by sendValuesToServer; it is reset to empty at the start of each call.
     */
    private String data = "";
    /**
     * Running price sum for sendValuesToServer; it is reset to 0.0 at the start of each call.
     */
    private Double grandTotalprice = 0.0;

    /**
     * Only stores its arguments. userId, customerId and customerType are later sent unchanged to
     * SaveCustomerSale, and type is used by add more.
     */
    public CartAdapter(String customerType,String customerId, String userId, APIinterface apiClient, String type, RealmResults<ProductListRealm> cartData, FragmentActivity activity, FragmentManager manager) {

        this.cartData = cartData;
        this.activity = activity;
        this.manager = manager;
        this.type = type;
        this.apiClient = apiClient;
        this.customerType = customerType;
        this.customerId = customerId;
        this.userId = userId;
        RealmObj = RealmController.with(activity).getRealm();
    }

    @Override
    public CartAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cart_item, parent, false);
        return new CartAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final CartAdapter.ViewHolder holder, final int position) {
        // Save and add more act as footer buttons for the whole list, so only the last row shows
        // them; with three items only position 2 does.
        if (position == cartData.size() - 1) {
            holder.txtSave.setVisibility(View.VISIBLE);
            holder.txtAddmore.setVisibility(View.VISIBLE);
        } else {
            holder.txtSave.setVisibility(View.GONE);
            holder.txtAddmore.setVisibility(View.GONE);
        }
        holder.txtArticle.setText("Article:" + cartData.get(position).getArtNo());
        holder.txtPrice.setText(cartData.get(position).getPrice());
        holder.txtQuantity.setText("Qty: " + cartData.get(position).getQuantyity());

        Glide.with(activity).load(cartData.get(position).getImage()).placeholder(R.drawable.ic_no_image).into(holder.ivImage);

        // The order-level payment_status is read from the first record in Realm, whichever item
        // that is.
        ProductListRealm payment = RealmObj.where(ProductListRealm.class).findFirst();

        // The empty check uses reference comparison, so an empty string built at runtime gets past
        // it and then just fails the "Payment Received" match. Only the last row shows add more.
        if (position != cartData.size() - 1) {
            holder.txtAddmore.setVisibility(View.GONE);
        } else if (payment.getPayment_status() != null && payment.getPayment_status() != "") {
            if (payment.getPayment_status().equalsIgnoreCase("Payment Received")) {
                holder.txtAddmore.setVisibility(View.GONE);
            } else {
                holder.txtAddmore.setVisibility(View.VISIBLE);
            }
        } else {
            holder.txtAddmore.setVisibility(View.VISIBLE);
        }


        // Clears the back stack, then shows FootwearFragment in fl_container so the user can pick
        // more items for the same cart.
        holder.txtAddmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = manager;
                // popBackStack is asynchronous, so the count does not fall during the loop, and
                // one pop is queued for each entry present when the loop starts.
                for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                    fm.popBackStack();
                }
                FootwearFragment footwearFragment = new FootwearFragment();
                Bundle bundle = new Bundle();
                if (type != null && !type.isEmpty()) {
                    bundle.putString("type", type);
                } else {
                    bundle.putString("type", "Gents");
                }
                footwearFragment.setArguments(bundle);
                manager.beginTransaction()
                        .replace(R.id.fl_container, footwearFragment)
                        .addToBackStack("")
                        .commit();
            }
        });
        // Deletes this row's record, then recomputes the cart total and item count from the
        // records that remain and pushes both to MainActivity.
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            private Double grandTotal = 0.0;
            @Override
            public void onClick(View v) {
                // Each delete sums the remaining prices from zero.
                grandTotal = 0.0;
                // Looks the record up by uniqueD rather than by using the bound object;
                // notifyDataSetChanged after a delete rebinds the visible rows, so their listeners
                // pick up the new positions.
                cart_items = RealmObj.where(ProductListRealm.class).equalTo("uniqueD", cartData.get(position).getUniqueD()).findFirst();
                if (cart_items != null) {
                    // Realm only allows a delete inside a write transaction; calling
                    // deleteFromRealm outside begin/commit throws.
                    RealmObj.beginTransaction();
                    cart_items.deleteFromRealm();
                    RealmObj.commitTransaction();
                    notifyDataSetChanged();
                }

                cart__all_items = RealmObj.where(ProductListRealm.class).findAll();

                // Example: two remaining items priced "10" and "5.5" set the amount to "15.5" and
                // the count to "2". An empty cart sets both to empty strings.
                if (cart__all_items.size() > 0) {
                    for (int i = 0; i < cart__all_items.size(); i++) {
                        // Price is stored as text. Double.valueOf throws on null, empty or
                        // non-numeric prices, whereas sendValuesToServer skips null or empty ones.
                        Double price = Double.valueOf(cart__all_items.get(i).getPrice());
                        grandTotal = grandTotal + price;
                    }
                    ((MainActivity) activity).setAmount(grandTotal + "");
                    ((MainActivity) activity).setCartCount(cart__all_items.size() + "");

                } else {
                    ((MainActivity) activity).setAmount("");
                    ((MainActivity) activity).setCartCount("");
                }

            }
        });
        // rlScanned shows only for items whose status is true, the same flag _funProceed checks
        // before checkout.
        if (cartData.get(position).isStatus()) {
            holder.rlScanned.setVisibility(View.VISIBLE);
        } else {
            holder.rlScanned.setVisibility(View.GONE);
        }

        // Removes the record the same way delete does, but leaves the amount and cart count in
        // MainActivity unchanged.
        holder.ivScandremove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cart_items = RealmObj.where(ProductListRealm.class).equalTo("uniqueD", cartData.get(position).getUniqueD()).findFirst();
                if (cart_items != null) {
                    RealmObj.beginTransaction();
                    cart_items.deleteFromRealm();
                    RealmObj.commitTransaction();
                    notifyDataSetChanged();
                }
            }
        });

        // Passes artno, type, color and uniqueD to ScanFragment so the scan can be matched to this
        // record; adding the transaction to the back stack lets back return to the cart.
        holder.tvScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ScanFragment scanFragment = new ScanFragment();
                Bundle bundle = new Bundle();
                bundle.putString("artno", cartData.get(position).getArtNo());
                bundle.putString("type", cartData.get(position).getType());
                bundle.putString("color", cartData.get(position).getColor());
                bundle.putInt("uniqueid", cartData.get(position).getUniqueD());
                scanFragment.setArguments(bundle);
                manager.beginTransaction()
                        .replace(R.id.fl_container, scanFragment)
                        .addToBackStack("")
                        .commit();
            }
        });

        holder.txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                _funProceed();
            }
        });
    }

    /**
     * Checkout gate. Any record with status false stops it with a toast. Otherwise the first
     * record's payment_status picks the route, ignoring case. "Payment Received" posts the order
     * at once. "Immediate" opens PaymentFragment as Immediate. Any other non-empty value opens it
     * as Credit, with creditdays as the period. A null or empty status opens it as Normal, with no
     * order number.
     */
    private void _funProceed() {
        RealmResults<ProductListRealm> status = RealmObj.where(ProductListRealm.class).equalTo("status", false).findAll();
        ProductListRealm payment = RealmObj.where(ProductListRealm.class).findFirst();

        if (status.size() > 0) {
            Toast.makeText(activity, "Please scan all items", Toast.LENGTH_SHORT).show();
        } else {
            if (payment.getPayment_status() != null && !payment.getPayment_status().isEmpty()) {
                if(payment.getPayment_status().equalsIgnoreCase("Payment Received")){
                    sendValuesToServer(payment.getOrderNo());
                }else if (payment.getPayment_status().equalsIgnoreCase("Immediate")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("ordertype", "Immediate");
                    bundle.putString("orderno", payment.getOrderNo());
                    PaymentFragment paymentFrag = new PaymentFragment();
                    paymentFrag.setArguments(bundle);
                    manager.beginTransaction()
                            .replace(R.id.fl_container, paymentFrag)
                            .addToBackStack("payment")
                            .commit();
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("period", payment.getCreditdays());
                    bundle.putString("ordertype", "Credit");
                    bundle.putString("orderno", payment.getOrderNo());
                    PaymentFragment paymentFrag = new PaymentFragment();
                    paymentFrag.setArguments(bundle);
                    manager.beginTransaction()
                            .replace(R.id.fl_container, paymentFrag)
                            .addToBackStack("payment")
                            .commit();
                }
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("ordertype", "Normal");
                PaymentFragment paymentFrag = new PaymentFragment();
                paymentFrag.setArguments(bundle);
                manager.beginTransaction()
                        .replace(R.id.fl_container, paymentFrag)
                        .addToBackStack("payment")
                        .commit();
            }
        }

    }

    /**
     * Builds the order payload from every Realm record and posts it with SaveCustomerSale under
     * status "Payment Received". On a "Success" reply it wipes the default Realm and shows
     * SuccessFragment. When Realm holds no records, nothing is sent.
     */
    private void sendValuesToServer(final String orderNo) {
        final RealmResults<ProductListRealm> order_items;
        order_items = RealmObj.where(ProductListRealm.class).findAll();
        data = "";
        grandTotalprice = 0.0;
        if (order_items.size() > 0) {
            for (int i = 0; i < order_items.size(); i++) {
                // Null or empty prices add nothing to the total.
                if (order_items.get(i).getPrice() != null && !order_items.get(i).getPrice().isEmpty()) {
                    Double item_total = Double.valueOf(order_items.get(i).getPrice());
                    grandTotalprice = grandTotalprice + item_total;
                }
            }
            // Example: items priced "10" and "5.5" give "15.50", with '.' whatever the device
            // locale.
            String real_total = String.format(Locale.US, "%.2f", grandTotalprice);
            // One entry per item: barcode~artno~type~~price~total~.5~~ ~, separated by '&'
            for (int i = 0; i < order_items.size(); i++) {
                // Stays empty for a null or empty price, which leaves that field blank in the
                // item's entry.
                String total_item_value = "";
                if (order_items.get(i).getPrice() != null && !order_items.get(i).getPrice().isEmpty()) {
                    total_item_value = String.format(Locale.US, "%.2f", Double.valueOf(order_items.get(i).getPrice()));
                }
                // Example: barcode B1, artno 100, type Gents, price "10" and a cart total of
                // "15.50" give "B1~100~Gents~~10.00~15.50~.5~~ ~&"; every entry repeats the
                // whole-cart total.
                data = data + order_items.get(i).getBarcode() + "~" + order_items.get(i).getArtNo() + "~" + order_items.get(i).getType() + "~~" + total_item_value + "~" + real_total + "~.5~~ ~&";
            }

            // Drops the final '&' so the entries are joined rather than terminated; the list is
            // non-empty here, so data always has at least one entry.
            if (data != null && data.length() > 0)
                data = data.substring(0, data.length() - 1);
            System.out.println("data...." + data);
            System.out.println("userId...." + userId);
            System.out.println("customerId...." + customerId);
            System.out.println("customerType...." + customerType);

            // Retrofit's enqueue runs the request off the main thread and, on Android, delivers
            // these callbacks on the main thread, which is why they can touch fragments and toasts
            // directly.
            apiClient.SaveCustomerSale(data, userId, customerId, customerType, real_total, "Payment Received", orderNo).enqueue(new Callback<CustomerSale>() {
                @Override
                public void onResponse(Call<CustomerSale> call, Response<CustomerSale> response) {
                    dismissProgressDialog();
                    if (response.isSuccessful()) {
                        // Only a first status entry equal to "Success" (case-sensitive) clears the
                        // cart; any other reply, or an unsuccessful HTTP code, leaves the cart and
                        // screen as they are.
                        if (response.body().getStatus().get(0).getStatus().equals("Success")) {
                            // Uses the default Realm rather than RealmObj. deleteAll removes
                            // objects of every type stored in it, not only cart records, and the
                            // instance is closed to balance getDefaultInstance.
                            Realm realm = Realm.getDefaultInstance();
                            realm.beginTransaction();
                            realm.deleteAll();
                            realm.commitTransaction();
                            realm.close();
                            Bundle bundle = new Bundle();
                            // The whole CustomerSale reply goes into the bundle for
                            // SuccessFragment to read.
                            bundle.putSerializable("paymentObj", response.body());
                            SuccessFragment fragment = new SuccessFragment();
                            fragment.setArguments(bundle);
                            manager.beginTransaction()
                                    .replace(R.id.fl_container, fragment)
                                    .addToBackStack("success")
                                    .commit();
                        }
                    }
                }

                @Override
                public void onFailure(Call<CustomerSale> call, Throwable t) {
                    dismissProgressDialog();
                    // Any transport failure only shows this message; the cart stays in Realm, so
                    // pressing save again resends it.
                    Toast.makeText(activity, "There is some problem.Check Internet Connection", Toast.LENGTH_LONG).show();
                }
            });

        }

    }

    /**
     * Looks up each row's views once per inflated layout, so rebinding a recycled row reuses them.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final ImageView ivImage;
        private final TextView txtArticle;
        private final TextView txtPrice;
        private final TextView txtQuantity;
        private final TextView txtTotal;
        private final ImageView ivDelete;
        private final TextView tvScan;
        private final RelativeLayout rlContainer;
        private final RelativeLayout rlScanned;
        private final ImageView ivScandremove;
        private final TextView txtAddmore;
        private final TextView txtSave;


        public ViewHolder(View itemView) {

            super(itemView);

            ivImage = itemView.findViewById(R.id.ivImage);
            txtArticle = itemView.findViewById(R.id.txtArticle);
            txtTotal = itemView.findViewById(R.id.txtTotal);
            txtQuantity = itemView.findViewById(R.id.txtQuantity);
            txtPrice = itemView.findViewById(R.id.txtPrice);
            ivDelete = itemView.findViewById(R.id.ivDelete);
            tvScan = itemView.findViewById(R.id.tvScan);
            rlContainer = itemView.findViewById(R.id.rlContainer);
            rlScanned = itemView.findViewById(R.id.rlScanned);
            ivScandremove = itemView.findViewById(R.id.ivScandremove);
            txtSave = itemView.findViewById(R.id.txtSave);
            txtAddmore = itemView.findViewById(R.id.txtAddmore);

        }

    }


    @Override
    public int getItemCount() {
        return cartData.size();
    }

    /**
     * Creates the dialog on first use and reuses it after that; any exception from building or
     * showing it is ignored.
     */
    private void showProgressDialog() {
        try {
            if (pDialog == null) {
                pDialog = new ProgressDialog(activity);
                pDialog.setMessage("Loading. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(true);

            }
            pDialog.show();
        } catch (Exception e) {
        }
    }

    /**
     * Dismisses only while the dialog is showing; exceptions are ignored.
     */
    private void dismissProgressDialog() {
        try {
            if (pDialog != null && pDialog.isShowing())
                pDialog.dismiss();
        } catch (Exception e) {
        }
    }
}
