/*
 * Hosts the notes page in a container and uses it to choose where to save a text. The text, its
 * span data and its language come from the Bundle in g_2. A button on the hosted page writes them
 * as a new type 1 note in that page's current folder. The button passes a Bundle with RESULT_CODE
 * under SAVENOTE_RESULT to u().d0: code 2 when there is no text, and code 1 after a save. Both
 * paths then call navigateBack. The note-limit path passes no result and calls navigateBack only
 * when its dialog is confirmed.
 */
package com.valvarel.WordCounter.free.ui.notes;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.m;
import androidx.navigation.p;

import com.valvarel.WordCounter.free.R;

import analysis.TextAnalyzer;
import database.Note;
import database.NoteDatabase;
import databinding.FragmentContainerBinding;
import dialogs.ConfirmDialog;
import dialogs.InputDialog;
import preferences.AppPreferences;
import util.ThemeUtils;
import viewbinding.ViewBinder;

public class FragSaveNote extends m  {

    public FragNotesPage notesPage;
    public String inputText;
    public String spansInfo;
    public String inputLang;

    public NoteDatabase noteDb;
    public FragmentContainerBinding binding;
    public SharedPreferences prefs;



    @Override
    public View M(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.frag_savenote, container, false);

        int fragmentId = R.id.fragment_notespage;
        FragmentContainerView fragment = (FragmentContainerView) ViewBinder.findChildViewById(view, fragmentId);

        if (fragment == null) {
            String missingId = view.getResources().getResourceName(fragmentId);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Kind 0 marks this save screen; FragmentNotesManage uses kind 1.
        binding = new FragmentContainerBinding(((LinearLayout) view), fragment, 0);

        Bundle bundle = g_2;
        prefs = AppPreferences.getPreferences(f0());
        // Missing keys fall back to empty text, empty spans and language "en". Empty text later
        // makes the save button return code 2 without asking for a title.
        inputText = bundle.getString("INPUTTEXT", "");
        spansInfo = bundle.getString("SPANSINFO", "");
        inputLang = bundle.getString("INPUT_TEXT_LANG", "en");

        noteDb = new NoteDatabase(f0());

        // W dereferences notesPage, so the hosted FragNotesPage must be found under this container
        // id.
        notesPage = (FragNotesPage) l().H(R.id.fragment_notespage);


        // The analyzer is created for its side effects only; the instance is not kept.
        new TextAnalyzer(f0(), inputText, inputLang);


        LinearLayout root;
        FragmentContainerBinding containerBinding = binding;
        // Both branches return the same root, so kind does not change the result here.
        switch (containerBinding.kind) {
            case 0:
                root = containerBinding.root;
                break;
            default:
                root = containerBinding.root;
                break;
        }

        return root;

    }

    @Override // androidx.fragment.app.m
    public void N() {
        // Closes this fragment's own NoteDatabase, which is separate from the instance the hosted
        // page opens.
        this.noteDb.closeDatabase();
        E = true;
    }

    @Override // androidx.fragment.app.m
    public void O() {

        E = true;
        this.binding = null;
    }

    @Override // androidx.fragment.app.m
    public void W() {

        NotesAdapter notesAdapter = this.notesPage.adapter;
        // Mode 2 is set, and notesAdapter.b.b() is called, only when the mode actually changes.
        if (2 != notesAdapter.mode) {
            notesAdapter.mode = 2;
            notesAdapter.b.b();
        }


        this.notesPage.binding.btnSaveNote.setVisibility(View.VISIBLE);
        // The save button is made visible and its listener replaced each time W runs.
        this.notesPage.binding.btnSaveNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // With no text there is nothing to store, so no dialog is shown. The caller
                // receives code 2 and the screen leaves right away.
                if (FragSaveNote.this.inputText == null || FragSaveNote.this.inputText.isEmpty()){

                    Bundle bundle = new Bundle();
                    bundle.putInt("RESULT_CODE", 2);
                    FragSaveNote.this.u().d0("SAVENOTE_RESULT", bundle);
                    FragSaveNote.navigateBack(FragSaveNote.this);
                    return;
                }


                InputDialog inputDialog = new InputDialog(FragSaveNote.this.f0(), FragSaveNote.this.D(R.string.save_note), FragSaveNote.this.D(R.string.save_note_item), FragSaveNote.this.D(R.string.optional), R.drawable.ic_note_add_150) {
                    @Override
                    public final void onInput(String str) {
                        // Without the stored key, saving is limited to 100 notes.
                        if (FragSaveNote.this.prefs.getString("textSizng","Px234WWeX88785452dddho00-256845T").equals("Px234WWeX88785452dddho00-256845T"))
                        {
                            // queryNumEntries counts every row of the note table, including
                            // folders, since they are stored there too. For example, 99 rows still
                            // allow a save that makes 100, while 100 rows block it.
                            long noteCount = DatabaseUtils.queryNumEntries(FragSaveNote.this.noteDb.db, "note");
                            if (noteCount >= 100) {
                                // When the limit is reached nothing is inserted and no result is
                                // passed. Leaving happens only when the explanation dialog is
                                // confirmed.
                                new ConfirmDialog(FragSaveNote.this.f0(), FragSaveNote.this.D(R.string.explain_notes_limit_reached)) {
                                    @Override
                                    public final void onConfirm() {
                                        FragSaveNote.navigateBack(FragSaveNote.this);
                                    }
                                }.showDialog();
                                return;
                            }
                        }

                        Note note = new Note();
                        if (!str.isEmpty()) {
                            note.title = str;
                        } else {
                            note.title = "";
                        }
                        // At most the first 160 characters feed the preview. For example, a
                        // 500-character text passes characters 0 to 159 to toPreview.
                        if (FragSaveNote.this.inputText.length() > 160) {
                            note.preview = ThemeUtils.toPreview(FragSaveNote.this.inputText.substring(0, 160));
                        } else {
                            note.preview = ThemeUtils.toPreview(FragSaveNote.this.inputText);
                        }
                        // The parent is the folder currently shown by the hosted page, so the user
                        // chooses the location by navigating there before saving.
                        note.parentId = FragSaveNote.this.notesPage.getCurrentFolderId();
                        note.content = FragSaveNote.this.inputText;
                        note.language = FragSaveNote.this.inputLang;
                        if (FragSaveNote.this.spansInfo != null) {
                            note.spansInfo = FragSaveNote.this.spansInfo;
                        }
                        note.type = 1;
                        NoteDatabase noteDatabase = FragSaveNote.this.noteDb;
                        ContentValues values = noteDatabase.toContentValues(note);
                        noteDatabase.db.insert("note", null, values);
                        // Code 1 is passed only after the insert has run.
                        Bundle bundle = new Bundle();
                        bundle.putInt("RESULT_CODE", 1);
                        FragSaveNote.this.u().d0("SAVENOTE_RESULT", bundle);
                        FragSaveNote.navigateBack(FragSaveNote.this);
                    }
                };
                AlertDialog dialog = inputDialog.dialog;
                if (dialog != null && !dialog.isShowing()) {
                    inputDialog.dialog.show();
                }


            }
        });

        E = true;
    }

    /**
     * Shared exit used after a save, after an empty-text tap and after a confirmed limit dialog.
     */
    public static void navigateBack(FragSaveNote fragSaveNote) {
        p.b(fragSaveNote.G).i();
    }


}
