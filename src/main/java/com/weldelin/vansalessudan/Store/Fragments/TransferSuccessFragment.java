package com.weldelin.vansalessudan.Store.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.weldelin.vansalessudan.R;

/**
 * Shown after a store transfer is sent. OK goes back to the (now empty) scan list.
 */
public class TransferSuccessFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        View view = inflater.inflate(R.layout.fragment_transfer_success, container, false);
        view.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This does nothing when the back stack is empty. It only returns to the scan list
                // if that transaction was added to the back stack.
                getFragmentManager().popBackStack();
            }
        });
        return view;
    }
}
