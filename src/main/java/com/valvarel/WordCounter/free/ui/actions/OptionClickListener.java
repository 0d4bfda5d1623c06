/*
 * Handles the share and export entries of a document's options menu, with one action code per
 * instance fixed by the constructor. Codes 0 and 1 open a LineByLineOptionsDialog whose entries
 * are new instances of this listener. Code 0 offers plain text through ShareOrExportListener or
 * markdown through code 2; code 1 offers txt, md, docx and html through codes 3 to 6. Codes 2 to 6
 * act only when verifyUnlocked returns false: a document whose meta.checkIsDocument() is true is
 * exported through the performer, and otherwise the listener navigates to a merge-export screen,
 * using extra as the destination id. Any other code closes a dialog and asks for confirmation
 * before a recovery action.
 */
package com.valvarel.WordCounter.free.ui.actions;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.bsd.ShareOrExportListener;
import com.valvarel.WordCounter.free.ui.document.FragmentMergeExport;
import app.dialog.LockedFeatureDialog;
import app.docs.Document;
import exporters.ContentExporter;
import markdown.HtmlToMarkdown;
import prefs.PreferencesProvider;
import app.recovery.RecoveryAction;
import app.util.AppUtils;

public final class OptionClickListener implements View.OnClickListener {
    /**
     * Selects the onClick branch; the four-argument constructor always gives 2, and the
     * five-argument one takes any code.
     */
    public final int action;
    public final String name;
    public final DocumentOptionsPerformer performer;
    /**
     * document and extra are typed Object because the default branch stores a
     * LineByLineOptionsDialog and a RecoveryAction in them. Codes 0 to 6 cast them to Document and
     * Integer, so a mismatched pairing fails with ClassCastException on click.
     */
    public final Object extra;
    public final Object document;

