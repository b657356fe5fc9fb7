/*
 * Shows each entry of the detail list held by a TransferDetails object as one row_stock_details
 * row in a RecyclerView, with a one-based serial, a combined item label and the item code. The
 * constructor stores the activity and fragment manager, but the binding code only reads the data
 * object.
 */
package com.weldelin.vansalessudan.Van.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.vansalessudan.Pojo.TransferDetails;
import com.weldelin.vansalessudan.R;

public class StockDetailsAdapter extends RecyclerView.Adapter<StockDetailsAdapter.ViewHolder> {

    private final TransferDetails data;
    private FragmentActivity activity;
    private FragmentManager fragmentManager;

    public StockDetailsAdapter(FragmentActivity activity, FragmentManager getSupportFragmentManager, TransferDetails data) {
        this.activity = activity;
        this.data = data;
        this.fragmentManager = getSupportFragmentManager;
    }

    @Override
    public StockDetailsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View homeCellView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_stock_details, parent, false);
        return new StockDetailsAdapter.ViewHolder(homeCellView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The serial is the adapter position plus one and is not padded, so position 0 shows "1"
        // and position 9 shows "10".
        holder.tvSerial.setText("" + (position + 1));
        // Joins four fields of the same detail entry with slashes, so art number A, color B, size
        // C and type D show as "A/B/C/D". A null field appears as the text "null".
        holder.tvItem.setText(
                data.getDetails().get(position).getArtNo() + "/" +
                        data.getDetails().get(position).getColor() + "/" +
                        data.getDetails().get(position).getSize() + "/" +
                        data.getDetails().get(position).getType());
        holder.tvBarcode.setText(data.getDetails().get(position).getItemCode());

    }

    @Override
    public int getItemCount() {
        // The row count is the size of the detail list, so both the data object and its list must
        // be non-null before the RecyclerView asks for items.
        return data.getDetails().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvSerial;
        private final TextView tvItem;
        private final TextView tvBarcode;

        public ViewHolder(View itemView) {
            super(itemView);

            tvSerial = itemView.findViewById(R.id.tvSerial);
            tvItem = itemView.findViewById(R.id.tvItem);
            tvBarcode = itemView.findViewById(R.id.tvBarcode);
        }
    }
}
