/*
 * Payment step for the Realm cart: it sums item prices into a two-decimal total, then shows either
 * a credit-period field or the payment-type buttons, depending on the "period" argument. onClick
 * records the chosen payment type and highlights its button; Proceed checks the input and calls
 * sendValuesToServer. That method builds one record per cart item and chooses one of three
 * SaveCustomerSale calls. On a "Success" status the whole default Realm is cleared and
 * SuccessFragment replaces this screen. cart_items, grandTotalval and paymentType are shared
 * between setup, clicks and sending.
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

import com.weldelin.vansalessudan.Interface.APIinterface;
import com.weldelin.vansalessudan.Interface.ApiClient;
import com.weldelin.vansalessudan.Pojo.CustomerSale;
import com.weldelin.vansalessudan.Pojo.CustomerSaleStatus;
import com.weldelin.vansalessudan.R;
import com.weldelin.vansalessudan.Realm.RealmController;
import com.weldelin.vansalessudan.RealmPojo.ProductListRealm;

import io.realm.Realm;
import io.realm.RealmResults;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.Locale;

public class PaymentFragment extends Fragment implements View.OnClickListener {

    private LinearLayout llpaymenttype, lldd, llcash, llcheck,llCredit;
    private TextView tvTotal, txtProceed, tvCHECK, tvDD, tvCASH,tvpaymenttype;
    private APIinterface apiClient;
    /**
     * paymentType stays "" until a payment button is tapped; data is rebuilt on each send.
     */
    private String userId, customerId, customerType, paymentType = "", data = "";
    private SharedPreferences prefsId;
    private ProgressDialog pDialog;
    private Realm RealmObj;
    private RealmResults<ProductListRealm> cart_items;
    /**
     * grandTotal is added up once during setup and is not recomputed if the cart changes.
     */
    private Double grandTotal = 0.0;
    /**
     * period, orderno and ordertype come from the arguments; period chooses credit mode and
     * orderno chooses which request is sent.
     */
    private String grandTotalval = "",period = "",orderno = "",ordertype = "";
    private EditText edtremark,edtcredit;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_toatal_price_details,null);

        // Setup runs before the arguments are read, so the total is computed the same way in both
        // modes.
        Initialize_Components(view);
        Setup_Listeners();
        if (getArguments() != null) {
            period = getArguments().getString("period");
            orderno = getArguments().getString("orderno");
            ordertype = getArguments().getString("ordertype");
        }

        // A non-empty period switches to credit mode: the field is prefilled with it and the
        // payment-type choice is hidden.
        if (period != null && period != "" && period.length()>0){
            llCredit.setVisibility(View.VISIBLE);
            edtcredit.setVisibility(View.VISIBLE);
            edtcredit.setText(period);
            llpaymenttype.setVisibility(View.GONE);
            tvpaymenttype.setVisibility(View.GONE);
        }
        else {
            llCredit.setVisibility(View.GONE);
            edtcredit.setVisibility(View.GONE);
            llpaymenttype.setVisibility(View.VISIBLE);
            tvpaymenttype.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Only Proceed and the three payment buttons get this listener; the credit views have none.
     */
    private void Setup_Listeners() {
        txtProceed.setOnClickListener(this);
        lldd.setOnClickListener(this);
        llcheck.setOnClickListener(this);
        llcash.setOnClickListener(this);
    }

    private void Initialize_Components(View view) {

        llCredit = view.findViewById(R.id.llCredit);
        tvpaymenttype = view.findViewById(R.id.tvpaymenttype);
        llpaymenttype = view.findViewById(R.id.llpaymenttype);
        edtcredit = view.findViewById(R.id.edtcredit);

        tvTotal = view.findViewById(R.id.tvTotal);
        lldd = view.findViewById(R.id.lldd);
        llcheck = view.findViewById(R.id.llcheck);
        llcash = view.findViewById(R.id.llcash);
        edtremark = view.findViewById(R.id.edtremark);
        txtProceed = view.findViewById(R.id.txtProceed);
        tvCASH = view.findViewById(R.id.tvCASH);
        tvCHECK = view.findViewById(R.id.tvCHECK);
        tvDD = view.findViewById(R.id.tvDD);
        apiClient = ApiClient.getClient().create(APIinterface.class);
        prefsId = PreferenceManager.getDefaultSharedPreferences(getActivity());
        userId = prefsId.getString("userid", null);
        customerId = prefsId.getString("customerid", null);
        customerType = prefsId.getString("customertype", null);

        RealmObj = RealmController.with(this).getRealm();

        cart_items = RealmObj.where(ProductListRealm.class).findAll();

        // Quantities are not applied and blank prices are skipped; for example "12.5" and "7" sum
        // to 19.5, shown as "19.50".
        for (int j = 0; j<cart_items.size(); j++) {
            if (cart_items.get(j).getPrice() != null && !cart_items.get(j).getPrice().isEmpty()){
                Double j_price = Double.valueOf(cart_items.get(j).getPrice());
                grandTotal = grandTotal + j_price;
            }
        }

        // Formatted with Locale.US, so the request always carries a '.' decimal separator.
        grandTotalval = String.format(Locale.US, "%.2f", grandTotal);
        tvTotal.setText(grandTotalval);

    }

    /**
     * Each button stores a fixed string (DD, CASH or CHEQUE) that goes into every record. The
     * chosen button gets the highlighted background and accent text, and the other two are reset.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lldd:
                paymentType = "DD";
                lldd.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_round_background_three));
                llcash.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_round_background));
                llcheck.setBackgroundDrawable(getResources().getDrawable(R.drawable.color_round_background));
                tvDD.setTextColor(getResources().getColor(R.color.colorAccent));
                tvCHECK.setTextColor(getResources().getColor(R.color.colorBlack));
                tvCASH.setTextColor(getResources().getColor(R.color.colorBlack));

                break;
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
            case R.id.txtProceed:
                // Checks run in order: credit mode with an empty field shows an error; credit mode
                // with no payment type sends; any chosen type sends; otherwise a toast. Because
                // the buttons are hidden in credit mode, paymentType there normally stays "" and
                // the second branch sends.
                if ((period != null && period != "" && period.length()>0) && edtcredit.getText().toString().length() == 0 ){
                    edtcredit.setError("Credit period");
                }
                else if ((period != null && period != "" && period.length()>0) && paymentType.length() == 0  ){
                    sendValuesToServer();
                }
                else if ((paymentType != null && paymentType != "" && paymentType.length()>0)  ){
                    sendValuesToServer();
                }
                else {
                    Toast.makeText(getActivity(),"Select payment type",Toast.LENGTH_SHORT).show();
                }
                break;


            default:
                break;
        }
    }


    private void sendValuesToServer() {
        showProgressDialog();

        // Resetting here means a retry after a failed call does not append to the previous
        // payload.
        data = "";
        // One "~"-separated record per cart item, records joined by "&"
        for (int i = 0; i<cart_items.size(); i++) {
            // A blank price becomes an empty field, so each record still has ten fields.
            String i_price = "";
            if (cart_items.get(i).getPrice() != null && !cart_items.get(i).getPrice().isEmpty()){
                i_price = String.format(Locale.US, "%.2f", Double.valueOf(cart_items.get(i).getPrice()));
            }

            // Field order: barcode, artNo, type, color, item price, grand total (repeated in every
            // record), the literal ".5", size, payment type, remark; two items give
            // "b1~…~remark&b2~…~remark&".
            data = data  + cart_items.get(i).getBarcode()
                    + "~" + cart_items.get(i).getArtNo()
                    + "~" + cart_items.get(i).getType()
                    + "~" + cart_items.get(i).getColor()
                    + "~" + i_price
                    + "~" + grandTotalval
                    + "~" + ".5"
                    + "~" + cart_items.get(i).getSize()
                    + "~" + paymentType
                    + "~" + edtremark.getText().toString()
                    + "&";
        }

        // Drops the trailing "&". An empty cart leaves data as "", and the request is still sent.
        if (data != null && data.length() > 0) {
            data = data.substring(0, data.length() - 1);
        }
        Call<CustomerSale> call = null;
        // Credit mode sends orderno, the credit text as typed at this moment (user edits replace
        // the prefilled period), the total and ordertype. Otherwise orderno is included only when
        // it is non-empty.
        if (period != null && period != "" && period.length()>0){
            call = apiClient.SaveCustomerSale(data, userId,customerId, customerType,orderno,edtcredit.getText().toString(),grandTotalval,ordertype);

        }
        else {
            if (orderno != null && orderno != "" && orderno.length()>0){
                call = apiClient.SaveCustomerSale(data, userId,customerId, customerType,grandTotalval,ordertype,orderno);

            }
            else{
                call = apiClient.SaveCustomerSale(data, userId,customerId, customerType,grandTotalval,ordertype);

            }
        }

        call.enqueue(new Callback<CustomerSale>() {
            @Override
            public void onResponse(Call<CustomerSale> call, Response<CustomerSale> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    // Only the first status entry is read; any other value closes the dialog and
                    // leaves the cart and screen as they are.
                    if (response.body().getStatus().get(0).getStatus().equals("Success")) {
                        // A separate default instance is opened and closed here; deleteAll clears
                        // every Realm class, not only the cart rows.
                        Realm realm = Realm.getDefaultInstance();
                        realm.beginTransaction();
                        realm.deleteAll();
                        realm.commitTransaction();
                        realm.close();
                        Bundle bundle = new Bundle();
                        // The whole response is handed to SuccessFragment under "paymentObj". The
                        // back stack entry lets the user return here. It opens while this screen
                        // is attached, even once its state is saved.
                        bundle.putSerializable("paymentObj",response.body());
                        SuccessFragment sucFrag = new SuccessFragment();
                        sucFrag.setArguments(bundle);
                        // The transaction runs only while the fragment is attached, so a reply
                        // that arrives after leaving the screen does not navigate.
                        if (isAdded()) {
                            getFragmentManager().beginTransaction().replace(R.id.fl_container, sucFrag).addToBackStack("success").commitAllowingStateLoss();
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<CustomerSale> call, Throwable t) {
                dismissProgressDialog();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "There is some problem.Check Internet Connection", Toast.LENGTH_LONG).show();
                }

            }
        });

    }


    private void showProgressDialog() {
        // Exceptions from creating or showing the dialog, such as when there is no activity, are
        // ignored.
        try {
            if (pDialog == null) {
                pDialog = new ProgressDialog(getActivity());
                pDialog.setMessage("Loading. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(true);
            }
            pDialog.show();
        }catch (Exception e){}
    }

    private void dismissProgressDialog() {
        try {
            // Dismissal errors are ignored in the same way, so the response callbacks always go on
            // to their next step.
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
        catch (Exception e){}

    }
}
