/*
 * Shows product cards with photo, article number and item code; tapping any card opens a popup for
 * choosing a customer. From the popup the user either searches, which calls getsearchcustomer with
 * the adapter's fixed search id and the typed text, or goes to CustomerRegistrationFragment. A
 * successful search adds a CustomerDialog that carries the returned Customer and the adapter's
 * type; any other response shows an "Invalid Customer" toast. A cancellable progress dialog spans
 * the search call, and its show and dismiss calls swallow exceptions.
 */
package com.weldelin.vansalessudan.Van.Adapter;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.weldelin.vansalessudan.Interface.APIinterface;
import com.weldelin.vansalessudan.Pojo.Customer;
import com.weldelin.vansalessudan.Pojo.Gent;
import com.weldelin.vansalessudan.R;
import com.weldelin.vansalessudan.Van.Dialog.CustomerDialog;
import com.weldelin.vansalessudan.Van.Fragment.CustomerRegistrationFragment;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeVanGentsAdapter extends RecyclerView.Adapter<HomeVanGentsAdapter.ViewHolder> {

    private final List<Gent> data;
    private final FragmentActivity activity;
    private final FragmentManager manager;
    private ProgressDialog pDialog;
    private final APIinterface apiClient;
    private final String userId;
    private final String type;
    /**
     * First search key, fixed for the adapter's lifetime; the typed text is the second.
     */
    private final String searchId;

    public HomeVanGentsAdapter(String type, List<Gent> data, FragmentActivity activity, FragmentManager manager, APIinterface apiClient, String userId, String searchId) {
        this.activity = activity;
        this.manager = manager;
        this.data = data;
        this.apiClient = apiClient;
        this.userId = userId;
        this.type = type;
        this.searchId = searchId;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_van_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // ic_no_photo is shown while Glide loads the first photo.
        Glide.with(activity).load(data.get(position).getPhoto1()).placeholder(R.drawable.ic_no_photo).into(holder._ivItemImage);
        holder._tvArticleno.setText(data.get(position).getArtNo());
        // The name field shows the item code, not a name.
        holder._tvName.setText(data.get(position).getItemcode());

        holder.ll_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh dialog is built on every tap, so no state carries over between popups.
                final AlertDialog.Builder alertDialog = new AlertDialog.Builder(activity);
                LayoutInflater inflater = activity.getLayoutInflater();
                // Inflated with no parent because the AlertDialog supplies its own container once
                // setView is called.
                final View dialogView = inflater.inflate(R.layout.popup_home, null);
                alertDialog.setView(dialogView);

                final EditText edtSearch =  dialogView.findViewById(R.id.edtSearch);
                edtSearch.setFocusable(true);
                final ImageView ivSearch =  dialogView.findViewById(R.id.iv_search);
                final TextView txtNew =  dialogView.findViewById(R.id.txtNew);
                final ImageView ivClose =  dialogView.findViewById(R.id.iv_close);

                final AlertDialog alert = alertDialog.create();

                ivSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The text is trimmed, so "  C12 " is searched as "C12"; the popup closes
                        // at once while the result arrives later through the callback.
                        _funSearch(searchId,edtSearch.getText().toString().trim());
                        alert.dismiss();
                    }
                });
                txtNew.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CustomerRegistrationFragment fragment = new CustomerRegistrationFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("type", type);
                        fragment.setArguments(bundle);
                        // The registration screen replaces the container and goes on the back
                        // stack, so Back returns here.
                        manager.beginTransaction().replace(R.id.fl_container, fragment).addToBackStack("").commit();
                        alert.dismiss();
                    }
                });

                ivClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alert.dismiss();
                    }
                });

                alert.show();
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView _ivItemImage;
        private final TextView _tvName;
        private final TextView _tvArticleno;
        private final LinearLayout ll_row;

        public ViewHolder(View itemView) {
            super(itemView);
            _ivItemImage = itemView.findViewById(R.id.ivItemImage);
            _tvName = itemView.findViewById(R.id.tvName);
            _tvArticleno = itemView.findViewById(R.id.tvArticleno);
            ll_row = itemView.findViewById(R.id.ll_row);
        }

    }
    public void _funSearch(String skey1, String skey2) {
        showProgressDialog();
        // Argument order matters: the search id goes first and the typed key second.
        apiClient.getsearchcustomer(skey1, skey2).enqueue(new Callback<Customer>() {
            @Override
            public void onResponse(Call<Customer> call, Response<Customer> response) {
                dismissProgressDialog();
                // An error response has no body, so it is shown as an invalid customer too.
                if (response.isSuccessful() && response.body().getStatus()) {
                    try {
                        Bundle bundle = new Bundle();
                        FragmentTransaction ft = manager.beginTransaction();
                        CustomerDialog newFragm = CustomerDialog.newInstance();
                        // The whole response object goes into the bundle under "customer",
                        // together with the adapter's type.
                        bundle.putSerializable("customer", response.body());
                        bundle.putString("type", type);
                        newFragm.setArguments(bundle);
                        // Committed even after the state is saved, so the dialog still shows when
                        // the screen comes back.
                        ft.add(newFragm, "dialog").commitAllowingStateLoss();
                    } catch (Exception e) {
                    }
                } else {
                    Toast.makeText(activity, "Invalid Customer", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<Customer> call, Throwable t) {
                // A network failure only closes the progress dialog, with no message.
                dismissProgressDialog();
            }
        });
    }

    private void showProgressDialog() {
        try {
            if (pDialog == null) {
                pDialog = new ProgressDialog(activity);
                pDialog.setMessage("Loading. Please wait...");
                pDialog.setIndeterminate(false);
                // Unlike the claim dialog in the gift list, this one can be cancelled with Back;
                // the search callback still runs afterwards.
                pDialog.setCancelable(true);
            }
            pDialog.show();
        } catch (Exception e) {
        }

    }

    private void dismissProgressDialog() {
        try {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public int getItemCount() {
        // One row per product in the list given to the constructor.
        return data.size();
    }
}
