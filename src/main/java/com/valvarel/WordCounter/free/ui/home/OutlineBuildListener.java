/*
 * Starts a background outline build of the current document from the options popup. It closes the
 * dialog, stops if the unlock check or the settings check fails, and hides the keyboard. It then
 * creates a SpinnerTree titled with the document title and runs a SpanScanTask over the editor's
 * text on a new thread.
 */
package com.valvarel.WordCounter.free.ui.home;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.valvarel.WordCounter.free.ui.actions.HashtagSpanScanner;
import com.valvarel.WordCounter.free.ui.actions.SpanScanTask;

import spinner.SpinnerTree;
import app.util.AppUtils;

public class OutlineBuildListener implements View.OnClickListener {

    public final HomeOptions owner;

    public OutlineBuildListener(final HomeOptions owner) {
        this.owner = owner;
    }

    @Override public void onClick(View v) {
        owner.optionsPerformer.dialog.dismiss();
        // A true result stops the action right after the dialog is closed.
        if(owner.optionsPerformer.verifyUnlocked()) {
            return;
        }
        final HomeOptionsPopup popup = (HomeOptionsPopup) owner;
        // Invalid settings show the premium dialog instead of building the outline.
        if(!AppUtils.isSettingsValid(popup.fragment.prefs)) {
            AppUtils.showPremiumDialog(popup.fragment.requireContext());
            return;
        }
        popup.fragment.hideKeyboard();
        final HomeFragment f = popup.fragment;
        final HashtagSpanScanner ob = f.documentSettings;
        final String ht = ((EditText) f.binding.editorBinding.editTextTitle).getText().toString();
        final Editable text = popup.fragment.editor.getEditableText();
        // The tree is built on the UI thread; the scan thread then fills its root node.
        final SpinnerTree st = new SpinnerTree(ob.context, ht, ob);
        final SpinnerTree.Node root = st.root;
        // The thread requests a 2,000,000-byte stack. Java treats the requested stack size as a
        // hint the VM may ignore.
        final Thread t = new Thread(new ThreadGroup("OutlineBuilderGroup"), new SpanScanTask(ob, text, root, st), "OutlineBuilder", 2000000L);
        t.start();
    }
}
