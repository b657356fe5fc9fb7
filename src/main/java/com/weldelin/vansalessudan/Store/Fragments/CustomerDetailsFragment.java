/*
 * Shows one customer's details, looked up by the "custId" fragment argument. initialise first
 * fills the fields with the logged-in user's stored profile from the default preferences.
 * getCustomerDetails then asks the server and, when the reply holds a customer, overwrites name,
 * type, phone, email and location with its first entry. An unsuccessful response, a false status,
 * an empty list or a network failure hides the whole scroll view instead, so stored values never
 * stay on screen as the customer's.
 */
package com.weldelin.vansalessudan.Store.Fragments;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.weldelin.vansalessudan.Interface.APIinterface;
import com.weldelin.vansalessudan.Interface.ApiClient;
import com.weldelin.vansalessudan.Pojo.CustomerData;
import com.weldelin.vansalessudan.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomerDetailsFragment extends Fragment {

    private String customerId;
    private ScrollView scrollView;
    private APIinterface apiClient;
    private TextView txtName, txtType, txtCountry, txtAddress, txtEmail, txtPhone, txtLocation;
    private EditText edtName, edtAddress, edtPhone, edtEmail, edtLocation;
    private SharedPreferences pref;
    private LinearLayout llEmail, llAddress, llEdit;
    private TextView txtUpdate;
    private ImageView ivEdit;
    private String name_update = "", address_update = "", email_update = "", phone_update = "", location_update = "";
    private String userid = "";
    /**
     * Profile values read from preferences in initialise; any missing key leaves null.
     */
    private String name, email, address, location, country, type, phone;
    private ProgressDialog pDialog;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        initialise(view);
        if (getArguments() != null) {
            // customerId stays null when the fragment has no arguments, and the request is still
            // made.
            customerId = getArguments().getString("custId");

        }
        getCustomerDetails();
        return view;
    }

    private void getCustomerDetails() {
        // The dialog is shown before the call and dismissed in both callbacks and in
        // onDestroyView.
        showProgressDialog();
        apiClient.getcustomerdetails(customerId).enqueue(new Callback<CustomerData>() {
            @Override
            public void onResponse(Call<CustomerData> call, Response<CustomerData> response) {
                dismissProgressDialog();
                if (response.isSuccessful()) {
                    // Both checks are needed: a true status with an empty list would fail at
                    // get(0).
                    if (response.body().getStatus() && !response.body().getData().isEmpty()) {
                        txtName.setText(response.body().getData().get(0).getName());
                        txtType.setText(response.body().getData().get(0).getType());
                        txtPhone.setText(response.body().getData().get(0).getMobile());
                        txtEmail.setText(response.body().getData().get(0).getEmail());
                        // The reply has no country, and its location is the customer's.
                        txtCountry.setText("");
                        txtLocation.setText(response.body().getData().get(0).getLocation());
                        // The address row reuses location; when location is null or empty the row
                        // is hidden rather than left showing the stored address.
                        if (response.body().getData().get(0).getLocation()!=null &&
                                !response.body().getData().get(0).getLocation().isEmpty()){
                            txtAddress.setText(response.body().getData().get(0).getLocation());
                        }else {
                            llAddress.setVisibility(View.GONE);
                        }
                        // An empty email hides its row, since txtEmail above may have just been
                        // set to that empty value.
                        if (response.body().getData().get(0).getEmail()!=null &&
                                !response.body().getData().get(0).getEmail().isEmpty()){
                            txtEmail.setText(response.body().getData().get(0).getEmail());
                        }else {
                            llEmail.setVisibility(View.GONE);
                        }
                        // Returning here skips the hiding below, which runs for every other
                        // outcome: an unsuccessful response, a false status or no entries.
                        return;
                    }
                }
                // Without a customer in the reply, the user's own details are not shown as theirs.
                scrollView.setVisibility(View.GONE);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "Invalid Customer", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<CustomerData> call, Throwable t) {
                dismissProgressDialog();
                // A network failure also hides the view, for the same reason as an empty reply.
                scrollView.setVisibility(View.GONE);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "There is some problem.Check Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    private void showProgressDialog() {
        // Creates the dialog once per fragment and reuses it on later calls.
        if (pDialog == null) {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
        }
        pDialog.show();
    }

    @Override
    public void onDestroyView() {
        // Dismissing here keeps the dialog from outliving the view when the fragment goes away
        // before the reply comes.
        super.onDestroyView();
        dismissProgressDialog();
    }

    private void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing())
            pDialog.dismiss();

    }

    private void initialise(View view) {
        scrollView = view.findViewById(R.id.scrollView);
        apiClient = ApiClient.getClient().create(APIinterface.class);
        txtName = view.findViewById(R.id.txtName);
        txtType = view.findViewById(R.id.txtType);
        txtCountry = view.findViewById(R.id.txtCountry);
        txtAddress = view.findViewById(R.id.txtAddress);
        txtEmail = view.findViewById(R.id.txtEmail);
        txtPhone = view.findViewById(R.id.txtPhone);
        txtLocation = view.findViewById(R.id.txtLocation);
        llEmail = view.findViewById(R.id.llEmail);
        llAddress = view.findViewById(R.id.llAddress);

        ivEdit = view.findViewById(R.id.ivEdit);
        // The edit icon is hidden on this screen.
        ivEdit.setVisibility(View.GONE);
        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        userid = pref.getString("userid", null);

        name = pref.getString("username", null);
        type = pref.getString("usertype", null);
        country = pref.getString("country", null);
        address = pref.getString("address", null);
        email = pref.getString("email", null);
        phone = pref.getString("mobile", null);
        location = pref.getString("location", null);

        // These stored values stay visible until the customer reply replaces them; if the request
        // fails they are hidden.
        txtName.setText(name);
        txtType.setText(type);
        txtCountry.setText(country);
        txtAddress.setText(address);
        txtEmail.setText(email);
        txtLocation.setText(location);
        txtPhone.setText(phone);

        edtName = view.findViewById(R.id.edtName);
        edtAddress = view.findViewById(R.id.edtAddress);
        edtPhone = view.findViewById(R.id.edtPhone);
        edtEmail = view.findViewById(R.id.edtEmail);
        edtLocation = view.findViewById(R.id.edtLocation);
        txtUpdate = view.findViewById(R.id.txtUpdate);
        llEdit = view.findViewById(R.id.llEdit);

        // The edit fields also get the stored profile, and the customer reply does not update
        // them.
        edtName.setText(name);
        edtAddress.setText(address);
        edtEmail.setText(email);
        edtLocation.setText(location);
        edtPhone.setText(phone);

    }
}
