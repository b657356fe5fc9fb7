/*
 * Shows the store user's stock as a list that grows page by page from the server. onCreateView
 * reads the saved user id, builds the API client and calls getStockDetails. getStockDetails asks
 * for page 1 and, on a good reply, builds the adapter and attaches a load-more listener. Each
 * load-more call raises currentPage and calls loadNextPage, which appends the next rows to
 * responseVal's list and tells the adapter to redraw. A null entry in that list marks the loading
 * row, so nulls are added before each page request and stripped when it answers.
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
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.vansalessudan.Interface.APIinterface;
import com.weldelin.vansalessudan.Interface.ApiClient;
import com.weldelin.vansalessudan.Interface.OnLoadMoreListener;
import com.weldelin.vansalessudan.Pojo.StorestockPojo;
import com.weldelin.vansalessudan.R;
import com.weldelin.vansalessudan.Store.Adapter.StoreStockAdapter;
import com.weldelin.vansalessudan.Van.Adapter.CurrentStockAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreStockFragment extends Fragment {

    private APIinterface apiClient;
    private SharedPreferences pref;
    private String userid = "";
    private ProgressDialog pDialog;
    private RecyclerView rvCurrentstock;
    private RelativeLayout rlNodata;
    /**
     * Number of the last page asked for; the first page is 1 here. A failed page winds it back by
     * one, so the same number is asked for again.
     */
    private int  currentPage ;
    private CurrentStockAdapter currentStockAdapter;
    private StoreStockAdapter adapter;
    
    /**
     * Body of the first page; later pages are appended to its data list, and the loading row's
     * nulls are put into and taken out of it.
     */
    private StorestockPojo responseVal;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_currentstock, null);
        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Null if no id was saved; the value is sent as it is with each stock request.
        userid = pref.getString("userid", null);
        apiClient = ApiClient.getClient().create(APIinterface.class);

        rlNodata = rootView.findViewById(R.id.rlNodata);

        rvCurrentstock = rootView.findViewById(R.id.rvCurrentstock);
        rvCurrentstock.setLayoutManager(new LinearLayoutManager(getActivity()));
        getStockDetails();
        return rootView;
    }


    private void getStockDetails() {
        // Drops any earlier list before the new first page is fetched.
        rvCurrentstock.setAdapter(null);
        showProgressDialog();
        currentPage=1;


            // Page number and page size go to the API as strings, ten rows per page.
            apiClient.Getstoremystock(userid, "" + currentPage, "10").enqueue(new Callback<StorestockPojo>() {
                @Override
                public void onResponse(Call<StorestockPojo> call, Response<StorestockPojo> response) {

                    dismissProgressDialog();
                    if (response.isSuccessful()) {
                        if (response.body().getStatus()) {

                            // A reply that arrives after the fragment has left its activity builds
                            // no list.
                            if (getActivity() != null) {
                                rlNodata.setVisibility(View.GONE);
                                responseVal = response.body();
                                // The adapter gets the same first-page body that responseVal
                                // holds; the listener below appends to responseVal's list and then
                                // notifies this adapter.
                                adapter = new StoreStockAdapter(userid,apiClient,getFragmentManager(), rvCurrentstock, response.body(), getActivity());
                                rvCurrentstock.setAdapter(adapter);
                                adapter.setOnLoadMoreListener(new OnLoadMoreListener() {

                                    @Override
                                    public void onLoadMore() {

                                        // Only one loading row at a time: if a null is already
                                        // there, left by a failed page, no second one is added and
                                        // only the page request is repeated.
                                        if (!responseVal.getData().contains(null)) {

                                            // a null item stands for the loading row
                                            responseVal.getData().add(null);

                                            // Posting runs the refresh after this listener call
                                            // returns, rather than inside it.
                                            new Handler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    adapter.notifyDataSetChanged();
                                                }
                                            });
                                            // Example: after page 1, the first scroll to the end
                                            // asks for page 2; if page 2 fails, currentPage goes
                                            // back to 1, and the next scroll takes the else branch
                                            // and asks for page 2 again.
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
                            // Status false on the first page means nothing to show: the empty view
                            // appears and the list stays without an adapter.
                            rlNodata.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onFailure(Call<StorestockPojo> call, Throwable t) {
                    dismissProgressDialog();

                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "There is some problem.Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            });

    }


    private void loadNextPage(int page) {

        String mypage = Integer.toString(page);


            apiClient.Getstoremystock(userid, mypage, "10").enqueue(new Callback<StorestockPojo>() {
                @Override
                public void onResponse(Call<StorestockPojo> call, Response<StorestockPojo> response) {
                    // List.remove(Object) takes out one null per call, so the loop runs until
                    // every loading row is gone, redrawing each time.
                    while (responseVal.getData().contains(null)) {
                        responseVal.getData().remove(null);
                        adapter.notifyDataSetChanged();
                    }

                    // Only a successful reply with status true adds rows and calls setLoaded,
                    // which lets the adapter ask for another page.
                    if (response.isSuccessful() && response.body().getStatus()) {
                        StorestockPojo myResponseVal = response.body();
                        responseVal.getData().addAll(myResponseVal.getData());
                        adapter.notifyDataSetChanged();
                        adapter.setLoaded();
                    }

                }

                @Override
                public void onFailure(Call<StorestockPojo> call, Throwable t) {
                    // The loading row stays; the same page is asked for again on the next scroll.
                    // Without the row, the list's relayout would ask at once, after each failure.
                    currentPage = page - 1;
                    adapter.setLoaded();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "There is some problem.Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }
            });

    }




    private void showProgressDialog() {
        // Any exception from building or showing the dialog is ignored, so the request goes ahead
        // without it.
        try {
            // The dialog is built once and reused for later loads; being cancelable, it can be
            // closed by the user while the request keeps running.
            if (pDialog == null) {
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage("Loading. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(true);

            }
            pDialog.show();
        } catch (Exception e) {

        }

    }

    private void dismissProgressDialog() {
        try {
            // Checks isShowing, so a call when nothing is shown does nothing.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        } catch (Exception e) {

        }

    }


}
