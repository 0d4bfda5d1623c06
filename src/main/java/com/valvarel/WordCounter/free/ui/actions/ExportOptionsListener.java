/*
 * Turns a click in the export dialog into the matching export for one document or folder. Plain
 * text has its own branch: with valid settings it exports at once, otherwise a daily quota kept in
 * prefs and a 50000-character limit decide whether it runs. Other formats, and a text click on a
 * folder, apply only when verifyUnlocked returns false. Folders go to a merge export screen, PDF
 * is built as HTML in the background and printed, DOCX, HTML and Markdown go through exportFile,
 * and the app's own format goes through a create-document request.
 */
package com.valvarel.WordCounter.free.ui.actions;

import android.content.Intent;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import app.dialog.ProgressDialog;
import app.docs.Document;
import app.util.AppUtils;
import app.util.DocumentExporter;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.document.FragmentMergeExport;

import java.util.Calendar;
import java.util.Date;

public class ExportOptionsListener implements DocumentExportDialog.ExportOptionListener {
    /**
     * Navigation target for folder exports. When it is null, folders skip the merge export screen
     * and fall through to the per-format branches.
     */
    public final Integer destinationId;
    public final DocumentOptionsPerformer performer;
    public final String path;

    public ExportOptionsListener(DocumentOptionsPerformer performer, String path, Integer destinationId) {
        this.performer = performer;
        this.path = path;
        this.destinationId = destinationId;
    }

