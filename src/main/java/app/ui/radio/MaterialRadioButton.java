/*
 * A radio button that can take a Material tint computed from the current theme. The constructor
 * wraps the context in a theme overlay, applies an explicit button tint from the styled attributes
 * if one is given, and reads the useMaterialThemeColors flag. When the view is attached with that
 * flag set and no tint present, it builds a four-state tint list from theme colors. That list is
 * built once, cached and applied.
 */
package app.ui.radio;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

import app.theme.ThemeOverlay;

import resources.ColorStateListLoader;

import com.valvarel.WordCounter.free.R;

import spans.SpansSerializer;

import compat.TintCompat;

import views.FileUtils;

import themes.ThemeUtils;

public class MaterialRadioButton extends AppCompatRadioButton
{
    /**
     * The order is enabled-checked, enabled-unchecked, disabled-checked, disabled-unchecked, and
     * getMaterialThemeColorsTintList fills its colors array in this same index order.
     */
    public static final int[][] colorStateLists = new int[][]{{android.R.attr.state_enabled, android.R.attr.state_checked}, {android.R.attr.state_enabled, -android.R.attr.state_checked}, {-android.R.attr.state_enabled, android.R.attr.state_checked}, {-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    public ColorStateList themeTintList;
    public boolean useMaterialThemeColors;
    
    public MaterialRadioButton(Context context, AttributeSet attrs)
    {
        super(ThemeOverlay.createThemedContext(context, attrs, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton), attrs, R.attr.radioButtonStyle);
        Context context2 = this.getContext();
        TypedArray attributes = ThemeUtils.obtainStyledAttributes(context2, attrs, SpansSerializer.styleables, R.attr.radioButtonStyle, R.style.Widget_MaterialComponents_CompoundButton_RadioButton);
        // Attribute index 0 supplies an explicit tint; index 1 is the flag, which reads false when
        // absent.
        if (attributes.hasValue(0))
        {
            TintCompat.setButtonTintList(this, ColorStateListLoader.load(context2, attributes, 0));
        }
        this.useMaterialThemeColors = attributes.getBoolean(1, false);
        // The TypedArray is recycled only after both reads.
        attributes.recycle();
    }
    
    private ColorStateList getMaterialThemeColorsTintList()
    {
        if (this.themeTintList == null)
        {
            int colorControlActivated = FileUtils.getThemeColor(this, R.attr.colorControlActivated);
            int colorOnSurface = FileUtils.getThemeColor(this, R.attr.colorOnSurface);
            int colorSurface = FileUtils.getThemeColor(this, R.attr.colorSurface);
            int[][] states = MaterialRadioButton.colorStateLists;
            int[] colors = new int[states.length];
            // Each state color blends colorSurface with a theme color. Checked enabled uses
            // colorControlActivated at ratio 1.0, unchecked enabled uses colorOnSurface at 0.54,
            // and both disabled states use colorOnSurface at 0.38.
            colors[0] = FileUtils.blendColors(colorSurface, colorControlActivated, 1.0F);
            colors[1] = FileUtils.blendColors(colorSurface, colorOnSurface, 0.54F);
            colors[2] = FileUtils.blendColors(colorSurface, colorOnSurface, 0.38F);
            colors[3] = FileUtils.blendColors(colorSurface, colorOnSurface, 0.38F);
            this.themeTintList = new ColorStateList(states, colors);
        }
        return this.themeTintList;
    }
    
    @Override
    public void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // An existing tint, such as one set from XML, keeps the flag from replacing it.
        if ((this.useMaterialThemeColors) && (TintCompat.getButtonTintList(this) == null))
        {
            this.setUseMaterialThemeColors(true);
        }
    }
    
    public void setUseMaterialThemeColors(boolean z)
    {
        this.useMaterialThemeColors = z;
        if (z)
        {
            TintCompat.setButtonTintList(this, this.getMaterialThemeColorsTintList());
            return;
        }
        // Turning the flag off clears the tint entirely rather than restoring an earlier one.
        TintCompat.setButtonTintList(this, null);
    }
}
