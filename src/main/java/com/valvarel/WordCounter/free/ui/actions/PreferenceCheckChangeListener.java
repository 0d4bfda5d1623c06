/*
 * Persists a checkbox state as a boolean under the given key in the dialog's preferences.
 */
package com.valvarel.WordCounter.free.ui.actions;

import android.widget.CompoundButton;

public final class PreferenceCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final NotShowAgainDialog dialog;
    public final String key;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        NotShowAgainDialog notShowAgainDialog = this.dialog;
        // apply writes to disk in the background. Unchecking stores false, so the notice shows
        // again next time.
        notShowAgainDialog.prefs.edit().putBoolean(this.key, isChecked).apply();
    }

    public PreferenceCheckChangeListener(NotShowAgainDialog notShowAgainDialog, String str) {
        this.dialog = notShowAgainDialog;
        this.key = str;
    }
}
