/*
 * Lists shop or van entries from a StoreVanPojo, showing name, phone, email and address for each.
 * Tapping a row opens the store transfer scan screen for that entry in the main container and
 * passes it the entry's id and user type. The transaction is added to the back stack, so pressing
 * back returns to this list.
 */
package com.weldelin.vansalessudan.Store.Adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.vansalessudan.Pojo.StoreVanPojo;
import com.weldelin.vansalessudan.R;
import com.weldelin.vansalessudan.Store.Fragments.StoreTransferScanFragment;

public class ShopVanAdapter extends RecyclerView.Adapter<ShopVanAdapter.ViewHolder> {
    private final FragmentManager manager;
    private final StoreVanPojo dataObj;
    private final FragmentActivity context;

    public ShopVanAdapter(FragmentActivity context, FragmentManager manager, StoreVanPojo dataObj) {

        this.dataObj = dataObj;
        this.manager = manager;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_shopvan_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        // Both the row count and the row content read dataObj.getData() when called, so that list
        // must not change between getItemCount and binding.
        holder.tvShopname.setText(dataObj.getData().get(position).getShopName());
        holder.tvPhone.setText(dataObj.getData().get(position).getMobile());
        holder.tvEmail.setText(dataObj.getData().get(position).getEmail());
        holder.tvAddress.setText(dataObj.getData().get(position).getAddress());

        holder.llContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry's id goes under the key "id" and its user type under "type".
                Bundle args = new Bundle();
                args.putString("id", dataObj.getData().get(position).getId());
                args.putString("type", dataObj.getData().get(position).getUsertype());

                StoreTransferScanFragment storeTransferScanFragment = new StoreTransferScanFragment();
                storeTransferScanFragment.setArguments(args);

                // replace swaps out whatever fragment fills fl_container, and addToBackStack with
                // an empty name lets back return here.
                manager.beginTransaction()
                        .replace(R.id.fl_container, storeTransferScanFragment)
                        .addToBackStack("")
                        .commit();
            }


        });

    }

    private void deleteScanDetails() {
    }

    @Override
    public int getItemCount() {
        return dataObj.getData().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvShopname;
        private final TextView tvPhone;
        private final TextView tvEmail;
        private final TextView tvAddress;
        private final LinearLayout llContainer;

        /**
         * Looks up the row views once per holder, so binding only sets text and the click
         * listener.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llContainer = itemView.findViewById(R.id.llContainer);
            tvShopname = itemView.findViewById(R.id.tvShopname);
            tvPhone = itemView.findViewById(R.id.tvPhone);
            tvEmail = itemView.findViewById(R.id.tvEmail);
            tvAddress = itemView.findViewById(R.id.tvAddress);
        }
    }
}
