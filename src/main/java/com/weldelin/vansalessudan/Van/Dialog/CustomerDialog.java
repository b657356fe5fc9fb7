/*
 * Dialog that lists customers from a Customer object and a type passed in its arguments. Choosing
 * a customer deletes all ProductListRealm rows and stores the chosen id and type in the default
 * SharedPreferences. It then opens FootwearFragment with the dialog's own type and dismisses
 * itself. The adapter is built only when arguments are present; without them the list stays empty.
 */
package com.weldelin.vansalessudan.Van.Dialog;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.vansalessudan.Pojo.Customer;
import com.weldelin.vansalessudan.R;
import com.weldelin.vansalessudan.Realm.RealmController;
import com.weldelin.vansalessudan.RealmPojo.ProductListRealm;
import com.weldelin.vansalessudan.Van.Adapter.CustomerDialogAdapter;
import com.weldelin.vansalessudan.Van.Fragment.FootwearFragment;

import io.realm.Realm;
import io.realm.RealmResults;

public class CustomerDialog extends DialogFragment {

    private RecyclerView customerList;
    private SharedPreferences prefs;
    private Searchdialog searchdialog;
    private ImageView ivClose;
    private Customer customer;
    private CustomerDialogAdapter searchAdapter;
    private String type;
    private CustomerDialogAdapter.customerdialogvalues customerdialogvaluesObj;
    private Realm RealmObj;

    public static CustomerDialog newInstance() {
        return new CustomerDialog();
    }

    public interface Searchdialog {
        public void dialog(String code, String amount);

    }

    public void setsearchInfo(Searchdialog info) {
        searchdialog = info;
    }

    public CustomerDialog searchDialog;


    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Removes the dialog's title bar. The window feature has to be requested before the
        // dialog's content is set, which happens after this method returns the view.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.popup_search, container, false);
        customerList = view.findViewById(R.id.customerList);
        ivClose = view.findViewById(R.id.ivClose);
        // Tells the RecyclerView that its own size does not depend on the adapter contents, so it
        // can skip relayout when items change.
        customerList.setHasFixedSize(true);

        LinearLayoutManager MyLayoutManager = new LinearLayoutManager(getActivity());
        customerList.setLayoutManager(MyLayoutManager);

        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Gets the Realm instance through RealmController. The selection callback below uses it to
        // clear the stored product rows.
        RealmObj = RealmController.with(getActivity()).getRealm();


        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        customerdialogvaluesObj = new CustomerDialogAdapter.customerdialogvalues() {
            @Override
            public void customer(final String name, String id, String type) {
                // Deletes every ProductListRealm row before the new customer is stored; the write
                // transaction is skipped when there are no rows.
                RealmResults<ProductListRealm> rows = RealmObj.where(ProductListRealm.class).findAll();
                if (rows.size() > 0) {
                    RealmObj.beginTransaction();
                    rows.deleteAllFromRealm();
                    RealmObj.commitTransaction();
                }
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("customerid", id);
                editor.putString("customertype", type);
                // commit() writes the preferences synchronously, so customerid and customertype
                // are saved before FootwearFragment is created.
                editor.commit();
                FootwearFragment footwearFragment = new FootwearFragment();
                Bundle bundle = new Bundle();
                // Passes the dialog's argument type, not the callback's type parameter; the
                // callback's type goes only into the "customertype" preference.
                bundle.putString("type", CustomerDialog.this.type);
                footwearFragment.setArguments(bundle);
                // FootwearFragment replaces the content of fl_container and the change is added to
                // the back stack; the dialog is then dismissed.
                getFragmentManager().beginTransaction().replace(R.id.fl_container, footwearFragment).addToBackStack("").commit();
                dismiss();
            }
        };


        if (getArguments() != null) {
            // The "customer" argument must hold a Serializable Customer; a missing entry gives the
            // adapter a null customer.
            customer = (Customer) getArguments().getSerializable("customer");
            type = getArguments().getString("type");
            searchAdapter = new CustomerDialogAdapter(type, customer);
            searchAdapter.setcustomerdialog(customerdialogvaluesObj);
            customerList.setAdapter(searchAdapter);

        }

        return view;

    }
}
