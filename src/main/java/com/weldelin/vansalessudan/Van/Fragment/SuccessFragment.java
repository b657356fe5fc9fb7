/*
 * Confirms a finished sale: it zeroes the cart amount and count that MainActivity shows, displays
 * the points the sale earned, and offers a claim button only when points are positive and the sale
 * carries gifts. The sale arrives as a serialized CustomerSale under "paymentObj". Claim passes it
 * on to ClaimFragment, while OK clears the stored customer and empties the back stack.
 */
package com.weldelin.vansalessudan.Van.Fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.weldelin.vansalessudan.Activity.MainActivity;
import com.weldelin.vansalessudan.Pojo.CustomerSale;
import com.weldelin.vansalessudan.R;

public class SuccessFragment extends Fragment {

    private Button btnOk,btnClaim;
    private Double point = 0.0;
    private CustomerSale paymentObj;
    private TextView tvPoint;
    private SharedPreferences prefs;
    private String Totalpoint;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_success, null);
        if (getArguments() != null) {
            paymentObj = (CustomerSale) getArguments().getSerializable("paymentObj");
        }
        ((MainActivity) getActivity()).setAmount("0.0");
        ((MainActivity) getActivity()).setCartCount("0");
        btnOk = rootView.findViewById(R.id.btnOk);
        tvPoint = rootView.findViewById(R.id.tvPoint);
        btnClaim = rootView.findViewById(R.id.btnClaim);
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Points come from the first status entry; a null or empty value leaves point at 0.0, and
        // a non-numeric one makes Double.valueOf throw NumberFormatException.
        if (paymentObj.getStatus().get(0).getPoint() != null && !paymentObj.getStatus().get(0).getPoint().isEmpty()) {
            point = Double.valueOf(paymentObj.getStatus().get(0).getPoint());
        }
        // Two decimals in the default locale, so 7.5 points shows as 7.50.
        Totalpoint = String.format("%.2f",point);
        tvPoint.setText(Totalpoint);

        if (point > 0.0 && paymentObj.getGifts() != null) {
            btnClaim.setVisibility(View.VISIBLE);
        } else {
            btnClaim.setVisibility(View.GONE);
        }
        btnClaim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // ClaimFragment gets the whole sale under the key "gift", and the transaction goes
                // on the back stack so that back returns here.
                bundle.putSerializable("gift", paymentObj);
                ClaimFragment cusF = new ClaimFragment();
                cusF.setArguments(bundle);
                getFragmentManager().beginTransaction()
                        .replace(R.id.fl_container, cusF)
                        .addToBackStack("")
                        .commit();

            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((MainActivity) getActivity()).setAmount("0");
                ((MainActivity) getActivity()).setCartCount("0");
                SharedPreferences.Editor editor = prefs.edit();
                // Empty strings, not removals, mark that no customer is selected; commit writes
                // them synchronously before the fragments are popped.
                editor.putString("customerid", "");
                editor.putString("customertype", "");
                editor.commit();
                FragmentManager fm = getFragmentManager();
                // popBackStack only queues a pop, so the count stays fixed during the loop and one
                // pop is queued per entry, which empties the stack.
                for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
                    fm.popBackStack();
                }

            }
        });
        return rootView;
    }


}
