/*
 * A bottom sheet for editing a document's hashtags as removable chips. The constructor loads the
 * document by filename, checks the layout's views, builds the binding and adds one chip per
 * existing hashtag. The Enter key and the add button both go through submitInput, which strips
 * '#', rejects duplicates and adds a chip; tapping a chip removes it. The tags list and the chip
 * views are kept in step by addChip and each chip's click handler. On dismiss the tags are joined
 * as "#a#b" and saved through the store, and a set callback then reports action 17 to the
 * performer.
 */
package com.valvarel.WordCounter.free.ui.actions;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import app.backup.TagChangeListener;
import binding.TagEditorBinding;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.valvarel.WordCounter.free.R;
import app.docs.Document;
import app.docs.DocumentDatabase;
import app.docs.DocumentStore;
import app.document.DocumentManager;
import app.util.FileUtils;
import app.util.AppUtils;

import java.util.ArrayList;

public class TagEditorSheet extends BottomSheetDialog{

    public final Context     context;
    /**
     * Holds the tags in insertion order, which becomes the saved order on dismiss; addChip adds to
     * it and a chip tap removes from it.
     */
    public final ArrayList<Tag> tags;

    public final TagEditorBinding binding;
    /**
     * The dismiss handler casts this to TagChangeListener, so any other implementation fails there
     * with ClassCastException.
     */
    public       TagEditorCallback           dismissCallback;  // triggers when the sheet is dismissed.
    public final Document  document;
    /**
     * Always a DocumentManager; the next line reads its database directly to load the document.
     */
    public final DocumentStore store;

