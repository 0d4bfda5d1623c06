/*
 * Shows the notes and folders of one folder at a time in a list, and lets the user step back up or
 * create a folder in the current place. Navigation is a stack of folder ids whose top is the
 * folder being shown. M seeds the stack with root id 0, and loadNotes queries the note table for
 * rows whose pid equals that top, wraps them as NoteItem, sorts them and gives them to the
 * adapter. Each change to the stack or the table made here is followed by loadNotes, so the list
 * matches the database. O closes the page's own noteDb and N closes the adapter's noteDb.
 */
package com.valvarel.WordCounter.free.ui.notes;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.m;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.valvarel.WordCounter.free.R;

import java.util.ArrayList;
import java.util.Collections;

import database.Note;
import database.NoteDatabase;
import databinding.NotesPageBinding;
import dialogs.InputDialog;
import items.NoteComparator;
import items.NoteItem;
import text.Strings;
import util.ThemeUtils;
import viewbinding.ViewBinder;

public class FragNotesPage extends m implements NotesAdapter.NotesAdapterListener {
    public NotesAdapter adapter;
    public NotesPageBinding binding;
    /**
     * Folder ids from root to the current folder, with the current one last. It starts as [0], and
     * the back button here never removes its last element, so getCurrentFolderId has an element to
     * read.
     */
    public ArrayList<Long> folderIdStack;
    public NoteDatabase noteDb;
    public RecyclerView recyclerView;

    @Override // androidx.fragment.app.m
    public View M(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_notespage, container, false);

        // i always holds the id of the view checked last, so when a lookup returns null the
        // exception at the end names that view. For example, a missing BtnSaveNote leaves i =
        // R.id.BtnSaveNote.
        int i = R.id.BtnBack;
        ImageButton btnBack = (ImageButton) ViewBinder.findChildViewById(v, R.id.BtnBack);
        if (btnBack != null) {
            i = R.id.BtnCreateFolder;
            ImageButton btnCreateFolder = (ImageButton) ViewBinder.findChildViewById(v, R.id.BtnCreateFolder);
            if (btnCreateFolder != null) {
                i = R.id.BtnSaveNote;
                ImageButton btnSaveNote = (ImageButton) ViewBinder.findChildViewById(v, R.id.BtnSaveNote);
                if (btnSaveNote != null) {
                    i = R.id.recyclerview_notespage;
                    RecyclerView rv = (RecyclerView) ViewBinder.findChildViewById(v, R.id.recyclerview_notespage);
                    if (rv != null) {
                        // The binding is created only after all four views are found, so the click
                        // handlers below can use its buttons.
                        this.binding = new NotesPageBinding((LinearLayout) v, btnBack, btnCreateFolder, btnSaveNote, rv);

                        this.recyclerView = rv;
                        rv.setHasFixedSize(true);
                        RecyclerView layoutTarget = this.recyclerView;
                        f0();
                        layoutTarget.setLayoutManager(new LinearLayoutManager(1, false));
                        NotesAdapter notesAdapter = new NotesAdapter(f0(), this);
                        this.adapter = notesAdapter;
                        this.recyclerView.setAdapter(notesAdapter);
                        this.noteDb = new NoteDatabase(f0());
                        ArrayList<Long> arrayList = new ArrayList<>();
                        this.folderIdStack = arrayList;
                        // The root id 0 must be pushed before the first loadNotes, because
                        // loadNotes reads the top of the stack.
                        arrayList.add(0L);
                        loadNotes();

                        this.binding.btnBack.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {

                                // At the root folder there is nowhere to go back to.
                                if (FragNotesPage.this.getCurrentFolderId() == 0){

                                    String msg = FragNotesPage.this.D(R.string.cannot_navigate_folder);

                                    // The message bar takes its colors from theme attributes:
                                    // colorSecondary tints its background, and colorPrimaryVariant
                                    // colors the message view inside its first child.
                                    Snackbar snackbar = Snackbar.j(FragNotesPage.this.binding.root, msg, 0);
                                    int bgColor = ThemeUtils.getAttrColor(FragNotesPage.this.f0(), "colorSecondary");
                                    ColorStateList csl = ColorStateList.valueOf(bgColor);
                                    snackbar.c_3.setBackgroundTintList(csl);
                                    int textColor = ThemeUtils.getAttrColor(FragNotesPage.this.f0(), "colorPrimaryVariant");
                                    SnackbarContentLayout contentLayout = (SnackbarContentLayout) snackbar.c_3.getChildAt(0);
                                    contentLayout.getMessageView().setTextColor(textColor);
                                    snackbar.k();


                                } else {
                                    // The size guard keeps at least one entry, so
                                    // getCurrentFolderId still has a top to read after the pop.
                                    if (FragNotesPage.this.folderIdStack.size() > 1) {
                                        ArrayList<Long> arrayList = FragNotesPage.this.folderIdStack;
                                        arrayList.remove(arrayList.size() - 1);
                                    }
                                    // Reloading after the pop lists the contents of the new top,
                                    // which is the parent folder.
                                    FragNotesPage.this.loadNotes();

                                }

                            }
                        });

                        this.binding.btnCreateFolder.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public final void onClick(View view) {
                                // The dialog passes the typed title to onInput, which inserts a
                                // folder row under the current folder and refreshes the list.
                                InputDialog inputDialog = new InputDialog(FragNotesPage.this.f0(), FragNotesPage.this.D(R.string.create_new_folder), FragNotesPage.this.D(R.string.create_new_folder_here), FragNotesPage.this.D(R.string.title), R.drawable.ic_create_new_folder_150) {
                                    @Override
                                    public final void onInput(String str) {
                                        final Note folder = new Note();
                                        // Type 2 marks a folder row. FragSaveNote stores notes as
                                        // type 1 in the same note table.
                                        folder.type = 2;
                                        if (!str.isEmpty()) {
                                            folder.title = str;
                                        } else {
                                            folder.title = "";
                                        }
                                        folder.content = "Folder";
                                        // The folder is placed under whatever folder is on top of
                                        // the stack when the input arrives.
                                        folder.parentId = FragNotesPage.this.getCurrentFolderId();
                                        NoteDatabase noteDatabase = FragNotesPage.this.noteDb;
                                        ContentValues values = noteDatabase.toContentValues(folder);
                                        noteDatabase.db.insert("note", null, values);
                                        FragNotesPage.this.loadNotes();
                                    }
                                };
                                AlertDialog dialog = inputDialog.dialog;
                                // The dialog is shown only if it exists and is not already
                                // showing, so a repeated tap does not open it twice.
                                if (dialog != null && !dialog.isShowing()) {
                                    inputDialog.dialog.show();
                                }
                            }
                        });

