/*
 * Hosts a FastScroller on a ScrollView in the same way as on the list. The thumb is drawn over the
 * content, touches go to the scroller first while it is enabled, and the vertical range, offset
 * and extent are reported. Each scroll change also restarts the thumb's fade and is passed to at
 * most one ScrollListener, with the new and old vertical positions only; horizontal positions are
 * dropped.
 */
package com.valvarel.WordCounter.free.ui.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * A ScrollView that draws a FastScroller thumb at its right edge and reports its scroll changes to
 * one listener.
 */
public class FastScrollScrollView extends ScrollView implements FastScroller.FastScrollHost {

    /**
     * Receives the vertical scroll position after each scroll change.
     */
    public interface ScrollListener {
        void onScrollChanged(int scrollY, int oldScrollY);
    }

    public final FastScroller fastScroller;
    /**
     * Holds at most one listener. Setting another replaces it, and setting null stops the reports.
     */
    public ScrollListener scrollListener;

    public FastScrollScrollView(Context context) {
        this(context, null);
    }

    public FastScrollScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fastScroller = new FastScroller.FastScrollerBuilder(this).build(context);
    }

    public FastScroller getFastScrollDelegate() {
        return fastScroller;
    }

    public void setScrollChangeListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // super runs first; it also notifies any View.OnScrollChangeListener set on this view.
        super.onScrollChanged(l, t, oldl, oldt);
        // A scroll shows the thumb, which fades out again after the usual delay.
        fastScroller.fadeOutSoon();
        // Only the vertical values are passed. For example, a scroll from 120 px to 300 px gives
        // the listener (300, 120).
        if (scrollListener != null) {
            scrollListener.onScrollChanged(t, oldt);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        fastScroller.drawThumb(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A claimed gesture is taken from the children. Unclaimed events follow the normal
        // ScrollView handling.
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
        // Skips this class's override, so a forwarded event reaches ScrollView's own scrolling
        // without going back through the scroller.
        super.onTouchEvent(event);
    }
}