    public TagEditorSheet(Context context, final String filename) {
        super(context);
        this.context = context;
        tags = new ArrayList<>();

        store = new DocumentManager(context);
        // The loaded document is dereferenced without a check both for the initial chips and on
        // dismiss, so the filename must resolve to an existing document.
        document    = ((DocumentDatabase) ((DocumentManager) store).database).getDocument(filename);

        // Look up every required view; a missing one ends in the exception below.
        View root = LayoutInflater.from(context).inflate(R.layout.bsd_tag_editor, null, false);
        // missingId is set before each lookup, so a null leaves it naming the missing view for the
        // exception below.
        int missingId = R.id.btnAdd;
        ImageButton btnAdd = (ImageButton) FileUtils.findChildViewById(root, R.id.btnAdd);
        if (btnAdd != null) {
            missingId = R.id.constraintLayout;
            ConstraintLayout constraintLayout = (ConstraintLayout) FileUtils.findChildViewById(root, R.id.constraintLayout);
            if (constraintLayout != null) {
                missingId = R.id.flow;
                Flow flow = (Flow) FileUtils.findChildViewById(root, R.id.flow);
                if (flow != null) {
                    missingId = R.id.labelEditor;
                    EditText labelEditor = (EditText) FileUtils.findChildViewById(root, R.id.labelEditor);
                    if (labelEditor != null) {
                        missingId = R.id.scrollViewChipContainer;
                        NestedScrollView scrollViewChipContainer = (NestedScrollView) FileUtils.findChildViewById(root, R.id.scrollViewChipContainer);
                        if (scrollViewChipContainer != null) {
                            // The inflated root is cast to LinearLayout, so the layout's root
                            // element must be one.
                            binding       = new TagEditorBinding((LinearLayout) root, btnAdd, constraintLayout, flow, labelEditor, scrollViewChipContainer, 1);

                            labelEditor.setOnKeyListener((new View.OnKeyListener() {
                                @Override
                                public boolean onKey(View view, int i, KeyEvent keyEvent) {
                                    // Only the key-down event of Enter is consumed; the key-up and
                                    // every other key return false and get default handling.
                                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                                        if (i == KeyEvent.KEYCODE_ENTER) {
                                            submitInput(TagEditorSheet.this);
                                            return true;
                                        }
                                    }
                                    return false;
                                }
                            }));

                            btnAdd.setOnClickListener(new View.OnClickListener()
                                                     {
                                                         @Override
                                                         public void onClick(View view)
                                                         {
                                                             submitInput(TagEditorSheet.this);
                                                         }
                                                     }
                            );

                            // Existing hashtags become chips and enter tags, so the duplicate
                            // check in submitInput covers them as well.
                            for (String s : document.meta.obtainHashTagArray()) {
                                addChip(s);
                            }

                            this.setOnDismissListener(new OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialogInterface) {
                                    // Each tag gets a '#' prefix and no separator. For example,
                                    // tags "work" and "draft" give "#work#draft", and no tags give
                                    // an empty string.
                                    StringBuilder tags = new StringBuilder();
                                    for (Tag t: TagEditorSheet.this.tags)
                                    {
                                        tags.append("#").append(t.text);
                                    }

                                    // The save runs on every dismiss, even with no edits, and
                                    // passes the old hashtag string along with the new one.
                                    store.setHashtags(filename, document.meta.getHashtags() , tags.toString());
                                    if (dismissCallback != null) {
                                        TagChangeListener changeListener = (TagChangeListener) dismissCallback;
                                        DocumentOptionsPerformer performer = (DocumentOptionsPerformer) changeListener.performer;
                                        String documentName = (String) changeListener.documentName;
                                        // handleAction gets the first chance at action 17; the
                                        // performer's listener is told only when that returns
                                        // false.
                                        if (!performer.handleAction(documentName, 17, true)) {
                                            DocumentOptionsPerformer.ActionListener listener = performer.listener;
                                            if (listener != null) {
                                                listener.onDocumentAction(documentName, 17, true);
                                            }
                                        }
                                    }
                                }
                            });

                            // Returning here on success keeps control from reaching the throw
                            // below.
                            setContentView(binding.getRoot());
                            return;
                        }
                    }
                }
            }
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Static, taking the sheet explicitly, so the key listener and the add button share a single
     * path.
     */
    public static void submitInput(TagEditorSheet context) {
        String str = ((EditText) context.binding.labelEditor).getText().toString();

        if (str.contains("#")) {
            AppUtils.showToast(context.context, context.context.getString(R.string.characterjinisnotallowedinyourtag));
            str = str.replaceAll("#","");
        }

        // Input that is empty after stripping, such as "##", adds nothing and leaves the field as
        // it was. Whitespace is not trimmed, so " a" and "a" count as different tags.
        if (!str.isEmpty()) {
            // Duplicates are found by exact, case-sensitive comparison; on a match the field is
            // cleared and no chip is added.
            for (Tag t : context.tags) {
                if (t.text.equals(str)) {
                    ((EditText) context.binding.labelEditor).setText("");
                    AppUtils.showToast(context.context, context.context.getString(R.string.already_added));
                    return;
                }
            }
            // After adding, the field is cleared and the scroll to the bottom is posted to the
            // scroll view, so it runs after the current message handling.
            context.addChip(str);
            ((EditText) context.binding.labelEditor).setText("");
            ((NestedScrollView) context.binding.scrollViewChipContainer).post(new ScrollToBottomTask(context));
        }
    }

    public final void addChip(String label)
    {
        // The chip layout must contain a MaterialButton with id btnChip, since the cast follows
        // the lookup directly.
        final View    chip    = LayoutInflater.from(context).inflate(R.layout.part_chip, null, false);
        final Button button = (MaterialButton) chip.findViewById(R.id.btnChip);
        button.setText(label);

        // Flow refers to its views by id, so each chip gets a generated id before Flow takes it.
        final int viewId = View.generateViewId();
        chip.setId(viewId);
        final Tag tag = new Tag(label, viewId);
        // The chip is added to tags, then to the ConstraintLayout, then referenced by Flow. Flow
        // can only arrange views that are already children of the same ConstraintLayout, so the
        // order matters.
        tags.add(tag);
        ((ConstraintLayout) binding.constraintLayout).addView(chip);
        ((Flow) binding.flow).addView(chip);

        button.setOnClickListener(new View.OnClickListener()
                                  {
                                      @Override
                                      public void onClick(View view)
                                      {
                                          // Tag does not override equals, so removal matches this
                                          // exact object. It clears only this chip's entry and
                                          // then detaches the view from both the layout and the
                                          // Flow.
                                          tags.remove(tag);
                                          ((ConstraintLayout) binding.constraintLayout).removeView(chip);
                                          ((Flow) binding.flow).removeView(chip);
                                      }
                                  }
        );
    }

    /**
     * Keeps only the text; the id passed in is not stored, and chip views are reached through the
     * click handler closure.
     */
    public static class Tag {
        public final String text;

        public Tag(String           s,
                   int              id)
        {
            this.text = s;
        }
    }

    /**
     * Declares no methods; the only implementation this code works with is TagChangeListener,
     * which the dismiss handler casts to.
     */
    public interface TagEditorCallback {
    }
}
