/*
 * Shows cart records from a Realm result as rows with article number, total price, total quantity
 * and image, and puts the Save and Add more actions only on the last row. The adapter reads and
 * writes through one Realm instance that it takes from RealmController when it is built. Delete
 * removes every stored record with the row's type and article number, then adds up the prices of
 * whatever records remain and pushes the new amount and count to the host, which must be a
 * MainActivity. Add more clears the back stack and opens FootwearFragment, and Save opens
 * CartFragment; both pass on the adapter's type.
 */
package com.weldelin.vansalessudan.Van.Adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.weldelin.vansalessudan.Activity.MainActivity;
import com.weldelin.vansalessudan.R;
import com.weldelin.vansalessudan.Realm.RealmController;
import com.weldelin.vansalessudan.RealmPojo.ProductListRealm;
import com.weldelin.vansalessudan.Van.DataBase.DBManager;
import com.weldelin.vansalessudan.Van.Fragment.CartFragment;
import com.weldelin.vansalessudan.Van.Fragment.FootwearFragment;

import io.realm.Realm;
import io.realm.RealmResults;

public class DistinctDataAdapter extends RecyclerView.Adapter<DistinctDataAdapter.ViewHolder> {

    /**
     * Rows to display; its size also decides which row counts as the last one.
     */
    private final RealmResults<ProductListRealm> cartData;
    private final FragmentActivity activity;
    /**
     * The "Gents" default is always replaced by the constructor argument; the value is handed to
     * every fragment this adapter opens.
     */
    private String type = "Gents";
    private final FragmentManager manager;
    /**
     * Shared by the payment-status lookup during binding and by the delete transaction.
     */
    private final Realm RealmObj;
    private DBManager dbManager;
    /**
     * Hold the results of the most recent delete click's queries; nothing reads them between
     * clicks.
     */
    private RealmResults<ProductListRealm> cart_items;
    private RealmResults<ProductListRealm> cart__all_items;

    public DistinctDataAdapter(String type, RealmResults<ProductListRealm> cartData, FragmentActivity activity, FragmentManager manager) {
        this.cartData = cartData;
        this.activity = activity;
        this.manager = manager;
        this.type = type;
        RealmObj = RealmController.with(activity).getRealm();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_cart_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Holders are recycled, so both branches must set visibility; with 3 rows only position 2
        // shows Save and Add more.
        if (position == (cartData.size() - 1)) {
            holder.txtSave.setVisibility(View.VISIBLE);
            holder.txtAddmore.setVisibility(View.VISIBLE);

        } else {
            holder.txtSave.setVisibility(View.GONE);
            holder.txtAddmore.setVisibility(View.GONE);
        }

        holder.tvScan.setVisibility(View.GONE);
        holder.txtArticle.setText("Article:" + cartData.get(position).getArtNo());
        holder.txtPrice.setText(cartData.get(position).getTotalprice());
        holder.txtQuantity.setText("Qty:" + cartData.get(position).getTotalqty());

        // Payment status comes from the first stored ProductListRealm record of any type, so that
        // one record decides for the whole cart.
        ProductListRealm productListRealm = RealmObj.where(ProductListRealm.class).findFirst();

        // No more items can be added once payment has been received, and only on the last row
        if (position != cartData.size() - 1) {
            holder.txtAddmore.setVisibility(View.GONE);
        } else if (productListRealm.getPayment_status() != null && productListRealm.getPayment_status() != "") {
            if (productListRealm.getPayment_status().equalsIgnoreCase("Payment Received")) {
                holder.txtAddmore.setVisibility(View.GONE);
            } else {
                holder.txtAddmore.setVisibility(View.VISIBLE);
            }
        } else {
            holder.txtAddmore.setVisibility(View.VISIBLE);

        }
        Glide.with(activity).load(cartData.get(position).getImage()).into(holder.ivImage);

        holder.txtAddmore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentManager fm = manager;
                // Each popBackStack call queues one pop, so the loop queues as many pops as there
                // are entries at click time, emptying the stack before the new fragment goes in.
                for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
                    fm.popBackStack();
                }

                FootwearFragment fragment = new FootwearFragment();
                Bundle bundle = new Bundle();
                bundle.putString("type", type);
                fragment.setArguments(bundle);
                // The empty back-stack name still records the transaction, so Back leaves
                // FootwearFragment.
                manager.beginTransaction().replace(R.id.fl_container, fragment).addToBackStack("").commit();

            }
        });
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            // Belongs to this row's listener; it is reset at the start of each click so totals
            // never build up across deletes.
            private Double grandTotal = 0.0D;

            @Override
            public void onClick(View v) {
                // Each delete sums the remaining prices from zero.
                grandTotal = 0.0D;
                // Matches on both type and artNo of the bound row, so every stored record for that
                // article in that type is removed at once.
                cart_items = RealmObj.where(ProductListRealm.class).equalTo("type", cartData.get(position).getType()).equalTo("artNo", cartData.get(position).getArtNo()).findAll();

                if (cart_items != null) {
                    // Realm only allows deletes inside a write transaction, so the delete sits
                    // between begin and commit.
                    RealmObj.beginTransaction();
                    cart_items.deleteAllFromRealm();
                    RealmObj.commitTransaction();
                    notifyDataSetChanged();
                }
                // Recompute cart total and count from what is left
                cart__all_items = RealmObj.where(ProductListRealm.class).findAll();
                if (cart__all_items.size() > 0) {
                    for (int i = 0; i < cart__all_items.size(); i++) {
                        // Each remaining record's price string is parsed as a double, e.g. "120"
                        // and "80.5" sum to 200.5; a price that is not a number throws
                        // NumberFormatException.
                        Double numPrice = Double.valueOf(cart__all_items.get(i).getPrice());
                        grandTotal += numPrice;
                    }

                    ((MainActivity) activity).setAmount("" + grandTotal);
                    ((MainActivity) activity).setCartCount("" + cart__all_items.size());
                } else {
                    ((MainActivity) activity).setAmount("");
                    ((MainActivity) activity).setCartCount("");
                }
            }
        });
        // rlScanned follows the record's boolean status and is set in both branches because
        // holders are reused.
        if (cartData.get(position).isStatus()) {
            holder.rlScanned.setVisibility(View.VISIBLE);
        } else {
            holder.rlScanned.setVisibility(View.GONE);
        }
        holder.txtSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                _funProceed();

            }
        });
    }

    private void _funProceed() {
        CartFragment fragment = new CartFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        // The "payment" name lets this entry be found on the back stack by name.
        manager.beginTransaction().replace(R.id.fl_container, fragment).addToBackStack("payment").commit();
    }

    @Override
    public int getItemCount() {
        return cartData.size();
    }

    /**
     * Looks up each child view of row_cart_item once per inflated row so binding does not search
     * the layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {


        private final TextView txtArticle;
        private final TextView txtTotal;
        private final TextView txtQuantity;
        private final TextView txtPrice;
        private final ImageView ivDelete;
        private final TextView tvScan;
        private final RelativeLayout rlContainer;
        private final RelativeLayout rlScanned;
        private final ImageView ivScandremove;
        private final ImageView ivImage;
        private final TextView txtSave;
        private final TextView txtAddmore;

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
}
