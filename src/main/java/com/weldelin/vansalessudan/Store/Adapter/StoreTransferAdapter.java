/*
 * Shows a paged list of transfers from the Transfer object's getTransfer() list in a RecyclerView.
 * Each row shows a zero-padded serial, source shop, date, transfer number and quantity, and a null
 * entry is drawn as a bottom progress spinner. Tapping a row swaps R.id.fl_container for a
 * TransferDetailsFragment that receives that entry under "products", and the transaction goes on
 * the back stack. Load-more works through a scroll listener that calls OnLoadMoreListener near the
 * end of the list and raises a flag. setLoaded clears that flag.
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
import com.weldelin.vansalessudan.Pojo.Transfer;
import com.weldelin.vansalessudan.R;
import com.weldelin.vansalessudan.Van.Fragment.TransferDetailsFragment;

public class StoreTransferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    /**
     * These are view type codes. A non-null entry maps to VIEW_ITEM and a null entry to VIEW_PROG.
     */
    public final int VIEW_ITEM = 1;
    public final int VIEW_PROG = 0;

    private final Transfer detailsObj;
    private final FragmentManager manager;
    private final Context mContext;
    /**
     * While true, the scroll listener does not trigger loads. It is cleared only by setLoaded.
     */
    private boolean isLoading;
    /**
     * With 12 items, a load fires once the last visible position reaches 7, since 12 <= 7 + 5.
     */
    private int visibleThreshold = 5;
    private int lastVisibleItem;
    private int totalItemCount;

    private OnLoadMoreListener mOnLoadMoreListener;

    public StoreTransferAdapter(FragmentManager manager, RecyclerView recyclerView, Transfer details, Context context) {
        this.detailsObj = details;
        this.mContext = context;
        this.manager = manager;

        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            System.out.println("workssss11111");
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            // Clears all scroll listeners on this RecyclerView, including any left by an earlier
            // adapter, before adding this one's.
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
                        // The flag is raised even when no listener is registered, so triggering
                        // stays blocked until setLoaded.
                        isLoading = true;
                    }
                }
            });
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // The transfer row layout is used only for VIEW_ITEM with a non-null context. Otherwise
        // the progress layout is inflated.
        if (viewType == VIEW_ITEM && mContext != null) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_stock_view, parent, false);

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
            // The serial is 1-based and padded to two digits below 10. Position 2 gives serial 3
            // and shows "03", and position 11 shows "12".
            int serial = position + 1;
            if (serial < 10) {
                ((ViewHolder) holder).tvSerial.setText("0" + serial);
            } else {
                ((ViewHolder) holder).tvSerial.setText("" + serial);
            }
            ViewHolder userViewHolder = (ViewHolder) holder;
            // The values come from the transfer entry at the bound position.
            userViewHolder.tvName.setText(detailsObj.getTransfer().get(position).getFromshop());
            userViewHolder.tvDate.setText(detailsObj.getTransfer().get(position).getDate());
            userViewHolder.tvCode.setText(detailsObj.getTransfer().get(position).getTranferno());
            userViewHolder.tvCount.setText(detailsObj.getTransfer().get(position).getQuantity());
            // A new click listener replaces the old one on every bind. Because it captures this
            // bind's position, a recycled row opens the entry it now shows.
            userViewHolder.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    TransferDetailsFragment transferDetailsFragment = new TransferDetailsFragment();
                    Bundle bundle = new Bundle();
                    // The transfer entry goes into the bundle as a Serializable, so its class
                    // must implement it.
                    bundle.putSerializable("products", detailsObj.getTransfer().get(position));
                    transferDetailsFragment.setArguments(bundle);
                    // Replaces whatever fragment sits in fl_container. addToBackStack lets the
                    // back button return to this list.
                    manager.beginTransaction().replace(R.id.fl_container, transferDetailsFragment).addToBackStack("").commit();
                }
            });

        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // The count includes null placeholder entries, which are drawn as progress rows.
        return detailsObj.getTransfer().size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading-spinner row.
        return detailsObj.getTransfer().get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    /**
     * The callback is read at scroll time, so it may be set after the adapter is built.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.mOnLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Call this when a requested page has arrived, so scrolling near the end can request the next
     * one.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Holds the bottom progress row. Its bar is set indeterminate during binding.
     */
    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.bottom_progress_bar);
        }
    }

    /**
     * Holds a transfer row's views, found once at inflation. llContainer is the row's tap target.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvSerial;
        private final TextView tvName;
        private final TextView tvDate;
        private final TextView tvCode;
        private final TextView tvCount;
        private final LinearLayout llContainer;

        public ViewHolder(View v) {
            super(v);
            tvSerial = v.findViewById(R.id.tvSerial);
            tvName = v.findViewById(R.id.tvName);
            tvDate = v.findViewById(R.id.tvDate);
            tvCode = v.findViewById(R.id.tvCode);
            llContainer = v.findViewById(R.id.llContainer);
            tvCount = v.findViewById(R.id.tvCount);

        }

    }
}
