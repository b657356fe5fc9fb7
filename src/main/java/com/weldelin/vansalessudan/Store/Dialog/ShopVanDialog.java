/*
 * Shows the entries of a StoreVanPojo, passed in the arguments under "shopvanObj", in a list
 * dialog and reports the chosen entry's name and code. ShopVanDialogAdapter calls back into this
 * dialog, which forwards the pair to the shopvaninfodialog listener and then dismisses itself.
 * Callers must call setShopvanInfo before a row can be picked.
 */
package com.weldelin.vansalessudan.Store.Dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.vansalessudan.Pojo.StoreVanPojo;
import com.weldelin.vansalessudan.R;
import com.weldelin.vansalessudan.Store.Adapter.ShopVanDialogAdapter;

public class ShopVanDialog extends DialogFragment {

    /**
     * This is the caller's receiver for the chosen name and code. It must be set before a
     * selection happens.
     */
    public shopvaninfodialog shopvaninfoval;
    private RecyclerView rvShops;
    private StoreVanPojo shopvanObj;
    private TextView tvTitle;
    private String key;
    private ShopVanDialogAdapter.shopvanData retailerDataObj;

    public ShopVanDialog() {
    }

    public interface shopvaninfodialog {
        void retailerinfo(String name, String code);
    }

    public void setShopvanInfo(shopvaninfodialog value) {
        shopvaninfoval = value;
    }

    public static ShopVanDialog newInstance() {
        ShopVanDialog frag = new ShopVanDialog();
        return frag;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The title feature is removed before the content view is inflated, because window
        // features must be requested before content is added.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        View view = inflater.inflate(R.layout.dialog_shop, container, false);

        rvShops = view.findViewById(R.id.rvShopvan);

        rvShops.setHasFixedSize(true);
        rvShops.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Receives a row selection from the adapter, passes it on to the caller's listener, then
        // closes the dialog.
        retailerDataObj = new ShopVanDialogAdapter.shopvanData() {
            @Override
            public void shopvanDetails(String name, String code) {
                shopvaninfoval.retailerinfo(name, code);
                dismiss();
            }
        };

        // Without arguments no adapter is attached, so the dialog opens with an empty list.
        if (getArguments() != null) {
            shopvanObj = (StoreVanPojo) getArguments().getSerializable("shopvanObj");
            ShopVanDialogAdapter shopsAdapter = new ShopVanDialogAdapter(getFragmentManager(), shopvanObj);
            shopsAdapter.setretailerData(retailerDataObj);
            rvShops.setAdapter(shopsAdapter);
        }

        return view;
    }
}
