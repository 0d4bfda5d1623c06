/*
 * Closes the ExplainerSheet it holds whenever the view it is attached to is clicked.
 */
package app.util;

import android.view.View;

import com.valvarel.WordCounter.free.ui.actions.ExplainerSheet;

/**
 * Dismiss prompt via click listener.
 * */
public final class DismissClickListener implements View.OnClickListener {
    public final int mode;
    public final ExplainerSheet dialog;

    public DismissClickListener(ExplainerSheet dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View it) {
        // Mode 0 and every other mode reach the same dismiss call, so the mode value does not
        // change what a click does.
        switch (mode) {
            case 0: this.dialog.dismiss();
                break;
            default:
                dialog.dismiss();
        }

    }
}
