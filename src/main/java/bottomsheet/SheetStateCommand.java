/*
 * An accessibility action that moves the bottom sheet to a state chosen when the command is built.
 */
package bottomsheet;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import androidx.core.view.accessibility.AccessibilityViewCommand;

public class SheetStateCommand implements AccessibilityViewCommand {

    public final BottomSheetBehavior behavior;
    public final int state;

    public SheetStateCommand(BottomSheetBehavior behavior, int state) {
        this.behavior = behavior;
        this.state = state;
    }

    @Override
    public boolean perform(View view, AccessibilityViewCommand.CommandArguments commandArguments) {
        // The command arguments are ignored. Returning true tells the accessibility framework that
        // the action was handled, since setState gives nothing back to check.
        behavior.setState(state);
        return true;
    }

}
