/*
 * Collects a payment method and a remark for a credit bill and posts them to the server through
 * savecreditpayment. The bill number, amount and credit days come from a CreditpaymentDetails
 * passed as the "products" argument. onClick records CASH, CHEQUE or DD from the three tiles and
 * highlights the chosen one, and Proceed posts only once a type has been picked. While the views
 * are set up, the local Realm cart prices are summed into tvTotal, but onCreateView overwrites
 * that text with the bill amount when arguments are present. A reply with a true status pops the
 * back stack.
 */
package com.weldelin.vansalessudan.Van.Fragment;

import android.app.ProgressDialog;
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
import androidx.fragment.app.FragmentManager;

import com.weldelin.vansalessudan.Interface.APIinterface;
import com.weldelin.vansalessudan.Interface.ApiClient;
import com.weldelin.vansalessudan.Pojo.Creditpayment;
import com.weldelin.vansalessudan.Pojo.CreditpaymentDetails;
import com.weldelin.vansalessudan.R;
import com.weldelin.vansalessudan.Realm.RealmController;
import com.weldelin.vansalessudan.RealmPojo.ProductListRealm;

import io.realm.Realm;
import io.realm.RealmResults;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CreditPaymentFragment extends Fragment implements View.OnClickListener {

    private TextView tvpaymenttype, tvTotal;
    private EditText edtcredit, edtremark;
    /**
     * paymentType stays empty until a tile is tapped, and that empty value is what blocks Proceed.
     */
    private String paymentType = "", data = "", grandTotalval = "", period = "", orderno="", ordertype="";
    private ProgressDialog pDialog;
    private APIinterface apiClient;
    private SharedPreferences prefsId;
    private String userId,customerId, customerType;
    private RealmResults<ProductListRealm> cart_items;
    private Realm RealmObj;
    /**
     * Holds the Realm cart sum; it is only displayed, and the request sends the bill amount
     * instead.
     */
    private Double grandTotal = 0.0;
    private TextView txtProceed, tvCASH, tvCHECK, tvDD;
    private LinearLayout llcash, llcheck, lldd, llpaymenttype;
    /**
     * Set only from arguments; sendValuesToServer reads its bill number and amount, so the
     * fragment must be opened with a "products" argument before Proceed is pressed.
     */
    private CreditpaymentDetails products;

    public CreditPaymentFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View rootview;
        rootview = inflater.inflate(R.layout.fragment_toatal_price_details, null);
        // Must run before Setup_Listeners, which attaches listeners to the views found here.
        Initialize_Components(rootview);
        Setup_Listeners();

        if (getArguments() != null) {
            products = (CreditpaymentDetails) getArguments().getSerializable("products");

            // The credit days come from the bill and are shown read-only.
            edtcredit.setEnabled(false);
            // Replaces the Realm total that Initialize_Components wrote with the bill's own
            // amount.
            tvTotal.setText(products.getAmount());
            edtcredit.setText(products.getCreditDays());

        }

        return rootview;
    }


    private void Setup_Listeners() {
        txtProceed.setOnClickListener(this);
        lldd.setOnClickListener(this);
        llcheck.setOnClickListener(this);
        llcash.setOnClickListener(this);
    }

    private void Initialize_Components(View rootview) {
        tvpaymenttype = rootview.findViewById(R.id.tvpaymenttype);
        llpaymenttype = rootview.findViewById(R.id.llpaymenttype);
        edtcredit = rootview.findViewById(R.id.edtcredit);
        tvTotal = rootview.findViewById(R.id.tvTotal);
        lldd = rootview.findViewById(R.id.lldd);
        llcheck = rootview.findViewById(R.id.llcheck);
        llcash = rootview.findViewById(R.id.llcash);
        edtremark = rootview.findViewById(R.id.edtremark);
        txtProceed = rootview.findViewById(R.id.txtProceed);
        tvCASH = rootview.findViewById(R.id.tvCASH);
        tvCHECK = rootview.findViewById(R.id.tvCHECK);
        tvDD = rootview.findViewById(R.id.tvDD);

        apiClient = ApiClient.getClient().create(APIinterface.class);
        prefsId = PreferenceManager.getDefaultSharedPreferences(getActivity());
        userId = prefsId.getString("userid", null);
        customerId = prefsId.getString("customerid", null);
        customerType = prefsId.getString("customertype", null);
        RealmObj = RealmController.with(this).getRealm();
        cart_items = RealmObj.where(ProductListRealm.class).findAll();


        for (int i = 0; i < cart_items.size(); i++) {
            // Null or empty prices are skipped. Example: prices "12", null and "3.456" sum to
            // 15.456, which %.2f shows as "15.46" using the device's default locale.
            if (cart_items.get(i).getPrice() != null && !cart_items.get(i).getPrice().isEmpty()) {
                Double subTotal = Double.valueOf(cart_items.get(i).getPrice());
                grandTotal += subTotal;
            }
        }
        grandTotalval = String.format("%.2f", grandTotal);
        tvTotal.setText(grandTotalval);
    }

    @Override
    public void onClick(View v) {
        // Each tile case sets paymentType, gives only the chosen tile the highlighted background
        // and accent text, and puts the other two back to the plain background and black text;
        // tapping the same tile again reapplies the same state.
        switch (v.getId()) {
            case R.id.llcash:
                paymentType = "CASH";
                lldd.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_round_background));
                llcash.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_round_background_three));
                llcheck.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_round_background));

                tvCASH.setTextColor(getResources().getColor(R.color.colorAccent));
                tvDD.setTextColor(getResources().getColor(R.color.colorBlack));
                tvCHECK.setTextColor(getResources().getColor(R.color.colorBlack));
                break;
            case R.id.llcheck:
                paymentType = "CHEQUE";
                lldd.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_round_background));
                llcash.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_round_background));
                llcheck.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_round_background_three));
                tvCHECK.setTextColor(getResources().getColor(R.color.colorAccent));
                tvDD.setTextColor(getResources().getColor(R.color.colorBlack));
                tvCASH.setTextColor(getResources().getColor(R.color.colorBlack));
                break;
            case R.id.lldd:
                paymentType = "DD";
                lldd.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_round_background_three));
                llcash.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_round_background));
                llcheck.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_round_background));
                tvDD.setTextColor(getResources().getColor(R.color.colorAccent));
                tvCHECK.setTextColor(getResources().getColor(R.color.colorBlack));
                tvCASH.setTextColor(getResources().getColor(R.color.colorBlack));
                break;
            case R.id.txtProceed:
                // With no tile chosen, a short toast asks for a payment type and nothing is sent.
                if (paymentType != null && paymentType != "" && paymentType.length() > 0) {
                    sendValuesToServer();
                } else {
                    Toast.makeText(getActivity(), "Select payment type", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }


    private void sendValuesToServer() {
        showProgressDialog();
        // The request carries the bill number and amount from the argument, not the Realm total or
        // the credit-day field.
        Call<Creditpayment> call = apiClient.savecreditpayment(products.getBillNo(), products.getAmount(), paymentType, edtremark.getText().toString());
        call.enqueue(new Callback<Creditpayment>() {
            @Override
            public void onResponse(Call<Creditpayment> call, Response<Creditpayment> response) {
                dismissProgressDialog();

                if (response.isSuccessful()) {
                    // Only a true status shows the server message and leaves the screen; any other
                    // reply only closes the dialog.
                    if (response.body().getStatus()) {
                        Toast.makeText(getActivity(), response.body().getMessage(), Toast.LENGTH_LONG).show();
                        FragmentManager manager1 = getFragmentManager();
                        // popBackStack is asynchronous, so the entry count does not drop inside
                        // the loop and one pop is queued per entry, clearing the whole back stack.
                        for (int i = 0; i < manager1.getBackStackEntryCount(); ++i) {
                            manager1.popBackStack();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<Creditpayment> call, Throwable t) {
                dismissProgressDialog();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "There is some problem.Check Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });
    }


    /**
     * Builds one dialog lazily and reuses it; any exception from showing it is ignored, so the
     * request still goes ahead. Being cancelable, it can be closed without cancelling the call.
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
        } catch (Exception ignored) {
        }

    }

    /**
     * Dismisses only a dialog that is showing, and ignores any exception from doing so.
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
