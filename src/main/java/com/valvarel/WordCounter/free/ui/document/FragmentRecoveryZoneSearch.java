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
import androidx.navigation.j_2;

import com.valvarel.WordCounter.free.R;

import database.ColorDocumentHelper;

import documentlist.ColoredDocumentItem;
import documentlist.SearchResultsUpdate;

import java.util.ArrayList;
import java.util.concurrent.Executors;

import prefs.AppPreferences;

import storage.DocumentEntry;
import storage.LocalRootProvider;

import viewmodel.ColorFilterViewModel;

/**
 * Searches trashed type 1 documents by content and lists the matches in a child
 * FragmentDocumentPage.
 */
public class FragmentRecoveryZoneSearch extends Fragment {

    public j_2 binding;
    public FragmentDocumentPage documentPage;
    public ColorDocumentHelper databaseHelper;
    public ColorFilterViewModel viewModel;
    public SharedPreferences preferences;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = j_2.e(inflater, container, false);

        viewModel = new ViewModelProvider(requireActivity()).get(ColorFilterViewModel.class);

        documentPage = (FragmentDocumentPage) getChildFragmentManager()
                .findFragmentById(R.id.fragment_document_page);

        databaseHelper = new ColorDocumentHelper(requireContext());
        // Opened here and closed in onDestroy, so the helper stays open while the view is
        // recreated.
        databaseHelper.open();

        preferences = AppPreferences.getDefault(requireContext());

        ((AppCompatEditText) binding.c).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit queries on its own background thread. Results go through mainHandler
                // because the list may only change on the main thread.
                Executors.newSingleThreadExecutor().execute(new Runnable() {
                    @Override
                    public void run() {

                        // An empty query posts no update.
                        String userInput = editable.toString();

                        if (!userInput.isEmpty()) {
                            LocalRootProvider provider = (LocalRootProvider) databaseHelper.store;
                            // The input is bound as a parameter inside %…%, so quotes in it need
                            // no escaping, but % and _ typed by the user still act as LIKE
                            // wildcards. deleted_time > -1 keeps only trashed documents.
                            Cursor cursor = provider.db.rawQuery(
                                    "select * from document where type = 1 and deleted_time > -1 and content like ?",
                                    new String[]{"%" + userInput + "%"});
                            ArrayList<DocumentEntry> foundDocuments = provider.readDocuments(cursor, true, false);
                            // Closed only after readDocuments has read all rows from it.
                            cursor.close();

                            ArrayList<ColoredDocumentItem> coloredDocumentItem = new ArrayList<>();

                            for (DocumentEntry doc : foundDocuments) {
                                // This repeats the type = 1 filter from the SQL.
                                if (doc.data.getType() == 1) {
                                    // Locked documents only show up while the lock is off
                                    if (!(doc.data.getLocked() || databaseHelper.isInLockedFolder(doc.data.getName()))
                                            || !viewModel.isLockEnabled(preferences)) {
                                        coloredDocumentItem.add(new ColoredDocumentItem(doc, userInput));
                                    }
                                }
                            }

                            mainHandler.post(new SearchResultsUpdate(FragmentRecoveryZoneSearch.this, userInput, coloredDocumentItem));
                        }

                    }
                });
            }
        });


        return binding.b();
    }

    @Override
    public void onDestroy() {
        // Closed before super.onDestroy.
        if (databaseHelper != null) {
            databaseHelper.close();
        }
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

        documentPage.controller.selectionEnabled = false;
        documentPage.controller.dragEnabled = false;

        // Each resume starts from an empty card list on page 0 with selection and drag off.
        // Results appear after the next text change.
        documentPage.resetList();
        documentPage.controller.setPage(0, false);
        documentPage.updateItemCount();

        // The search variant of the long-press handler refers back to this fragment.
        documentPage.controller.itemLongClickListener = new SearchItemListener(this);
        documentPage.controller.viewMode = "Card";
        documentPage.controller.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    }
}
