/*
 * Shows scanned products stored as ProductScanListRealm rows and lets each one be deleted. Each
 * row shows barcode, article number, color and size joined by slashes, plus the type. The delete
 * icon removes the matching Realm row by its uniqueD key and refreshes the list, and the live
 * RealmResults behind the list reflect the deletion.
 */
package com.weldelin.vansalessudan.Store.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.vansalessudan.R;
import com.weldelin.vansalessudan.Realm.RealmController;
import com.weldelin.vansalessudan.RealmPojo.ProductScanListRealm;

import io.realm.Realm;
import io.realm.RealmResults;

public class StoreScanAdapter extends RecyclerView.Adapter<StoreScanAdapter.ViewHolder> {
    private FragmentManager fragmentManager;
    private FragmentActivity activity;
    private ProductScanListRealm cart_items;
    /**
     * Live Realm results; the count and row contents are read from them on each call, so a deleted
     * row drops out once the list is refreshed.
     */
    private RealmResults<ProductScanListRealm> list_items;
    private final Realm RealmObj;
    public StoreScanAdapter(RealmResults<ProductScanListRealm> list_items,FragmentActivity activity, FragmentManager fragmentManager) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.list_items = list_items;
        RealmObj = RealmController.with(activity).getRealm();
    }
    @NonNull
    @Override
    public StoreScanAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_product_details, parent, false);
        return new StoreScanAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull StoreScanAdapter.ViewHolder holder, final int position) {
        // For example barcode "123", art no "A1", color "Red" and size "M" give "123 / A1 / Red /
        // M"; a null field shows as "null".
        holder.tvProduct.setText(list_items.get(position).getBarcode()+ " / "+list_items.get(position).getArtNo()+ " / "+list_items.get(position).getColor()+ " / "+list_items.get(position).getSize());
                holder.tvgender.setText(list_items.get(position).getType());

                holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Looks the row up again by its uniqueD key instead of deleting the result
                        // entry directly; if no stored row matches, nothing changes.
                        cart_items = RealmObj.where(ProductScanListRealm.class).equalTo("uniqueD", list_items.get(position).getUniqueD()).findFirst();
                        if (cart_items != null) {
                            RealmObj.beginTransaction();
                            cart_items.deleteFromRealm();
                            RealmObj.commitTransaction();
                            // Rebinds every row after the commit, since the live results no longer
                            // contain the deleted row.
                            notifyDataSetChanged();
                        }
                    }
                });
    }

    @Override
    public int getItemCount() {
        return list_items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvProduct;
        private final TextView tvgender;
        private final ImageView ivDelete;
        private final TextView tvAgainst;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvProduct = itemView.findViewById(R.id.tvProduct);
            tvgender = itemView.findViewById(R.id.tvgender);
            ivDelete = itemView.findViewById(R.id.ivDelete);
            tvAgainst = itemView.findViewById(R.id.tvAgainst);
        }
    }
}
