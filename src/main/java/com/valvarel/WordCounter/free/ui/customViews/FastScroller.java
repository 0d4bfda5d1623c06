/*
 * Draws a draggable scroll thumb over a host view and fades it out after inactivity. A
 * FastScrollHost supplies the view and its scroll range, offset and extent. updateThumb turns
 * these into the thumb's bounds and turns thumb drags back into content scrolls. FastScroller and
 * ScrollBarFadeRunnable share fadeState: 0 is hidden, 1 is shown and waiting to fade, and 2 is
 * fading through an Interpolator. drawThumb draws nothing and onTouchEvent ignores touches while
 * the state is 0, so scheduleFadeOut or one of its wrappers must run first to show the thumb.
 */
package com.valvarel.WordCounter.free.ui.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Interpolator;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;

import app.util.AppUtils;

public class FastScroller {
    public final float density;
    public Drawable thumbDrawable;
    /**
     * True from a down on the thumb until up or cancel. While set, the thumb stays fully opaque
     * and scheduleFadeOut does nothing.
     */
    public boolean dragging = false;
    /**
     * Only moves of at least half a pixel update this, so smaller moves add up until rounding
     * yields a step.
     */
    public float dragY;
    public boolean variableThumbSize;
    /**
     * The constructor sets this to 32dp whatever minimum height it is given; that argument only
     * seeds the height of the first thumb rectangle.
     */
    public int minThumbSize;
    /**
     * Kept in unscrolled view coordinates so touch hit tests can use event coordinates directly.
     * Its width comes from the constructor and its right edge follows the view width.
     */
    public final Rect thumbBounds;
    public final FastScrollHost host;
    public final View view;
    public static final int[] STATE_PRESSED = new int[]{android.R.attr.state_pressed};
    public static final int[] STATE_NONE = new int[0];

    /**
     * Only drawThumb checks this; onTouchEvent still reacts while it is false.
     */
    public boolean enabled = true;

    public final ScrollBarFadeRunnable fadeRunnable;

    public FastScroller(
        FastScrollHost host,
        int widthPx, int minimumThumbHeightPx, Drawable drawable,
        boolean variableThumbSize) {
        this.view = host.getFastScrollableView();
        // Turns off the view's own vertical scrollbar so only this thumb shows.
        this.view.setVerticalScrollBarEnabled(false);

        Context ctx = this.view.getContext();
        this.density = ctx.getResources().getDisplayMetrics().density;

        // Rounds to the nearest pixel; at density 2.0, 32 * 2 + 0.5 = 64.5 truncates to 64 px.
        this.minThumbSize = (int) ((32 * density) + 0.5f);
        this.thumbBounds = new Rect(0, 0, widthPx, minimumThumbHeightPx);

        thumbDrawable = drawable;
        this.host = host;

        ViewConfiguration conf = ViewConfiguration.get(ctx);
        this.fadeRunnable = new ScrollBarFadeRunnable(this.view);

        this.variableThumbSize = variableThumbSize;
    }

    /**
     * Always returns false.
     */
    public boolean fadeOutAfterDelay() {
        scheduleFadeOut(1500);
        return false;
    }

    public boolean scheduleFadeOut(long delay) {
        view.postInvalidateOnAnimation();
        if (!dragging) {
            if (fadeRunnable.fadeState == 0) {
                // A thumb that was hidden stays up for at least 750 ms, so a requested 300 ms
                // becomes 750.
                delay = Math.max(750, delay);
            }

            long fadeStartTime = delay + AnimationUtils.currentAnimationTimeMillis();
            // Stores an absolute start time so that run() can ignore a callback that fires before
            // it.
            fadeRunnable.fadeStartTime = fadeStartTime;
            fadeRunnable.fadeState = 1;
            // Drops any pending callback so that only the latest schedule starts the fade.
            view.removeCallbacks(fadeRunnable);
            view.postDelayed(fadeRunnable, fadeStartTime - AnimationUtils.currentAnimationTimeMillis());
        }
        return false;
    }

