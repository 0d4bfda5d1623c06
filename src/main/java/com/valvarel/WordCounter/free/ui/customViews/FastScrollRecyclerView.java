/*
 * Hosts a FastScroller on a RecyclerView. The view draws the thumb after its own content, offers
 * each touch to the scroller first while the scroller is enabled, and reports its vertical scroll
 * range, offset and extent. Touches the scroller does not claim go through the normal RecyclerView
 * handling.
 */
package com.valvarel.WordCounter.free.ui.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that draws a FastScroller thumb at its right edge.
 */
public class FastScrollRecyclerView extends RecyclerView implements FastScroller.FastScrollHost {

    public final FastScroller fastScroller;

    public FastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public FastScrollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built in the constructor, so the scroller exists before the first draw or touch.
        fastScroller = new FastScroller.FastScrollerBuilder(this).build(context);
    }

    public FastScroller getFastScrollDelegate() {
        return fastScroller;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // A scroll shows the thumb, which fades out again after the usual delay.
        fastScroller.fadeOutSoon();
    }

    @Override
    public void draw(Canvas canvas) {
        // The thumb is drawn after super.draw so that it sits on top of the items.
        super.draw(canvas);
        fastScroller.drawThumb(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Claiming the gesture here takes it away from the child items even when it starts over
        // one of them.
        if (fastScroller.enabled && fastScroller.onTouchEvent(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (fastScroller.enabled && fastScroller.onTouchEvent(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public View getFastScrollableView() {
        return this;
    }

    /**
     * These three values share RecyclerView's own units, which its LayoutManager supplies.
     */
    @Override
    public int getScrollRange() {
        return computeVerticalScrollRange();
    }

    @Override
    public int getScrollOffset() {
        return computeVerticalScrollOffset();
    }

    @Override
    public int getScrollExtent() {
        return computeVerticalScrollExtent();
    }

    @Override
    public void forwardTouchEvent(MotionEvent event) {
        // Calls RecyclerView's own handling directly and skips this class's override, so a
        // forwarded event is not offered to the scroller a second time.
        super.onTouchEvent(event);
    }
}
