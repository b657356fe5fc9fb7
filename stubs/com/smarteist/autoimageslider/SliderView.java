// Stand-in for the smarteist auto image slider's com.smarteist.autoimageslider.SliderView: a
// FrameLayout (usable as an XML tag) that shows one slide of its adapter at a time and moves to the
// next or previous slide on a horizontal swipe, wrapping around at either end. No auto-cycling,
// animations or page indicator; not the real library.
package com.smarteist.autoimageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SliderView extends FrameLayout {

    private final int touchSlop;
    private final Runnable onDataChanged = this::showCurrent;

    private SliderViewAdapter<?> adapter;
    /** The one holder of the current adapter, created on first show and rebound per slide. */
    private SliderViewAdapter.ViewHolder holder;
    private int position;

    private float downX;
    private float downY;
    private boolean swiping;

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SliderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Shows the first slide of the adapter; null detaches the current adapter and clears the view. */
    public void setSliderAdapter(SliderViewAdapter<?> newAdapter) {
        if (adapter != null) {
            adapter.unregisterObserver(onDataChanged);
        }
        removeAllViews();
        holder = null;
        position = 0;
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerObserver(onDataChanged);
        }
        showCurrent();
    }

    /** Binds the current slide, or shows nothing when there is no adapter or no slide. */
    private void showCurrent() {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count <= 0) {
            if (holder != null) {
                holder.itemView.setVisibility(View.GONE);
            }
            position = 0;
            return;
        }
        if (position >= count) {
            position = count - 1;
        }
        if (holder == null) {
            // One holder serves every slide and is rebound in place, so onBindViewHolder must
            // reset whatever an earlier slide set; the library's pager creates and binds a new
            // holder for each page.
            holder = adapter.createViewHolder(this);
            addView(holder.itemView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        holder.itemView.setVisibility(View.VISIBLE);
        adapter.bindViewHolder(holder, position);
    }

    private void moveBy(int step) {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count > 1) {
            position = ((position + step) % count + count) % count;
            showCurrent();
        }
    }

    // ---- swipe detection: a mostly horizontal move past the touch slop turns the slide ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (isHorizontalSwipe(event)) {
                    swiping = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                swiping = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!swiping && isHorizontalSwipe(event)) {
                    swiping = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (isHorizontalSwipe(event)) {
                    // Finger moved left: next slide; moved right: previous slide.
                    moveBy(event.getX() < downX ? 1 : -1);
                } else if (!swiping) {
                    performClick();
                }
                swiping = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                swiping = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private boolean isHorizontalSwipe(MotionEvent event) {
        float dx = Math.abs(event.getX() - downX);
        float dy = Math.abs(event.getY() - downY);
        return dx > touchSlop && dx > dy;
    }
}
