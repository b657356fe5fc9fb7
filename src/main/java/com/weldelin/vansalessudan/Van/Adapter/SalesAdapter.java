/*
 * Shows each transfer record from a Transfer object as a numbered row with store, date, transfer
 * number and quantity. Tapping a row opens SalesDetailsFragment in fl_container with that record
 * as its argument. The constructor adds a scroll listener that asks the OnLoadMoreListener for
 * more data when the end of the list comes near. The isLoading flag then blocks further requests
 * until the caller calls setLoaded. A null entry in the list is drawn as a progress-spinner row,
 * not as a data row.
 */
package com.weldelin.vansalessudan.Van.Adapter;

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
import com.weldelin.vansalessudan.Pojo.Transfer;
import com.weldelin.vansalessudan.R;
import com.weldelin.vansalessudan.Van.Fragment.SalesDetailsFragment;

public class SalesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Backing list that every bind, count and view-type lookup reads directly, so changes the
     * caller makes appear after a notify call.
     */
    private Transfer detailsObj;
    /**
     * Besides being stored, it is only checked for null in onCreateViewHolder; when it is null,
     * data rows are inflated as progress rows.
     */
    private Context mContext;
    private  FragmentManager manager;

    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Set to true after a load-more trigger, and cleared only by setLoaded, so at most one request
     * is pending at a time.
     */
    private boolean isLoading;
    /**
     * Number of rows from the end at which loading starts: with 20 items and last visible position
     * 15, 20 <= 15 + 5 triggers a load.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    /**
     * Values returned by getItemViewType and compared in onCreateViewHolder to choose a data row
     * or a progress row.
     */
    public final int VIEW_ITEM = 1;
    public final int VIEW_PROG = 0;

    /**
     * Row holding the indeterminate progress bar, used for null entries and for data rows when no
     * context was given.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.bottom_progress_bar);
        }
    }

    /**
     * Load-more wiring only happens when the RecyclerView already has a LinearLayoutManager set;
     * with any other manager or none, the listener is never called.
     */
    public SalesAdapter(FragmentManager fm,RecyclerView recyclerView, Transfer details, Context context) {
        this.detailsObj = details;
        this.mContext = context;
        this.manager = fm;

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            System.out.println("workssss11111");
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            // Removes every scroll listener on this RecyclerView, so a new adapter built for the
            // same view replaces the old trigger rather than adding a second one.
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    // Both values are re-read on each scroll event, so the check follows items the
                    // caller appends later.
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        System.out.println("workssss22222222");
                        if (mOnLoadMoreListener != null) {
                            System.out.println("workssss3333333");
                            mOnLoadMoreListener.onLoadMore();
                        }
                        // The flag is set even when no listener is registered, so scroll checks
                        // stay off until setLoaded is called.
                        isLoading = true;
                    }
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            if(mContext != null){
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_stock_view, parent, false);
                vh = new ViewHolder(v);
            }else{
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_progress, parent, false);
                vh = new ProgressViewHolder(v);
            }
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_progress, parent, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof ViewHolder) {
            // Serial is 1-based and padded to two digits below 10: position 0 shows "01", position
            // 9 shows "10".
            int serial= position+1;
            if(serial<10){
                ((ViewHolder) holder).tvSerial.setText("0"+serial);
            }else {
                ((ViewHolder) holder).tvSerial.setText(""+serial);
            }

            ((ViewHolder) holder).tvName.setText(detailsObj.getTransfer().get(position).getStore());
            ((ViewHolder) holder).tvDate.setText(detailsObj.getTransfer().get(position).getDate());
            ((ViewHolder) holder).tvCode.setText(detailsObj.getTransfer().get(position).getTranferno());
            ((ViewHolder) holder).tvCount.setText(detailsObj.getTransfer().get(position).getQuantity());

            ((ViewHolder) holder).llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The clicked transfer is passed to the fragment as a Serializable under the
                    // "products" key, so its element type must implement Serializable.
                    SalesDetailsFragment salesDetailsFragment = new SalesDetailsFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("products", detailsObj.getTransfer().get(position));
                    salesDetailsFragment.setArguments(args);
                    // Replaces whatever is in fl_container and pushes the change on the back
                    // stack, so Back returns to this list.
                    manager.beginTransaction()
                            .replace(R.id.fl_container,salesDetailsFragment)
                            .addToBackStack("")
                            .commit();
                }
            });

        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * Counts null placeholder entries too, since each of them is drawn as a progress row.
     */
    @Override
    public int getItemCount() {
        return detailsObj.getTransfer().size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry at this position becomes a progress row; any non-null entry is a data row.
        return detailsObj.getTransfer().get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    /**
     * Can be set after construction, because the scroll listener reads this field on every event.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Holds the views of row_stock_view; the click listener is attached to llContainer, so the
     * whole container is the tap target.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvSerial;
        private final TextView tvName;
        private final TextView tvDate;
        private final TextView tvCode;
        private final LinearLayout llContainer;
        private final TextView tvCount;

        public ViewHolder(View itemView) {
            super(itemView);
            tvSerial = itemView.findViewById(R.id.tvSerial);
            tvName = itemView.findViewById(R.id.tvName);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvCode = itemView.findViewById(R.id.tvCode);
            llContainer = itemView.findViewById(R.id.llContainer);
            tvCount = itemView.findViewById(R.id.tvCount);
        }
    }

    /**
     * Must be called once new data has arrived; otherwise isLoading stays true and no further
     * load-more requests fire.
     */
    public void setLoaded() {
        isLoading = false;
    }
}
