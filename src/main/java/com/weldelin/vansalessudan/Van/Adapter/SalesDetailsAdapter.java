/*
 * Lists the lines of a TransferDetails as rows, each with a 1-based serial, a slash-joined item
 * description, a barcode and a price with a fixed prefix. The last row also shows a summary block
 * with the grand total, plus the payment type and remark given to the constructor. Row count and
 * contents come straight from data.getDetails() on every bind.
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

import com.weldelin.vansalessudan.Pojo.TransferDetails;
import com.weldelin.vansalessudan.R;

public class SalesDetailsAdapter   extends RecyclerView.Adapter<SalesDetailsAdapter.ViewHolder>{
    private FragmentActivity activity;
    /**
     * Source of all rows; getDetails() is read on every bind and count, so the list must not be
     * null.
     */
    private TransferDetails data;
    private FragmentManager fragmentManager;
    /**
     * Shown only in the summary block of the last row.
     */
    private String type,remark;
    public SalesDetailsAdapter(String remark, String type, FragmentActivity activity, FragmentManager fragmentManager, TransferDetails transferDetails) {
            this.activity = activity;
            this.data = transferDetails;
            this.fragmentManager = fragmentManager;
            this.type=type;
            this.remark=remark;
    }

    @Override
    public SalesDetailsAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_sales_details, viewGroup, false);
        return new SalesDetailsAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SalesDetailsAdapter.ViewHolder holder, int position) {
        // Plain 1-based serial with no zero padding: position 0 shows "1".
        holder.tvSerial.setText(""+(position+1));
        // Description joins art number, color, size and type with slashes; for example, values
        // A12, Red, 40 and Shoe give "A12/Red/40/Shoe".
        holder.tvItem.setText(data.getDetails().get(position).getArtNo()+"/"+data.getDetails().get(position).getColor()+"/"+data.getDetails().get(position).getSize()+"/"+
                data.getDetails().get(position).getType());
        holder.tvBarcode.setText(data.getDetails().get(position).getItemCode());
        holder.tvPrice.setText("ج.س"+data.getDetails().get(position).getPrice());
        // Only the final row shows the summary, using that line's own grand_total field; a
        // one-line list shows both the line and the summary in its single row.
        if(position==data.getDetails().size()-1){
            holder.llprice.setVisibility(View.VISIBLE);
            holder.tvGrandTotal.setText("ج.س"+data.getDetails().get(position).getGrand_total());
            holder.tvPaymenttype.setText(type);
            holder.tvRemark.setText(remark);

        }else {
            // Hiding the block explicitly is needed because a recycled view may last have been
            // bound as the final row with the block visible.
            holder.llprice.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return data.getDetails().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvSerial,tvItem,tvBarcode,tvGrandTotal,tvPrice,tvPaymenttype,tvRemark;
        private final LinearLayout llprice;
        public ViewHolder(View itemView) {
            super(itemView);
            tvSerial = itemView.findViewById(R.id.tvSerial);
            tvItem = itemView.findViewById(R.id.tvItem);
            tvBarcode = itemView.findViewById(R.id.tvBarcode);
            tvGrandTotal = itemView.findViewById(R.id.tvGrandTotal);
            tvPrice = itemView.findViewById(R.id.tvPrice);
            llprice = itemView.findViewById(R.id.llprice);
            tvPaymenttype = itemView.findViewById(R.id.tvPaymenttype);
            tvRemark = itemView.findViewById(R.id.tvRemark);
        }
    }

}
