/*
 * Lists the customers held in a Customer object for a selection popup, and reports the one tapped
 * back through the customerdialogvalues callback. The caller builds the adapter with the data,
 * then must register the listener with setcustomerdialog before any row is tapped, because the
 * click handler calls custdialog directly.
 */
package com.weldelin.vansalessudan.Van.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.vansalessudan.Pojo.Customer;
import com.weldelin.vansalessudan.Pojo.CustomerDetails;
import com.weldelin.vansalessudan.R;

public class CustomerDialogAdapter extends RecyclerView.Adapter<CustomerDialogAdapter.ViewHolder> {

    /**
     * Receives the chosen customer's name, customerid and type, in that order.
     */
    public interface customerdialogvalues {
        void customer(String name, String customerid,String customertype);
    }

    private Context context;
    private Customer customervalues;
    public customerdialogvalues custdialog;

    /**
     * tag is not stored; only the Customer is kept, and its getCustomer() list supplies both the
     * row count and each row's data.
     */
    public CustomerDialogAdapter(String tag, Customer customer) {
        this.customervalues = customer;

    }

    /**
     * Replaces any listener set earlier, so only the latest one receives taps.
     */
    public void setcustomerdialog(customerdialogvalues custdialog) {
        this.custdialog = custdialog;
    }

    @Override
    public CustomerDialogAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.popup_search_item, parent, false);
        return new CustomerDialogAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CustomerDialogAdapter.ViewHolder holder, final int position) {
        holder.txtName.setText(customervalues.getCustomer().get(position).getName());
        holder.txtShopName.setText(customervalues.getCustomer().get(position).getShopName());
        holder.txtphone.setText(customervalues.getCustomer().get(position).getMobile());
        holder.txttype.setText(customervalues.getCustomer().get(position).getType());

        // Tapping anywhere in llCustomer sends the customer at the bound position to custdialog.
        holder.llCustomer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerDetails details = customervalues.getCustomer().get(position);
                custdialog.customer(details.getName(), details.getCustomerid(), details.getType());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads getCustomer() on every call, so the count follows the current contents of that
        // list.
        return customervalues.getCustomer().size();
    }

    /**
     * Holds the row's name, shop, phone and type views and the clickable llCustomer container.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtName;
        private final TextView txtShopName;
        private final TextView txtphone;
        private final TextView txttype;
        private final LinearLayout llCustomer;


        public ViewHolder(View itemView) {

            super(itemView);

            txtName = itemView.findViewById(R.id.txtName);
            txtShopName = itemView.findViewById(R.id.txtShopName);
            txtphone = itemView.findViewById(R.id.txtphone);
            txttype = itemView.findViewById(R.id.txttype);
            llCustomer = itemView.findViewById(R.id.llCustomer);

        }

    }

}
