/*
 * Lists product entries from a Products object as rows showing art number, type, color, quantity,
 * size and an image loaded through Glide. The delete icon opens a confirmation dialog. On YES it
 * sends deleteItem with the user id and the item's art number, type and color, and shows a
 * progress dialog until the reply arrives. A successful reply with status true clears matching
 * rows from the Realm cache, removes the item from the list and refreshes the view. Load-more
 * follows the same rule as the sales list: a scroll listener triggers it near the end, isLoading
 * blocks repeats, and setLoaded clears the flag.
 */
package com.weldelin.vansalessudan.Van.Adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.weldelin.vansalessudan.Interface.APIinterface;
import com.weldelin.vansalessudan.Interface.OnLoadMoreListener;
import com.weldelin.vansalessudan.Pojo.Products;
import com.weldelin.vansalessudan.Pojo.ProductsData;
import com.weldelin.vansalessudan.Pojo.loginPojo;
import com.weldelin.vansalessudan.R;
import com.weldelin.vansalessudan.RealmPojo.ProductListRealm;

import io.realm.Realm;
import io.realm.RealmResults;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StockAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Created lazily on first use and reused for every later delete request.
     */
    private ProgressDialog pDialog;
    private Products detailsObj;
    private Context mContext;
    /**
     * Sent as the first argument of every deleteItem request.
     */
    private String userId;
    private  FragmentManager manager;
    /**
     * Used inside the Retrofit callback, which Retrofit on Android delivers on the main thread, so
     * the Realm passed in must be usable on that thread.
     */
    private Realm RealmObj;

    /**
     * Builds the deleteItem call; each confirmed delete enqueues one asynchronous request.
     */
    private APIinterface apiclient;

    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean isLoading;
    private int visibleThreshold = 5;
    private int lastVisibleItem, totalItemCount;

    public final int VIEW_ITEM = 1;
    public final int VIEW_PROG = 0;

    public static class ProgressViewHolder extends RecyclerView.ViewHolder {
        public ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.bottom_progress_bar);
        }
    }

    public StockAdapter(Realm realm, String user_id, APIinterface apiclient, FragmentManager fm, RecyclerView recyclerView, Products details, Context context) {
        this.detailsObj = details;
        this.mContext = context;
        this.manager = fm;
        this.apiclient = apiclient;
        this.userId = user_id;
        this.RealmObj = realm;
            // Load-more is wired only when the RecyclerView already has a LinearLayoutManager; any
            // existing scroll listeners are cleared first so triggers do not stack.
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                System.out.println("workssss11111");
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

                recyclerView.clearOnScrollListeners();
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);

                        totalItemCount = linearLayoutManager.getItemCount();
                        lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

                        // Fires when the last visible position is within 5 of the item count, then
                        // sets isLoading even if no listener is set.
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
        if (viewType == VIEW_ITEM) {
            // A null context turns data rows into progress rows, since the data rows need the
            // context for Glide and the dialogs.
            if(mContext != null){
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_items_view, parent, false);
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

            ((ViewHolder) holder).tvArtno.setText(  "Art No:"+detailsObj.getData().get(position).getArtNo());
            ((ViewHolder) holder).tvtype.setText("Type:"+detailsObj.getData().get(position).getType());
            ((ViewHolder) holder).tvcolor.setText("Color:"+detailsObj.getData().get(position).getColor());
            ((ViewHolder) holder).tvquantyity.setText("Qty:"+detailsObj.getData().get(position).getQuantyity());
            ((ViewHolder) holder).tvsize.setText("Size:"+detailsObj.getData().get(position).getSize());
            // Loads photo1 through Glide with no placeholder, so a recycled row may briefly show
            // the previous image.
            Glide.with(mContext).load(detailsObj.getData().get(position).getPhoto1()).into(((ViewHolder) holder).ivItemImage);

            ((ViewHolder) holder).ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Confirm");
                    builder.setMessage("Are you sure to delete this Item?");

                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The progress dialog is dismissed in both onResponse and onFailure,
                            // so every outcome closes it.
                            showProgressDialog();
                            // The item itself is kept, since another delete can shift the list
                            // and its position before this response arrives.
                            final ProductsData item = detailsObj.getData().get(position);
                            // The server request identifies the item by art number, type and color
                            // together.
                            apiclient.deleteItem(userId, item.getArtNo(),item.getType(),item.getColor()).enqueue(new Callback<loginPojo>() {
                                @Override
                                public void onResponse(Call<loginPojo> call, Response<loginPojo> response) {
                                    dismissProgressDialog();
                                    dialog.dismiss();
                                    // The list and cache change only on an HTTP success whose body
                                    // has status true; any other reply just closes the dialogs.
                                    if (response.isSuccessful()) {
                                        if (response.body().getStatus() == true) {
                                            // Remove the deleted article from the local Realm cache too
                                            RealmResults<ProductListRealm> results = RealmObj.where(ProductListRealm.class).equalTo("artNo", item.getArtNo()).findAll();
                                            // Matches on art number alone, so every cached row
                                            // with that art number is removed, whatever its type
                                            // or color; the transaction is skipped when nothing
                                            // matches.
                                            if (results.size() > 0){
                                                RealmObj.beginTransaction();
                                                results.deleteAllFromRealm();
                                                RealmObj.commitTransaction();
                                            }
                                            // Removes the item by object, not by position, and
                                            // then rebinds every row, so the positions captured by
                                            // the click listeners are refreshed.
                                            detailsObj.getData().remove(item);
                                            notifyDataSetChanged();
                                            Toast.makeText(mContext, "Successfully Approved", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }

                                @Override
                                public void onFailure(Call<loginPojo> call, Throwable t) {
                                    dismissProgressDialog();
                                    dialog.dismiss();
                                    // Network or conversion failures leave the list and cache
                                    // unchanged.
                                    Toast.makeText(mContext, "There is some problem.Check Internet Connection", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    });

                    // NO only closes the dialog; no request is sent.
                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });

        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public int getItemCount() {
        // Includes null placeholder entries, each drawn as a progress row.
        return detailsObj.getData().size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is drawn as a progress row; any non-null entry is a data row.
        return detailsObj.getData().get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    /**
     * Can be set after construction, because the scroll listener reads this field on each event.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener mOnLoadMoreListener) {
        this.mOnLoadMoreListener = mOnLoadMoreListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvArtno, tvtype, tvcolor, tvquantyity, tvsize;
        private final ImageView ivItemImage,ivDelete;

        public ViewHolder(View itemView) {
            super(itemView);
            tvArtno = itemView.findViewById(R.id.tvArtno);
            tvtype = itemView.findViewById(R.id.tvtype);
            tvcolor = itemView.findViewById(R.id.tvcolor);
            tvquantyity = itemView.findViewById(R.id.tvquantyity);
            tvsize = itemView.findViewById(R.id.tvsize);
            ivItemImage = itemView.findViewById(R.id.ivItemImage);
            ivDelete = itemView.findViewById(R.id.ivDelete);
        }
    }

    /**
     * Must be called after more data has been added; otherwise no further load-more requests fire.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * The dialog is cancelable, so the user can close it early, but the request still runs and its
     * callback still applies the result.
     */
    private void showProgressDialog() {

        if (pDialog == null) {
            pDialog = new ProgressDialog(mContext);
            pDialog.setMessage("Loading. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
        }

        pDialog.show();
    }

    /**
     * Checks isShowing, so calling this after the user has already cancelled the dialog does
     * nothing.
     */
    private void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }


}
