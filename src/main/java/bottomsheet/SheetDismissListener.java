/*
 * Pairs a bottom-sheet behavior with an enabled flag, both fixed at construction, so the pair can
 * be registered as a ViewInsets listener.
 */
package bottomsheet;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import insets.ViewInsets;

public class SheetDismissListener implements ViewInsets.Listener {

    public final BottomSheetBehavior behavior;
    public final boolean enabled;

    public SheetDismissListener(BottomSheetBehavior behavior, boolean enabled) {
        this.behavior = behavior;
        this.enabled = enabled;
    }
}
