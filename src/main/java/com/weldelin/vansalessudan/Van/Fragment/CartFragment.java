/*
 * Shows the items stored in the local Realm as the cart, and reports their total and count to the
 * hosting MainActivity. onCreate loads every ProductListRealm row, adds up the price strings that
 * are present into grandTotal, and pushes the amount and count to the activity. onCreateView then
 * binds the same results to a CartAdapter, or shows the empty panel when there are none. The
 * adapter also takes the customer and user values that initialise reads from default shared
 * preferences.
 */
package com.weldelin.vansalessudan.Van.Fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.vansalessudan.Activity.MainActivity;
import com.weldelin.vansalessudan.Interface.APIinterface;
import com.weldelin.vansalessudan.Interface.ApiClient;
import com.weldelin.vansalessudan.R;
import com.weldelin.vansalessudan.Realm.RealmController;
import com.weldelin.vansalessudan.RealmPojo.ProductListRealm;
import com.weldelin.vansalessudan.Van.Adapter.CartAdapter;
import com.weldelin.vansalessudan.Van.DataBase.DBManager;

import io.realm.Realm;
import io.realm.RealmResults;

public class CartFragment extends Fragment {

    private RecyclerView rv_cart;
    private RelativeLayout rlNodata;
    private APIinterface apiClient;
    private SharedPreferences prefsId;
    private String userId, customerId, customerType;
    final String[] from = new String[]{"id", "name", "price", "quantity"};
    private DBManager dbManager;
    private RealmResults<ProductListRealm> cart_items;
    private Realm RealmObj;
    /**
     * Starts at zero and is only added to in onCreate, so the total covers the rows present when
     * the fragment was created.
     */
    private Double grandTotal = 0.0;
    /**
     * Category handed to the adapter when no arguments are given; a bundle without a "type" key
     * replaces it with null.
     */
    private String type = "Gents";

    public CartFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RealmObj = RealmController.with(this).getRealm();
        cart_items = RealmObj.where(ProductListRealm.class).findAll();
        apiClient = ApiClient.getClient().create(APIinterface.class);
        if (getArguments() != null) {
            type = getArguments().getString("type");
        }
        // The host must be a MainActivity, or the casts below throw ClassCastException; an empty
        // cart still sets "0.0" and "0" on it.
        if (cart_items.size() > 0) {
            for (int i = 0; i < cart_items.size(); i++) {
                // Null or empty prices are skipped rather than parsed; a non-numeric price makes
                // Double.valueOf throw NumberFormatException. Example: prices "10.5", "" and "4"
                // give 14.5.
                if (cart_items.get(i).getPrice() != null && !cart_items.get(i).getPrice().isEmpty()) {
                    Double subTotal = Double.valueOf(cart_items.get(i).getPrice());
                    grandTotal += subTotal;
                }
            }
            System.out.println("grandTotal cart..." + grandTotal);
            ((MainActivity) getActivity()).setAmount("" + grandTotal);
            ((MainActivity) getActivity()).setCartCount("" + cart_items.size());
        } else {
            ((MainActivity) getActivity()).setAmount("0.0");
            ((MainActivity) getActivity()).setCartCount("0");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        // Must run first, because it finds rlNodata and rv_cart and loads the preference values
        // the adapter is given.
        initialise(view);
        if (cart_items.size() > 0) {
            rlNodata.setVisibility(View.GONE);
            // The adapter gets the same RealmResults counted in onCreate, plus the customer type,
            // customer id and user id, each null if never stored.
            CartAdapter cartAdapter = new CartAdapter(customerType, customerId, userId, apiClient, type,
                    cart_items, getActivity(), getFragmentManager());
            rv_cart.setAdapter(cartAdapter);
        } else {
            rlNodata.setVisibility(View.VISIBLE);
        }
        return view;
    }


    private void initialise(View view) {
        rv_cart = view.findViewById(R.id.rv_cart);
        rv_cart.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        prefsId = PreferenceManager.getDefaultSharedPreferences(getActivity());
        userId = prefsId.getString("userid", null);
        customerId = prefsId.getString("customerid", null);
        customerType = prefsId.getString("customertype", null);
        rlNodata = view.findViewById(R.id.rlNodata);
    }

}
