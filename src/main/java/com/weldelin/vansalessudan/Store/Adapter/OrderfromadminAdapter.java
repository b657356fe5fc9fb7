/*
 * Shows admin order requests in a paged list and turns a chosen request into a local cart. A null
 * entry in requestData renders as a progress footer. The constructor installs a scroll listener
 * that calls the OnLoadMoreListener when the end of the list nears, then blocks further calls
 * until setLoaded is called. Tapping a customer name opens that customer's details. Tapping
 * add-to-cart empties the ProductListRealm table, writes half-unit Realm rows for each request
 * detail, stores the customer id and type in SharedPreferences and opens the item group screen.
 */
package com.weldelin.vansalessudan.Store.Adapter;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.vansalessudan.Interface.OnLoadMoreListener;
import com.weldelin.vansalessudan.Pojo.AdminrequestData;
import com.weldelin.vansalessudan.Pojo.AdminrequestDataDetail;
import com.weldelin.vansalessudan.R;
import com.weldelin.vansalessudan.RealmPojo.ProductListRealm;
import com.weldelin.vansalessudan.Store.Fragments.CustomerDetailsFragment;
import com.weldelin.vansalessudan.Van.Fragment.ItemsGroupviewFragment;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.List;

public class OrderfromadminAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<AdminrequestData> requestData;
    private FragmentManager fragmentManager;
    private FragmentActivity activity;
    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder; a null list
     * entry maps to VIEW_PROG.
     */
    public final int VIEW_ITEM = 1;
    public final int VIEW_PROG = 0;
    /**
     * How many rows before the end of the list the load-more call fires.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem;
    private int totalItemCount;
    /**
     * Guards against repeated load-more calls; it is set true after a call fires and cleared only
     * by setLoaded.
     */
    private boolean isLoading;
    private final Realm RealmObj;
    private OnLoadMoreListener mOnLoadMoreListener;
    private SharedPreferences prefsId;

    /**
     * RealmObj and prefsId are used only by the add-to-cart handler. The load-more listener is
     * attached only when the RecyclerView already has a LinearLayoutManager (or a subclass), so
     * the layout manager must be set before this adapter is built.
     */
    public OrderfromadminAdapter(SharedPreferences prefsId, Realm RealmObj, FragmentActivity activity, FragmentManager fragmentManager, List<AdminrequestData> requestData, RecyclerView recyclerView) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.requestData = requestData;
        this.RealmObj = RealmObj;
        this.prefsId =prefsId;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            System.out.println("workssss11111");
            {
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();

                // Removes every scroll listener on the RecyclerView, including one from an earlier
                // adapter, so only this adapter's listener drives paging.
                recyclerView.clearOnScrollListeners();
                recyclerView
                        .addOnScrollListener(new RecyclerView.OnScrollListener() {
                            @Override
                            public void onScrolled(RecyclerView recyclerView, int dx,
                                                   int dy) {
                                super.onScrolled(recyclerView, dx, dy);

                                totalItemCount = linearLayoutManager.getItemCount();
                                lastVisibleItem = linearLayoutManager
                                        .findLastVisibleItemPosition();
                                // Fires when the last visible position plus the threshold reaches
                                // the item count; for example with 20 items and position 15
                                // visible, 20 <= 15 + 5 triggers a load.
                                if (!isLoading
                                        && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                                    System.out.println("workssss22222222");
                                    if (mOnLoadMoreListener != null) {
                                        System.out.println("workssss3333333");
                                        mOnLoadMoreListener.onLoadMore();
                                    }
                                    // Set even when no listener is registered, so no load-more
                                    // call happens until setLoaded runs.
                                    isLoading = true;
                                }
                            }
                        });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder vh;
        // Request rows need a non-null activity; otherwise, and for null entries, the progress
        // footer layout is used.
        if (i == VIEW_ITEM && activity != null) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_adminrequest_data, viewGroup, false);

            vh = new OrderfromadminAdapter.ViewHolder(v);

        } else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.bottom_progress, viewGroup, false);

            vh = new ProgressViewHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof OrderfromadminAdapter.ViewHolder) {
            OrderfromadminAdapter.ViewHolder viewHolder = (OrderfromadminAdapter.ViewHolder) holder;

            // Order number, customer name, date and quantity are set as strings straight from the
            // request at this position.
            viewHolder.tvArtno.setText(requestData.get(position).getOrderNo());
            viewHolder.tvName.setText(requestData.get(position).getCustomername());
            viewHolder.tvDate.setText(requestData.get(position).getDate());
            viewHolder.tvQty.setText(requestData.get(position).getQuantity());

            viewHolder.tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the first detail's customer id is used; a request without details names
                    // no customer, so nothing opens.
                    if (requestData.get(position).getDetails().isEmpty()) {
                        return;
                    }
                    Fragment fragment = new CustomerDetailsFragment();
                    Bundle arg = new Bundle();
                    arg.putString("custId", requestData.get(position).getDetails().get(0).getCustomerid());
                    fragment.setArguments(arg);
                    fragmentManager
                            .beginTransaction()
                            .replace(R.id.fl_container, fragment)
                            .addToBackStack("")
                            .commit();

                }
            });

            viewHolder.tvAddcart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empties the whole local product cart first, so afterwards the cart holds
                    // only this request's items.
                    RealmResults<ProductListRealm> totalqty = RealmObj.where(ProductListRealm.class).findAll();
                    if (totalqty.size() > 0) {
                        RealmObj.beginTransaction();
                        totalqty.deleteAllFromRealm();
                        RealmObj.commitTransaction();
                    }
                    List<AdminrequestDataDetail> details = requestData.get(position).getDetails();

                 String oderno = requestData.get(position).getOrderNo();

                    // A request without details writes nothing and does not navigate.
                    if (details.size() > 0) {
                        RealmResults<ProductListRealm> test1 = RealmObj.where(ProductListRealm.class)
                                .equalTo("OrderNo", oderno)
                                .findAll();

                        // Rows are written, and the cart screen opened, only when no stored row
                        // already carries this order number.
                        if(test1.size()==0) {

                                for (int i = 0; i < details.size(); i++) {
                                    // Each detail is split into twice its quantity in rows of half
                                    // a unit each. For quantity "3" and total "300", totalcost is
                                    // 6, so six rows are made, each with price 50.0 and totalprice
                                    // 6 * 50.0 = 300.0. A non-numeric quantity makes parseInt
                                    // throw NumberFormatException, and quantity 0 makes no rows.
                                    int totalcost = Integer.parseInt(details.get(i).getQuantity()) * 2;
                                    // The request-level quantity is stored unchanged on every row
                                    // as its total quantity.
                                    int totalvalue = Integer.parseInt(requestData.get(position).getQuantity());
                                    for (int k = 0; k < (totalcost); k++) {

                                        Double totalprice = 0.0;
                                        Double daylacost = 0.0;
                                        // An empty total leaves the price and the grand price at
                                        // 0.0; any other value must parse as a double.
                                        if (!"".equals(details.get(i).getTotal())) {
                                            daylacost = Double.valueOf(details.get(i).getTotal());
                                            totalprice = (daylacost) / totalcost;
                                        }
                                        String result = String.valueOf(totalprice);
                                        Double grandprice = Double.valueOf(totalcost * totalprice);

                                        // Each row gets its own transaction, so rows written
                                        // before a failure stay committed.
                                        RealmObj.beginTransaction();
                                        // The next primary key is the largest stored uniqueD plus
                                        // one, or 1 when the table is empty; reading it inside the
                                        // transaction keeps the read and the create together.
                                        Number key = RealmObj.where(ProductListRealm.class).max("uniqueD");
                                        Integer nextKey = (key == null) ? 1 : key.intValue() + 1;

                                        // Written with commit once per row, so after the loop the
                                        // prefs hold the last detail's customer id and type.
                                        SharedPreferences.Editor editor = prefsId.edit();
                                        editor.putString("customerid", details.get(i).getCustomerid());
                                        editor.putString("customertype", details.get(i).getCustomertype());
                                        editor.commit();

                                        ProductListRealm productlist = RealmObj.createObject(ProductListRealm.class, nextKey);

                                        productlist.setOrderNo(oderno);
                                        productlist.setArtNo(details.get(i).getArtNo());
                                        productlist.setColor("");
                                        productlist.setType(details.get(i).getType());
                                        productlist.setPrice(result);
                                        productlist.setTotalprice(grandprice.toString());
                                        productlist.setImage(details.get(i).getPhoto1());
                                        productlist.setSize("");
                                        // Every row counts as half a unit, which matches the
                                        // doubled row count above.
                                        productlist.setQuantyity(".5");
                                        productlist.setPayment_status(details.get(i).getPaymentStatus());
                                        productlist.setCreditdays(details.get(i).getCredit_days());
                                        productlist.setTotalqty(Integer.toString(totalvalue));

                                        RealmObj.commitTransaction();
                                    }
                                }
                            // Opens the item group view with type "Gents", pushed on the back
                            // stack under the name "cart".
                            Fragment fragment = new ItemsGroupviewFragment();
                            Bundle arg = new Bundle();
                            arg.putString("type", "Gents");
                            fragment.setArguments(arg);
                            fragmentManager.beginTransaction()
                                    .replace(R.id.fl_container, fragment)
                                    .addToBackStack("cart")
                                    .commit();
                        }
                    }
                }
            });

        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }
    @Override
    public int getItemCount() {
        return requestData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is the placeholder for the loading footer.
        if (requestData.get(position) != null)
            return VIEW_ITEM;
        else
            return VIEW_PROG;
    }

    /**
     * The listener is read only when the scroll threshold is hit, so it can be set after
     * construction.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Must be called once a page has loaded, or the scroll listener never requests another.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvName;
        private final TextView tvDate;
        private final TextView tvQty;
        private final TextView tvArtno;
        private final LinearLayout llContainer;
        private final TextView tvAddcart;


        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvQty = itemView.findViewById(R.id.tvQty);
            tvArtno = itemView.findViewById(R.id.tvArtno);
            llContainer = itemView.findViewById(R.id.llContainer);
            tvAddcart = itemView.findViewById(R.id.tvAddcart);

        }
    }

    /**
     * Holder for the bottom loading row; its bar is made indeterminate on bind.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.bottom_progress_bar);
        }
    }

}
