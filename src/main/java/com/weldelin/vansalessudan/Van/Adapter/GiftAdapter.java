/*
 * Lists gifts with image, prize name and point cost, and offers a claim button only on gifts whose
 * cost the customer's point balance covers. A claim calls GiftClaim through Retrofit with the
 * stored user id, the balance and the gift id, and a progress dialog blocks the screen until the
 * call ends. When the first returned status says success, the message is shown as a toast and the
 * whole back stack is popped. Unsuccessful HTTP responses, non-success statuses and network
 * failures only dismiss the dialog, with no message.
 */
package com.weldelin.vansalessudan.Van.Adapter;

import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.weldelin.vansalessudan.Interface.APIinterface;
import com.weldelin.vansalessudan.Pojo.Gift;
import com.weldelin.vansalessudan.Pojo.ProfileUpdate;
import com.weldelin.vansalessudan.Pojo.StatusList;
import com.weldelin.vansalessudan.R;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GiftAdapter extends RecyclerView.Adapter<GiftAdapter.ViewHolder> {

    private FragmentActivity activity;
    private FragmentManager fragmentManager;
    private List<Gift> gift;
    /**
     * Point balance kept as a string and parsed again on every bind.
     */
    private final String point;
    /**
     * Created on the first claim and reused afterwards.
     */
    private ProgressDialog pDialog;
    private final String customerId;
    private final APIinterface apiClient;
    private final String userId;

    public GiftAdapter(APIinterface apiClient, String customerId, String userId, String point, FragmentActivity activity, FragmentManager fragmentManager, List<Gift> gift) {
        this.activity = activity;
        this.fragmentManager = fragmentManager;
        this.gift = gift;
        this.point = point;
        this.customerId = customerId;
        this.userId = customerId;
        this.apiClient = apiClient;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_gift, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Glide.with(activity).load(gift.get(position).getImage()).into(holder.ivGiftImage);
        holder.tvGiftName.setText(gift.get(position).getPrize());
        holder.tvCoupn.setText("Point "+gift.get(position).getPoint());

        // Both sides are parsed with Double.valueOf; a balance of "150" shows the claim button on
        // a 100-point gift and hides it on a 200-point one. A non-numeric value throws
        // NumberFormatException.
        Double point1 = Double.valueOf(point);
        Double point2 = Double.valueOf(gift.get(position).getPoint());

        if ((point1 >= point2)){
            holder.tvClain.setVisibility(View.VISIBLE);
        }else {
            holder.tvClain.setVisibility(View.GONE);
        }

        holder.tvClain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured when this row was bound to pick the gift to claim.
                _funRedeem(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return gift.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivGiftImage;
        private final TextView tvGiftName;
        private final TextView tvCoupn;
        private final TextView tvClain;

        public ViewHolder(View itemView) {
            super(itemView);
            ivGiftImage = itemView.findViewById(R.id.ivGiftImage);
            tvGiftName = itemView.findViewById(R.id.tvGiftName);
            tvCoupn = itemView.findViewById(R.id.tvCoupn);
            tvClain = itemView.findViewById(R.id.tvClain);
        }

    }
    public void _funRedeem(int position) {
        showProgressDialog();
        // The call runs asynchronously and Retrofit delivers the callbacks on the Android main
        // thread, so the dialog and toast can be touched there.
        apiClient.GiftClaim(userId,point,gift.get(position).getId()).enqueue(new Callback<ProfileUpdate>() {
            @Override
            public void onResponse(Call<ProfileUpdate> call, Response<ProfileUpdate> response) {
                dismissProgressDialog();
                if (response.isSuccessful()){
                    List<StatusList> status = response.body().getStatus();
                    // Only the first status entry is checked, comparing "Success" without regard
                    // to case; its message is the one shown.
                    if (status.get(0).getStatus().equalsIgnoreCase("Success")){
                        Toast.makeText(activity,response.body().getStatus().get(0).getMessage(),Toast.LENGTH_SHORT).show();
                        FragmentManager fm = fragmentManager;
                        // One queued pop per current entry clears the back stack and returns to
                        // the first screen.
                        for (int i= 0; i < fm.getBackStackEntryCount(); i++) {
                            fm.popBackStack();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ProfileUpdate> call, Throwable t) {
                // A network failure only closes the dialog; the user gets no message.
                dismissProgressDialog();
            }
        });
    }

    private void showProgressDialog() {
        // The dialog cannot be cancelled, so the user waits for the claim call to finish.
        if (pDialog == null) {
            pDialog = new ProgressDialog(activity);
            pDialog.setMessage("Loading. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
        }
        pDialog.show();
    }
    private void dismissProgressDialog() {
        // Guarded so that a callback arriving when nothing is showing does nothing.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }
}
