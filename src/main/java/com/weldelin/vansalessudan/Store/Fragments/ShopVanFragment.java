/*
 * Fetches the vans linked to the stored user id and lists them, or shows a no-data panel when the
 * server reports no result. onCreateView first calls Initialize_Components, which must run before
 * the request because it sets apiClient and userId, then starts the single request in getShopvan.
 * A progress dialog is shown for the life of that request.
 */
package com.weldelin.vansalessudan.Store.Fragments;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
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
import com.weldelin.vansalessudan.Pojo.StoreVanPojo;
import com.weldelin.vansalessudan.R;
import com.weldelin.vansalessudan.Store.Adapter.ShopVanAdapter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShopVanFragment extends Fragment implements View.OnClickListener {

    private RecyclerView rvShopvan;
    private APIinterface apiClient;
    private String userId, userTalukId = "", villageId = "";
    private SharedPreferences prefsId;
    private ShopVanAdapter adapter;
    private ProgressDialog pDialog;
    private RelativeLayout rlNodata;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopvan, null);
        Initialize_Components(view);
        Setup_Listeners();
        
        getShopvan(userId, "", "");

        return view;
    }

    /**
     * Clears the list before the request so rows from an earlier load are not shown while waiting.
     */
    private void getShopvan(String userId, String userTalukId, String villageId) {
        rvShopvan.setAdapter(null);
        showProgressDialog();
        apiClient.Getstorevan(userId).enqueue(new retrofit2.Callback<StoreVanPojo>() {
            @Override
            public void onResponse(Call<StoreVanPojo> call, Response<StoreVanPojo> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    // A true status builds an adapter over the whole response body; false reveals
                    // rlNodata instead. An unsuccessful HTTP response only closes the dialog,
                    // leaving the list empty.
                    if(response.body().getStatus()) {
                        // Guards against a reply that arrives after the fragment has left its
                        // activity.
                        if(getActivity()!= null)
                        {
                            rlNodata.setVisibility(View.GONE);
                            adapter = new ShopVanAdapter(getActivity(), getFragmentManager(), response.body());
                            rvShopvan.setAdapter(adapter);
                        }
                    } else {
                        rlNodata.setVisibility(View.VISIBLE);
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
        rvShopvan = view.findViewById(R.id.rvShopvan);
        apiClient = ApiClient.getClient().create(APIinterface.class);
        prefsId = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Null when no user id has been stored; it is passed to the request unchanged.
        userId = prefsId.getString("userid", null);
        rvShopvan.setLayoutManager(new LinearLayoutManager(getActivity()));
        rlNodata = view.findViewById(R.id.rlNodata);

    }

    private void Setup_Listeners() {
        
    }

    /**
     * The dialog is built once and reused on later calls; it is cancellable, so back closes it
     * while the request continues.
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
     * Dismissing only a showing dialog makes repeated calls harmless.
     */
    private void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
