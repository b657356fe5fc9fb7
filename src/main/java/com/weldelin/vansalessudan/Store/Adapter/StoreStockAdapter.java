/*
 * Shows a paged list of stock rows in a RecyclerView, one row per entry of the list returned by
 * the StorestockPojo's getData(), with a null entry drawn as a bottom progress spinner. The
 * constructor attaches a scroll listener. When the last visible position comes within five of the
 * item count, that listener calls the registered OnLoadMoreListener and raises a loading flag.
 * setLoaded lowers the flag so a later scroll near the end can trigger another load. Count, view
 * type and binding all call getData() each time they run.
 */
package com.weldelin.vansalessudan.Store.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.vansalessudan.Interface.APIinterface;
import com.weldelin.vansalessudan.Interface.OnLoadMoreListener;
import com.weldelin.vansalessudan.Pojo.StorestockPojo;
import com.weldelin.vansalessudan.R;

public class StoreStockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * These are view type codes. getItemViewType returns VIEW_ITEM for a non-null entry and
     * VIEW_PROG for a null one, and onCreateViewHolder branches on them.
     */
    public final int VIEW_ITEM = 1;
    public final int VIEW_PROG = 0;

    private final StorestockPojo detailsObj;
    private final FragmentManager manager;
    private final APIinterface apiclient;
    private final String userId;
    private final Context mContext;
    /**
     * Set when a load is triggered and cleared only by setLoaded. While it is true, scrolling near
     * the end does nothing.
     */
    private boolean isLoading;
    /**
     * Sets how many positions before the end a load fires. With 20 items, it fires once the last
     * visible position reaches 15, since 20 <= 15 + 5.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem;
    private int totalItemCount;

    private OnLoadMoreListener mOnLoadMoreListener;

    public StoreStockAdapter(String userId,APIinterface apiclient,FragmentManager manager,RecyclerView recyclerView,StorestockPojo details,Context context) {
        this.detailsObj = details;
        this.mContext = context;
        this.manager = manager;
        this.apiclient = apiclient;
        this.userId = userId;

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            System.out.println("workssss11111");
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Removes every scroll listener already registered on this RecyclerView, including one
            // added by an earlier adapter, so only this adapter's check runs on scroll.
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    if (!isLoading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        System.out.println("workssss22222222");
                        if (mOnLoadMoreListener != null) {
                            System.out.println("workssss3333333");
                            mOnLoadMoreListener.onLoadMore();
                        }
                        // The flag is raised whether or not a listener is set, so no further
                        // trigger happens until setLoaded is called.
                        isLoading = true;
                    }
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // The stock row layout is inflated only for VIEW_ITEM when a context was supplied. Any
        // other case gets the progress row.
        if (viewType == VIEW_ITEM && mContext != null) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_current_stock_details, parent, false);

            vh = new ViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_progress, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            ViewHolder userViewHolder = (ViewHolder) holder;
            // The serial is the 1-based position with no padding, so position 0 shows "1".
            userViewHolder.tvSerial.setText("" + (position+1));
            // Both branches are needed because a recycled holder keeps the visibility it had at
            // its previous position. Without the GONE branch, the header could reappear further
            // down the list.
            if (position == 0){
                userViewHolder.llTop.setVisibility(View.VISIBLE);
            }
            else {
                userViewHolder.llTop.setVisibility(View.GONE);
            }
            // The row fields come from the entry at the bound position of the data list.
            userViewHolder.tvArtno.setText(detailsObj.getData().get(position).getArtno());
            userViewHolder.tvType.setText(detailsObj.getData().get(position).getType());
            userViewHolder.tvColor.setText(detailsObj.getData().get(position).getColor());
            userViewHolder.tvQty.setText(detailsObj.getData().get(position).getQuantity());


        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes any null placeholder entries, which are drawn as progress rows.
        return detailsObj.getData().size();
    }

    @Override
    public int getItemViewType(int position) {
        return detailsObj.getData().get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    /**
     * The scroll listener reads this field at scroll time, so the callback can be registered after
     * construction.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Call this once a requested load has finished, so the next scroll near the end can request
     * another.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Holds the bottom progress row. Binding makes its bar indeterminate.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.bottom_progress_bar);
        }
    }

    /**
     * Holds a stock row's views, looked up once when the row is inflated, so binding only sets
     * their content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvSerial;
        private final TextView tvArtno;
        private final TextView tvType;
        private final TextView tvColor;
        private final TextView tvQty;
        private final LinearLayout llTop;

        public ViewHolder(View v) {
            super(v);
            tvSerial = v.findViewById(R.id.tvSerial);
            tvArtno = v.findViewById(R.id.tvArtno);
            tvType = v.findViewById(R.id.tvType);
            tvColor = v.findViewById(R.id.tvColor);
            tvQty = v.findViewById(R.id.tvQty);
            llTop = v.findViewById(R.id.llTop);
        }

    }
}
