/*
 * Lists shops or vans from a StoreVanPojo for selection, showing the same fields as the plain shop
 * list. Instead of navigating, a tap reports the entry's shop name and id to the shopvanData
 * callback. The host must register that callback through setretailerData before any row is tapped.
 */
package com.weldelin.vansalessudan.Store.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.vansalessudan.Pojo.StoreVanPojo;
import com.weldelin.vansalessudan.R;

public class ShopVanDialogAdapter extends RecyclerView.Adapter<ShopVanDialogAdapter.ViewHolder> {
    private final FragmentManager manager;
    private final StoreVanPojo dataObj;
    /**
     * Receiver of row taps; the click handler calls it without a null check.
     */
    public shopvanData retailerDataObj;

    public void setretailerData(shopvanData retailerdata) {
        this.retailerDataObj = retailerdata;
    }
    public ShopVanDialogAdapter(FragmentManager manager,StoreVanPojo dataObj) {
        this.dataObj = dataObj;
        this.manager=manager;
    }

    @NonNull
    @Override
    public ShopVanDialogAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_shopvan_list_item, parent, false);
        return new ShopVanDialogAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShopVanDialogAdapter.ViewHolder holder, final int position) {

        // Each bind reads the entry at the given position from dataObj.getData(), the same list
        // that getItemCount sizes.
        holder.tvShopname.setText(dataObj.getData().get(position).getShopName());
        holder.tvPhone.setText(dataObj.getData().get(position).getMobile());
        holder.tvEmail.setText(dataObj.getData().get(position).getEmail());
        holder.tvAddress.setText(dataObj.getData().get(position).getAddress());

        holder.llContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the shop name first and the id second, both read from the entry at the
                // bound position.
                retailerDataObj.shopvanDetails(dataObj.getData().get(position).getShopName(),dataObj.getData().get(position).getId());
            }
        });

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
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            llContainer = itemView.findViewById(R.id.llContainer);
            tvShopname = itemView.findViewById(R.id.tvShopname);
            tvPhone = itemView.findViewById(R.id.tvPhone);
            tvEmail = itemView.findViewById(R.id.tvEmail);
            tvAddress = itemView.findViewById(R.id.tvAddress);
        }
    }
    /**
     * Callback for the chosen entry; the host implements it to receive the shop name and id.
     */
    public   interface shopvanData{
        public   void shopvanDetails(String shopname, String shopid);

    }
}
