package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.valvarel.WordCounter.free.R;

import androidx.appcompat.view.ContextThemeWrapper;

public class ThemeOverlay {

    public static final int[] THEME_ATTRS = {android.R.attr.theme, R.attr.theme};
    public static final int[] OVERLAY_ATTRS = {R.attr.materialThemeOverlay};

    /**
     * Returns the given context unchanged when no materialThemeOverlay is set, so callers can
     * always use the result.
     */
    public static Context createThemedContext(
        final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {

        int themeOverlayId;
        final TypedArray themeOverlayAttributes =
            context.obtainStyledAttributes(attrs, OVERLAY_ATTRS, defStyleAttr, defStyleRes);
        themeOverlayId = themeOverlayAttributes.getResourceId(0, 0);
        themeOverlayAttributes.recycle();

        final boolean isContextThemeWrapper = context instanceof ContextThemeWrapper;
        // Skips wrapping when the context is already a ContextThemeWrapper of this overlay id, so
        // repeated calls don't stack wrappers.
        if (themeOverlayId != 0
            && !(isContextThemeWrapper && ((ContextThemeWrapper) context).getThemeResId() == themeOverlayId)) {
            final Context contextThemeWrapper =
                new ContextThemeWrapper(context, themeOverlayId);

            // Rebase the overlay theme on top of the original android:theme if set, else on the theme attribute.
            final TypedArray contrastOverlaysAttr = context.obtainStyledAttributes(attrs, THEME_ATTRS);
            int theme = contrastOverlaysAttr.getResourceId(0, 0);
            final int materialTheme = contrastOverlaysAttr.getResourceId(1, 0);
            contrastOverlaysAttr.recycle();
            // android:theme wins; the app's theme attribute is used only when android:theme
            // resolves to 0.
            theme = theme != 0 ? theme : materialTheme;
            if (theme != 0) {
                // Passing true forces this style's values over any the overlay already set.
                contextThemeWrapper.getTheme().applyStyle(theme, true);
            }
            return contextThemeWrapper;
        }
        return context;
    }
}
