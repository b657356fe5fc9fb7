// Stand-in for the smarteist auto image slider's com.smarteist.autoimageslider.SliderViewAdapter:
// supplies slides to SliderView through one view holder that is rebound for each slide; not the
// real library.
package com.smarteist.autoimageslider;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class SliderViewAdapter<VH extends SliderViewAdapter.ViewHolder> {

    /** Holds the view of a slide. */
    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    /** SliderViews showing this adapter; told to rebind on notifyDataSetChanged(). */
    private final List<Runnable> observers = new ArrayList<>();

    public abstract int getCount();

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(VH viewHolder, int position);

    public void notifyDataSetChanged() {
        for (Runnable observer : new ArrayList<>(observers)) {
            observer.run();
        }
    }

    // ---- used by SliderView ----

    void registerObserver(Runnable observer) {
        observers.add(observer);
    }

    void unregisterObserver(Runnable observer) {
        observers.remove(observer);
    }

    ViewHolder createViewHolder(ViewGroup parent) {
        return onCreateViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    void bindViewHolder(ViewHolder holder, int position) {
        onBindViewHolder((VH) holder, position);
    }
}
