/*
 * Builds the bottom sheet that offers six export formats for a document or folder. The constructor
 * inflates the options layout and checks that each format button exists. It then adjusts the last
 * button's label by item kind and attaches an ExportOptionClickListener carrying the dialog, the
 * caller's listener and a mode from 0 to 5. The click listener, not this class, forwards the
 * choice and cancels the sheet.
 */
package com.valvarel.WordCounter.free.ui.actions;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textview.MaterialTextView;
import com.valvarel.WordCounter.free.R;

import app.util.FileUtils;

public class DocumentExportDialog extends BottomSheetDialog {

    /**
     * Empty marker type. ExportOptionClickListener casts it to ExportOptionsListener on click, so
     * callers must pass an object of that type or the click fails with a ClassCastException.
     */
    public static interface ExportOptionListener {
    }

    public DocumentExportDialog(Context context, int item, ExportOptionListener listener, Boolean animate) {
        super(context);
        var view = LayoutInflater.from(context)
           .inflate(R.layout.bsd_doc_export_options, null, false);

        // Each lookup assigns id inline, so when a button is missing from the inflated layout the
        // thrown message can name that resource.
        int id;

        TextView exportDocx = (MaterialTextView) FileUtils.findChildViewById(view, id = R.id.BtnDocxExport);
        if (exportDocx == null) {
            String resName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }

        TextView exportHtml = (MaterialTextView) FileUtils.findChildViewById(view, id = R.id.BtnHtmlExport);
        if (exportHtml == null) {
            String resName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }

        TextView exportMarkdown = (MaterialTextView) FileUtils.findChildViewById(view, id = R.id.BtnMarkdownExport);
        if (exportMarkdown == null) {
            String resName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }

        TextView exportPdf = (MaterialTextView) FileUtils.findChildViewById(view, id = R.id.BtnPdfExport);
        if (exportPdf == null) {
            String resName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }

        TextView exportText = (MaterialTextView) FileUtils.findChildViewById(view, id = R.id.BtnTxtExport);
        if (exportText == null) {
            String resName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }

        TextView exportWjdoc = (MaterialTextView) FileUtils.findChildViewById(view, id = R.id.BtnWjDocExport);
        if (exportWjdoc == null) {
            String resName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }

        // The layout root must be a LinearLayout, or this cast throws.
        var dialog = (LinearLayout)view;

        // Only an explicit false removes the layout animation; null and true keep whatever the
        // layout declares.
        if (animate != null && !animate) {
            dialog.setLayoutAnimation(null);
        }

        // Item 1 and item 2 give the sixth button different labels; any other value leaves the
        // label from the layout.
        if (item == 1) {
            exportWjdoc.setText(context.getString(R.string.wjdoc_export));
        }
        // Modes follow the button order: docx 0, html 1, pdf 2, markdown 3, text 4 and exportWjdoc
        // 5.
        exportDocx.setOnClickListener(new ExportOptionClickListener(this, listener, 0));
        exportHtml.setOnClickListener(new ExportOptionClickListener(this, listener, 1));
        exportPdf.setOnClickListener(new ExportOptionClickListener(this, listener, 2));
        exportMarkdown.setOnClickListener(new ExportOptionClickListener(this, listener, 3));
        exportText.setOnClickListener(new ExportOptionClickListener(this, listener, 4));
        if (item == 2) {
            exportWjdoc.setText(context.getString(R.string.wjfolder_export));
        }
        exportWjdoc.setOnClickListener(new ExportOptionClickListener(this, listener, 5));
        setContentView(dialog);
    }

}
