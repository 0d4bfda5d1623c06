/*
 * Trash search screen that reuses the document page layout and its child FragmentDocumentPage. On
 * resume it sets the page's adapter up for trash: no pin button, edit-date order without saving
 * that choice, and a trash item menu. Each text edit queues a LIKE query for deleted documents on
 * a single-thread executor, drops locked ones unless the view model is dirty, and posts the
 * results to the main thread. On destroy, closing the DocumentManager is queued behind any pending
 * searches before the executor shuts down.
 */
package com.valvarel.WordCounter.free.ui.document;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import databinding.FragmentDocumentPageBinding;
import androidx.lifecycle.ViewModelProvider;

import com.valvarel.WordCounter.free.R;

import app.docs.Document;
import app.docs.DocumentDatabase;
import app.document2.DocumentSummary;
import app.document2.SearchResultsUpdate;
import app.document.DocumentManager;
import app.wordcount.DocumentViewModel;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FragmentTrashBinSearch extends Fragment {
    public FragmentDocumentPageBinding binding;
    public DocumentViewModel viewModel;
    public FragmentDocumentPage documentPage;
    public DocumentManager database;
    /**
     * Bound to the main looper so results built on the executor thread are applied on the UI
     * thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One worker thread runs searches in the order the edits arrive and never runs two at once
     * against the database.
     */
    private final ExecutorService searchExecutor = Executors.newSingleThreadExecutor();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        binding = FragmentDocumentPageBinding.inflate(inflater, container, false);
        viewModel = new ViewModelProvider(requireActivity()).get(DocumentViewModel.class);
        documentPage = (FragmentDocumentPage) getChildFragmentManager().findFragmentById(R.id.fragment_document_page);
        // A manager set before the view is created is kept; otherwise one is built, and compact
        // runs on every view creation.
        if (database == null)
            database = new DocumentManager(requireContext());
        database.compact();

        ((AppCompatEditText) binding.c).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit is queued on the fragment's single-thread executor, so the query never
                // runs on the main thread.
                searchExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        final String searchText = editable.toString();
                        // Empty text returns without posting, so the list keeps the results of the
                        // last non-empty search.
                        if (searchText.isEmpty()) {
                            return;
                        }

                        // Deleted documents (type 1) whose content contains the search text
                        DocumentDatabase documentDatabase = (DocumentDatabase) database.database;
                        // The % wildcards make this a contains match. The text is bound as a
                        // parameter, so quotes can't break the query, but a typed % or _ still
                        // acts as a wildcard. A deleted_time of -1 means not in the trash.
                        Cursor cursor = documentDatabase.database.rawQuery(
                                "select * from document where type = 1 and deleted_time > -1 and content like ?",
                                new String[]{"%" + searchText + "%"});
                        ArrayList<Document> allNotes = documentDatabase.readDocuments(cursor, true, false);
                        cursor.close();

                        ArrayList<DocumentSummary> searchResults = new ArrayList<>();
                        for (Document note : allNotes) {
                            // Rows are filtered by type again in Java after the query.
                            if (note.meta.getType() != 1)
                                continue;

                            // If in locked folder and clean, require verify pin
                            if ((note.meta.getLocked() || database.isInLockedFolder(note.meta.getName())) &&
                                    !viewModel.getDirty())
                                continue;
                            searchResults.add(new DocumentSummary(note, searchText));
                        }

                        // The search text travels with the results so the update can use the query
                        // they belong to.
                        mainHandler.post(new SearchResultsUpdate(FragmentTrashBinSearch.this, searchText, searchResults));
                    }
                });
            }
        });

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        if (database != null) {
            final DocumentManager manager = database;
            // Closing is queued rather than done here so that a search already queued finishes
            // before the manager closes; shutdown still lets queued tasks run.
            searchExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    manager.close();
                }
            });
        }
        searchExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Releases the view binding once the view is gone; it is rebuilt in onCreateView.
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
    }

    @Override
    public void onResume() {
        super.onResume();

        DocumentListAdapter adapter = documentPage.adapter;
        adapter.showPinButton = false;
        adapter.sortDateCreated = false;
        // Passing false leaves the NotesSortType preference unchanged, so the main list keeps its
        // saved order.
        documentPage.adapter.setSortType(0, false);
        documentPage.updateEmptyViewVisibility();
        documentPage.adapter.itemMenuListener = new TrashItemMenuListener(this);
    }
}
