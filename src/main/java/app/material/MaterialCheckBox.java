/*
 * Check box that can tint its button with colors taken from the theme. The constructor reads
 * styled attributes: index 0, when present, is passed through c.a to l0.c.c, and index 1 sets
 * useMaterialThemeColors. The tint list is built lazily from three theme colors and cached. It is
 * applied on attach, and through setUseMaterialThemeColors, when the flag is on.
 */
package app.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import b6.c;

import com.valvarel.WordCounter.free.R;

import e6.e_2;

import u.d_2;

import y5.p_2;

public class MaterialCheckBox extends AppCompatCheckBox {
    /**
     * Rows are enabled+checked, enabled+unchecked, disabled+checked and disabled+unchecked.
     * ColorStateList picks the first matching row, so the order matters, and the colors array
     * follows the same indices.
     */
    public static final int[][] f = {{android.R.attr.state_enabled, android.R.attr.state_checked}, {android.R.attr.state_enabled, -android.R.attr.state_checked}, {-android.R.attr.state_enabled, android.R.attr.state_checked}, {-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    /**
     * The list is built on first use and then reused; it is not rebuilt afterwards.
     */
    public ColorStateList materialThemeColorsTintList;
    public boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        super(j6.a_2.a(context, attrs, R.attr.checkboxStyle, R.style.Widget_MaterialComponents_CompoundButton_CheckBox), attrs, R.attr.checkboxStyle);
        Context themedContext = getContext();
        TypedArray attributes = p_2.d(themedContext, attrs, e_2.f0, R.attr.checkboxStyle, R.style.Widget_MaterialComponents_CompoundButton_CheckBox);
        if (attributes.hasValue(0)) {
            l0.c.c(this, c.a(themedContext, attributes, 0));
        }
        this.useMaterialThemeColors = attributes.getBoolean(1, false);
        // A TypedArray must be recycled after reading, so every value is read first.
        attributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        if (this.materialThemeColorsTintList == null) {
            int[][] states = f;
            int[] colors = new int[states.length];
            int colorControlActivated = d_2.K(this, R.attr.colorControlActivated);
            int colorSurface = d_2.K(this, R.attr.colorSurface);
            int colorOnSurface = d_2.K(this, R.attr.colorOnSurface);
            // colors[i] pairs with row i of f. Checked-enabled uses colorControlActivated with
            // 1.0, unchecked-enabled uses colorOnSurface with 0.54, and both disabled rows use
            // colorOnSurface with 0.38.
            colors[0] = d_2.k0(colorSurface, colorControlActivated, 1.0F);
            colors[1] = d_2.k0(colorSurface, colorOnSurface, 0.54F);
            colors[2] = d_2.k0(colorSurface, colorOnSurface, 0.38F);
            colors[3] = d_2.k0(colorSurface, colorOnSurface, 0.38F);
            this.materialThemeColorsTintList = new ColorStateList(states, colors);
        }
        return this.materialThemeColorsTintList;
    }

    @Override // android.widget.CompoundButton, android.view.View
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The list is applied on attach only when the flag is set and l0.c.b(this) returns null.
        if (this.useMaterialThemeColors && l0.c.b(this) == null) {
            setUseMaterialThemeColors(true);
        }
    }

    /**
     * Passes the cached list to l0.c.c when enabling, and null when disabling.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            l0.c.c(this, getMaterialThemeColorsTintList());
        } else {
            l0.c.c(this, null);
        }
    }
}
