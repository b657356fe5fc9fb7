/*
 * Shows the store's customers for the logged-in user, ten per page, and lets the user narrow them
 * to one shop. onCreateView builds the views, registers a callback for the shop/van picker, and
 * starts the first load. loadFirstPage replaces the list's adapter and registers a load-more
 * listener. That listener adds a null loading marker, raises currentPage and calls loadNextPage,
 * which appends each new page to the shared responseVal data. Tapping the shop label runs
 * GetShopVan, which opens the picker; the shop chosen there sets storeid and restarts the list
 * from page 1.
 */
package com.weldelin.vansalessudan.Store.Fragments;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.vansalessudan.Interface.APIinterface;
import com.weldelin.vansalessudan.Interface.ApiClient;
import com.weldelin.vansalessudan.Interface.OnLoadMoreListener;
import com.weldelin.vansalessudan.Pojo.StoreCustomerPojo;
import com.weldelin.vansalessudan.Pojo.StoreVanPojo;
import com.weldelin.vansalessudan.R;
import com.weldelin.vansalessudan.Store.Adapter.CustomerAdapter;
import com.weldelin.vansalessudan.Store.Dialog.ShopVanDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomerFragment extends Fragment implements View.OnClickListener {

    private SharedPreferences pref;
    /**
     * Replaced in initialise by the stored "userid" preference, which is null when that key is
     * missing; it is sent with every request.
     */
    private String userId = "";
    /**
     * Stays empty until a shop is chosen in the shop/van dialog, so the load started by
     * onCreateView asks for customers with an empty store id.
     */
    private String storeid = "";
    private APIinterface apiClient;
    private ProgressDialog pDialog;
    private CustomerAdapter adapter;
    /**
     * Body of the latest first-page reply; later pages are appended to its data list, where a null
     * entry stands for the loading row.
     */
    private StoreCustomerPojo responseVal;
    private RecyclerView rvList;
    /**
     * Number of the last page requested, counted from 1; load-more raises it and a failed page
     * request lowers it again.
     */
    private int currentPage;
    private RelativeLayout rlNodata;
    private TextView txtShop;
    private ShopVanDialog.shopvaninfodialog shopvaninfovalObj;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_customer,  container, false);

        initialise(v);

        txtShop.setOnClickListener(this);

        // When the dialog reports a chosen shop, the label shows its name, storeid takes its id,
        // and the list restarts from page 1 with that filter.
        shopvaninfovalObj = new ShopVanDialog.shopvaninfodialog() {
            @Override
            public void retailerinfo(String shopName, String shopId) {
                txtShop.setText(shopName);
                storeid = shopId;
                loadFirstPage();
            }
        };

        // This first load runs before any shop has been picked.
        loadFirstPage();

        return v;
    }

    private void initialise(View view) {

        txtShop = view.findViewById(R.id.txtShop);
        rvList = view.findViewById(R.id.rvList);
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        apiClient = ApiClient.getClient().create(APIinterface.class);
        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // A null value here is still passed as the user id in every API call.
        userId = pref.getString("userid", null);
        rlNodata = view.findViewById(R.id.rlNodata);
    }

    private void loadFirstPage() {
        // Dropping the adapter at once clears the old rows. Any page reply still in flight then
        // fails the adapter check in loadNextPage, so it cannot append to the new list.
        rvList.setAdapter(null);
        showProgressDialog();
        currentPage = 1;
        // The page size is fixed at "10" and pages count from 1: the first scroll to the end
        // raises currentPage to 2 and asks for "2", the next for "3".
        apiClient.Getstorecustomer(userId, currentPage+"", "10", storeid).enqueue(new Callback<StoreCustomerPojo>() {
            @Override
            public void onResponse(Call<StoreCustomerPojo> call, Response<StoreCustomerPojo> response) {
                dismissProgressDialog();
                // An unsuccessful HTTP status only hides the progress dialog; the list stays empty
                // and no message is shown.
                if (response.isSuccessful()) {
                    if (response.body().getStatus()) {
                        // A detached fragment has no activity, so the new list is only set up
                        // while the fragment is attached.
                        if (getActivity() != null) {
                            rlNodata.setVisibility(View.GONE);
                            responseVal = response.body();
                            // The adapter is built from the same body object that responseVal
                            // holds.
                            adapter = new CustomerAdapter(userId,apiClient,
                                    getFragmentManager(), rvList, response.body(), getActivity());
                            rvList.setAdapter(adapter);

                            // Each time onLoadMore fires, the page number is raised and the next
                            // page is requested; the loading row is added only if the list does
                            // not already hold one.
                            adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                @Override
                                public void onLoadMore() {
                                    // A null entry marks the loading row at the end of the list
                                    if (!responseVal.getData().contains(null)) {
                                        responseVal.getData().add(null);
                                        // Posting defers the refresh to a later main-thread
                                        // message instead of running it inside the adapter's
                                        // load-more callback.
                                        new Handler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                adapter.notifyDataSetChanged();
                                            }
                                        });
                                        currentPage = currentPage + 1;
                                        loadNextPage(currentPage);
                                    } else {
                                        currentPage = currentPage + 1;
                                        loadNextPage(currentPage);
                                    }
                                }
                            });
                        }
                    } else {
                        // A reply with a false status is treated as no customers for this filter
                        // and shows the empty view.
                        rlNodata.setVisibility(View.VISIBLE);
                    }


                }
            }

            @Override
            public void onFailure(Call<StoreCustomerPojo> call, Throwable t) {
                dismissProgressDialog();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "There is some problem.Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The parameter shadows the field of the same name and holds the page this request asks for.
     */
    private void loadNextPage(int currentPage) {
        String indexPagination = Integer.toString(currentPage);
        // A reply for a list that a newer search has replaced is dropped.
        final CustomerAdapter pageAdapter = adapter;
        apiClient.Getstorecustomer(userId, indexPagination, "10", storeid).enqueue(new Callback<StoreCustomerPojo>() {
            @Override
            public void onResponse(Call<StoreCustomerPojo> call, Response<StoreCustomerPojo> response) {
                if (rvList.getAdapter() != pageAdapter) {
                    return;
                }
                // remove(null) takes out one null at a time, so the loop clears every loading
                // marker, whatever the reply, before anything is appended.
                while (responseVal.getData().contains(null)) {
                    responseVal.getData().remove(null);
                    adapter.notifyDataSetChanged();
                }
                if (response.isSuccessful()) {
                    if (response.body().getStatus()) {
                        StoreCustomerPojo nextPage = response.body();
                        // New rows follow the existing ones; an empty page appends nothing.
                        responseVal.getData().addAll(nextPage.getData());
                        adapter.notifyDataSetChanged();
                        // Only cleared on a successful page; after an error or false-status reply
                        // the adapter stays in its loading state.
                        adapter.setLoaded();
                    }
                }

            }

            @Override
            public void onFailure(Call<StoreCustomerPojo> call, Throwable t) {
                if (rvList.getAdapter() != pageAdapter) {
                    return;
                }
                // The loading row stays; the same page is asked for again on the next scroll.
                // Without the row, the list's relayout would ask at once, after each failure.
                CustomerFragment.this.currentPage = currentPage - 1;
                adapter.setLoaded();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "There is some problem.Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The dialog is built on first use and reused afterwards; because it is cancelable, the user
     * can close it while the request keeps running.
     */
    private void showProgressDialog() {
        if (pDialog == null) {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
        }
        pDialog.show();

    }

    private void dismissProgressDialog() {
        // Only a visible dialog is dismissed, so a call with no dialog showing does nothing.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }

    }

    @Override
    public void onClick(View view) {
        // Only the shop label is handled.
        switch (view.getId()) {
            case R.id.txtShop:
                GetShopVan();
                break;
        }
    }

    /**
     * Asks the API for the user's shop/van data; the picker opens only when the reply is
     * successful, its status is true and the fragment is still attached.
     */
    private void GetShopVan() {
        showProgressDialog();
        apiClient.Getstorevan(userId).enqueue(new Callback<StoreVanPojo>() {
            @Override
            public void onResponse(Call<StoreVanPojo> call, Response<StoreVanPojo> response) {
                dismissProgressDialog();
                if (response.isSuccessful() && response.body().getStatus()) {
                    if (getActivity() != null) {
                        try {
                            ShopVanDialog shouvandialogObj = new ShopVanDialog();
                            Bundle bundle = new Bundle();
                            // The whole reply goes to the dialog as the "shopvanObj" argument, and
                            // shopvaninfovalObj receives the chosen shop.
                            bundle.putSerializable("shopvanObj", response.body());
                            shouvandialogObj.setArguments(bundle);
                            shouvandialogObj.setShopvanInfo(shopvaninfovalObj);
                            shouvandialogObj.show(getFragmentManager(), "retailer");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<StoreVanPojo> call, Throwable t) {
                // A failed request only closes the progress dialog and shows no message.
                dismissProgressDialog();
            }
        });
    }


}
