/*
 * Searches the trash bin by document content as the user types and shows the matches in the
 * embedded FragmentDocumentPage. Each text change queues a query on one background thread. The
 * query reads trashed documents of type 1 whose content contains the input, drops those that are
 * locked or in a locked folder unless the view model reports dirty, and posts a
 * SearchResultsUpdate to the main thread. onResume empties the list and routes item menus to a
 * SearchItemListener, whose tasks use this fragment's documentPage and databaseHelper.
 */
package com.valvarel.WordCounter.free.ui.document;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import databinding.FragmentDocumentPageBinding;

import com.valvarel.WordCounter.free.R;

import app.docs.Document;
import app.docs.DocumentDatabase;
import app.document.DocumentManager;
import app.document2.DocumentSummary;
import app.wordcount.DocumentViewModel;

import documentlist.SearchResultsUpdate;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import prefs.PreferencesProvider;

public class FragmentRecoveryZoneSearch extends Fragment {

    public FragmentDocumentPageBinding binding;
    public FragmentDocumentPage documentPage;
    public DocumentManager databaseHelper;
    public DocumentViewModel viewModel;
    public SharedPreferences preferences;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * With a single thread, searches run one at a time in the order they were queued, and the
     * close queued in onDestroy runs after all of them.
     */
    private final ExecutorService searchExecutor = Executors.newSingleThreadExecutor();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentDocumentPageBinding.inflate(inflater, container, false);

        // The view model is scoped to the activity, so this is the same DocumentViewModel instance
        // that other fragments of that activity get.
        viewModel = new ViewModelProvider(requireActivity()).get(DocumentViewModel.class);

        documentPage = (FragmentDocumentPage) getChildFragmentManager()
                .findFragmentById(R.id.fragment_document_page);

        // The helper is created once per fragment instance and reused if the view is rebuilt.
        if (databaseHelper == null) {
            databaseHelper = new DocumentManager(requireContext());
        }
        databaseHelper.compact();

        preferences = PreferencesProvider.getPreferences(requireContext());

        ((AppCompatEditText) binding.c).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit queries on a shared background thread. Results go through mainHandler
                // because the list may only change on the main thread.
                searchExecutor.execute(new Runnable() {
                    @Override
                    public void run() {

                        // The text is read when the task runs rather than when it was typed, so a
                        // task queued behind others searches the latest input.
                        String userInput = editable.toString();

                        // Empty input posts nothing, so clearing the field leaves the last results
                        // on screen.
                        if (!userInput.isEmpty()) {
                            DocumentDatabase provider = (DocumentDatabase) databaseHelper.database;
                            // The input is wrapped in % on both sides, so typing cat matches any
                            // content containing cat, such as concatenate, and deleted_time > -1
                            // limits the search to trashed documents.
                            Cursor cursor = provider.database.rawQuery(
                                    "select * from document where type = 1 and deleted_time > -1 and content like ?",
                                    new String[]{"%" + userInput + "%"});
                            // The cursor is closed as soon as readDocuments has consumed it.
                            ArrayList<Document> foundDocuments = provider.readDocuments(cursor, true, false);
                            cursor.close();

                            ArrayList<DocumentSummary> coloredDocumentItem = new ArrayList<>();

                            for (Document doc : foundDocuments) {
                                // For example, a locked document is skipped while getDirty is
                                // false and listed once it is true, while an unlocked document
                                // outside locked folders passes either way.
                                if (doc.meta.getType() == 1) {
                                    // Locked documents only show up while the lock is off
                                    if (!(doc.meta.getLocked() || databaseHelper.isInLockedFolder(doc.meta.getName()))
                                            || viewModel.getDirty()) {
                                        coloredDocumentItem.add(new DocumentSummary(doc, userInput));
                                    }
                                }
                            }

                            // Results reach the main thread together with the text they were found
                            // for.
                            mainHandler.post(new SearchResultsUpdate(FragmentRecoveryZoneSearch.this, userInput, coloredDocumentItem));
                        }

                    }
                });
            }
        });


        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // Closed before super.onDestroy, on the search thread after any queued search.
        if (databaseHelper != null) {
            final DocumentManager manager = databaseHelper;
            searchExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    manager.close();
                }
            });
        }
        // shutdown still lets the queued close and any pending searches finish, but accepts no new
        // tasks.
        searchExecutor.shutdown();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each resume starts from an empty list with the default sort, and item menus go to the
        // restore, delete and preview choices of the search screen.
        documentPage.adapter.selectionMode = false;
        documentPage.adapter.manualOrderEnabled = false;

        documentPage.adapter.items.clear();
        documentPage.adapter.setSortType(0, false);
        documentPage.updateEmptyViewVisibility();

        documentPage.adapter.itemMenuListener = new SearchItemListener(this);
                documentPage.adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    }
}
