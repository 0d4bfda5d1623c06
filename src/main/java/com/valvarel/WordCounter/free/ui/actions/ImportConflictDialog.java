/*
 * Explains an import name clash in a bottom sheet and lets the user resolve it. The constructor
 * inflates the conflict layout, checks every required view, wraps them in an
 * ImportConflictBinding, wires the two resolve buttons and fills three difference lines from the
 * ConflictedDocInfo. Both buttons hand the pending import back to
 * FragmentLocalDocument.runAsyncTask through the enclosing ImportStreamTask and close the sheet.
 * Subclasses must be ImportConflictHandler instances, since the click code casts the dialog to
 * that type.
 */
package com.valvarel.WordCounter.free.ui.actions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;
import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.document.FragmentLocalDocument;
import com.valvarel.WordCounter.free.ui.document.ImportStreamTask;
import com.valvarel.WordCounter.free.ui.document.ImportStreamTask.ImportConflictHandler;

import databinding.ImportConflictBinding;
import app.docs.ConflictedDocInfo;
import app.util.AppUtils;
import app.util.FileUtils;

public abstract class ImportConflictDialog extends BottomSheetDialog {

    /**
     * Holds the inflated views; it is built in the constructor and not reassigned in this class.
     */
    public ImportConflictBinding binding;

