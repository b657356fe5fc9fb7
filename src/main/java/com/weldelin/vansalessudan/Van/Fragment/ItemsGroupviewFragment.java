/*
 * Shows the Realm cart grouped by type, article number and color, and pushes the cart total and
 * item count to the host activity, which must be MainActivity because of the casts. On view
 * creation it reads the optional "type" argument, queries every ProductListRealm row plus a
 * distinct set, sums the prices, and binds a DistinctDataAdapter over the distinct rows. An empty
 * cart reports "0.0" and "0" and sets no adapter.
 */
package com.weldelin.vansalessudan.Van.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.vansalessudan.Activity.MainActivity;
import com.weldelin.vansalessudan.R;
import com.weldelin.vansalessudan.Realm.RealmController;
import com.weldelin.vansalessudan.RealmPojo.ProductListRealm;
import com.weldelin.vansalessudan.Van.Adapter.DistinctDataAdapter;
import com.weldelin.vansalessudan.Van.DataBase.DBManager;

import io.realm.Realm;
import io.realm.RealmResults;

public class ItemsGroupviewFragment extends Fragment {

    private RecyclerView rv_cart;
    /**
     * cart_items holds every cart row and drives the total and count; distinctData holds one row
     * per type, artNo and color and drives the list.
     */
    private RealmResults<ProductListRealm> cart_items,distinctData;
    final String[] from = { "id",
            "name", "price",
            "quantity" };
    private DBManager dbManager;
    private String type = "";

    private Realm RealmObj;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_cart, container, false);

        initialise(view);
        if(getArguments() != null) {
            // type stays "" when no arguments are given, and that value goes to the adapter.
            type = getArguments().getString("type");


        }

        RealmObj = RealmController.with(this).getRealm();

        cart_items = RealmObj.where(ProductListRealm.class).findAll();

        // Two rows that share type, artNo and color but differ in size collapse into one list
        // entry here, yet both still count in cart_items.
        distinctData = RealmObj.where(ProductListRealm.class).distinct("type","artNo","color").findAll();


        if (cart_items.size()>0){
            // Prices are summed as stored, with no quantity factor, and blank or null prices are
            // skipped; for example "10", "" and "5.5" give 15.5, shown as "15.5" and a count of 3.
            Double grandTotal = 0.0;
            for (int j = 0; j<cart_items.size(); j++) {
                if (cart_items.get(j).getPrice() != null && !cart_items.get(j).getPrice().isEmpty()){
                    Double numPrice = Double.valueOf(cart_items.get(j).getPrice());
                    grandTotal = grandTotal + numPrice;
                }
            }

            ((MainActivity)getActivity()).setAmount(grandTotal+"");
            ((MainActivity)getActivity()).setCartCount(cart_items.size()+"");

            // The adapter is set only when the cart has rows, so an empty cart shows an empty
            // list.
            DistinctDataAdapter shopcartadapter = new DistinctDataAdapter(type, distinctData,
                    getActivity(),getFragmentManager());


            rv_cart.setAdapter(shopcartadapter);

        }
        else {
            ((MainActivity)getActivity()).setAmount("0.0");
            ((MainActivity)getActivity()).setCartCount(0+"");
        }
        return view;
    }

    private void initialise(View view) {

        rv_cart = view.findViewById(R.id.rv_cart);

        rv_cart.setLayoutManager(new LinearLayoutManager(getActivity()));


    }


}
