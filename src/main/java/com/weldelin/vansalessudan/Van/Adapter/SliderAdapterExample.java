/*
 * Supplies images to an auto image slider, one page per entry in the images list. Each bind loads
 * the URL for the page's position into the page's ImageView through Glide, showing ic_no_image
 * until the load finishes. The number of pages is the size of the list passed to the constructor.
 */
package com.weldelin.vansalessudan.Van.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.weldelin.vansalessudan.R;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;

public class SliderAdapterExample extends SliderViewAdapter<SliderAdapterExample.SliderAdapterVH> {

    private Context context;
    /**
     * Image sources handed to Glide; its size sets the page count and its order sets the page
     * order.
     */
    ArrayList<String> images;

    public SliderAdapterExample(FragmentActivity context,ArrayList<String> images) {
        this.context = context;
        this.images=images;
    }



    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
         // Inflated with no parent, so layout_ attributes on the root of image_slider_layout_item
         // are not applied against the slider.
         View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.image_slider_layout_item, null);
        return new SliderAdapterVH(inflate);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, final int position) {


        // Each case loads the list entry with the same index as the page, so page 0 shows
        // images.get(0).
        switch (position) {
            case 0:
                // Glide is tied to the item view's lifecycle, and the placeholder shows until the
                // image arrives or if it fails.
                Glide.with(viewHolder.itemView)
                      .load(images.get(0))
                      .placeholder(R.drawable.ic_no_image)
                        .into(viewHolder.imageViewBackground);
                break;
            case 1:
                Glide.with(viewHolder.itemView)
                        .load(images.get(1))
                        .placeholder(R.drawable.ic_no_image)
                        .into(viewHolder.imageViewBackground);
                break;
            case 2:
                Glide.with(viewHolder.itemView)
                        .load(images.get(2))
                        .placeholder(R.drawable.ic_no_image)
                        .into(viewHolder.imageViewBackground);
        }
    }

    @Override
    public int getCount() {
        return images.size();
    }

    /**
     * Keeps the item view for Glide.with and holds the image view that each bind fills.
     */
    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {

        View itemView;
        ImageView imageViewBackground;
        TextView textViewDescription;

        public SliderAdapterVH(View itemView) {
            super(itemView);
            imageViewBackground = itemView.findViewById(R.id.iv_auto_image_slider);

            this.itemView = itemView;
        }
    }
}