    @Override
    public final void onClick ( View view ){
        switch (action) {
            // Share submenu. Plain text goes through ShareOrExportListener; markdown goes through the
            // four-argument constructor.
            case 0: {
                DocumentOptionsPerformer dop = this.performer;
                Document option_ = (Document) this.document;
                Integer v_ = (Integer) this.extra;
                String which = this.name;


                LineByLineOptionsDialog dialog = new LineByLineOptionsDialog(
                        dop.activity
                );

                Integer icon = R.drawable.ic_text_96;
                // The plain-text entry and the markdown entry share one icon.
                dialog.addOption(R.string.share_as_plain_text, icon, new ShareOrExportListener(dop,dialog,option_,v_,which));
                // The four-argument constructor sets action 2, so this entry runs the markdown
                // share branch.
                dialog.addOption(R.string.share_as_markdown,icon,new OptionClickListener(dop,option_,which,v_));
                dialog.show();
                return;
            }
            case 1: {
                DocumentOptionsPerformer dop = this.performer;
                Document option_ = (Document) this.document;
                Integer v_ = (Integer) this.extra;
                String which = this.name;

                LineByLineOptionsDialog dialog = new LineByLineOptionsDialog(dop.activity);
                // In the five-argument constructor extra comes before the name, which is the
                // reverse of the four-argument form.
                dialog.addOption(R.string.share_as_txt,R.drawable.ic_txt,new OptionClickListener(dop,option_,v_,which,3));
                dialog.addOption(R.string.share_as_markdown,R.drawable.ic_md,new OptionClickListener(dop,option_,v_,which,4));
                dialog.addOption(R.string.share_as_docx,R.drawable.ic_docx,new OptionClickListener(dop,option_,v_,which,5));
                dialog.addOption(R.string.share_as_html,R.drawable.ic_html,new OptionClickListener(dop,option_,v_,which,6));
                dialog.show();
                return;
            }
            case 2: {
                DocumentOptionsPerformer dop = this.performer;
                Document option_ = (Document) this.document;
                String which = this.name;
                Integer v_ = (Integer) this.extra;
                // When verifyUnlocked returns true, this branch does nothing at all.
                if (!dop.verifyUnlocked()) {
                    if (option_.meta.checkIsDocument()) {
                        // If the settings check fails, a locked-feature menu opens instead of
                        // sharing; the isShowing test keeps it from being shown a second time.
                        if (!AppUtils.isSettingsValid(PreferencesProvider.getPreferences(dop.context))) {
                            LockedFeatureDialog lockedMenu = new DocumentOptionsItem(dop,dop.activity);
                            if (!lockedMenu.dialog.isShowing()) lockedMenu.dialog.show();
                        } else {
                            try {
                                ContentExporter exporter = dop.contentExporter;
                                // The document is loaded into the shared exporter before toHtml()
                                // reads it.
                                exporter.loadDocument(which);

                                // The path runs from the document, loaded into the shared
                                // exporter, to HTML, then to markdown through HtmlToMarkdown, and
                                // is shared as plain text.
                                AppUtils.shareText(dop.activity,
                                        new HtmlToMarkdown(dop.contentExporter.toHtml()).convert());
                            } catch (Exception e) {
                                AppUtils.showToast(dop.context, dop.getString2(R.string.operation_failed_fatal_error));
                                if (!dop.handleAction(which, 11, false)) {
                                    if (dop.listener != null) {
                                        dop.listener.onDocumentAction(which, 11, false);
                                    }
                                }
                            }

                        }
                    } else {
                        // With no destination id, a selection whose meta is not a document does
                        // nothing.
                        if (v_ != null) {
                            NavController navController = Navigation.findNavController(dop.anchorView);
                            // Passes the markdown format with a final argument of 1, where the
                            // export codes 3 to 6 pass 2 for the same slot.
                            Bundle args = FragmentMergeExport.createShareArguments(1, which, "md", 1);
                            navController.navigate(v_, args, null);
                        }
                    }
                }
                return;
            }

            case 3: {
                DocumentOptionsPerformer dop = this.performer;
                Document option_ = (Document) this.document;
                Integer v_ = (Integer) this.extra;
                String which = this.name;

                if (!dop.verifyUnlocked()) {
                    if (option_.meta.checkIsDocument()) {
                        // Each format string is paired with an ExportRunnable kind: txt 1, md 2,
                        // docx 0, html 3. Both values must be changed together when a format is
                        // edited.
                        dop.exportFile("txt", new ExportRunnable(dop, 1));
                    } else {
                        if (v_ != null) {
                            NavController navController = Navigation.findNavController(dop.anchorView);
                            Bundle args = FragmentMergeExport.createShareArguments(1, which, "txt", 2);
                            navController.navigate(v_, args, null);
                        }
                    }
                }
                return;
            }
            case 4: {
                DocumentOptionsPerformer dop = this.performer;
                Document option_ = (Document) this.document;
                Integer v_ = (Integer) this.extra;
                String which = this.name;
                if (!dop.verifyUnlocked()) {
                    if (option_.meta.checkIsDocument()) {
                        dop.exportFile("md", new ExportRunnable(dop, 2));
                    } else {
                        if (v_ != null) {
                            NavController n = Navigation.findNavController(dop.anchorView);
                            Bundle args = FragmentMergeExport.createShareArguments(1, which, "md", 2);
                            n.navigate(v_, args, null);
                        }
                    }
                }
                return;
            }
            case 5: {
                DocumentOptionsPerformer dop = this.performer;
                Document option_ = (Document) this.document;
                Integer v_ = (Integer) this.extra;
                String which = this.name;
                if (!dop.verifyUnlocked()) {
                    if (option_.meta.checkIsDocument()) {
                        dop.exportFile("docx", new ExportRunnable(dop, 0));
                    } else {
                        if (v_ != null) {
                            NavController n = Navigation.findNavController(dop.anchorView);
                            Bundle args = FragmentMergeExport.createShareArguments(1, which, "docx", 2);
                            n.navigate(v_, args, null);
                        }
                    }
                }
                return;
            }
            case 6: {
                DocumentOptionsPerformer dop = this.performer;
                Document option_ = (Document) this.document;
                Integer v_ = (Integer) this.extra;
                String which = this.name;
                if (!dop.verifyUnlocked()) {
                    if (option_.meta.checkIsDocument()) {
                        dop.exportFile("html", new ExportRunnable(dop, 3));
                    } else {
                        if (v_ != null) {
                            NavController n = Navigation.findNavController(dop.anchorView);
                            Bundle args = FragmentMergeExport.createShareArguments(1, which, "html", 2);
                            n.navigate(v_, args, null);
                        }
                    }
                }
                return;
            }
            default: {
                DocumentOptionsPerformer dop = this.performer;
                // Only the default branch reads document as the options dialog and extra as a
                // RecoveryAction.
                LineByLineOptionsDialog x = (LineByLineOptionsDialog) this.document;
                RecoveryAction y = (RecoveryAction) this.extra;
                String which = this.name;

                // The options dialog is dismissed before the confirmation sheet opens, so the two
                // never show at once.
                x.dismiss();
                // The yes button runs the OptionClickListener from the bsd package, a different
                // class with the same simple name, which is why it is fully qualified here.
                YesNoSheet verifyEntry = new YesNoSheet(dop.activity,
                        R.string.are_you_sure,
                        R.string.dev_command_warning,
                        android.R.string.yes,
                        R.string.cancel,
                        R.drawable.ic_warning_24,
                        new com.valvarel.WordCounter.free.ui.bsd.OptionClickListener(dop,y,which,0));

                verifyEntry.show();
                return;
            }
        }
    }


    /**
     * Always builds a markdown-share listener (action 2); destinationId_ is used only when the
     * item is not a document.
     */
    public OptionClickListener(DocumentOptionsPerformer documentOptionsPerformer_, Document document_, String which_, Integer destinationId_){
        this.action            = 2;
        this.performer         = documentOptionsPerformer_;
        this.document          = document_;
        this.name              = which_;
        this.extra             = destinationId_;
    }

    /**
     * The general form: kind_ picks the branch, and document_ and extra_ must carry the types that
     * branch casts them to.
     */
    public OptionClickListener(DocumentOptionsPerformer documentOptionsPerformer_, Object document_, Object extra_, String which_, int kind_){
        this.action               = kind_;
        this.performer            = documentOptionsPerformer_;
        this.document             = document_;
        this.name                 = which_;
        this.extra                = extra_;
    }
}
