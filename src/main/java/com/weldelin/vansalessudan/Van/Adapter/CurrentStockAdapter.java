/*
 * Lists stock lines from a List<MyStock> as numbered rows, each showing artno, type, color and
 * quantity. Only row 0 shows the llTop block, so that block appears once, at the top of the list.
 */
package com.weldelin.vansalessudan.Van.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.vansalessudan.Pojo.MyStock;
import com.weldelin.vansalessudan.R;

import java.util.List;

public class CurrentStockAdapter extends RecyclerView.Adapter<CurrentStockAdapter.ViewHolder> {
    private FragmentActivity activity;
    private FragmentManager fragmentManager;
    /**
     * Read on every bind and for the item count; the constructor keeps the caller's list itself,
     * so later changes to it show up once the adapter is notified.
     */
    private List<MyStock> stock;

    public CurrentStockAdapter(FragmentActivity activity, FragmentManager fragmentManager, List<MyStock> stock) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.stock = stock;
    }

    @Override
    public CurrentStockAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_current_stock_details, parent, false);
        return new CurrentStockAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CurrentStockAdapter.ViewHolder holder, final int position) {
        // The serial number is position + 1, so the third row shows "3".
        holder.tvSerial.setText((position + 1) + "");
        // Hidden again on every other position, because a recycled holder that once showed row 0
        // would otherwise keep llTop visible.
        if (position == 0) {
            holder.llTop.setVisibility(View.VISIBLE);
        } else {
            holder.llTop.setVisibility(View.GONE);
        }
        holder.tvArtno.setText(stock.get(position).getArtno());
        holder.tvType.setText(stock.get(position).getType());
        holder.tvColor.setText(stock.get(position).getColor());
        holder.tvQty.setText(stock.get(position).getQuantity());
    }

    @Override
    public int getItemCount() {
        return stock.size();
    }

    /**
     * Holds the row's views, looked up once per inflated layout.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final LinearLayout llTop;
        private final TextView tvSerial;
        private final TextView tvArtno;
        private final TextView tvType;
        private final TextView tvColor;
        private final TextView tvQty;

        public ViewHolder(View itemView) {

            super(itemView);

            tvSerial = itemView.findViewById(R.id.tvSerial);
            tvArtno = itemView.findViewById(R.id.tvArtno);
            tvType = itemView.findViewById(R.id.tvType);
            tvColor = itemView.findViewById(R.id.tvColor);
            tvQty = itemView.findViewById(R.id.tvQty);
            llTop = itemView.findViewById(R.id.llTop);
        }
    }
}
