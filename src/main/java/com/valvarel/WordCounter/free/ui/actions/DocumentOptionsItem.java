package com.valvarel.WordCounter.free.ui.actions;

import android.content.Context;

import app.dialog.LockedFeatureDialog;

/**
 * Only the context reaches the superclass; the performer is ignored.
 */
public class DocumentOptionsItem extends LockedFeatureDialog {

    public DocumentOptionsItem(DocumentOptionsPerformer performer, Context context) {
        super(context);
    }
}
