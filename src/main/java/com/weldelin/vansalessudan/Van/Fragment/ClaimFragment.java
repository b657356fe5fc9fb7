/*
 * Shows a two-column grid of gifts a customer can claim, built from a CustomerSale passed in the
 * "gift" argument. onCreateView reads the user and customer ids from default shared preferences
 * and creates the API client. It hands these to a GiftAdapter together with the first status
 * entry's point value and the gift list. Without arguments the grid stays empty.
 */
package com.weldelin.vansalessudan.Van.Fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.vansalessudan.Interface.APIinterface;
import com.weldelin.vansalessudan.Interface.ApiClient;
import com.weldelin.vansalessudan.Pojo.CustomerSale;
import com.weldelin.vansalessudan.R;
import com.weldelin.vansalessudan.Van.Adapter.GiftAdapter;

public class ClaimFragment extends Fragment {

    private RecyclerView rvGift;
    private APIinterface apiClient;
    private SharedPreferences prefsId;
    private String userId,customerId;
    private CustomerSale gift;
    private GiftAdapter giftAdapterObj;


    public ClaimFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fragment_claim, null);

        rvGift = view.findViewById(R.id.rvGift);
        rvGift.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        apiClient = ApiClient.getClient().create(APIinterface.class);
        prefsId = PreferenceManager.getDefaultSharedPreferences(getActivity());
        userId = prefsId.getString("userid", null);
        customerId = prefsId.getString("customerid", null);

        // The argument must hold a CustomerSale whose status list has at least one entry, since
        // the points come from entry 0.
        if (getArguments() != null) {
            gift = (CustomerSale) getArguments().getSerializable("gift");
            giftAdapterObj = new GiftAdapter(apiClient, customerId, userId, gift.getStatus().get(0).getPoint(),
                    getActivity(), getFragmentManager(), gift.getGifts());
            rvGift.setAdapter(giftAdapterObj);
        }

        return view;
    }

}