    /**
     * buttonClicked is a view id from the export dialog. The file name is sanitized from
     * contentExporter's title, so the document must already be loaded there, as
     * DocumentSelectListener does before it shows the dialog.
     */
    public void handleExportClick(int buttonClicked) {
        // (this method handles export requests from the user)

        String fixedFileName = AppUtils.sanitizeFileName(this.performer.contentExporter.getTitle(), true);

        // All three conditions must hold: the TXT button, storage permission, and a document
        // rather than a folder. A TXT click on a folder therefore falls to the else branch and,
        // when a destination is set, becomes a merged txt export.
        if (buttonClicked == R.id.BtnTxtExport && DocumentOptionsPerformer.checkStoragePermission(this.performer, true)
                && ((Document) this.performer.contentExporter.document).meta.checkIsDocument()) {
            if (AppUtils.isSettingsValid(this.performer.prefs)) {
                this.performer.exportFile("txt", new ExportFileTask(this, fixedFileName, 0));
            } else {
                // day index built from the current year and day of year
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(new Date());
                int dayOfYear = calendar.get(Calendar.DAY_OF_YEAR);
                int year = calendar.get(Calendar.YEAR);
                // The index grows with each day. For example, day 40 of year Y gives Y*366 + 40;
                // 366 per year keeps 31 Dec of a leap year apart from 1 Jan of the next.
                long dayIndex = year * 366L + dayOfYear;

                // check for and update quota info
                long storedDayIndex = this.performer.prefs.getLong("FTED", 0);
                // A day index above the stored one starts a new day, which resets the counter to
                // 8565256. A first run reads the default of 0 and resets as well.
                boolean isNewDay = storedDayIndex < dayIndex;
                if (isNewDay) {
                    this.performer.prefs.edit().putLong("FTED", dayIndex).putInt("FTERA", 8565256).apply();
                }

                // check if user has exports left
                int freeTextExportsRemaining = this.performer.prefs.getInt("FTERA", 8565256);
                // The counter is lowered before the check and written back only when the check
                // passes. Tracing from a reset: 8565255 gives index 5, and each export lowers it
                // by one. 8565250 gives index 0 and is the sixth allowed export. The seventh gives
                // -1, which shows the limit sheet and leaves the stored value at 8565250.
                freeTextExportsRemaining -= 1;

                int NUM_FREE_TEXT_EXPORT = 6;
                int FREE_TEXT_EXPORT_ALLOCATION_MARKER = 8565250;
                int index = freeTextExportsRemaining - FREE_TEXT_EXPORT_ALLOCATION_MARKER;
                boolean hasQuotaLeft = (index >= 0 && index <= NUM_FREE_TEXT_EXPORT);
                if (hasQuotaLeft) {
                    // quota left
                    this.performer.prefs.edit().putInt("FTERA", freeTextExportsRemaining).apply();
                } else {
                    // no quota left
                    new ExplainerSheet(
                            this.performer.activity,
                            Integer.valueOf(R.string.daily_export_limit),
                            Integer.valueOf(R.string.daily_export_limit_explain))
                            .show();
                }

                // The quota is spent before the length check, so text over 50000 characters still
                // uses up one export and shows the size sheet instead.
                if (hasQuotaLeft) {
                    this.performer.contentExporter.loadDocument(this.path);
                    // if text is at most 50000 characters
                    if (this.performer.contentExporter.getText().length() <= 50000) {
                        this.performer.exportFile("txt", new ExportFileTask(this, fixedFileName, 1));
                    } else {
                        // requested export is over the size limit
                        new ExplainerSheet(
                                this.performer.activity,
                                Integer.valueOf(R.string.txt_file_size_limit),
                                Integer.valueOf(R.string.txt_file_size_limit_explain))
                                .show();
                    }
                }
            }
        } else if (!this.performer.verifyUnlocked()) {

            // When a destination is set, any folder click except the app's own format goes to the
            // merge screen. The format string follows the button, with txt for any button not
            // listed.
            if (((Document) this.performer.contentExporter.document).meta.checkIsFolder() && buttonClicked != R.id.BtnWjDocExport && this.destinationId != null) {
                NavController findNavController = Navigation.findNavController(this.performer.anchorView);
                Integer destinationId = this.destinationId;
                String str3 = this.path;
                findNavController.navigate(destinationId.intValue(), FragmentMergeExport.createArguments(1, str3, buttonClicked == R.id.BtnPdfExport ? "pdf" : buttonClicked == R.id.BtnDocxExport ? "docx" : buttonClicked == R.id.BtnHtmlExport ? "html" : buttonClicked == R.id.BtnMarkdownExport ? "md" : "txt", 1, 1), null);
            } else if (buttonClicked == R.id.BtnPdfExport && DocumentOptionsPerformer.checkStoragePermission(this.performer, true)) {
                ProgressDialog exportProgressDialog;
                // html is filled on the worker thread and read in onFinished. If toHtml returns
                // null, the fatal-error toast shows instead of printing.
                exportProgressDialog = new ProgressDialog(this.performer.activity, fixedFileName, this.performer.context.getString(R.string.processing_please_wait), false) {
                    public String html = null;

                    @Override
                    public void runInBackground() {
                        this.html = ExportOptionsListener.this.performer.contentExporter.toHtml();
                    }

                    @Override
                    public void onFinished() {
                        if (this.html != null) {
                            DocumentExporter.printHtml(
                                    ExportOptionsListener.this.performer.activity,
                                    fixedFileName,
                                    this.html);
                        } else {
                            String str = DocumentOptionsPerformer.resolveString(
                                    ExportOptionsListener.this.performer,
                                    R.string.operation_failed_fatal_error
                            );
                            AppUtils.showToast(
                                    ExportOptionsListener.this.performer.context,
                                    str);
                        }
                    }
                };
                exportProgressDialog.show2();
            } else if (buttonClicked == R.id.BtnDocxExport && DocumentOptionsPerformer.checkStoragePermission(this.performer, true)) {
                // DOCX, HTML and Markdown differ only in the extension passed and the
                // ExportFileTask kind, which is 2, 3 or 4.
                this.performer.exportFile("docx", new ExportFileTask(this, fixedFileName, 2));
            } else if (buttonClicked == R.id.BtnHtmlExport && DocumentOptionsPerformer.checkStoragePermission(this.performer, true)) {
                this.performer.exportFile("html", new ExportFileTask(this, fixedFileName, 3));
            } else if (buttonClicked == R.id.BtnMarkdownExport && DocumentOptionsPerformer.checkStoragePermission(this.performer, true)) {
                this.performer.exportFile("md", new ExportFileTask(this, fixedFileName, 4));
            } else if (buttonClicked == R.id.BtnWjDocExport && DocumentOptionsPerformer.checkStoragePermission(this.performer, true)) {

                // tempExportFile is set before the save request is launched. Type 1 gets
                // ".wjdoc", any other type ".wjfolder". If the document does not load, nothing is
                // launched or reported.
                new ProgressDialog(this.performer.activity, R.string.processing, R.string.processing_please_wait, false) {
                    @Override
                    public void runInBackground() {
                        Document document = ExportOptionsListener.this.performer.documentStore.loadDocument(ExportOptionsListener.this.path);
                        if (document != null) {
                            DocumentOptionsPerformer.tempExportFile = ExportOptionsListener.this.performer.documentStore.getDocumentFile(ExportOptionsListener.this.path);
                            DocumentOptionsPerformer performer = ExportOptionsListener.this.performer;
                            String fileName = fixedFileName + "." + (document.meta.getType() == 1 ? "wjdoc" : "wjfolder");
                            Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
                            intent.setType("application/octet-stream");
                            intent.putExtra("android.intent.extra.TITLE", fileName);
                            performer.resultLauncherExport.launch(intent, null);
                        }
                    }

                    @Override
                    public void onFinished() {
                    }
                }.show2();
            }
        }
    }
}