    public ImportConflictDialog(Context context, ConflictedDocInfo conflictInfo) {
        super(context);
        View view = LayoutInflater.from(context)
           .inflate(R.layout.bsd_imported_doc_conflict, null, false);

        // Each lookup assigns id inline so that a missing view's exception can name the resource
        // it was looking for.
        int id;

        MaterialButton btnKeepBoth = (MaterialButton) FileUtils.findChildViewById(view, id = R.id.btnKeepBoth);
        if (btnKeepBoth == null) {
            String resName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }

        MaterialButton btnOverride = (MaterialButton) FileUtils.findChildViewById(view, id = R.id.btnOverride);
        if (btnOverride == null) {
            String resName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }

        ImageView conflictIcon = (ImageView) FileUtils.findChildViewById(view, id = R.id.imageViewConflictIcon);
        if (conflictIcon == null) {
            String resName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }

        TextView conflictDocTitle = (TextView) FileUtils.findChildViewById(view, id = R.id.textViewConflictDocTitle);
        if (conflictDocTitle == null) {
            String resName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }

        TextView conflictPath = (TextView) FileUtils.findChildViewById(view, id = R.id.textViewConflictPath);
        if (conflictPath == null) {
            String resName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }

        TextView conflictType = (TextView) FileUtils.findChildViewById(view, id = R.id.textViewConflictType);
        if (conflictType == null) {
            String resName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }

        MaterialTextView diff1 = (MaterialTextView) FileUtils.findChildViewById(view, id = R.id.textViewDiff1);
        if (diff1 == null) {
            String resName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }

        MaterialTextView diff2 = (MaterialTextView) FileUtils.findChildViewById(view, id = R.id.textViewDiff2);
        if (diff2 == null) {
            String resName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }

        MaterialTextView diff3 = (MaterialTextView) FileUtils.findChildViewById(view, id = R.id.textViewDiff3);
        if (diff3 == null) {
            String resName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }

        // The root must be a ScrollView for this cast. The binding then holds the same views found
        // above, so binding.btnKeepBoth and btnKeepBoth are one button.
        binding = new ImportConflictBinding((ScrollView) view, btnKeepBoth, btnOverride, conflictIcon,
                conflictDocTitle, conflictPath, conflictType, diff1, diff2, diff3);
        // Override runs the import task with true. The task and its import result come from the
        // ImportStreamTask that the handler subclass keeps in outer, and the sheet is dismissed
        // after the task is started.
        btnOverride.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImportStreamTask task = ((ImportConflictHandler) ImportConflictDialog.this).outer;
                FragmentLocalDocument.runAsyncTask(task.fragment, task.importResult, true);
                dismiss();
            }
        });
        // Keep both runs the same task with false, which is the only difference from the override
        // path.
        binding.btnKeepBoth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImportStreamTask task = ((ImportConflictHandler) ImportConflictDialog.this).outer;
                FragmentLocalDocument.runAsyncTask(task.fragment, task.importResult, false);
                dismiss();
            }
        });
        // append adds to whatever text the layout already gives these views, so that text stays in
        // front of the title and the parent path.
        binding.textViewConflictDocTitle.append(conflictInfo.conflictedDocTitle);
        binding.textViewConflictPath.append(conflictInfo.conflictedDocParent);
        // Type 1 is a document and type 2 is a folder. Any other type leaves the type text, the
        // icon and the diff lines as the layout defines them.
        if (conflictInfo.conflictType == 1) {

            binding.textViewConflictType.append(context.getString(R.string.document));
            binding.imageViewConflictIcon.setImageResource(R.drawable.ic_note_24);

            var sizeDiff = conflictInfo.existingDocSize - conflictInfo.importedDocSize; // Determines the difference in sized of the imported and conflicted document
            var charDiff = conflictInfo.existingDocCharacterCount - conflictInfo.importedDocCharacterCount; // Determines the difference in character count of the imported and conflicted document
            // All three differences are existing minus imported, so a negative value means the
            // imported item has more or is later. For example, an existing size of 1200 and an
            // imported size of 1500 gives -300, which prints as bigger by 300 bytes.
            var modifiedTimestamp = conflictInfo.existingDocModifiedDate - conflictInfo.importedDocModifiedDate;

            // The sign is flipped for display so the byte count is always positive; zero gives the
            // equal message with no number.
            if (sizeDiff < 0)
                binding.textViewDiff1.setText("Imported document is bigger than the conflicted document.(" + (-sizeDiff) + " bytes)");
            else if (sizeDiff > 0)
                binding.textViewDiff1.setText("Imported document is smaller than the conflicted document.(" + sizeDiff + " bytes)");
            else
                binding.textViewDiff1.setText("Imported document size is equal to the conflicted document");

            // The same sign rule applies to characters: existing 80 and imported 95 gives -15,
            // shown as 15 more characters in the imported document.
            if (charDiff < 0)
                binding.textViewDiff2.setText("Imported document has more characters than the conflicted document.(" + (-charDiff) + " characters)");
            else if (charDiff > 0)
                binding.textViewDiff2.setText("Imported document has less characters than the conflicted document.(" + charDiff + " characters)");
            else
                binding.textViewDiff2.setText("Imported document has same length with the conflicted document.");

            // Math.abs keeps the formatted duration positive whichever copy is newer. The three
            // separate checks below are exclusive, so exactly one message is set, and the equal
            // case drops the duration text.
            var duration = " (" + AppUtils.formatDuration(Math.abs(modifiedTimestamp)) + ")";
            if (modifiedTimestamp < 0)
                binding.textViewDiff3.setText("Imported document is newer than the conflicted document." + duration);
            if (modifiedTimestamp > 0)
                binding.textViewDiff3.setText("Imported document is older than the conflicted document." + duration);
            if (modifiedTimestamp == 0)
                binding.textViewDiff3.setText("Imported document has the exact same modified date with the conflicted document.");

        } else if (conflictInfo.conflictType == 2) {
            binding.textViewConflictType.append(context.getString(R.string.folder));
            binding.imageViewConflictIcon.setImageResource(R.drawable.ic_folder_24);

            // The folder branch mirrors the document branch but compares child counts instead of
            // characters; sizes and dates use the same existing minus imported rule.
            var sizeDiff = conflictInfo.existingDocSize - conflictInfo.importedDocSize; // Determines the difference in sized of the imported and conflicted document
            var countDiff = conflictInfo.existingDocCount - conflictInfo.importedDocCount; // Determines the difference in child count of the imported and conflicted folder
            var modifiedTimestamp = conflictInfo.existingDocModifiedDate - conflictInfo.importedDocModifiedDate;

            if (sizeDiff < 0)
                binding.textViewDiff1.setText("Imported folder is bigger than the conflicted folder.(" + (-sizeDiff) + " bytes)");
            else if (sizeDiff > 0)
                binding.textViewDiff1.setText("Imported folder is smaller than the conflicted folder.(" + sizeDiff + " bytes)");
            else
                binding.textViewDiff1.setText("Imported folder size is equal to the conflicted folder");

            // Existing 4 children and imported 7 gives -3, shown as the imported folder containing
            // 3 more document/folders.
            if (countDiff < 0)
                binding.textViewDiff2.setText("Imported folder contains more document/folders than the conflicted folder.(" + (-countDiff) + " document/folder)");
            else if (countDiff > 0)
                binding.textViewDiff2.setText("Imported folder contains less document/folders than the conflicted folder.(" + countDiff + " document/folder)");
            else
                binding.textViewDiff2.setText("Imported folder contains same amount of document/folder with the conflicted folder.");

            // Duration handling matches the document branch: the absolute gap is formatted once,
            // and one of three exclusive messages is chosen by the sign.
            var duration = " (" + AppUtils.formatDuration(Math.abs(modifiedTimestamp)) + ")";
            if (modifiedTimestamp < 0)
                binding.textViewDiff3.setText("Imported folder is newer than the conflicted folder." + duration);
            if (modifiedTimestamp > 0)
                binding.textViewDiff3.setText("Imported folder is older than the conflicted folder." + duration);
            if (modifiedTimestamp == 0)
                binding.textViewDiff3.setText("Imported folder has the exact same modified date with the conflicted folder.");
        }
        setContentView(binding.getRoot());
    }

}
