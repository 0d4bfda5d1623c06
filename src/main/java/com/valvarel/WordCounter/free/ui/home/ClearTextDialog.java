/*
 * Confirmation prompt that holds the home options popup, so that onConfirm can reach the
 * fragment's editor. The title and message are passed on to BackgroundTask.
 */
package com.valvarel.WordCounter.free.ui.home;

import android.content.Context;

import app.dialog.BackgroundTask;

/**
 * Confirmation task whose onConfirm empties the editor; cancelling it does nothing.
 */
public class ClearTextDialog extends BackgroundTask {

    public final HomeOptionsPopup owner;

    public ClearTextDialog(final HomeOptionsPopup owner, final Context context, final String title, final String message) {

        super(context, title, message);

        this.owner = owner;


    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
        // Setting an empty string leaves the editor with no characters at all.
        owner.fragment.editor.setText("");
    }

}
