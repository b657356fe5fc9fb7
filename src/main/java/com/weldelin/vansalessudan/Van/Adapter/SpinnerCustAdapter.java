/*
 * Feeds a String array to a spinner-style list, inflating custom_type_items for each position and
 * putting the string into its tvType view. The row count is the array length.
 */
package com.weldelin.vansalessudan.Van.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.weldelin.vansalessudan.R;

public class SpinnerCustAdapter extends BaseAdapter {
    Context context;
    String[] countryNames;
    LayoutInflater inflter;

    public SpinnerCustAdapter(Context applicationContext, String[] countryNames) {
        this.context = applicationContext;
        this.countryNames = countryNames;
        inflter = (LayoutInflater.from(applicationContext));
    }

    @Override
    public int getCount() {
        // One row per array element; a null array would fail here.
        return countryNames.length;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A new view is inflated on every call rather than reusing the one passed in, and it is
        // inflated without a parent.
        view = inflter.inflate(R.layout.custom_type_items, null);
        TextView typeNames = view.findViewById(R.id.tvType);
        typeNames.setText(countryNames[i]);
        return view;
    }
}
