/*
 * Passes each animation frame's value to the sheet's ShapeBackground so its progress follows the
 * animator. The animator must produce float values, because the update casts getAnimatedValue() to
 * float.
 */
package bottomsheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import shape.ShapeBackground;

public class SheetAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    public final BottomSheetBehavior behavior;

    public SheetAnimationListener(BottomSheetBehavior behavior) {
        this.behavior = behavior;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        // The background is read again on every frame, so frames that arrive while the behavior
        // holds none are skipped instead of failing.
        ShapeBackground delegate = behavior.i;
        if (delegate != null) {
            delegate.setProgress(value);
        }
    }

}