                        return binding.root;
                    }
                }
            }
        }
        // Reached only when a lookup above returned null. getResourceName turns the saved id into
        // a readable name for the message.
        String missingId = v.getResources().getResourceName(i);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));


    }



    @Override // androidx.fragment.app.m
    public void N() {
        // The null checks matter when M threw before the adapter was assigned. In that case there
        // is no adapter handle to close.
        NotesAdapter notesAdapter = this.adapter;
        if (notesAdapter != null) {
            if (notesAdapter.noteDb != null) {

                notesAdapter.noteDb.closeDatabase();

            }
        }
        E = true;
    }





    @Override // androidx.fragment.app.m
    public void O() {

        // The binding is dropped and the page's own noteDb closed. The adapter's handle is closed
        // separately in N.
        this.binding = null;
        if (this.noteDb != null) {
            this.noteDb.closeDatabase();
        }
        E = true;
    }

    @Override // androidx.fragment.app.m
    public void T() {
        E = true;
    }


    /**
     * Returns the last element of the stack. It would throw on an empty stack, which the seeding
     * in M and the guard on the back button avoid.
     */
    public Long getCurrentFolderId() {
        ArrayList<Long> arrayList = this.folderIdStack;
        return arrayList.get(arrayList.size() - 1);
    }

    public void loadNotes() {
        long currentFolderId = getCurrentFolderId();
        this.noteDb.resetConditions();
        NoteDatabase conditionDb = this.noteDb;
        String minPid = String.valueOf(currentFolderId);
        String maxPid = String.valueOf(currentFolderId);
        // Restrict the query to the items whose parent is the current folder.
        if (!minPid.isEmpty() && !maxPid.isEmpty()) {
            // String.valueOf of a long is never empty, so the clause is always added. It either
            // starts the conditions or is joined to existing ones with "and".
            if (conditionDb.conditions.isEmpty()) {
                conditionDb.conditions = Strings.builder("pid >= ").append(conditionDb.quote).append(minPid).append(conditionDb.quote).append(" and pid <= ")
                        .append(conditionDb.quote).append(maxPid).append(conditionDb.quote).append(" ").toString();
            } else {
                conditionDb.conditions = conditionDb.conditions + "and pid >= " + conditionDb.quote + minPid + conditionDb.quote + " and pid <= " + conditionDb.quote + maxPid + conditionDb.quote + " ";
            }
        }
        NoteDatabase noteDatabase = this.noteDb;

        ArrayList<Note> fetchedNotes;
        if (noteDatabase.conditions.isEmpty()) {
            fetchedNotes = null;
        } else {
            // Rows are read one by one by position and turned into Note objects by fromCursor.
            // With zero rows the list stays empty.
            Cursor cursor = noteDatabase.db.rawQuery(Strings.concat("select * from note where ", noteDatabase.conditions), null);
            ArrayList<Note> arrayList = new ArrayList<>();
            int count = cursor.getCount();
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    cursor.moveToPosition(i);
                    arrayList.add(noteDatabase.fromCursor(cursor));
                }
            }
            // The cursor is closed only after every row has been copied into the list.
            cursor.close();
            fetchedNotes = arrayList;
        }
        ArrayList<NoteItem> ls = new ArrayList<>();
        for (Note note : fetchedNotes) {
            ls.add(new NoteItem(note));
        }
        NotesAdapter notesAdapter = this.adapter;
        // The old list is cleared and then replaced. ls is sorted after it becomes the adapter's
        // items; because it is the same object, the adapter ends up holding the sorted order.
        notesAdapter.items.clear();
        notesAdapter.items = ls;
        Collections.sort(ls, new NoteComparator(notesAdapter));
        notesAdapter.f();
    }

}
