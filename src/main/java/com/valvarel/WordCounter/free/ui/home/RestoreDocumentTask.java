/*
 * ProgressDialog whose background step does nothing, so all of the restore work happens in
 * onFinished. The method puts the view model's stored text into the editor with load flags set
 * around setText. It then moves the cursor to the position saved in the metadata and loads that
 * metadata into the fragment. Next it inserts HomeFragment.pendingImagePath as an image span, if
 * one is set, and finally marks the editor loaded and reapplies focus mode.
 */
package com.valvarel.WordCounter.free.ui.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Editable;

import app.dialog.ProgressDialog;
import app.html.ImageUtils;
import app.html.SourcedImageSpan;

import com.valvarel.WordCounter.free.filesystem.WjDocMeta;
import com.valvarel.WordCounter.free.knifeEditor.KnifeText;

import java.io.File;

public class RestoreDocumentTask extends ProgressDialog {

    public final HomeFragment fragment;
    public final WjDocMeta meta;

    public RestoreDocumentTask(final HomeFragment fragment, final Context context, final Integer title, final Integer message, final boolean cancelable, final WjDocMeta meta) {
        super(context, title, message, cancelable);
        this.fragment = fragment;
        this.meta = meta;
    }

    @Override
    public void onFinished() {
        final HomeFragment fragment = this.fragment;
        final KnifeText editor = fragment.editor;
        final Editable text = fragment.viewModel.editorText.getValue();
        final HomeFragment homeFragment = this.fragment;
        String title = homeFragment.currentDocName;

        // Swap in the stored text with change watching paused.
        editor.cursorChangedByUser = false;
        // These flags mark the coming change as a load rather than a user edit.
        // finishedLoadingText is false only for the duration of setText.
        editor.cursorPosChangedByLoad = true;
        editor.finishedLoadingText = false;
        editor.setText(text);
        editor.finishedLoadingText = true;

        this.fragment.editor.requestFocus();
        // The stored position is clamped, so a value past the end of the restored text still gives
        // a valid cursor.
        this.fragment.editor.moveCursorClamped(this.meta.getLastCursorPos());
        final KnifeText navEditor = this.fragment.editor;
        navEditor.moveCursorClamped(this.meta.getLastCursorPos());
        this.fragment.loadDocumentMeta(this.meta);
        // The pending path is static and used once. It is cleared below whether or not the file
        // exists.
        final String imagePath = HomeFragment.pendingImagePath;
        if (imagePath != null) {
            // Insert the pending image on its own line at the cursor's line.
            final KnifeText target = this.fragment.editor;
            final File file = new File(imagePath);
            if (file.exists()) {
                // Flags the coming insert as one made by the editor itself.
                target.setInsertion_triggered_by_knifeText(true);
                final Editable editableText = target.getEditableText();
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                final int maxWidth = target.viewWidthPixels;
                // Scaling happens only when the editor's width is known; a width of 0 keeps the
                // decoded size.
                if (maxWidth > 0) {
                    bitmap = ImageUtils.scaleToWidth(bitmap, maxWidth);
                }
                // The bitmap is also added to the static KnifeText.unusedBitmaps list.
                KnifeText.unusedBitmaps.add(bitmap);
                // bounds holds the start and end of the paragraph at the cursor, using -1 where
                // there is none.
                final int[] bounds = target.getParagraphBounds(target.getSelectionStart());
                // For a non-empty paragraph, "\n*\n" goes at its end and the span covers the "*".
                // A paragraph "abc" at 0–3 becomes "abc\n*\n", with the span on 4–5.
                if (bounds[0] != bounds[1] && bounds[0] != -1) {
                    final int pos = bounds[1];
                    editableText.insert(pos, "\n*\n");
                    editableText.setSpan(new SourcedImageSpan(target.getContext(), bitmap, file.getName()), pos + 1, pos + 2, 33);
                } else if (bounds[0] != -1) {
                    final int pos = bounds[1];
                    // For an empty paragraph, only "*\n" is inserted. The star sits at pos, and
                    // the span covers pos to pos+1.
                    editableText.insert(pos, "\n*\n".subSequence(1, 3));
                    editableText.setSpan(new SourcedImageSpan(target.getContext(), bitmap, file.getName()), pos, pos + 1, 33);
                } else if (bounds[1] == -1 && editableText.length() == 0) {
                    editableText.insert(0, "\n*\n");
                    editableText.setSpan(new SourcedImageSpan(target.getContext(), bitmap, file.getName()), 1, 2, 33);
                }
            }
            HomeFragment.pendingImagePath = null;
        }
        final HomeFragment f2 = this.fragment;
        // The editor is marked loaded before focus mode is applied.
        f2.editorLoaded = true;
        HomeFragment.applyEditorFocusMode(f2);
    }

    @Override
    public void runInBackground() {
        
    }
}
