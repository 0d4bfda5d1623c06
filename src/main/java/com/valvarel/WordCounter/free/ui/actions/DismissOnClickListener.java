/*
 * Wraps a click listener so that the owning LineByLineOptionsDialog is dismissed before the
 * wrapped listener receives the click.
 */
package com.valvarel.WordCounter.free.ui.actions;

import android.view.View;

public final class DismissOnClickListener implements View.OnClickListener {
    public final int mode;
    public final LineByLineOptionsDialog dialog;
    public final View.OnClickListener listener;

    /**
     * Both branches take the same steps: dismiss first, then forward the same view, so the
     * caller's listener runs with the sheet already closing. Mode 0 comes from addOption and mode
     * 1 from addTextOption.
     */
    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                LineByLineOptionsDialog dialog = this.dialog;
                View.OnClickListener onClickListener = this.listener;
                dialog.dismiss();
                onClickListener.onClick(view);

                return;
            }
            default:
                LineByLineOptionsDialog dialog = this.dialog;
                View.OnClickListener onClickListener = this.listener;
                dialog.dismiss();
                onClickListener.onClick(view);

                return;
        }
    }

    public DismissOnClickListener(LineByLineOptionsDialog dialog, View.OnClickListener onClickListener, int mode) {
        this.mode = mode;
        this.dialog = dialog;
        this.listener = onClickListener;
    }
}
