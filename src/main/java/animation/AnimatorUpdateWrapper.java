/*
 * Boxes one ValueAnimator update listener in a public field that can be reassigned after
 * construction.
 */
package animation;

import android.animation.ValueAnimator;

public class AnimatorUpdateWrapper {
    public ValueAnimator.AnimatorUpdateListener listener;

    public AnimatorUpdateWrapper(ValueAnimator.AnimatorUpdateListener listener) {
        this.listener = listener;
    }
}
