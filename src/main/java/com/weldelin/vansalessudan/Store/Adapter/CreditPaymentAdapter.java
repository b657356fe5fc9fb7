/*
 * Shows credit payment records from a Creditpayment response as a list of rows, with a spinner row
 * wherever the data list holds null, and asks for more data as the user nears the end. The
 * constructor attaches a scroll listener to the RecyclerView that calls the OnLoadMoreListener and
 * then blocks further calls through isLoading until the owner calls setLoaded. Tapping a row opens
 * CreditPaymentFragment in fl_container with that record as its argument.
 */
package com.weldelin.vansalessudan.Store.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.vansalessudan.Interface.OnLoadMoreListener;
import com.weldelin.vansalessudan.Pojo.Creditpayment;
import com.weldelin.vansalessudan.Pojo.CreditpaymentDetails;
import com.weldelin.vansalessudan.R;
import com.weldelin.vansalessudan.Van.Fragment.CreditPaymentFragment;

public class CreditPaymentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and checked in onCreateViewHolder; the row's
     * data decides which one applies, not its position.
     */
    public final int VIEW_ITEM = 1;
    public final int VIEW_PROG = 0;

    /**
     * Set when a page request fires and cleared only by setLoaded, so the scroll listener asks
     * once per page rather than on every scroll event.
     */
    private boolean isLoading;
    private final Creditpayment detailsObj;
    private final Context mContext;
    private final FragmentManager manager;

    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * visibleThreshold is the number of rows left below the last visible one at which a new page
     * is requested; the other two are refreshed on each scroll event.
     */
    private int visibleThreshold = 5, lastVisibleItem, totalItemCount;

    public CreditPaymentAdapter(FragmentManager manager, RecyclerView recyclerView, Creditpayment details, Context mContext) {
        detailsObj = details;
        this.mContext = mContext;
        this.manager = manager;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            System.out.println("workssss11111");
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Drops the scroll listeners already attached, so listeners left by an earlier adapter
            // on the same RecyclerView stop firing.
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Fires when the end is within visibleThreshold rows: with 20 items and row 15
                    // last visible, 20 <= 15 + 5 triggers; with row 14 last visible, 20 > 19 and
                    // nothing happens.
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        System.out.println("workssss22222222");
                        if (mOnLoadMoreListener != null) {
                            System.out.println("workssss3333333");
                            mOnLoadMoreListener.onLoadMore();
                        }
                        isLoading = true;
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        View v;
        // Inflates the record row only for VIEW_ITEM with a non-null context; any other case,
        // including a null context, gets the bottom progress footer.
        if (viewType == VIEW_ITEM && mContext != null) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_credit_payment_view, parent, false);

            vh = new CreditPaymentAdapter.ViewHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_progress, parent, false);

            vh = new CreditPaymentAdapter.ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CreditPaymentAdapter.ViewHolder) {
            ((ViewHolder) holder).tvName.setText(detailsObj.getData().get(position).getCustomername());
            ((ViewHolder) holder).tvDate.setText(detailsObj.getData().get(position).getDate());
            ((ViewHolder) holder).tvCode.setText(detailsObj.getData().get(position).getBillNo());
            ((ViewHolder) holder).tvCount.setText("Credit Days:" + detailsObj.getData().get(position).getCreditDays());
            ((ViewHolder) holder).tvMobile.setText(detailsObj.getData().get(position).getCustomermobile());
            ((ViewHolder) holder).tvAmount.setText(detailsObj.getData().get(position).getAmount());

            ((ViewHolder) holder).llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CreditPaymentFragment fragment = new CreditPaymentFragment();
                    Bundle bundle = new Bundle();
                    // The record at the position bound here is passed as a Serializable under the
                    // key "products" for the fragment to read.
                    bundle.putSerializable("products", detailsObj.getData().get(position));
                    fragment.setArguments(bundle);
                    // Replaces whatever fragment is in fl_container and adds the transaction to
                    // the back stack, so pressing back returns to this list.
                    manager.beginTransaction().replace(R.id.fl_container, fragment).addToBackStack("").commit();
                }
            });

        } else {
            ((CreditPaymentAdapter.ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Counts null footer entries too, so a pending spinner occupies a row of its own.
        return detailsObj.getData().size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry in the data list is shown as the loading footer rather than as a record
        // row.
        return detailsObj.getData().get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Call this after a page request finishes; otherwise onLoadMore is never called again.
     */
    public void setLoaded() {
        isLoading = false;
    }

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.bottom_progress_bar);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvName;
        private final TextView tvDate;
        private final TextView tvCode;
        private final LinearLayout llContainer;
        private final TextView tvCount;
        private final TextView tvMobile;
        private final TextView tvAmount;

        public ViewHolder(View v) {
            super(v);
            tvName = v.findViewById(R.id.tvName);
            tvDate = v.findViewById(R.id.tvDate);
            tvCode = v.findViewById(R.id.tvCode);
            llContainer = v.findViewById(R.id.llContainer);
            tvCount = v.findViewById(R.id.tvCount);
            tvMobile = v.findViewById(R.id.tvMobile);
            tvAmount = v.findViewById(R.id.tvAmount);
        }
    }
}
