/*
 * Captures elevation overlay values for a Context into final fields when constructed: a flag and
 * two color ints tied to theme attribute ids, plus the display density.
 */
package material.elevation;

import android.content.Context;

import b6.b_2;

import com.valvarel.WordCounter.free.R;

import u.d_2;

public class ElevationOverlayConfig {
    public final boolean elevationOverlayEnabled;
    public final int elevationOverlayColor;
    public final int surfaceColor;
    public final float density;

    public ElevationOverlayConfig(Context context) {
        this.elevationOverlayEnabled =
                b_2.b(context, R.attr.elevationOverlayEnabled, false);
        this.elevationOverlayColor = d_2.J(context, R.attr.elevationOverlayColor, 0);
        this.surfaceColor = d_2.J(context, R.attr.colorSurface, 0);
        // Density is the display scale factor relative to 160 dpi, for example 2.0 on a 320 dpi
        // screen.
        this.density = context.getResources().getDisplayMetrics().density;
    }

}
