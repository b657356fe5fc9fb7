/*
 * Inflates the item-click layout into its container without attaching it; initialize takes no
 * action and onClick's switch has only a default case, so clicks change nothing.
 */
package com.weldelin.vansalessudan.Van.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.weldelin.vansalessudan.R;

public class HomeItemClickFragment extends Fragment implements View.OnClickListener {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_item_click,container,false);

        initialize(view);

        return view;
    }


    private void initialize(View view) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            default:
                break;
        }
    }
}
