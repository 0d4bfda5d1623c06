/*
 * Click handler for the options popup's "clear all" action. It closes the options dialog and then
 * opens a confirmation titled with the clear-all string.
 */
package com.valvarel.WordCounter.free.ui.home;

import android.view.View;

import com.valvarel.WordCounter.free.R;

public class ClearAllListener implements View.OnClickListener {

    public final HomeOptions owner;

    public ClearAllListener(final HomeOptions owner) {
        this.owner = owner;
    }

    @Override public void onClick(View v) {
        owner.optionsPerformer.dialog.dismiss();
        // The owner must be a HomeOptionsPopup at runtime, or this cast throws ClassCastException.
        final HomeOptionsPopup popup = (HomeOptionsPopup) owner;
        // This only opens the confirmation; the text is emptied in ClearTextDialog.onConfirm.
        new ClearTextDialog(popup, popup.fragment.requireContext(), popup.fragment.getString(R.string.clear_all_text), popup.fragment.getString(R.string.are_you_sure)).show2();
    }
}
