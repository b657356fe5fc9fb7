/*
 * Links a barcode to one product row stored locally in Realm. The barcode comes from the camera
 * scanner, which starts once the camera permission is held, or is typed into edtCode and sent with
 * txtSave. Both paths first check that neither ProductListRealm nor ProductScanListRealm already
 * holds the barcode. searchBarcodeData then sends it to ProductScan with the user id, artno and
 * type. On a true status, the ProductListRealm row whose uniqueD equals uniqueid gets the barcode
 * and a true status, and the fragment pops itself off the back stack.
 */
package com.weldelin.vansalessudan.Van.Fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.weldelin.vansalessudan.Interface.APIinterface;
import com.weldelin.vansalessudan.Interface.ApiClient;
import com.weldelin.vansalessudan.Pojo.loginPojo;
import com.weldelin.vansalessudan.R;
import com.weldelin.vansalessudan.Realm.RealmController;
import com.weldelin.vansalessudan.RealmPojo.ProductListRealm;
import com.weldelin.vansalessudan.RealmPojo.ProductScanListRealm;
import com.weldelin.vansalessudan.Utils.CheckInternet;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.util.List;

import io.realm.Realm;
import io.realm.RealmResults;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ScanFragment extends Fragment implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private String artno,type,colorval;
    private ProgressDialog pDialog;
    private SharedPreferences prefsId;
    private APIinterface apiClient;
    private String userId;
    private LinearLayout llScan;
    private EditText edtCode;
    private TextView txtSave;
    private String barcode;
    /**
     * Key of the ProductListRealm row updated after a successful scan; 0 when no arguments are
     * given.
     */
    private int uniqueid;
    private CheckInternet checkInternet;
    private Realm RealmObj;
    private ProductListRealm cart_items;
    /**
     * Request code given to EasyPermissions, so its callbacks can tell which request they answer.
     */
    public static final int RC_SCAN_CAMERA_PERM = 121;


    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_scan, container, false);
        // Arguments are optional; without them artno and type stay null and are sent to the server
        // as they are.
        if(getArguments()!=null){
            artno = getArguments().getString("artno");
            type =getArguments().getString("type");
            colorval =getArguments().getString("color");
            uniqueid = getArguments().getInt("uniqueid");
        }
        initialise(rootview);
        setuplisteners();
        return rootview;
    }

    private void setuplisteners() {
    txtSave.setOnClickListener(this);
    llScan.setOnClickListener(this);
    }

    private void initialise(View rootview) {
        llScan = rootview.findViewById(R.id.llScan);
        edtCode = rootview.findViewById(R.id.edtCode);
        txtSave = rootview.findViewById(R.id.txtSave);
        apiClient = ApiClient.getClient().create(APIinterface.class);
        prefsId = PreferenceManager.getDefaultSharedPreferences(getActivity());
        userId = prefsId.getString("userid", null);
        // All local queries and the write after a successful scan run on this Realm instance from
        // RealmController.
        RealmObj = RealmController.with(this).getRealm();
        checkInternet = new CheckInternet(getActivity());
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.llScan:
                // The scanner is opened only when online, because each scanned code is sent to the
                // server right after.
                if (checkInternet.isNetworkConnected()) {
                    ScanBarcode();
                } else {
                    Toast.makeText(getActivity(),"No Internet Connection",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.txtSave:
                // An empty field is ignored with no message.
                if (edtCode.getText().toString().length() != 0){
                    RealmResults<ProductListRealm> sResult = RealmObj.where(ProductListRealm.class).equalTo("barcode",edtCode.getText().toString()).findAll();
                    RealmResults<ProductScanListRealm> skResult =
                            RealmObj.where(ProductScanListRealm.class).equalTo("barcode",edtCode.getText().toString()).findAll();
                    // The barcode is rejected if either table already has it; the network is
                    // checked only after this local check passes.
                    if (skResult.size() == 0 && sResult.size() == 0){
                        if (checkInternet.isNetworkConnected()) {
                            searchBarcodeData(edtCode.getText().toString());
                        } else {
                            Toast.makeText(getActivity(),"No Internet Connection",Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getActivity(),"Already scanned",Toast.LENGTH_LONG).show();
                    }
                }
                break;
        }
    }
    private void ScanBarcode() {
        // A denied permission is asked for again, with the rationale; onPermissionsDenied sends the
        // user to app settings once it is permanently denied.
        if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.CAMERA)) {
            IntentIntegrator.forSupportFragment(this).initiateScan();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.rationale_camera_scan),
                    RC_SCAN_CAMERA_PERM, Manifest.permission.CAMERA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Forwarding to EasyPermissions lets it call onPermissionsGranted or onPermissionsDenied
        // below.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Once permission is granted, the scan starts with no further tap.
        IntentIntegrator.forSupportFragment(this).initiateScan();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        System.out.println("requestCode...."+requestCode);
        // parseActivityResult returns null for results that are not from the scanner, so those are
        // skipped. A scanner result with no contents, as when the scan is cancelled, is passed on
        // to super.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() != null) {
                if (result.getContents() != null) {
                    RealmResults<ProductListRealm> sResult = RealmObj.where(ProductListRealm.class).equalTo("barcode",result.getContents().toString()).findAll();
                    RealmResults<ProductScanListRealm> skResult =
                            RealmObj.where(ProductScanListRealm.class).equalTo("barcode",result.getContents().toString()).findAll();
                    // No connection check here, since the connection was checked before the
                    // scanner was opened.
                    if (sResult.size() == 0 && skResult.size() == 0){
                        searchBarcodeData(result.getContents().toString());
                    } else {
                        Toast.makeText(getActivity(),"Already scanned",Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }
    private void searchBarcodeData(final String barcodeString) {
        // The field is cleared before the request, so the same code is not sent again by a second
        // tap.
        edtCode.setText("");
        showProgressDialog();
        apiClient.ProductScan(userId,barcodeString,artno,type).enqueue(new Callback<loginPojo>() {
            @Override
            public void onResponse(Call<loginPojo> call, Response<loginPojo> response) {
                dismissProgressDialog();
                if (response.isSuccessful()){
                    if (response.body().getStatus()){
                        // Realm writes must sit between beginTransaction and commitTransaction.
                        // The row is looked up by uniqueD at reply time.
                        cart_items = RealmObj.where(ProductListRealm.class).equalTo("uniqueD",uniqueid).findFirst();
                        RealmObj.beginTransaction();
                        cart_items.setBarcode(barcodeString);
                        cart_items.setStatus(true);
                        RealmObj.commitTransaction();
                        // popBackStackImmediate throws once the state is saved, so the pop is
                        // skipped if the fragment is detached or its state is saved; the barcode
                        // is already stored either way.
                        if (isAdded() && !isStateSaved()) {
                            getFragmentManager().popBackStackImmediate();
                        }
                    } else if (getActivity() != null) {
                        Toast.makeText(getActivity(),response.body().getMessage(),Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<loginPojo> call, Throwable t) {
                dismissProgressDialog();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "There is some problem.Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * One dialog per fragment, reused. Any exception from creating or showing it is caught, so a
     * reply that arrives late cannot crash here.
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

    private void dismissProgressDialog() {
        try {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
