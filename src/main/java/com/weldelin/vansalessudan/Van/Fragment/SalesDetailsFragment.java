/*
 * Shows one sales record that arrives as a serializable fragment argument, reusing the
 * stock-detail layout. The header views get the record's date, store and transfer number, plus the
 * customer of its first detail line. The detail lines are listed in a vertical RecyclerView
 * through SalesDetailsAdapter, which also receives the remark, payment type, activity, fragment
 * manager and the whole record. Without arguments, the headers keep their layout text and the list
 * gets no adapter.
 */
package com.weldelin.vansalessudan.Van.Fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.vansalessudan.Interface.APIinterface;
import com.weldelin.vansalessudan.Interface.ApiClient;
import com.weldelin.vansalessudan.Pojo.TransferDetails;
import com.weldelin.vansalessudan.R;
import com.weldelin.vansalessudan.Van.Adapter.SalesDetailsAdapter;

public class SalesDetailsFragment extends Fragment {
    private RecyclerView rvList;
    private APIinterface apiClient;
    private SharedPreferences prefsId;
    private String userId, mastercartno, grandtotal, companyName, total, shopName, discount, userType, date, purchased;
    private TransferDetails data;
    private SalesDetailsAdapter salesdetailsAdapter;
    private TextView tvfromcompany, tvtocompany, tvMasternumber, tvDate;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stock_detail, container, false);
        rvList = view.findViewById(R.id.rvList);
        tvfromcompany = view.findViewById(R.id.tvfromcompany);
        tvtocompany = view.findViewById(R.id.tvtocompany);
        tvMasternumber = view.findViewById(R.id.tvMasternumber);
        tvDate = view.findViewById(R.id.tvDate);
        apiClient = ApiClient.getClient().create(APIinterface.class);
        prefsId = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // The layout manager is set first so the list can lay out its items once the adapter is
        // attached.
        rvList.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (getArguments() != null) {
            // The argument under "products" must be a TransferDetails; the cast throws if another
            // type was stored there.
            data = (TransferDetails) getArguments().getSerializable("products");
            tvDate.setText(data.getDate());
            tvfromcompany.setText(data.getStore());
            tvMasternumber.setText(data.getTranferno());

            // The size check keeps get(0) from throwing on an empty detail list; in that case the
            // to-company view keeps its layout text.
            if (data.getDetails().size() > 0) {
                tvtocompany.setText(data.getDetails().get(0).getCustomer());
            }
            // The adapter gets the full record, so it can read the detail lines itself rather than
            // relying on the header values set above.
            salesdetailsAdapter = new SalesDetailsAdapter(data.getRemark(), data.getPayment_type(), getActivity(), getFragmentManager(), data);
            rvList.setAdapter(salesdetailsAdapter);
        }

        return view;

    }
}
