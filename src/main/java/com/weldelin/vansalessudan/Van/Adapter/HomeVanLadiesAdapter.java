/*
 * Fills a list with 20 copies of the home_van_row layout and binds nothing to them. The holder
 * keeps a reference only to the image view.
 */
package com.weldelin.vansalessudan.Van.Adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.weldelin.vansalessudan.R;

public class HomeVanLadiesAdapter extends RecyclerView.Adapter<HomeVanLadiesAdapter.ViewHolder> {

    private final FragmentActivity activity;
    private final FragmentManager manager;

    public HomeVanLadiesAdapter(FragmentActivity activity, FragmentManager manager) {
        this.activity = activity;
        this.manager = manager;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_van_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

    }


    @Override
    public int getItemCount() {
        // Twenty rows are always reported, independent of any data.
        return 20;
    }

    /**
     * Keeps the row's image view found once when the row is inflated.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView _ivItemImage;


        public ViewHolder(View view) {
            super(view);
            _ivItemImage = view.findViewById(R.id.ivItemImage);
        }

    }
}
