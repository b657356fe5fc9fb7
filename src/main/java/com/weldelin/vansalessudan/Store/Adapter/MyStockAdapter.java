/*
 * Shows a list of MyStock entries as numbered rows of art number, type, color and quantity, with a
 * column header visible only above the first row and a spinner row for null entries. A scroll
 * listener set up in the constructor calls OnLoadMoreListener when the end of the list is near. It
 * then waits through isLoading for setLoaded before asking again. The adapter keeps a reference to
 * the caller's list, so the owner's changes to it appear once the adapter is notified.
 */
package com.weldelin.vansalessudan.Store.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.vansalessudan.Interface.OnLoadMoreListener;
import com.weldelin.vansalessudan.Pojo.MyStock;
import com.weldelin.vansalessudan.R;

import java.util.List;

public class MyStockAdapter extends RecyclerView.Adapter< RecyclerView.ViewHolder> {

    public final int VIEW_ITEM = 1;
    public final int VIEW_PROG = 0;

    /**
     * Guards against repeated page requests: set when onLoadMore fires, cleared by setLoaded.
     */
    private boolean isLoading;
    private List<MyStock> stock;
    private FragmentManager fragmentManager;
    private FragmentActivity activity;

    private OnLoadMoreListener mOnLoadMoreListener;
    private int visibleThreshold = 5, lastVisibleItem, totalItemCount;

    public MyStockAdapter(FragmentActivity activity, FragmentManager fragmentManager, List<MyStock> stock, RecyclerView recyclerView) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.stock = stock;
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            System.out.println("workssss11111");
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Clears earlier scroll listeners on the RecyclerView, so an earlier adapter's paging
            // check stops running alongside this one.
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                    // With 30 items and row 25 last visible, 30 <= 30 requests a page; at row 24
                    // it does not.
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
        // Any other combination, such as a null activity, falls through to the progress footer
        // layout.
        if (viewType == VIEW_ITEM && activity != null) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_current_stock_details, parent, false);

            vh = new MyStockAdapter.ViewHolder(v);
        } else {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_progress, parent, false);

            vh = new MyStockAdapter.ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof MyStockAdapter.ViewHolder) {
            ((ViewHolder) holder).tvSerial.setText((position+1) + "");
            // The header strip is shown on position 0 and hidden everywhere else, because recycled
            // holders keep the visibility they had at their last position.
            if (position==0){
                ((ViewHolder) holder).llTop.setVisibility(View.VISIBLE);
            } else ((ViewHolder) holder).llTop.setVisibility(View.GONE);
            ((ViewHolder) holder).tvArtno.setText(stock.get(position).getArtno());
            ((ViewHolder) holder).tvType.setText(stock.get(position).getType());
            ((ViewHolder) holder).tvColor.setText(stock.get(position).getColor());
            ((ViewHolder) holder).tvQty.setText(stock.get(position).getQuantity());

        } else {
            ((MyStockAdapter.ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Includes null footer entries in the count.
        return stock.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry in the list is rendered as the progress footer.
        return stock.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Must be called after a requested page arrives, or onLoadMore is never called again.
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
     * Holds the row's text views plus llTop, the header strip toggled per position.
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
