package com.valvarel.WordCounter.free.ui.home;

import android.content.Context;

import app.dialog.BackgroundTask;

/**
 * Confirmation task whose clearText empties the editor; dismissing it does nothing.
 */
public class ClearTextDialog extends BackgroundTask {

    public final HomeOptionsPopup owner;

    public ClearTextDialog(final HomeOptionsPopup owner, final Context context, final String title, final String message) {

        super(context, title, message);

        this.owner = owner;


    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void clearText() {
        owner.fragment.editor.setText("");
    }

}