    public void drawThumb(Canvas canvas) {
        if (!enabled) {
            return;
        }

        boolean changed;
        if (dragging) {
            thumbDrawable.setAlpha(255);
            changed = false;
        } else {
            // A hidden thumb is not drawn.
            if (fadeRunnable.fadeState == 0) {
                return;
            }

            if (fadeRunnable.fadeState == 2) {
                if (fadeRunnable.alphaValues == null) {
                    fadeRunnable.alphaValues = new float[1];
                }

                float[] values = fadeRunnable.alphaValues;
                Interpolator.Result keyFrameValues = fadeRunnable.alphaInterpolator.timeToValues(values);
                // FREEZE_END means the fade has finished. The thumb goes hidden, and the
                // invalidate below draws one last frame without it.
                if (keyFrameValues == Interpolator.Result.FREEZE_END) {
                    fadeRunnable.fadeState = 0;
                    changed = true;
                } else {
                    thumbDrawable.setAlpha((int) Math.round(values[0]));
                    changed = true;
                }
            } else {
                // State 1 keeps the thumb opaque without requesting more frames.
                thumbDrawable.setAlpha(255);
                changed = false;
            }
        }

        // Recomputes the bounds without scrolling. It returns false when the content cannot
        // scroll, so no thumb is drawn.
        if (moveThumb(0)) {
            int offsetY = view.getScrollY();
            int offsetX = view.getScrollX();
            // A scrolled view's canvas is translated by the scroll, so adding scrollX and scrollY
            // keeps the thumb fixed on screen.
            thumbDrawable.setBounds(thumbBounds.left + offsetX, thumbBounds.top + offsetY, thumbBounds.right + offsetX, thumbBounds.bottom + offsetY);

            thumbDrawable.draw(canvas);
        }

        // During a fade each frame asks for the next one; this loop is what drives the alpha
        // animation.
        if (changed) {
            view.invalidate();
        }
    }

    public final boolean fadeOutSoon() {
        // Four times the platform's scroll delay, for example 1200 ms when that delay is 300 ms.
        scheduleFadeOut(fadeRunnable.defaultDelay * 4L);
        return false;
    }

    public final boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                // A touch on a hidden thumb is passed on and clears any leftover drag.
                if (fadeRunnable.fadeState == 0) {
                    dragging = false;
                    return false;
                }

                if (!dragging) {
                    // Refreshes the bounds before the hit test, because the content may have
                    // scrolled since the last draw.
                    moveThumb(0);

                    float x = event.getX();
                    float y = event.getY();

                    if (y >= thumbBounds.top && y <= thumbBounds.bottom && x >= thumbBounds.left && x <= thumbBounds.right) {
                        dragging = true;
                        dragY = y;
                        // Hand the down event to the host, then cancel it so the host stops its own gesture
                        host.forwardTouchEvent(event);
                        MotionEvent cancellation = MotionEvent.obtain(event);
                        cancellation.setAction(MotionEvent.ACTION_CANCEL);
                        host.forwardTouchEvent(cancellation);
                        cancellation.recycle();
                        thumbDrawable.setState(STATE_PRESSED);
                        view.invalidate();
                        updateThumb(0, true);

                        // Stops any pending fade so the thumb stays visible while it is dragged.
                        view.removeCallbacks(fadeRunnable);
                    }
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                if (dragging) {
                    thumbDrawable.setState(STATE_NONE);
                    view.invalidate();
                    dragging = false;
                    // After release the thumb fades 1500 ms later.
                    fadeOutAfterDelay();
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (dragging) {
                    float y = event.getY();

                    // Moving from y = 100.0 to 100.4 rounds to 0 and keeps dragY; a later 100.8
                    // rounds to 1 and scrolls.
                    int diff = Math.round(y - dragY);
                    if (diff != 0) {
                        moveThumb(diff);
                        dragY = y;
                    }
                }
                break;
            }
        }

        if (dragging) {
            view.invalidate();
            // Stops ancestors such as an enclosing scroller from intercepting the rest of the
            // drag.
            view.getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        return false;
    }

    public final boolean moveThumb(int delta) {
        return updateThumb(delta, false);
    }

    public final boolean updateThumb(int movement, boolean dragging) {
        final int thumbWidth = thumbBounds.width();
        thumbBounds.right = view.getWidth();
        thumbBounds.left = thumbBounds.right - thumbWidth;

        final int range = host.getScrollRange();
        // A nonpositive range means there is nothing to measure, so the thumb is neither placed
        // nor drawn.
        if (range <= 0) {
            return false;
        }

        final int offset = host.getScrollOffset();
        final int extent = host.getScrollExtent();
        // Zero or less when all content fits in view, in which case no thumb is shown.
        final int scrollbarRange = range - extent;
        if (scrollbarRange <= 0) {
            return false;
        }

        float pos = offset * 1.0f / scrollbarRange;
        float size = extent * 1.0f / range;
        final int viewHeight = view.getHeight();

        // With a view height of 1000, range 5000 and extent 1000, size is 0.2, giving max(64, 200)
        // = 200 px at density 2.
        final int thumbHeight = ((variableThumbSize) ?
            Math.max(minThumbSize, Math.round(viewHeight * size)) :
            minThumbSize);

        thumbBounds.bottom = thumbBounds.top + thumbHeight;

        final int thumbRange = viewHeight - thumbHeight;
        float ratio = thumbRange * 1.0f;

        // The scroll fraction maps onto the free track; an offset of 2000 out of 4000 with a track
        // of 800 gives top 400.
        int top = Math.round(pos * ratio);
        thumbBounds.offsetTo(thumbBounds.left, top);

        // Translate the thumb movement into a scroll of the content
        if (movement != 0) {
            // The new thumb top is clamped to the track. In the example above, a 50 px drag moves
            // the top from 400 to 450, and round(450 / 800 * 4000) - 2000 scrolls the content by
            // 250.
            int centerY = top + movement;
            if (centerY > thumbRange) {
                centerY = thumbRange;
            } else if (centerY < 0) {
                centerY = 0;
            }

            int relPos = Math.round(centerY * 1.0f / ratio * scrollbarRange) - offset;

            // AbsListView is scrolled through smoothScrollBy with zero duration, while other views
            // use a plain scrollBy.
            if (view instanceof AbsListView) {
                AbsListView alw = (AbsListView) view;
                alw.smoothScrollBy(relPos, 0);
            } else {
                view.scrollBy(0, relPos);
            }
        }
        return true;
    }

