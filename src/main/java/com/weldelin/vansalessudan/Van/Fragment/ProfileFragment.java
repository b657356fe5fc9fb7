/*
 * Shows the logged-in user's profile, read from default shared preferences, and lets the user edit
 * it and send the changes to the server through Retrofit. onCreateView inflates the layout and
 * calls initialise, which fills both the read-only text views and the edit fields from the stored
 * values. The edit icon reveals the edit panel, and the update button checks a non-empty email
 * before calling sendUpdates. sendUpdates replaces blank fields with the stored values and posts
 * the request asynchronously behind a progress dialog. On a success status it writes the sent
 * values back to preferences and swaps in the home fragment.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.weldelin.vansalessudan.Interface.APIinterface;
import com.weldelin.vansalessudan.Interface.ApiClient;
import com.weldelin.vansalessudan.Pojo.ProfileUpdate;
import com.weldelin.vansalessudan.R;
import com.weldelin.vansalessudan.Utils.StringUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileFragment extends Fragment {

    private ImageView ivEdit;
    private TextView txtUpdate, txtName, txtType, txtCountry, txtAddress, txtEmail, txtPhone, txtLocation;
    private LinearLayout llEdit;
    private SharedPreferences pref;
    /**
     * Only userid gets the empty-string initializer; the others start as null, and initialise
     * overwrites all of them from preferences, where a missing key gives null.
     */
    private String name, type, country, address, email, phone, location, userid = "";

    private ScrollView scrollView;
    /**
     * The success callback reads these fields when the response arrives, so the values stored in
     * preferences are whatever the latest sendUpdates call put here.
     */
    private String name_update = "", address_update = "", email_update = "", phone_update = "", location_update = "";
    private EditText edtAddress, edtEmail, edtPhone, edtName, edtLocation;
    /**
     * Created on first use by showProgressDialog and reused for later requests.
     */
    private ProgressDialog pDialog;
    private APIinterface apiClient;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        // Must run before the listeners below are attached, because ivEdit and txtUpdate are only
        // assigned inside initialise.
        initialise(view);
        ivEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reveals the edit fields; the shown code does not hide the panel again.
                llEdit.setVisibility(View.VISIBLE);
                edtName.requestFocus();
            }
        });
        txtUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The email format is only checked when something was typed; an empty email skips
                // the check, and sendUpdates then falls back to the stored email.
                if (edtEmail.getText().toString().length() > 0) {
                    if (StringUtils.isValidEmail(edtEmail.getText().toString())) {
                        sendUpdates();
                    } else {
                        // Shows the error on the field itself, and no request is sent.
                        edtEmail.setError("Enter valid email");
                    }
                } else {
                    sendUpdates();
                }

            }
        });
        return view;
    }

    private void sendUpdates() {
        // A request goes out only if at least one field has text; for example, with only the phone
        // filled, the other four fall back to their stored values below.
        if (edtName.getText().toString().length() == 0 && edtAddress.getText().toString().length() == 0 && edtEmail.getText().toString().length() == 0
                && edtPhone.getText().toString().length() == 0 && edtLocation.getText().toString().length() == 0) {
            Toast.makeText(getActivity(), "Please enter details", Toast.LENGTH_SHORT).show();
        } else {

            // Empty fields fall back to the values stored in preferences
            if (edtName.getText().length() != 0 && edtName.getText().toString() != "") {
                name_update = edtName.getText().toString();
            } else {
                name_update = name;
            }
            if (edtAddress.getText().length() != 0 && edtAddress.getText().toString() != "") {
                address_update = edtAddress.getText().toString();
            } else {
                address_update = address;
            }
            if (edtEmail.getText().length() != 0 && edtEmail.getText().toString() != "") {
                email_update = edtEmail.getText().toString();
            } else {
                email_update = email;
            }
            if (edtPhone.getText().length() != 0 && edtPhone.getText().toString() != "") {
                phone_update = edtPhone.getText().toString();
            } else {
                phone_update = phone;
            }
            if (edtLocation.getText().length() != 0 && edtLocation.getText().toString() != "") {
                location_update = edtLocation.getText().toString();
            } else {
                location_update = location;
            }

            // Shown before enqueueing; both onResponse and onFailure dismiss it.
            showProgressDialog();
            // Arguments go in the order user id, name, phone, email, location, address, which must
            // match the parameter order of getProfileUpdate.
            apiClient.getProfileUpdate(userid, name_update, phone_update, email_update, location_update, address_update).enqueue(new Callback<ProfileUpdate>() {
                @Override
                public void onResponse(Call<ProfileUpdate> call, Response<ProfileUpdate> response) {
                    dismissProgressDialog();
                    if (response.isSuccessful()) {
                        // Only the first status entry is checked, and the match ignores case, so
                        // "SUCCESS" and "success" both count.
                        if (response.body().getStatus().get(0).getStatus().equalsIgnoreCase("Success")) {
                            // The callback can arrive after the fragment has left its activity, so
                            // each toast is guarded by a null check on getActivity.
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), response.body().getStatus().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                            }
                            // These keys are the same ones initialise reads, so reopening the
                            // profile shows the values just sent.
                            SharedPreferences.Editor edit = pref.edit();
                            edit.putString("username", name_update);
                            edit.putString("address", address_update);
                            edit.putString("email", email_update);
                            edit.putString("mobile", phone_update);
                            edit.putString("location", location_update);
                            // commit writes synchronously and returns only once the values are
                            // stored, before the fragment is replaced.
                            edit.commit();
                            // Replaces whatever is in fl_container with the home fragment and
                            // keeps this screen on the back stack, while this screen is attached,
                            // even once its state is saved.
                            if (isAdded()) {
                                getFragmentManager().beginTransaction().replace(R.id.fl_container, new HomeFragmentVan()).addToBackStack("").commitAllowingStateLoss();
                            }
                        } else if (getActivity() != null) {
                            // The server answered but reported a non-success status; its own
                            // message is shown.
                            Toast.makeText(getActivity(), response.body().getStatus().get(0).getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    } else if (getActivity() != null) {
                        // An HTTP error status lands here, with the same generic message as a
                        // network failure.
                        Toast.makeText(getActivity(), "There is some problem.Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<ProfileUpdate> call, Throwable t) {
                    // Called for network errors or a body that cannot be converted; the dialog is
                    // dismissed so the screen is not left blocked.
                    dismissProgressDialog();
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "There is some problem.Check Internet Connection", Toast.LENGTH_SHORT).show();
                    }

                }
            });

        }
    }

    private void showProgressDialog() {
        // The dialog is bound to the activity current at first use; being cancelable, back can
        // close it, while the request keeps running.
        if (pDialog == null) {
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Loading. Please wait...");
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(true);
        }
        pDialog.show();
    }

    private void dismissProgressDialog() {
        // The null and isShowing checks let both callbacks call this even if the dialog was never
        // created or the user already cancelled it.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    private void initialise(View view) {
        scrollView = view.findViewById(R.id.scrollView);
        // A new Retrofit service instance is created every time the view is built.
        apiClient = ApiClient.getClient().create(APIinterface.class);
        txtName = view.findViewById(R.id.txtName);
        txtType = view.findViewById(R.id.txtType);
        txtCountry = view.findViewById(R.id.txtCountry);
        txtAddress = view.findViewById(R.id.txtAddress);
        txtEmail = view.findViewById(R.id.txtEmail);
        txtPhone = view.findViewById(R.id.txtPhone);
        txtLocation = view.findViewById(R.id.txtLocation);
        ivEdit = view.findViewById(R.id.ivEdit);
        pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Any missing key leaves the value null, and that null is what sendUpdates falls back to
        // for a blank edit field.
        userid = pref.getString("userid", null);
        name = pref.getString("username", null);
        type = pref.getString("usertype", null);
        country = pref.getString("country", null);
        address = pref.getString("address", null);
        email = pref.getString("email", null);
        phone = pref.getString("mobile", null);
        location = pref.getString("location", null);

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
        // Pre-filling the edit fields means untouched fields are resent with their current values
        // instead of falling back.
        edtName.setText(name);
        edtAddress.setText(address);
        edtEmail.setText(email);
        edtLocation.setText(location);
        edtPhone.setText(phone);
    }

    private boolean valid() {
        return false;
    }
}
