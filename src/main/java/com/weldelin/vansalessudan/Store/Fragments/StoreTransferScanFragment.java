/*
 * Looks up a product barcode, either typed into the text field or read with the camera scanner,
 * and adds it to the local scan list. onCreateView reads the id and type arguments, binds the
 * views, opens Realm and reads the user id from the default shared preferences. Typed codes go
 * through checkItemDb. Camera scans go through ScanBarcode, the EasyPermissions callbacks and
 * onActivityResult, which runs the same duplicate check. Both paths end in searchBarcodeData,
 * which asks the server, stores the first returned product as a new ProductScanListRealm row and
 * opens ScanResultFragment with the same id and type.
 */
package com.weldelin.vansalessudan.Store.Fragments;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.weldelin.vansalessudan.Interface.APIinterface;
import com.weldelin.vansalessudan.Interface.ApiClient;
import com.weldelin.vansalessudan.Pojo.StoreScanPojo;
import com.weldelin.vansalessudan.R;
import com.weldelin.vansalessudan.Realm.RealmController;
import com.weldelin.vansalessudan.RealmPojo.ProductListRealm;
import com.weldelin.vansalessudan.RealmPojo.ProductScanListRealm;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StoreTransferScanFragment extends Fragment implements View.OnClickListener , EasyPermissions.RationaleCallbacks, EasyPermissions.PermissionCallbacks{
    private LinearLayout llScan;
    private ImageView ivScan;
    private TextView tvScan;
    private EditText etBarcode;
    private Button btnSave;
    private SharedPreferences prefsId;
    private TextView tvScanneditems;
    private Realm RealmObj;
    /**
     * Passed on unchanged to ScanResultFragment; it starts as an empty string so a fragment opened
     * without arguments still has a value to pass.
     */
    private String id = "";
    private String retailerId;
    /**
     * Every stored scan row, read once in initialise only to decide whether the scanned-items link
     * is shown.
     */
    private RealmResults<ProductScanListRealm> list_all_items;
    /**
     * Collects the raw contents of each camera scan in this view's lifetime, including codes later
     * refused as duplicates; typed codes are not added.
     */
    ArrayList<String> barCode;
    private ProgressDialog pDialog;
    private String userId;
    private String userType;
    private String type = "";
    private APIinterface apiClient;
    /**
     * Request code for the camera permission request, so EasyPermissions can route the answer back
     * to this fragment's callbacks.
     */
    public static final int RC_SCAN_CAMERA_PERM = 121;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_store_scan, container, false);
        // With no arguments, id and type keep their empty defaults; with arguments but a missing
        // key, getString returns null and that null is what gets passed on.
        if(getArguments() != null) {
            id = getArguments().getString("id");
            type = getArguments().getString("type");
        }
        // Views must be bound before setuplisteners registers this fragment on them.
        initialise(view);
        setuplisteners();
        return view;
    }


    private void setuplisteners() {
        btnSave.setOnClickListener(this);
        ivScan.setOnClickListener(this);
        tvScan.setOnClickListener(this);
        llScan.setOnClickListener(this);
        tvScanneditems.setOnClickListener(this);
    }

    private void initialise(View view) {
        llScan = view.findViewById(R.id.llScan);
        ivScan = view.findViewById(R.id.ivScan);
        tvScan = view.findViewById(R.id.tvScan);
        etBarcode = view.findViewById(R.id.etBarcode);
        btnSave = view.findViewById(R.id.btnSave);
        tvScanneditems = view.findViewById(R.id.tvScanneditems);
        RealmObj = RealmController.with(this).getRealm();
        apiClient = ApiClient.getClient().create(APIinterface.class);
        prefsId = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Null when nothing is stored under "userid"; the value is sent as-is with every barcode
        // lookup.
        userId = prefsId.getString("userid", null);
        userType = prefsId.getString("usertype", null);
        RealmObj = RealmController.with(this).getRealm();

        list_all_items = RealmObj.where(ProductScanListRealm.class).findAll();

        // The link to the stored scans is visible only when at least one scan row exists;
        // INVISIBLE keeps its space in the layout. The check runs only here, at view creation.
        if(list_all_items.size() > 0){
            tvScanneditems.setVisibility(View.VISIBLE);
        }else {
            tvScanneditems.setVisibility(View.INVISIBLE);
        }
        // Each new view starts with an empty list of camera results.
        barCode = new ArrayList<>();

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnSave:
                // A blank field never reaches the database or server; only the error hint on the
                // field is set.
                if(etBarcode.getText().toString().length() != 0){
                checkItemDb(etBarcode.getText().toString());}
                else
                    {
                        etBarcode.setError("QR Code");}
                break;

            // The icon and the surrounding layout both start the same permission-checked scan.
            case R.id.ivScan:
                ScanBarcode();
                break;
            case R.id.llScan:
                ScanBarcode();
                break;
            case R.id.tvScanneditems:
                // Opens the stored-scan list with the same id and type; the back-stack entry lets
                // Back return to this screen.
                Bundle bundle = new Bundle();
                ScanResultFragment scanresultFragment = new ScanResultFragment();
                bundle.putString("type",type);
                bundle.putString("id",id);
                scanresultFragment.setArguments(bundle);
                getFragmentManager().beginTransaction().replace(R.id.fl_container, scanresultFragment).addToBackStack("scanresult").commit();
                break;

        }
    }

    /**
     * A barcode already present in either table is refused with a toast and no network call. Only
     * a barcode found in neither ProductScanListRealm nor ProductListRealm goes to
     * searchBarcodeData. For example, a code already in ProductListRealm shows "Already scanned"
     * even if it was never scanned here.
     */
    private void checkItemDb(String content) {

        RealmResults<ProductScanListRealm> compa = RealmObj.where(ProductScanListRealm.class)
                .equalTo("barcode", content).findAll();

        RealmResults<ProductListRealm> products = RealmObj.where(ProductListRealm.class)
                .equalTo("barcode", content).findAll();

        if (compa.size() == 0 && products.size() == 0) {
            searchBarcodeData(content);
        } else {
            Toast.makeText(getActivity(), "Already scanned", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * forSupportFragment ties the scanner to this fragment, so its result comes back through this
     * fragment's onActivityResult. Without camera permission, a request with a rationale is made
     * first, and a grant continues in onPermissionsGranted.
     */
    private void ScanBarcode() {

        if(EasyPermissions.hasPermissions(getActivity(),Manifest.permission.CAMERA)){
            IntentIntegrator.forSupportFragment(this).initiateScan();
        }else{
            EasyPermissions.requestPermissions(this,getString(R.string.rationale_camera_scan),RC_SCAN_CAMERA_PERM,Manifest.permission.CAMERA);
        }
    }

    /**
     * EasyPermissions asks for the permission next; the scan starts once it is granted.
     */
    @Override
    public void onRationaleAccepted(int requestCode) {
    }

    /**
     * Hands the system's permission answer to EasyPermissions, which then calls
     * onPermissionsGranted or onPermissionsDenied on this fragment.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * requestCode is not checked; the only request this class makes is RC_SCAN_CAMERA_PERM for the
     * camera, so a grant always means a scan can start.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        IntentIntegrator.forSupportFragment(this).initiateScan();
    }

    /**
     * A denial leaves the screen unchanged; typing the code and pressing save still works.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
    }

    @Override
    public void onRationaleDenied(int requestCode) {
        Toast.makeText(getActivity(), "We need to grand camera permission to scan the bar code ",
                Toast.LENGTH_SHORT).show();
    }

    /**
     * parseActivityResult returns null for results that did not come from the scanner, and those
     * go to the superclass. Null contents mean the scan was cancelled, and nothing happens. A read
     * code gets the same check against both Realm tables as checkItemDb before any server lookup.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("requestCode...." + requestCode);
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() != null) {
                System.out.println("result contents" + result.getContents());
                barCode.add(result.getContents());
                if (result.getContents() != null) {
                    RealmResults<ProductScanListRealm> company = RealmObj.where(ProductScanListRealm.class)
                            .equalTo("barcode", result.getContents().toString()).findAll();

                    RealmResults<ProductListRealm> products = RealmObj.where(ProductListRealm.class)
                            .equalTo("barcode", result.getContents().toString()).findAll();

                    if (company.size() == 0 && products.size() == 0) {
                        searchBarcodeData(result.getContents().toString());
                    } else {
                        Toast.makeText(getActivity(), "Already scanned", Toast.LENGTH_LONG).show();
                    }

                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Clears the field first, so a typed code is gone whether or not the lookup succeeds. The call
     * runs asynchronously with the stored user id. A non-2xx reply only closes the dialog. A false
     * status shows the server's message if the fragment still has an activity. A true status
     * writes the row inside one Realm transaction.
     */
    private void searchBarcodeData(String barcode) {
        etBarcode.setText("");
        showProgressDialog();
        Call<StoreScanPojo> storeScanPojoCall = apiClient.Getstorebarcode(userId, barcode);
        storeScanPojoCall.enqueue(new Callback<StoreScanPojo>() {
            @Override
            public void onResponse(Call<StoreScanPojo> call, Response<StoreScanPojo> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    if (response.body().getStatus()) {
                        RealmObj.beginTransaction();
                        // next primary key is one above the highest stored uniqueD
                        Number currentIdNum = RealmObj.where(ProductScanListRealm.class).max("uniqueD");
                        int nextId;
                        // With no rows, max returns null and the first row gets key 1; if the
                        // highest stored uniqueD is 7, the new row gets 8.
                        if (currentIdNum == null) {
                            nextId = 1;
                        } else {
                            nextId = currentIdNum.intValue() + 1;
                        }
                        // The primary key must be given at creation, and createObject must run
                        // inside the open transaction.
                        ProductScanListRealm productScanListRealm = RealmObj.createObject(ProductScanListRealm.class, nextId);
                        productScanListRealm.setBarcode(barcode);

                        // Only the first entry of the reply's data list is stored, whatever else
                        // the server returns.
                        productScanListRealm.setArtNo(response.body().getData().get(0).getArtNo());
                        productScanListRealm.setColor(response.body().getData().get(0).getColor());
                        productScanListRealm.setSize(response.body().getData().get(0).getSize());
                        productScanListRealm.setType(response.body().getData().get(0).getType());
                        productScanListRealm.setCase_code(response.body().getData().get(0).getCaseCode());
                        productScanListRealm.setItem_code(response.body().getData().get(0).getItemCode());
                        productScanListRealm.setStatus(true);
                        // The commit happens before the result list opens, so that list can read
                        // the new row.
                        RealmObj.commitTransaction();


                        Bundle bundle = new Bundle();
                        ScanResultFragment scanresultFragment = new ScanResultFragment();
                        bundle.putString("id", id);
                        bundle.putString("type", type);

                        scanresultFragment.setArguments(bundle);
                        // On success the screen goes straight to the result list, and this
                        // fragment stays on the back stack. It goes while this screen is attached,
                        // even once its state is saved.
                        if (isAdded()) {
                            getFragmentManager().beginTransaction().replace(R.id.fl_container, scanresultFragment).addToBackStack("").commitAllowingStateLoss();
                        }


                    }
                    else if (getActivity() != null) {
                        Toast.makeText(getActivity(),response.body().getMessage(),Toast.LENGTH_SHORT).show();
                    }

                }
            }

            @Override
            public void onFailure(Call<StoreScanPojo> call, Throwable t) {
                dismissProgressDialog();
                // The activity check keeps the toast from running after the fragment has been
                // detached while the call was in flight.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "There is some problem.Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * The dialog is built once on first use and reused afterwards. Because it is cancelable, Back
     * can close it while the call keeps running. Any exception from building or showing it is
     * swallowed, so the lookup proceeds even if the dialog cannot appear.
     */
    private void showProgressDialog() {
        try {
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

    /**
     * Only a showing dialog is dismissed, so calling this twice, or before any show, has no
     * effect; exceptions are swallowed as in showProgressDialog.
     */
    private void dismissProgressDialog() {
        try {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }

        } catch (Exception e) {
        }
    }

}
