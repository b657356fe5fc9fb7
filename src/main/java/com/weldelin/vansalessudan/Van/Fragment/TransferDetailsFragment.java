/*
 * Displays one stock transfer passed in the arguments as a serialized TransferDetails under
 * "products". Its date, source and destination shops and transfer number fill the header text
 * views, and the same object feeds StockDetailsAdapter for the item list.
 */
package com.weldelin.vansalessudan.Van.Fragment;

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

public class TransferDetailsFragment extends Fragment {


    private RecyclerView rvList;
    private TextView tvfromcompany,tvtocompany,tvMasternumber,tvDate;
    private StockDetailsAdapter stockdetailsAdapter;
    private TransferDetails data;
    private String shopName,companyName,userType,date,mastercartno;
    private String grandtotal,total,discount,purchased;
    private APIinterface apiClient;
    private SharedPreferences prefsId;
    private String userId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated against the container without attaching, because attaching a fragment's view is
        // left to the fragment manager.
        View rootView = inflater.inflate(R.layout.fragment_stock_detail, container, false);
        rvList = rootView.findViewById(R.id.rvList);
        tvfromcompany = rootView.findViewById(R.id.tvfromcompany);
        tvtocompany = rootView.findViewById(R.id.tvtocompany);
        tvMasternumber = rootView.findViewById(R.id.tvMasternumber);
        tvDate = rootView.findViewById(R.id.tvDate);
        apiClient = ApiClient.getClient().create(APIinterface.class);
        prefsId = PreferenceManager.getDefaultSharedPreferences(getActivity());
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Without arguments, the header fields keep what the layout defines and the list gets no
        // adapter, so no items are drawn.
        if(getArguments()!=null)
        {
            data = (TransferDetails)getArguments().getSerializable("products");
            tvDate.setText(data.getDate());
            tvfromcompany.setText(data.getFromshop());
            tvMasternumber.setText(data.getTranferno());
            tvtocompany.setText(data.getToshop());
            // The adapter receives the whole transfer object and the fragment manager, and the
            // list uses the vertical LinearLayoutManager set above.
            stockdetailsAdapter = new StockDetailsAdapter(getActivity(), getFragmentManager(), data);
            rvList.setAdapter(stockdetailsAdapter);
        }
        return rootView;
    }

}
