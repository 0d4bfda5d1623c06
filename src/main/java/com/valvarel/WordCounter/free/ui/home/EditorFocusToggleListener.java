/*
 * Toggles the editor's focus mode from the options popup. When the selection highlighter is
 * active, it is switched off, 0 is stored under "EDITOR_FOCUS_MODE", and the editor's original
 * text colour is restored. Otherwise the focus mode sheet is opened to turn the mode on.
 */
package com.valvarel.WordCounter.free.ui.home;

import android.app.Dialog;
import android.view.View;

import app.html.SelectionHighlighter;

public class EditorFocusToggleListener implements View.OnClickListener {

    public final HomeOptions owner;

    public EditorFocusToggleListener(final HomeOptions owner) {
        this.owner = owner;
    }

    @Override public void onClick(View v) {
        owner.optionsPerformer.dialog.dismiss();
        // A true result stops the action early, with the options dialog already dismissed.
        if(owner.optionsPerformer.verifyUnlocked()) {
            return;
        }
        final HomeOptionsPopup popup = (HomeOptionsPopup) owner;
        final HomeFragment f = popup.fragment;
        if(f.editor.cursorWatcher.active)
        {
            f.prefs.edit().putInt("EDITOR_FOCUS_MODE",0).apply();
            final SelectionHighlighter w = popup.fragment.editor.cursorWatcher;
            w.active = false;
            // Restoring originalColor undoes the colour the highlighter applied while active.
            w.editor.setTextColor(w.originalColor);
        }
        else
        {
            final Dialog sheet = new OptionsDialog(popup, f.requireContext()).dialog;
            // When the sheet has no dialog, nothing is shown and the click has no visible effect.
            if (sheet != null) {
                sheet.show();
            }
        }
    }
}
