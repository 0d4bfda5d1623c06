/*
 * Turns touches that land outside a dialog's content into events passed to the dialog's own touch
 * handling. The constructor keeps the top-left offset from the given rect and the window touch
 * slop. On each touch the content bounds are rebuilt from the content view's position plus that
 * offset. Only events outside those bounds reach Dialog.onTouchEvent, as a modified copy.
 */
package app.dialog2;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class DialogOutsideTouchListener implements View.OnTouchListener {
    public final Dialog dialog;
    public final int left;
    public final int top;
    public final int touchSlop;

    public DialogOutsideTouchListener(Dialog dialog, Rect location) {
        this.dialog = dialog;
        this.left = location.left;
        this.top = location.top;
        // Used below to place the rewritten event one pixel beyond the slop margin on both axes.
        touchSlop = ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        View content = view.findViewById(android.R.id.content);
        // Content left 0 and width 300 with location.left 40 gives bounds from 40 to 340 on the x
        // axis.
        int leftBound = content.getLeft() + left;
        int rightBound = leftBound + content.getWidth();
        int topBound = content.getTop() + top;
        int bottomBound = topBound + content.getHeight();

        RectF bounds = new RectF(leftBound, topBound, rightBound, bottomBound);
        if (!bounds.contains(event.getX(), event.getY())) {
            // The copy is edited so the event the view is still processing keeps its own action
            // and location.
            MotionEvent modified = MotionEvent.obtain(event);
            if (event.getAction() == MotionEvent.ACTION_UP)
                modified.setAction(MotionEvent.ACTION_OUTSIDE);
            // Below API 28 the copy becomes a down event at (-slop-1, -slop-1), so it lies outside
            // the window's slop margin whatever the touch's own action was.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                modified.setAction(MotionEvent.ACTION_DOWN);
                modified.setLocation(-touchSlop - 1, -touchSlop - 1);
            }
            view.performClick();
            // The touch counts as handled only when the dialog consumes it; inside touches return
            // false and go on to the view.
            return dialog.onTouchEvent(modified);
        }
        return false;
    }
}
