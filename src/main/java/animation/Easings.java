/*
 * Supplies two shared TimeInterpolator curves that map animation progress in [0,1] to eased
 * progress. Both return 0 at input 0 and 1 at input 1, but each moves outside that range in
 * between.
 */
package animation;

import android.animation.TimeInterpolator;

public class Easings {
    public interface Easing extends TimeInterpolator {}

    public static final Easing overshootInterpolator = new Easing() {
        @Override
        public float getInterpolation(float input) {
            float s = 1.70158f;
            // The input is shifted to t = input - 1, in [-1,0], before the cubic, so the curve
            // rises past 1 near the end; s sets how far. At input 0.8, t = -0.2 gives 0.04 * 1.161
            // + 1, about 1.05.
            return (input-=1)*input*((s+1)*input + s) + 1;
        }
    };

    public static final Easing bounceInterpolator = new Easing() {
        @Override
        public float getInterpolation(float input) {
            // The input is mirrored and a bounce-out is computed on it, then the final 1 - result
            // mirrors it back, so the bounces happen at the start instead of the end.
            input = 1 - input;
            float result;
            if (input < (1 / 2.75f)) result = 7.5625f * input * input;
            else if (input < 2 / 2.75f) result = 7.5625f * (input -= 1.5f / 2.75f) * input + 0.75f;
            else if (input < 2.5f / 2.75f) result = 7.5625f * (input -= 2.25f / 2.75f) * input + 0.9375f;
            else result = 7.5625f * (input -= 2.625f / 2.75f) * input + 0.984375f;
            return 1 - result;
        }
    };
}