    /**
     * Range, offset and extent must use the same units, because updateThumb divides them by one
     * another.
     */
    public interface FastScrollHost {
        View getFastScrollableView();

        int getScrollRange();

        int getScrollOffset();

        int getScrollExtent();

        void forwardTouchEvent(MotionEvent event);
    }

    /**
     * Defaults to a 20dp touch width and a 32dp minimum length. Every scroller it builds has a
     * variable thumb size.
     */
    public static class FastScrollerBuilder {
        public final FastScrollHost host;
        public int thumbWidth;
        public int minThumbLength;
        public Drawable drawable;
        public final float density;

        public FastScrollerBuilder(FastScrollHost host) {
            this.host = host;
            this.density = host.getFastScrollableView().getContext().getResources().getDisplayMetrics().density;
            this.thumbWidth = dpToPx(20);
            this.minThumbLength = dpToPx(32);
        }

        public FastScroller build(Context ctx) {
            // The default drawable is created once and reused by later builds from the same
            // builder.
            if (this.drawable == null) {
                StateListDrawable drawable = new StateListDrawable();

                GradientDrawable selected = new GradientDrawable();
                selected.setColor(AppUtils.resolveThemeAttr(ctx, "colorAccent"));

                float cornerRadius = this.thumbWidth / 2f;

                int transpertY = dpToPx(4);
                // At density 2, the width is 40, the vertical inset 8 and insetX 40 - 8 - 12 = 20,
                // which leaves a visible bar 12 px wide inside a 40 px touch area.
                int insetX = this.thumbWidth - transpertY - dpToPx(6);

                selected.setCornerRadius(cornerRadius);

                drawable.addState(STATE_PRESSED, new InsetDrawable(selected, insetX, transpertY, transpertY, transpertY));

                GradientDrawable idle = new GradientDrawable();
                idle.setColor(AppUtils.resolveThemeAttr(ctx, "colorOnPrimary"));
                idle.setCornerRadius(cornerRadius);

                // Added last because an empty state set matches any state, so the pressed entry
                // has to come first to be chosen.
                drawable.addState(STATE_NONE, new InsetDrawable(idle, insetX, transpertY, transpertY, transpertY));
                this.drawable = drawable;
            }

            return new FastScroller(
                this.host,
                this.thumbWidth, this.minThumbLength,
                this.drawable,
                true
            );
        }

        public int dpToPx(float dps) {
            // Rounds to the nearest pixel, so 20dp at density 1.5 gives 30 px.
            return (int) ((dps * this.density) + 0.5f);
        }
    }

    public static class ScrollBarFadeRunnable implements Runnable {
        public static final float[] OPAQUE_ALPHA = new float[]{255};
        public static final float[] TRANSPARENT_ALPHA = new float[]{0};

        public float[] alphaValues;
        public long fadeStartTime;
        /**
         * Holds one value, the alpha, across two keyframes. The key frames are set by run().
         */
        public final Interpolator alphaInterpolator = new Interpolator(1, 2);
        /**
         * 0 is hidden, 1 is waiting to fade and 2 is fading. Both FastScroller and this class read
         * and write it.
         */
        public int fadeState = 0;

        public final int defaultDelay;
        public final int fadeDuration;

        public View view;

        public ScrollBarFadeRunnable(View view) {
            this.defaultDelay = ViewConfiguration.getScrollDefaultDelay();
            this.fadeDuration = ViewConfiguration.getScrollBarFadeDuration();

            this.view = view;
        }

        @Override
        public void run() {
            long now = AnimationUtils.currentAnimationTimeMillis();
            // A callback that fires before the stored start time does nothing.
            if (now >= fadeStartTime) {
                // Interpolator keyframe times are ints, so the current time is truncated to fit
                // them.
                int intNow = (int) now;
                alphaInterpolator.setKeyFrame(0, intNow, OPAQUE_ALPHA);
                // The fade runs from fully opaque now to transparent after the platform's
                // scrollbar fade duration.
                alphaInterpolator.setKeyFrame(1, intNow + fadeDuration, TRANSPARENT_ALPHA);
                fadeState = 2;
                // Starts the drawThumb loop that reads alpha values from the interpolator.
                view.invalidate();
            }
        }
    }
}
