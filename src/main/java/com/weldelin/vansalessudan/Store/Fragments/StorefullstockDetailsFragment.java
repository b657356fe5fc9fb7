/*
 * Shows the details of one transfer passed in the arguments as a serialized TransferDetails under
 * "products". The date, from shop, transfer number and to shop go into header text views. The same
 * object is handed to StockDetailsAdapter, which fills the list. Nothing is fetched here;
 * everything shown comes from the arguments.
 */
package com.weldelin.vansalessudan.Store.Fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.vansalessudan.Interface.APIinterface;
import com.weldelin.vansalessudan.Interface.ApiClient;
import com.weldelin.vansalessudan.Pojo.TransferDetails;
import com.weldelin.vansalessudan.R;
import com.weldelin.vansalessudan.Van.Adapter.StockDetailsAdapter;

public class StorefullstockDetailsFragment extends Fragment {
    private RecyclerView rvList;
    private String userId, date, grandtotal;
    private String userType;
    private SharedPreferences prefsId;
    private APIinterface apiClient;
    private StockDetailsAdapter stockdetailsAdapter;
    private TransferDetails data;
    private TextView tvfromcompany,tvtocompany,tvMasternumber,tvDate;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_stock_detail, container, false);
        rvList = view.findViewById(R.id.rvList);
        tvfromcompany = view.findViewById(R.id.tvfromcompany);
        tvtocompany = view.findViewById(R.id.tvtocompany);
        tvMasternumber = view.findViewById(R.id.tvMasternumber);
        tvDate = view.findViewById(R.id.tvDate);
        apiClient = ApiClient.getClient().create(APIinterface.class);
        prefsId = PreferenceManager.getDefaultSharedPreferences(getActivity());
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Without arguments the header stays blank and the list gets no adapter. With arguments,
        // the "products" entry must be a TransferDetails for the cast to succeed.
        if (getArguments() != null) {

            data = (TransferDetails) getArguments().getSerializable("products");

            tvDate.setText(data.getDate());
            tvfromcompany.setText(data.getFromshop());
            tvMasternumber.setText(data.getTranferno());
            tvtocompany.setText(data.getToshop());
            // The adapter receives the activity, the fragment manager and the same TransferDetails
            // object shown in the header.
            stockdetailsAdapter = new StockDetailsAdapter(getActivity(),getFragmentManager(), data);
            rvList.setAdapter(stockdetailsAdapter);

        }
        return view;
    }


}
