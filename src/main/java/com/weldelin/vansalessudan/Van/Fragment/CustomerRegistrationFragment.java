/*
 * Registers a new customer with the server, then moves on to the product screen for that customer.
 * onCreateView fills the type spinner with a placeholder and three customer types, and initialise
 * binds the fields and picks the id to send: the user's own id for a "Store" user, otherwise the
 * stored store id. A Save click runs valid before saveDetails. On a "Success" reply the new
 * customer id and type are saved to preferences, every cart row in Realm is deleted, and a
 * FootwearFragment replaces this one, receiving this fragment's "type" argument.
 */
package com.weldelin.vansalessudan.Van.Fragment;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.weldelin.vansalessudan.Interface.APIinterface;
import com.weldelin.vansalessudan.Interface.ApiClient;
import com.weldelin.vansalessudan.Pojo.Registration;
import com.weldelin.vansalessudan.Pojo.RegistrationList;
import com.weldelin.vansalessudan.R;
import com.weldelin.vansalessudan.Realm.RealmController;
import com.weldelin.vansalessudan.RealmPojo.ProductListRealm;
import com.weldelin.vansalessudan.Utils.StringUtils;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CustomerRegistrationFragment extends Fragment implements View.OnClickListener {

    private EditText edt_customerName, edtshopName, edtPhone, edtEmail, edtLocation;
    private TextView txtSave;
    private ProgressDialog pDialog;
    private APIinterface apiClient;
    private SharedPreferences prefs;
    /**
     * userId ends up holding the store id for non-Store users; Usertype holds the lowercase type
     * that is sent and then saved to preferences.
     */
    private String userId = "", userType, Usertype = "";
    private Spinner SpType;
    /**
     * Entry 0 is the placeholder: valid rejects it by its text, and a successful save resets the
     * spinner to it.
     */
    private ArrayList<String> type = new ArrayList<>();
    private Realm RealmObj;
    /**
     * Forwarded to FootwearFragment, and null when no argument was given.
     */
    private String selecttype;

    public CustomerRegistrationFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_details, container, false);

        // ADJUST_RESIZE shrinks the window while the keyboard is open, so the form is laid out in
        // the space that remains.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (getArguments() != null) {
            selecttype = getArguments().getString("type");
        }

        // Clearing first keeps the list at four entries when the view is created again for the
        // same fragment instance, for example on return from the back stack.
        type.clear();
        type.add("Select Customer Type");
        type.add("Retailer");
        type.add("Subdealer");
        type.add("Wholesaler");


        // Must run before the adapter is attached, because it finds SpType.
        initialise(view);
        setuplisteners();

        ArrayAdapter<String> adapter = new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_spinner_item, type);
        SpType.setAdapter(adapter);


        return view;
    }

    private void setuplisteners() {
        txtSave.setOnClickListener(this);
    }

    private void initialise(View view) {
        edt_customerName = view.findViewById(R.id.edt_customerName);
        edtshopName = view.findViewById(R.id.edtshopName);
        edtPhone = view.findViewById(R.id.edtPhone);
        edtEmail = view.findViewById(R.id.edtEmail);
        txtSave = view.findViewById(R.id.txtSave);
        apiClient = ApiClient.getClient().create(APIinterface.class);
        edtLocation = view.findViewById(R.id.edtLocation);
        SpType = view.findViewById(R.id.SpType);


        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        userId = prefs.getString("userid", null);
        userType = prefs.getString("usertype", null);
        // This Realm is used later in the success callback to empty the cart.
        RealmObj = RealmController.with(getActivity()).getRealm();



        // "usertype" is read without a default, so it must be stored or this throws
        // NullPointerException. Example: "store" in any case keeps the user's own id, and any
        // other value swaps in "store_id".
        if (!userType.equalsIgnoreCase("Store")) {
            userId = prefs.getString("store_id", null);

        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txtSave) {
            if (valid()) {
                saveDetails();
            }
        }
    }

    private void saveDetails() {
        // Maps the spinner label to the lowercase value sent to the server. valid has already
        // rejected the placeholder, so one of the three branches always matches.
        if(SpType.getSelectedItem().toString().equalsIgnoreCase("Wholesaler")){
            Usertype="wholesaler";
        }else if(SpType.getSelectedItem().toString().equalsIgnoreCase("Retailer")){
            Usertype="retailer";
        }else if(SpType.getSelectedItem().toString().equalsIgnoreCase("Subdealer")){
            Usertype="subdealer";
        }

        showProgressDialog();
        Call<Registration> call = apiClient.getRegistration(userId, edt_customerName.getText().toString(),
                edtshopName.getText().toString(), edtPhone.getText().toString(),
                edtEmail.getText().toString(), edtLocation.getText().toString(),Usertype);
        call.enqueue(new Callback<Registration>() {
            @Override
            public void onResponse(Call<Registration> call, Response<Registration> response) {
                dismissProgressDialog();

                if (response.isSuccessful()) {
                    // Success is decided by comparing the first status entry's text with
                    // "Success", ignoring case; any other text shows the server message and keeps
                    // the form filled.
                    if (response.body().getStatus().get(0).getStatus().equalsIgnoreCase("Success")) {
                        edt_customerName.setText("");
                        edtshopName.setText("");
                        edtPhone.setText("");
                        edtEmail.setText("");
                        edtLocation.setText("");
                        SpType.setSelection(0);
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), response.body().getStatus().get(0).getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // CartFragment reads these two keys for its adapter; commit writes them
                        // synchronously before the next screen opens.
                        SharedPreferences.Editor editor = prefs.edit();
                        editor.putString("customerid", response.body().getStatus().get(0).getId());
                        editor.putString("customertype", Usertype);
                        editor.commit();

                        // Realm deletes must run inside a transaction; this leaves the cart empty
                        // for the new customer.
                        RealmResults<ProductListRealm> cart_items = RealmObj.where(ProductListRealm.class).findAll();
                        if (cart_items.size() > 0) {
                            RealmObj.beginTransaction();
                            cart_items.deleteAllFromRealm();
                            RealmObj.commitTransaction();
                        }

                        // The next screen gets the same "type" this fragment was opened with.
                        FootwearFragment printDetailsFragment = new FootwearFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("type", selecttype);
                        printDetailsFragment.setArguments(bundle);
                        // Opens while this screen is attached, even once its state is saved.
                        if (isAdded()) {
                            getFragmentManager().beginTransaction().replace(R.id.fl_container, printDetailsFragment).addToBackStack("").commitAllowingStateLoss();
                        }
                    } else if (getActivity() != null) {
                        Toast.makeText(getActivity(), response.body().getStatus().get(0).getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else if (getActivity() != null) {
                    Toast.makeText(getActivity(), "There is some problem.Check Internet Connection", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onFailure(Call<Registration> call, Throwable t) {
                dismissProgressDialog();
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "There is some problem.Check Internet Connection", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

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

    /**
     * Checks the fields in order and stops at the first failure: name, shop name, phone, an
     * optional email, then customer type. A bad text field shows an error on that field, while the
     * unset spinner shows a toast.
     */
    public boolean valid() {
        if (edt_customerName.getText().length() == 0 || edt_customerName.getText().toString().equals("")) {
            edt_customerName.setError("Enter customer name");
            return false;
        }
        if (edtshopName.getText().length() == 0 || edtshopName.getText().toString().equals("")) {
            edtshopName.setError("Enter shop name");
            return false;
        }
        // Phone must be 10 to 12 characters long; for example "0912345678" (10) passes and
        // "091234567" (9) fails. Content is not checked.
        if (edtPhone.getText().length() == 0 || edtPhone.getText().length() > 12 || edtPhone.getText().length() < 10) {
            edtPhone.setError("Please enter valid phone number");
            return false;
        }

        // An empty email is allowed; a non-empty one must pass StringUtils.isValidEmail.
        if (edtEmail.getText().toString().length() > 0) {
            if (!StringUtils.isValidEmail(edtEmail.getText().toString())) {
                edtEmail.setError("Enter valid email");
                edtEmail.requestFocus();
                return false;
            }
        }
        if (SpType.getSelectedItem().toString().equals("Select Customer Type")) {
            Toast.makeText(getActivity(), "Please select customer type", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
