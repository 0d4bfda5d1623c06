/*
 * Listener that writes an animator's current value into a text view.
 */
package app.util;

import android.animation.ValueAnimator;
import android.widget.TextView;

public class TextViewUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final TextView textView;

    public TextViewUpdater(TextView textView) {
        this.textView = textView;
    }
    @Override
    public void onAnimationUpdate(ValueAnimator animator) {
        // No prefix or suffix is added, unlike animateCounter.
        textView.setText(animator.getAnimatedValue().toString());
    }
}
