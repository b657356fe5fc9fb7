/*
 * Lists store customers from a StoreCustomerPojo response, one row per customer with shop, name,
 * email, mobile and a combined type and added-by line, and a spinner row for each null entry. The
 * constructor attaches a scroll listener that requests the next page through OnLoadMoreListener
 * when the last rows come into view. It then blocks further requests through isLoading until
 * setLoaded is called. Rows have no click handling.
 */
package com.weldelin.vansalessudan.Store.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.vansalessudan.Interface.APIinterface;
import com.weldelin.vansalessudan.Interface.OnLoadMoreListener;
import com.weldelin.vansalessudan.Pojo.StoreCustomerList;
import com.weldelin.vansalessudan.Pojo.StoreCustomerPojo;
import com.weldelin.vansalessudan.R;

public class CustomerAdapter extends RecyclerView.Adapter< RecyclerView.ViewHolder> {

    public final int VIEW_ITEM = 1;
    public final int VIEW_PROG = 0;

    /**
     * True from the moment a page is requested until setLoaded; keeps the scroll listener from
     * firing onLoadMore repeatedly while a request is pending.
     */
    private boolean isLoading;
    private StoreCustomerPojo body;
    private String userid;
    private FragmentManager fragmentmanager;
    private FragmentActivity activity;

    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * A new page is requested once no more than visibleThreshold rows remain after the last
     * visible one.
     */
    private int visibleThreshold = 5, lastVisibleItem, totalItemCount;

    public CustomerAdapter(String userid, APIinterface apiinterface, FragmentManager fragmentmanager, RecyclerView recyclerView, StoreCustomerPojo body, FragmentActivity activity) {
        this.userid = userid;
        this.fragmentmanager = fragmentmanager;
        this.body = body;
        this.activity = activity;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            System.out.println("workssss11111");
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Removes any scroll listeners already on this RecyclerView before adding the paging
            // one, so an earlier adapter's check no longer runs.
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // Example: 12 items with row 7 last visible gives 12 <= 12, so onLoadMore
                    // runs; at row 6, 12 > 11 and it waits.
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
        // Uses the record layout only when the type is VIEW_ITEM and an activity is present;
        // otherwise the progress footer is inflated.
        if (viewType == VIEW_ITEM && activity != null) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_customer, parent, false);

            vh = new CustomerAdapter.ViewHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_progress, parent, false);

            vh = new CustomerAdapter.ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof CustomerAdapter.ViewHolder) {
            ((ViewHolder) holder).txtShopName.setText(body.getData().get(position).getShopName());
            ((ViewHolder) holder).txtName.setText(body.getData().get(position).getName());
            ((ViewHolder) holder).txtEmail.setText(body.getData().get(position).getEmail());
            ((ViewHolder) holder).txtMobile.setText(body.getData().get(position).getMobile());
            ((ViewHolder) holder).txtType.setText(body.getData().get(position).getType().substring(0, 1).toUpperCase()
                    + body.getData().get(position).getType().substring(1)
                    + "/" + body.getData().get(position).getAddedbyname());

        } else {
            ((CustomerAdapter.ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        return body.getData().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries become the progress footer; all others are customer rows.
        return body.getData().get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Clears isLoading so the next scroll near the end may request another page.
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

    /**
     * Caches the five text views of a customer row so binding avoids repeated lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView txtShopName;
        private final TextView txtName;
        private final TextView txtMobile;
        private final TextView txtEmail;
        private final TextView txtType;

        public ViewHolder(View v) {
            super(v);
            txtShopName = v.findViewById(R.id.txtShopName);
            txtName = v.findViewById(R.id.txtName);
            txtMobile = v.findViewById(R.id.txtMobile);
            txtEmail = v.findViewById(R.id.txtEmail);
            txtType = v.findViewById(R.id.txtType);
        }
    }
}
