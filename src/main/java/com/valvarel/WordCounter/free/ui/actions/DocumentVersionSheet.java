/*
 * Builds a bottom sheet that compares the current document with a saved version, showing a
 * relative time and a size for each, and offers cancel or rollback. The constructor inflates the
 * layout and checks, in a fixed order, that each expected child view exists. It then fills the
 * four value fields and wires both buttons: the rollback button runs the caller's onAccept
 * listener through MultiActionClickListener, and cancel goes through ActionClickListener. If any
 * view is missing, the sheet is not built and a NullPointerException names the first id found
 * absent.
 */
package com.valvarel.WordCounter.free.ui.actions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.valvarel.WordCounter.free.R;
import app.util.FileUtils;
import app.util.AppUtils;

/**
 * A sheet that compares the current document with a saved version and offers a rollback.
 */
public class DocumentVersionSheet extends BottomSheetDialog {

    public static final int DEFAULT_FLAG      = 0;


    /**
     * currentDate and lastDate are only passed to AppUtils.getRelativeTime, so they must be in
     * whatever time unit that method expects; both sizes are shown as plain decimal strings.
     */
    public DocumentVersionSheet(Context context, long currentDate, long lastDate, long currentSize, long savedSize, View.OnClickListener onAccept) {
        super(context);
        // Inflated with no parent and without attaching, so the view only joins the dialog at
        // setContentView further down.
        View content = LayoutInflater.from(context).inflate(R.layout.bsd_vs_current_document_version, null, false);
        // Look up every required view; a missing one ends in the exception below.
        int rid = R.id.btnCancel;
        // rid is set to the id about to be checked before each lookup, so a null result leaves rid
        // naming that view. For example, if btnCancel exists but btnRollback does not, rid is
        // R.id.btnRollback and the exception message names it.
        Button btnCancel = (Button) FileUtils.findChildViewById(content, R.id.btnCancel);
        if (btnCancel != null) {
            rid = R.id.btnRollback;
            Button btnRollback = (Button) FileUtils.findChildViewById(content, R.id.btnRollback);
            if (btnRollback != null) {
                rid = R.id.imageDocumentCompare;
                // The compare image, the labels and the view checked at the innermost level are
                // only tested for presence and never kept; the layout still has to contain them or
                // construction fails.
                if ((ImageView) FileUtils.findChildViewById(content, R.id.imageDocumentCompare) != null) {
                    rid = R.id.imageRollbackTo;
                    if ((ImageView) FileUtils.findChildViewById(content, R.id.imageRollbackTo) != null) {
                        rid = R.id.textCharacters;
                        if ((TextView) FileUtils.findChildViewById(content, R.id.textCharacters) != null) {
                            rid = R.id.textCharactersValue;
                            TextView textCharactersValue = (TextView) FileUtils.findChildViewById(content, R.id.textCharactersValue);
                            if (textCharactersValue != null) {
                                rid = R.id.textCharactersValue2;
                                TextView textCharactersValue2 = (TextView) FileUtils.findChildViewById(content, R.id.textCharactersValue2);
                                if (textCharactersValue2 != null) {
                                    rid = R.id.textCurrentVersion;
                                    if ((TextView) FileUtils.findChildViewById(content, R.id.textCurrentVersion) != null) {
                                        rid = R.id.textDate;
                                        if ((TextView) FileUtils.findChildViewById(content, R.id.textDate) != null) {
                                            rid = R.id.textDateValue;
                                            TextView textDateValue = (TextView) FileUtils.findChildViewById(content, R.id.textDateValue);
                                            if (textDateValue != null) {
                                                rid = R.id.textDateValue2;
                                                TextView textDateValue2 = (TextView) FileUtils.findChildViewById(content, R.id.textDateValue2);
                                                if (textDateValue2 != null) {
                                                    rid = R.id.textFrom;
                                                    if ((TextView) FileUtils.findChildViewById(content, R.id.textFrom) != null) {
                                                        rid = R.id.textTo;
                                                        if ((TextView) FileUtils.findChildViewById(content, R.id.textTo) != null) {
                                                            rid = R.id.view;
                                                            if (FileUtils.findChildViewById(content, R.id.view) != null) {
                                                                // The inflated root is cast to ConstraintLayout, so
                                                                // the layout's root element must be one, or a
                                                                // ClassCastException is thrown here.
                                                                ConstraintLayout layout = (ConstraintLayout) content;
                                                                // The current version fills the first pair of value
                                                                // fields, and the saved version (lastDate,
                                                                // savedSize) fills the fields ending in 2.
                                                                textDateValue.setText(AppUtils.getRelativeTime(currentDate));
                                                                textCharactersValue.setText(String.valueOf(currentSize));
                                                                textDateValue2.setText(AppUtils.getRelativeTime(lastDate));
                                                                textCharactersValue2.setText(String.valueOf(savedSize));
                                                                // The integer passed to each listener selects the
                                                                // branch that listener runs: cancel uses 2 here and
                                                                // rollback uses 3, and the same listener classes
                                                                // receive other codes from other sheets.
                                                                btnCancel.setOnClickListener(new ActionClickListener(this, 2));
                                                                btnRollback.setOnClickListener(new MultiActionClickListener(this,onAccept,3));
                                                                this.setContentView(layout);
                                                                // Returning here on success is what keeps control
                                                                // from reaching the throw below.
                                                                return;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName returns the full package:type/entry name of the missing id, which makes
        // the message readable.
        String resourceName = content.getResources().getResourceName(rid);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}
