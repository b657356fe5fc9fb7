/*
 * Shows the product scans stored in the local Realm database and, on confirmation, sends them all
 * to the server in one request, then clears them. onCreateView reads the "id" and "type" arguments
 * and the stored user id and type, then getScanDetails opens the Realm and loads every scanned row
 * into list_items, which the adapter shows. The Yes button packs those rows into one string for
 * sendValuesToServer. A "Success" status deletes the rows and opens the transfer success screen;
 * other outcomes show a toast while the fragment has an activity. The No button just leaves this
 * screen.
 */
package com.weldelin.vansalessudan.Store.Fragments;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.vansalessudan.Interface.APIinterface;
import com.weldelin.vansalessudan.Interface.ApiClient;
import com.weldelin.vansalessudan.Pojo.ProfileUpdate;
import com.weldelin.vansalessudan.R;
import com.weldelin.vansalessudan.Realm.RealmController;
import com.weldelin.vansalessudan.RealmPojo.ProductScanListRealm;
import com.weldelin.vansalessudan.Store.Adapter.StoreScanAdapter;

import io.realm.Realm;
import io.realm.RealmResults;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScanResultFragment extends Fragment {
    private RecyclerView rvResult;
    private TextView tvNo,tvYes;
    private StoreScanAdapter adapter;

    /**
     * Live query over every scanned row; it is filled by getScanDetails and read again when Yes is
     * pressed to build the request.
     */
    private RealmResults<ProductScanListRealm> list_items;

    /**
     * Opened by getScanDetails and reused by the success callback to delete the rows, so
     * getScanDetails must run before any send.
     */
    private Realm RealmObj;
    private int totalDbcount=0;

    private String billnumber="";
    int positionVal=0;
    private String sendvalue="";
    private APIinterface apiClient;
    private SharedPreferences prefsId;
    private String userId,userType,data="";
    private ProgressDialog pDialog;

    private String retailerId,id="",type="";


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_scan_result, container, false);

        // When there are no arguments, id and type keep their initial values and are still sent
        // with the request.
        if (getArguments() != null) {

            id = getArguments().getString("id");
            type = getArguments().getString("type");

        }

        rvResult =  view.findViewById(R.id.rvResult);
        tvNo=  view.findViewById(R.id.tvNo);
        tvYes=  view.findViewById(R.id.tvYes);
        apiClient = ApiClient.getClient().create(APIinterface.class);


        rvResult.setHasFixedSize(true);
        RecyclerView.LayoutManager mlayoutmanager=new LinearLayoutManager(getActivity());

        rvResult.setLayoutManager(mlayoutmanager);


        prefsId = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // A missing preference key leaves userId or userType null, and they are passed to the
        // request as they are.
        userId= prefsId.getString("userid",null);
        userType= prefsId.getString("usertype",null);


        getScanDetails();



        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getFragmentManager().popBackStackImmediate();
            }
        });


        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // With no scanned rows, pressing Yes does nothing: no request and no message.
                if(list_items != null && list_items.size()>0){
                    // Each item is sent as case~item~art~type~color~size, items joined by '&'
                    sendvalue="";
                    for (int i=0;i<list_items.size();i++){
                        sendvalue= sendvalue+list_items.get(i).getCase_code()+"~"+list_items.get(i).getItem_code()+"~"+list_items.get(i).getArtNo()+"~"+list_items.get(i).getType()+"~"+list_items.get(i).getColor()+"~"+list_items.get(i).getSize()+"&";
                    }

                    // The loop ends every item with '&', so the last one is cut off; two items
                    // give "C1~I1~A1~T1~K1~S1&C2~I2~A2~T2~K2~S2".
                    if(sendvalue.endsWith("&")){
                        data= sendvalue.substring(0,sendvalue.length()-1);
                    }else{
                        data=sendvalue;
                    }


                    sendValuesToServer(data);


                }



            }
        });


        return view;
    }



    /**
     * Shows the progress dialog, then posts the packed items with the user id, the id and type
     * arguments and the user type; both callbacks dismiss the dialog before anything else.
     */
    private void sendValuesToServer(String data) {

        showProgressDialog();
        apiClient.GetStoreScan(data,userId,id,userType,type).enqueue(new Callback<ProfileUpdate>() {

            @Override
            public void onResponse(Call<ProfileUpdate> call, Response<ProfileUpdate> response) {

                dismissProgressDialog();
                if (response.isSuccessful()) {
                    // Only the first status entry is read, both for this check and for the message
                    // shown when the status is not "Success".
                    String responseVal = response.body().getStatus().get(0).getStatus();
                    if (responseVal.equalsIgnoreCase("Success")) {

                        // The rows are deleted in their own write transaction on a fresh query,
                        // and the size check skips opening a transaction when nothing is stored.
                        RealmResults<ProductScanListRealm> results = RealmObj.where(ProductScanListRealm.class).findAll();
                        if (results.size() > 0) {
                            RealmObj.beginTransaction();
                            results.deleteAllFromRealm();
                            RealmObj.commitTransaction();
                        }
                        // The success screen is added to the back stack, so pressing back returns
                        // here, to a list that is now empty. It opens while this screen is attached,
                        // even once its state is saved.
                        if (isAdded()) {
                            getFragmentManager().beginTransaction().replace(R.id.fl_container,new TransferSuccessFragment()).addToBackStack("transfersuccess").commitAllowingStateLoss();
                        }
                    } else if (getActivity() != null) {
                        Toast.makeText(getActivity(), response.body().getStatus().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), "There is some problem.Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ProfileUpdate> call, Throwable t) {
                dismissProgressDialog();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "There is some problem.Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }

    private void getScanDetails() {

        // Called once from onCreateView; when the table is empty or the fragment has no activity,
        // no adapter is set and the list stays blank.
        RealmObj = RealmController.with(this).getRealm();
        list_items = RealmObj.where(ProductScanListRealm.class).findAll();
        if(list_items.size() >0 && getActivity() != null){

            adapter=new StoreScanAdapter(list_items,getActivity(),getFragmentManager());
            rvResult.setAdapter(adapter);
        }

    }

    /**
     * One dialog is created on first use and reused; back can cancel it, and any exception from
     * building or showing it is ignored so the request still goes out.
     */
    private void showProgressDialog() {
        try{
        if (pDialog == null) {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);

        }

        pDialog.show();}catch(Exception e){

        }

    }

    /**
     * Dismisses only a showing dialog, so a second call does nothing; exceptions here are ignored
     * too.
     */
    private void dismissProgressDialog() {
        try{
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }}catch(Exception e){

        }

    }

}
