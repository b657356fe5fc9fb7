/*
 * Fetches the user's stock once, when the view is created, and shows it in a vertical list.
 * onCreateView reads the user id from default shared preferences and builds the API client before
 * getStock runs, since the request uses both. A successful reply received while the fragment is
 * still attached becomes a new CurrentStockAdapter. A progress dialog covers the request and is
 * dismissed whichever way it ends.
 */
package com.weldelin.vansalessudan.Van.Fragment;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.vansalessudan.Interface.APIinterface;
import com.weldelin.vansalessudan.Interface.ApiClient;
import com.weldelin.vansalessudan.Pojo.Stock;
import com.weldelin.vansalessudan.R;
import com.weldelin.vansalessudan.Van.Adapter.CurrentStockAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists the user's current stock from Mystock.aspx by article, type, colour and quantity.
 */
public class CurrentStockFragment extends Fragment {

    private RecyclerView rvCurrentstock;
    private APIinterface apiClient;
    private ProgressDialog pDialog;
    private SharedPreferences pref;
    /**
     * Overwritten in onCreateView, and null there if "userid" was never stored.
     */
    private String userid="";
    private CurrentStockAdapter currentStockAdapter;

    public CurrentStockFragment()
    {

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view=inflater.inflate(R.layout.fragment_currentstock,null);
        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        userid = pref.getString("userid", null);
        apiClient = ApiClient.getClient().create(APIinterface.class);
        rvCurrentstock=view.findViewById(R.id.rvCurrentstock);
        rvCurrentstock.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        getStock();
        return view;

    }

    /**
     * The adapter has no paging, so one page large enough for the whole stock is asked for.
     */
    private void getStock() {
        showProgressDialog();
        apiClient.getStock(userid, "1", "100").enqueue(new Callback<Stock>() {
            @Override
            public void onResponse(Call<Stock> call, Response<Stock> response) {
                dismissProgressDialog();
                // The list is set only when the HTTP call succeeded, the body status is true and
                // the fragment still has an activity; otherwise it stays empty with no message.
                if (response.isSuccessful() && response.body().getStatus() && getActivity() != null) {
                    currentStockAdapter = new CurrentStockAdapter(getActivity(), getFragmentManager(), response.body().getStock());
                    rvCurrentstock.setAdapter(currentStockAdapter);
                }
            }

            @Override
            public void onFailure(Call<Stock> call, Throwable t) {
                // A network failure only closes the dialog, leaving the list empty.
                dismissProgressDialog();
            }
        });
    }

    /**
     * Creates the dialog once and reuses it on later calls; being cancelable, the user can close
     * it while the request keeps running.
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
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }

    }
}
