/*
 * Shows a paged list of transfers in a RecyclerView, with a progress row wherever a list entry is
 * null. Tapping a row opens TransferDetailsFragment in fl_container, with that transfer passed as
 * the "products" argument. The constructor installs a scroll listener that calls the load-more
 * listener when the last visible row is within five rows of the end. It then sets isLoading, so no
 * further load is requested until the caller calls setLoaded() after the next batch arrives.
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
import com.weldelin.vansalessudan.Van.Fragment.TransferDetailsFragment;

public class TransferAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Transfer detailsObj;
    /**
     * Both values are refreshed on every scroll event and only read inside the scroll listener.
     */
    private int lastVisibleItem, totalItemCount;
    /**
     * getItemViewType returns VIEW_PROG for a null entry and VIEW_ITEM for any other entry.
     */
    final public int VIEW_ITEM = 1;
    final public int VIEW_PROG = 0;
    private OnLoadMoreListener mOnLoadMoreListener;
    /**
     * Gate for load-more requests: it is set when a request fires and is cleared only by
     * setLoaded().
     */
    private boolean isLoading;
    /**
     * A load is requested once the last visible position plus this value reaches the total item
     * count.
     */
    private int visibleThreshold = 5;
    private final FragmentManager manager;
    private final Context mContext;


    public TransferAdapter(FragmentManager manager, RecyclerView recyclerView,
                              Transfer detailsObj, Context mContext) {
        this.detailsObj = detailsObj;
        this.mContext = mContext;
        this.manager = manager;

        // The RecyclerView must already have its layout manager. If there is none, or it is not a
        // LinearLayoutManager, no scroll listener is added and load-more never fires.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            System.out.println("workssss11111");
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();

            // Removes every scroll listener already on the list, including one left by an earlier
            // adapter instance, so only this adapter's listener reacts to scrolling.
            recyclerView.clearOnScrollListeners();
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItem = linearLayoutManager
                            .findLastVisibleItemPosition();
                    // With 20 items, a last visible position of 15 gives 15 + 5 = 20, which is not
                    // less than 20, so a load fires; a last visible position of 14 gives 19 and
                    // does not.
                    if (!isLoading
                            && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                        System.out.println("workssss22222222");
                        if (mOnLoadMoreListener != null) {
                            System.out.println("workssss3333333");
                            mOnLoadMoreListener.onLoadMore();
                        }
                        // The flag is set even when no listener is registered, so a listener
                        // attached later stays silent until setLoaded() is called.
                        isLoading = true;
                    }
                }
            });
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        // A null context always falls back to the progress row, inflated from the list's own
        // context.
        if (viewType == VIEW_ITEM && mContext != null) {
            View homeCellView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_stock_view, parent, false);

            vh = new ViewHolder(homeCellView);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bottom_progress, parent, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TransferAdapter.ViewHolder) {
            // Serials 1 to 9 are shown with a leading zero ("01" to "09"); from 10 onward they are
            // shown unpadded.
            int serial = position+1;
            if (serial < 10) {
                (((TransferAdapter.ViewHolder) holder).tvSerial).setText("0" + (serial));
            } else {
                (((TransferAdapter.ViewHolder) holder).tvSerial).setText((serial) + "");
            }
            TransferAdapter.ViewHolder userViewHolder = (TransferAdapter.ViewHolder) holder;
            userViewHolder.tvName.setText(detailsObj.getTransfer().get(position).getFromshop());
            userViewHolder.tvDate.setText(detailsObj.getTransfer().get(position).getDate());
            userViewHolder.tvCode.setText(detailsObj.getTransfer().get(position).getTranferno());
            userViewHolder.tvCount.setText(detailsObj.getTransfer().get(position).getQuantity());
            userViewHolder.llContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TransferDetailsFragment fragment = new TransferDetailsFragment();
                    Bundle bundle = new Bundle();
                    // The transfer is passed through the Bundle as a Serializable, so its class
                    // must implement Serializable. The position used is the one captured when this
                    // row was bound.
                    bundle.putSerializable("products", detailsObj.getTransfer().get(position));
                    fragment.setArguments(bundle);
                    // Adding the transaction to the back stack lets Back remove the details
                    // fragment and return to this list.
                    manager.beginTransaction().replace(R.id.fl_container, fragment).addToBackStack("").commit();
                }
            });
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }


    }

    @Override
    public int getItemCount() {
        // The count includes any null placeholder entries, each of which is drawn as a progress
        // row.
        return detailsObj.getTransfer().size();
    }


    @Override
    public int getItemViewType(int position) {
        return detailsObj.getTransfer().get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {

        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    /**
     * Must be called after each load finishes; otherwise isLoading stays true and scrolling never
     * requests another page.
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
}
