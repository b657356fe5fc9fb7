/*
 * Shows a van's stock as a list that loads ten items per page as the user scrolls. Tapping the van
 * label fetches the user's vans and opens a picker dialog; its callback stores the chosen id in
 * searchId, shows the name and starts a fresh load. GetShopVanStock requests page 1 and builds the
 * adapter, whose load-more listener appends a null loading row, raises currentPage and calls
 * loadNextPage. loadNextPage removes the loading row and appends the next page to the list held in
 * responseVal, which is the list handed to the adapter.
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
import com.weldelin.vansalessudan.Pojo.Stock;
import com.weldelin.vansalessudan.Pojo.StoreVanPojo;
import com.weldelin.vansalessudan.R;
import com.weldelin.vansalessudan.Store.Adapter.MyStockAdapter;
import com.weldelin.vansalessudan.Store.Dialog.ShopVanDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShopVanStockDetails extends Fragment {

    private TextView tvShopvan;
    private RecyclerView rvShopvanstock;
    private APIinterface apiClient;
    private SharedPreferences prefsId;
    private String userId, searchId = "";
    /**
     * Callback handed to the picker dialog; it is created in onCreateView before the label
     * listener, so it exists whenever the dialog is opened.
     */
    private ShopVanDialog.shopvaninfodialog shopvaninfovalObj;
    private MyStockAdapter adapter;
    /**
     * Response of the current search; its stock list is the one given to the adapter and grown by
     * each later page.
     */
    private Stock responseVal;
    private RelativeLayout rlNodata;
    private ProgressDialog pDialog;
    /**
     * Number of the last page asked for; reset to 1 on each new search and moved back by one when
     * a page fails.
     */
    private int currentPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopvanstock, null);
        Initialize_Components(view);

        shopvaninfovalObj = new ShopVanDialog.shopvaninfodialog() {
            @Override
            public void retailerinfo(String nameVal, String idval) {
                // Each pick replaces the search and restarts paging, even when the same van is
                // picked again.
                searchId = idval;
                tvShopvan.setText(nameVal);
                GetShopVanStock();
            }
        };
        tvShopvan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GetShopVan();
            }
        });
        return view;
    }

    private void GetShopVanStock() {
        // The old adapter is removed first, so a late reply for the previous search fails the
        // adapter check in loadNextPage and is dropped.
        rvShopvanstock.setAdapter(null);

        currentPage = 1;

        showProgressDialog();
        // Page numbers are sent as strings, with a fixed page size of "10".
        apiClient.getStock(searchId, "" + currentPage, "10").enqueue(new retrofit2.Callback<Stock>() {
            @Override
            public void onResponse(Call<Stock> call, Response<Stock> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    if (response.body().getStatus()) {
                        if (getActivity() != null) {
                            rlNodata.setVisibility(View.GONE);
                            responseVal = response.body();
                            adapter = new MyStockAdapter(getActivity(), getFragmentManager(), response.body().getStock(), rvShopvanstock);
                            rvShopvanstock.setAdapter(adapter);

                            // Example: after page 1, the first scroll to the end adds the loading
                            // row, sets currentPage to 2 and asks for page 2. If the row is
                            // already there, as after a failed page, no second row is added and
                            // only the page request is repeated.
                            adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                @Override
                                public void onLoadMore() {
                                    // A null entry acts as the loading row at the end of the list
                                    if (!responseVal.getStock().contains(null)) {
                                        responseVal.getStock().add(null);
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
                        rlNodata.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<Stock> call, Throwable t) {
                dismissProgressDialog();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "There is some problem.Check Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    /**
     * The parameter is the page being fetched and hides the field; the caller sets the field
     * first, so both hold the same number until a failure moves the field back.
     */
    private void loadNextPage(int currentPage) {

        String pageValue = Integer.toString(currentPage);
        // A reply for a list that a newer search has replaced is dropped.
        final MyStockAdapter pageAdapter = adapter;
        apiClient.getStock(searchId, pageValue, "10").enqueue(new retrofit2.Callback<Stock>() {
            @Override
            public void onResponse(Call<Stock> call, Response<Stock> response) {
                if (rvShopvanstock.getAdapter() != pageAdapter) {
                    return;
                }
                // List.remove(null) drops only the first null, so the loop repeats until no
                // loading row is left, notifying after each removal.
                while (responseVal.getStock().contains(null)) {
                    responseVal.getStock().remove(null);
                    adapter.notifyDataSetChanged();

                }
                if (response.isSuccessful()) {
                    if (response.body().getStatus()) {
                        Stock nextPage = response.body();
                        // New items go after the existing ones in the order the server returned
                        // them; setLoaded then lets the adapter ask for the next page.
                        responseVal.getStock().addAll(nextPage.getStock());
                        adapter.notifyDataSetChanged();
                        adapter.setLoaded();
                    }
                }
            }

            @Override
            public void onFailure(Call<Stock> call, Throwable t) {
                dismissProgressDialog();
                if (rvShopvanstock.getAdapter() != pageAdapter) {
                    return;
                }
                // The loading row stays; the same page is asked for again on the next scroll.
                // Without the row, the list's relayout would ask at once, after each failure.
                ShopVanStockDetails.this.currentPage = currentPage - 1;
                adapter.setLoaded();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "There is some problem.Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Fetches the user's vans each time the label is tapped and passes the whole response to the
     * dialog as a Serializable under "shopvanObj", together with the selection callback.
     */
    private void GetShopVan() {

        showProgressDialog();
        apiClient.Getstorevan(userId).enqueue(new Callback<StoreVanPojo>() {
            @Override
            public void onResponse(Call<StoreVanPojo> call, Response<StoreVanPojo> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    if (response.body().getStatus()) {
                        if (getActivity() != null) {
                            try {
                                ShopVanDialog shopVanDialogObj = new ShopVanDialog();
                                Bundle shopVanBundle = new Bundle();
                                shopVanBundle.putSerializable("shopvanObj", response.body());
                                shopVanDialogObj.setArguments(shopVanBundle);
                                shopVanDialogObj.setShopvanInfo(shopvaninfovalObj);
                                // Any exception while building or showing the dialog is ignored,
                                // so a failed open leaves the screen as it was.
                                shopVanDialogObj.show(getFragmentManager(), "retailer");
                            } catch (Exception e) {

                            }


                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<StoreVanPojo> call, Throwable t) {
                dismissProgressDialog();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "There is some problem.Check Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    private void Initialize_Components(View view) {
        rvShopvanstock = view.findViewById(R.id.rvShopvanstock);
        tvShopvan = view.findViewById(R.id.tvShopvan);
        rvShopvanstock.setLayoutManager(new LinearLayoutManager(getActivity()));
        apiClient = ApiClient.getClient().create(APIinterface.class);
        prefsId = PreferenceManager.getDefaultSharedPreferences(getActivity());
        userId = prefsId.getString("userid", null);
        rlNodata = view.findViewById(R.id.rlNodata);
    }

    /**
     * One cancellable dialog is created on first use and reused for every later request of this
     * screen.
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

    /**
     * Only a showing dialog is dismissed, so extra calls do nothing.
     */
    private void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

}
