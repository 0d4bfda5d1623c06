/*
 * Searches document contents as the user types into the page's text field. Each text change starts
 * a one-off background thread that runs the content search. It keeps results that are unlocked and
 * outside a locked folder, or every result while the view model is dirty, and posts a
 * SearchResultsTask carrying the query and summaries to the main thread. onResume only configures
 * the child page's adapter, so the list fills only from typed queries. Long-pressing an item opens
 * it on the home destination, and unlock requests navigate to the lock screen.
 */
package com.valvarel.WordCounter.free.ui.document;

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
import androidx.navigation.Navigation;

import base.BaseActivity;
import app.document2.DocumentSummary;
import doclist.SearchResultsTask;
import app.docs.Document;
import app.docs.DocumentQuery;
import app.docs.DocumentStore;
import app.document.DocumentManager;
import app.wordcount.DocumentViewModel;

import com.valvarel.WordCounter.free.ui.actions.DocumentOptionsPerformer;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FragmentSearchDocument extends Fragment implements DocumentListAdapter.DocumentItemListener {
    /**
     * Inflated view binding; it is null after onDestroyView, which onItemLongClick checks for.
     */
    public FragmentDocumentPageBinding binding;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public FragmentDocumentPage documentPage;
    public DocumentOptionsPerformer optionsPerformer;
    public DocumentStore documentStore;
    public DocumentQuery documentQuery;
    public DocumentViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentDocumentPageBinding.inflate(inflater, container, false);
        viewModel = new ViewModelProvider(requireActivity()).get(DocumentViewModel.class);
        // Looked up in the child fragment manager; onResume dereferences its adapter.
        documentPage = (FragmentDocumentPage) getChildFragmentManager().findFragmentById(com.valvarel.WordCounter.free.R.id.fragment_document_page);
        // Created once per fragment instance; both fields share the one DocumentManager, which
        // onDestroy closes.
        if (documentQuery == null) {
            DocumentManager documentManager = new DocumentManager(requireContext());
            documentStore = documentManager;
            documentQuery = documentManager;
        }
        documentQuery.compact();

        ((AppCompatEditText) binding.c).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A new single-thread executor for each edit runs the search off the main thread;
                // calling shutdown right after execute lets that one task finish and then ends the
                // thread.
                ExecutorService es = Executors.newSingleThreadExecutor();
                es.execute(new Runnable() {
                    @Override
                    public void run() {
                        String query = s.toString();
                        // An empty query, such as after clearing the field, posts nothing, so the
                        // list keeps its previous results.
                        if (!query.isEmpty()) {
                            ArrayList<Document> documents = documentQuery.searchContent(query);
                            ArrayList<DocumentSummary> summaries = new ArrayList<>();
                            //添加显示(加锁则不显示)
                            for (Document document : documents) {
                                // Because of operator precedence, a dirty view model admits every
                                // result, locked or not.
                                if (!document.meta.getLocked() && !documentQuery.isInLockedFolder(document.meta.getName())
                                        || viewModel.getDirty()) {
                                    // Each summary is built with the query as well as the
                                    // document, unlike the summaries in the recent list.
                                    summaries.add(new DocumentSummary(document, query));
                                }
                            }
                            // Results go back through the main-looper handler so the adapter is
                            // updated on the UI thread.
                            handler.post(new SearchResultsTask(FragmentSearchDocument.this, query, summaries));
                        }
                    }
                });
                es.shutdown();
            }
        });

        optionsPerformer = DocumentOptionsPerformer.createDocumentPerformer(
                (BaseActivity) requireActivity(),
                binding.getRoot(), com.valvarel.WordCounter.free.R.id.action_fragment_search_document_to_masterlock, documentPage, documentStore,
                com.valvarel.WordCounter.free.R.id.action_fragment_search_document_to_home, com.valvarel.WordCounter.free.R.id.action_fragment_search_document_to_growth_statistics,
                com.valvarel.WordCounter.free.R.id.action_fragment_search_document_to_fragment_history,
                com.valvarel.WordCounter.free.R.id.action_fragment_search_document_to_fragment_previewer
        );
        getViewLifecycleOwner().getLifecycle().addObserver(optionsPerformer);

        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pin button is hidden for search results, and sort type 0 and both listeners are
        // reapplied on every resume.
        documentPage.adapter.showPinButton = false;
        documentPage.adapter.setSortType(0, false);
        documentPage.adapter.listener = this;
        documentPage.adapter.itemMenuListener = optionsPerformer;
        // No search runs on resume, so this only updates the empty view for whatever the adapter
        // already holds.
        documentPage.updateEmptyViewVisibility();
    }

    @Override
    public void onDestroy() {
        // documentQuery stays null if onCreateView never ran.
        if (documentQuery != null)
            documentQuery.close();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onItemClick(String name) {

    }

    @Override
    public void onItemLongClick(String documentName) {
        if (binding == null)
            return;
        Bundle argument = new Bundle();
        argument.putString("CEDIT_DOC_NAME", documentName);
        Navigation.findNavController(binding.getRoot()).navigate(com.valvarel.WordCounter.free.R.id.action_fragment_search_document_to_home, argument, null);
    }

    @Override
    public void onUnlockRequested() {
        Navigation.findNavController(binding.getRoot()).navigate(com.valvarel.WordCounter.free.R.id.action_fragment_search_document_to_masterlock, null, null);
    }
}
