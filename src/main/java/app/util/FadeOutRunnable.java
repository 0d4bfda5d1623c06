/*
 * Fades the layout toggle button to 0.3 alpha over 200 ms once its delay ends; does nothing if the
 * toggle was expanded again or disabled meanwhile.
 */
package app.util;

import android.animation.ObjectAnimator;

public class FadeOutRunnable implements Runnable {
    public final EditorLayoutToggle toggle;

    public FadeOutRunnable(EditorLayoutToggle toggle) {
        this.toggle = toggle;
    }

    @Override
    public void run() {
        if (!toggle.expanded && toggle.enabled) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(toggle.toggleView, "alpha", 0.3F);
            anim.setDuration(200);
            anim.start();
        }
    }
}
