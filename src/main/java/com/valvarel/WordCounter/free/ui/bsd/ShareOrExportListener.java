/*
 * Handles a click in a line-by-line options dialog. It always closes the dialog first and then
 * either shares the document's text or opens the merge-export screen for the file. The share path
 * runs when the document's meta reports a document. Otherwise it navigates, but only with an
 * action id and only when verifyUnlocked() returns false.
 */
package com.valvarel.WordCounter.free.ui.bsd;

import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.valvarel.WordCounter.free.ui.actions.DocumentOptionsPerformer;
import com.valvarel.WordCounter.free.ui.actions.LineByLineOptionsDialog;
import com.valvarel.WordCounter.free.ui.document.FragmentMergeExport;
import app.docs.Document;
import app.util.AppUtils;

/**
 * All state is fixed at construction, so the same listener always repeats the same share or
 * navigation.
 */
public final class ShareOrExportListener implements View.OnClickListener {
  public final DocumentOptionsPerformer performer;
  public final LineByLineOptionsDialog dialog;
  public final Document document;
  public final Integer actionId;
  public final String fileName;

  public ShareOrExportListener(DocumentOptionsPerformer performer, LineByLineOptionsDialog dialog, Document document, Integer actionId, String fileName) {
    this.performer = performer;
    this.dialog = dialog;
    this.document = document;
    this.actionId = actionId;
    this.fileName = fileName;
  }

  @Override
  public final void onClick(View v) {
    DocumentOptionsPerformer performer = this.performer;
    LineByLineOptionsDialog dialog = this.dialog;
    Document document = this.document;
    Integer actionId = this.actionId;
    String fileName = this.fileName;

    // Dismissed before branching, so the dialog closes even when neither branch runs.
    dialog.dismiss();
    if (document.meta.checkIsDocument()) {
      // Shares the body's whole content as plain text through the performer's activity.
      AppUtils.shareText(performer.activity, document.body.getContent());
    } else if (actionId != null &&
        !performer.verifyUnlocked()) {
      NavController navController = Navigation.findNavController(performer.anchorView);
      // Navigation starts from the performer's anchor view and passes the file name with a "txt"
      // extension and no navigation options.
      navController.navigate(actionId, FragmentMergeExport.createShareArguments(1, fileName, "txt", 1), null);
    }
  }
}
