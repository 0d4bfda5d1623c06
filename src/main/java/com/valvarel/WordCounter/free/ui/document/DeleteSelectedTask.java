/*
 * Confirming this task moves every highlighted document of a FragmentMultipleOperation to the
 * trash, then returns to the previous screen. The move runs in a ProgressDialog's background step,
 * and the finish step reports success and navigates.
 */
package com.valvarel.WordCounter.free.ui.document;

import android.content.Context;

import androidx.navigation.Navigation;

import com.valvarel.WordCounter.free.R;

import app.dialog.BackgroundTask;
import app.dialog.ProgressDialog;

import app.document2.DocumentSummary;

import app.util.AppUtils;

import java.util.ArrayList;

public class DeleteSelectedTask extends BackgroundTask {
    public final FragmentMultipleOperation operation;

    public DeleteSelectedTask(FragmentMultipleOperation operation, Context context,
                              String title,
                              String message, Boolean allowCancel) {
        super(context, title, message, allowCancel);
        this.operation = operation;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onConfirm() {
        new ProgressDialog(operation.requireContext(), operation.getString(R.string.processing),
                operation.getString(R.string.processing_please_wait), false) {
            public boolean success = false;

            @Override
            public void runInBackground() {
                ArrayList<DocumentSummary> selected =
                        operation.getSelectedItems();
                // success is true only when at least one item was selected, so an empty selection
                // trashes nothing and shows no toast.
                success = !selected.isEmpty();
                for (DocumentSummary summary : selected) {
                    operation.documentRepository.trashDocument(summary.name);
                }
            }

            @Override
            public void onFinished() {
                if (success) {
                    AppUtils.showToast(operation.requireContext(), operation.getString(R.string.success));
                }
                // Navigation up happens whether or not anything was trashed, which closes the
                // selection screen in every case.
                Navigation.findNavController(operation.binding.getRoot()).navigateUp();
            }
        }.show2();
    }
}
