/*
 * Builds a bottom sheet that shows details of one document or folder as a list of name and value
 * rows. The constructor inflates the layout, marks the item as a document or a folder with
 * matching text and icon, and sets the Flow helper to wrap its chain. Callers then add rows one at
 * a time through addInfoRow, which returns the sheet so that calls can be chained before show.
 */
package com.valvarel.WordCounter.free.ui.actions;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import app.docs.Document;
import app.document.DocumentManager;
import app.util.FileUtils;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.valvarel.WordCounter.free.R;

public class DocumentInfoSheet extends BottomSheetDialog {
    public final Context context;
    /**
     * View holder: storage is the root, database the Flow, index the type icon, context the type
     * text and prefs the row container.
     */
    public final DocumentManager binding;
    public ClipboardManager clipboardManager;

    /**
     * An allowAnimation of false removes the container's layout animation; null or true keeps it.
     */
    public DocumentInfoSheet(Context context, Document document, Boolean allowAnimation) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.bsd_document_info, null, false);
        // missingId follows each lookup, so the exception names the first view missing from
        // bsd_document_info.
        int missingId = R.id.flow;
        Flow flow = (Flow) FileUtils.findChildViewById(view, R.id.flow);
        if (flow != null) {
            missingId = R.id.imageViewDocType;
            ImageView imageViewDocType = (ImageView) FileUtils.findChildViewById(view, R.id.imageViewDocType);
            if (imageViewDocType != null) {
                missingId = R.id.textViewDocType;
                TextView textViewDocType = (TextView) FileUtils.findChildViewById(view, R.id.textViewDocType);
                if (textViewDocType != null) {
                    missingId = R.id.viewContainer;
                    ConstraintLayout viewContainer = (ConstraintLayout) FileUtils.findChildViewById(view, R.id.viewContainer);
                    if (viewContainer != null) {
                        this.binding = new DocumentManager((NestedScrollView) view, flow, imageViewDocType,
                                textViewDocType, viewContainer, 1);
                        if (allowAnimation != null && !allowAnimation) { // (if animation not allowed)
                            ((ConstraintLayout) this.binding.prefs).setLayoutAnimation(null);
                        }

                        setContentView((NestedScrollView) this.binding.storage);
                        this.context = context;

                        ((TextView) this.binding.context).setText(context.getString(document.meta.checkIsDocument() ? R.string.document : R.string.folder));
                        ((ImageView) this.binding.index).setImageResource(document.meta.checkIsDocument() ? R.drawable.ic_note_24 : R.drawable.ic_folder_24);

                        ((Flow) this.binding.database).setWrapMode(Flow.WRAP_CHAIN);
                        return;
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Each call inflates a fresh row, fills in the name and value, and adds the row to the
     * container and then to the Flow helper, which lays the rows out. A clickList of true attaches
     * a click listener that carries the value; null or false leaves the row without one.
     */
    public DocumentInfoSheet addInfoRow(String name, String value, Boolean clickList) {
        // (clickList is a flag for if value field is to be manually clickable - can be set to null otherwise)
        View view = LayoutInflater.from(this.context).inflate(R.layout.part_info_item, null, false);
        int missingId = R.id.textViewInfoName;
        TextView nameView = (TextView) FileUtils.findChildViewById(view, R.id.textViewInfoName);
        if (nameView != null) {
            missingId = R.id.textViewInfoValue;
            TextView valueView = (TextView) FileUtils.findChildViewById(view, R.id.textViewInfoValue);
            if (valueView != null) {
                LinearLayout row = (LinearLayout) view;

                // set name and value
                nameView.setText(name);
                valueView.setText(value);

                // Every row comes from the same layout, so each one gets a generated id of its
                // own. Flow refers to the views it arranges by id, and rows sharing one id could
                // not be told apart.
                row.setId(View.generateViewId());

                if (clickList != null && clickList) {
                    row.setOnClickListener(new MultiActionClickListener(this, value, 2));
                }

                ((ConstraintLayout) this.binding.prefs).addView(row);

                ((Flow) this.binding.database).addView(row);

                return this;
            }
        }
        // Reached only when a row view is missing; the id named is the first lookup that failed.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
