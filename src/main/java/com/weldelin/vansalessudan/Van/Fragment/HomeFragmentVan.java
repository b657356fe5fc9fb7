/*
 * Builds the van home screen: it reads the user from default shared preferences, fetches home
 * sales details over Retrofit, and fills up to three horizontal lists (Gents, Ladies, Kids) from
 * the first shop in the reply. It also asks for the camera permission when it is not yet granted.
 * Initialize_Components must run before getVanHomeDetails, because the asynchronous callback uses
 * the views, apiClient, userId and searchId it sets. A progress dialog shown before the request is
 * closed in both callbacks.
 */
package com.weldelin.vansalessudan.Van.Fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.vansalessudan.Interface.APIinterface;
import com.weldelin.vansalessudan.Interface.ApiClient;
import com.weldelin.vansalessudan.Pojo.SalesDetails;
import com.weldelin.vansalessudan.Pojo.Shop;
import com.weldelin.vansalessudan.R;
import com.weldelin.vansalessudan.Van.Adapter.HomeVanGentsAdapter;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragmentVan extends Fragment {

    private  NestedScrollView scrollview;
    private RelativeLayout rlNodata;
    private RecyclerView rvGents,rvLadies,rvKids;
    private LinearLayout llGents,llLadies,llKids;
    private APIinterface apiClient;
    private ProgressDialog pDialog;
    private SharedPreferences prefsId;
    /**
     * userId is the id sent to the server. searchId is passed only to the adapters: it is the
     * stored store id for non-Store users and the user's own id for Store users.
     */
    private String userId,searchId;
    private String userType = "";
    /**
     * Request code sent with the camera permission request so that its result can be matched to
     * this request.
     */
    public static final int RC_SCAN_CAMERA_PERM = 121;
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with a null parent, so the layout's root is not given layout params from the
        // container.
        View view = inflater.inflate(R.layout.fragment_vanhome, null);

        Initialize_Components(view);

        // The request is queued before the permission prompt and its reply arrives later on the
        // callback.
        getVanHomeDetails();

        if (!EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA)) {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera_scan),
                    RC_SCAN_CAMERA_PERM, Manifest.permission.CAMERA);
        }

        return view;

    }

    private void Initialize_Components(View view) {

        scrollview = view.findViewById(R.id.scrollview);
        rlNodata = view.findViewById(R.id.rlNodata);


        apiClient = ApiClient.getClient().create(APIinterface.class);
        prefsId = PreferenceManager.getDefaultSharedPreferences(getActivity());
        userId = prefsId.getString("userid", null);

        userType = prefsId.getString("usertype", null);
        // The comparison ignores case, so "store" or "STORE" also selects the user's own id.
        if (!userType.equalsIgnoreCase("Store")){
            searchId = prefsId.getString("store_id",null);
        }
        else {
            searchId = userId;

        }

        llGents = view.findViewById(R.id.llGents);
        llLadies = view.findViewById(R.id.llLadies);
        llKids = view.findViewById(R.id.llKids);


        rvGents = view.findViewById(R.id.rvGents);
        rvLadies = view.findViewById(R.id.rvLadies);
        rvKids = view.findViewById(R.id.rvKids);
        // Each category list scrolls sideways in normal, not reversed, order.
        rvGents.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL,false));
        rvLadies.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL,false));
        rvKids.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL,false));

    }

    private void getVanHomeDetails() {
        showProgressDialog();

        // Only userId goes to the server; searchId is used only when building adapters.
        Call<SalesDetails> call = apiClient.getHomeVan(userId);
        call.enqueue(new Callback<SalesDetails>() {
            @Override
            public void onResponse(Call<SalesDetails> call, Response<SalesDetails> response) {
                dismissProgressDialog();

                // A non-successful HTTP reply closes the dialog and leaves every view's visibility
                // as it was.
                if (response.isSuccessful()) {
                    if (response.body().getStatus()) {
                        // A true status with an empty shop list, or a false status, hides the
                        // scroll view and shows the no-data panel.
                        if (response.body().getShop().size()>0 ){
                            scrollview.setVisibility(View.VISIBLE);
                            rlNodata.setVisibility(View.GONE);
                            // If the fragment was detached or hidden before the reply, the scroll
                            // view is shown but no adapter is set.
                            if (getActivity() != null && isVisible()){

                                // Only the first shop is read. A section's container becomes
                                // visible only when its list has items; an empty list leaves it as
                                // inflated.
                                if (response.body().getShop().get(0).getGents().size()>0){
                                    llGents.setVisibility(View.VISIBLE);
                                    // The same adapter class serves all three sections and is told
                                    // its section by the label string.
                                    HomeVanGentsAdapter homeVanGentsAdapter = new HomeVanGentsAdapter("Gents",response.body().getShop().get(0).getGents(), getActivity(),getFragmentManager(),apiClient,userId,searchId);
                                    rvGents.setAdapter(homeVanGentsAdapter);
                                }

                                if (response.body().getShop().get(0).getLadies().size()>0){
                                    llLadies.setVisibility(View.VISIBLE);
                                    HomeVanGentsAdapter homeVanGentsAdapter = new HomeVanGentsAdapter("Ladies",response.body().getShop().get(0).getLadies(), getActivity(),getFragmentManager(),apiClient,userId,searchId);
                                    rvLadies.setAdapter(homeVanGentsAdapter);
                                }

                                if (response.body().getShop().get(0).getKids().size()>0){
                                    llKids.setVisibility(View.VISIBLE);
                                    HomeVanGentsAdapter homeVanGentsAdapter = new HomeVanGentsAdapter("Kids",response.body().getShop().get(0).getKids(), getActivity(),getFragmentManager(),apiClient,userId,searchId);
                                    rvKids.setAdapter(homeVanGentsAdapter);
                                }

                            }
                        }
                        else {
                            scrollview.setVisibility(View.GONE);
                            rlNodata.setVisibility(View.VISIBLE);
                        }
                    }
                    else {
                        scrollview.setVisibility(View.GONE);
                        rlNodata.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onFailure(Call<SalesDetails> call, Throwable t) {
                // On failure the dialog closes with a message, and the layout keeps its inflated
                // visibility.
                dismissProgressDialog();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "There is some problem.Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }



    private void showProgressDialog() {
        // The dialog is created once and reused on later calls.
        if (pDialog == null) {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
        }
        pDialog.show();
    }

    private void dismissProgressDialog() {
        // Dismissing only when the dialog is showing makes a second call do nothing.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }


}
