/*
 * Lists pinned documents in a child document page and hands item menus to a
 * DocumentOptionsPerformer built with this screen's navigation actions. Each onResume rebuilds the
 * list from the repository. It hides documents that are locked or inside a locked folder unless
 * the shared view model is dirty, then posts the summaries to PinnedListUpdateRunnable. A long
 * press opens the document on the home screen, and leaving the screen records it as the last
 * visited page.
 */
package com.valvarel.WordCounter.free.ui.document;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import base.BaseActivity;

import databinding.TrashBinBinding;

import com.valvarel.WordCounter.free.ui.actions.DocumentOptionsPerformer;

import app.util.FileUtils;

import app.docs.Document;
import app.docs.DocumentQuery;
import app.docs.DocumentStore;

import app.document2.DocumentSummary;
import documentlist.PinnedListUpdateRunnable;

import prefs.PreferencesProvider;

import app.document.DocumentManager;

import app.wordcount.DocumentViewModel;

import java.util.ArrayList;

public class FragmentPinedDocument extends Fragment implements
        DocumentListAdapter.DocumentItemListener {

    public FragmentDocumentPage documentPage;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public TrashBinBinding binding;
    public DocumentOptionsPerformer optionsPerformer;
    public DocumentViewModel viewModel;
    public SharedPreferences preferences;
    public DocumentQuery documentRepository;
    public DocumentStore documentDataSource;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup container, Bundle savedInstanceState) {
        View root = layoutInflater.inflate(com.valvarel.WordCounter.free.R.layout.fragment_pined_documents,
                container, false);
        FragmentContainerView view1 = (FragmentContainerView) FileUtils.findChildViewById(root,
                com.valvarel.WordCounter.free.R.id.fragment_document_page);
        if (view1 == null) {
            String resourceName = root.getResources()
                    .getResourceName(com.valvarel.WordCounter.free.R.id.fragment_document_page);
            throw new NullPointerException("Missing required view with ID: " + resourceName);
        }

        // A layout missing the child page fails above with the resource name, so binding always
        // has the page view here.
        binding = new TrashBinBinding((LinearLayout) root, view1, 4);
        documentPage = (FragmentDocumentPage) getChildFragmentManager().findFragmentById(com.valvarel.WordCounter.free.R.id.fragment_document_page);
        viewModel = new ViewModelProvider(requireActivity()).get(DocumentViewModel.class);
        // A repository that is already set is kept. When one is created here it also serves as the
        // store given to the options performer, and onDestroy closes it.
        if (documentRepository == null) {
            DocumentManager documentManager = new DocumentManager(requireContext());
            documentDataSource = documentManager;
            documentRepository = documentManager;
        }
        preferences = PreferencesProvider.getPreferences(requireContext());

        // The performer gets the ids of the navigation actions it may take from this screen: lock,
        // home, growth statistics, history and previewer.
        optionsPerformer = DocumentOptionsPerformer.createDocumentPerformer(
                (BaseActivity) requireActivity(),
                binding.getRoot(),
                com.valvarel.WordCounter.free.R.id.action_fragment_pinned_document_to_masterlock,
                documentPage,
                documentDataSource,
                com.valvarel.WordCounter.free.R.id.action_pinned_document_to_home,
                com.valvarel.WordCounter.free.R.id.action_fragment_pinned_document_to_growth_statistic,
                com.valvarel.WordCounter.free.R.id.action_fragment_pinned_document_to_fragment_history,
                com.valvarel.WordCounter.free.R.id.action_fragment_pinned_document_to_fragment_previewer
        );

        // Observing the view lifecycle ties the performer to view creation and destruction rather
        // than to the fragment instance.
        getViewLifecycleOwner().getLifecycle().addObserver(optionsPerformer);

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        if (documentRepository != null)
            documentRepository.close();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Every pause stores "PINED_DOC" as LastVisitedPage in the shared preferences.
        preferences.edit().putString("LastVisitedPage", "PINED_DOC").apply();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sort type 0 is forced on each resume, and this fragment becomes the adapter's item
        // listener again.
        documentPage.adapter.setSortType(0,false);
        documentPage.adapter.listener = this;
        documentPage.adapter.itemMenuListener = optionsPerformer;
        int previewTextType = preferences.getInt("DOCUMENT_LIST_PREVIEW_TEXT_TYPE", 0);
        // Only preview type 3 hides the exclusive section, and other values leave the adapter's
        // flag unchanged.
        if(previewTextType== 3){
            documentPage.adapter.showExclusiveSection = false;
        }
        ArrayList<Document> documents = documentRepository.getPinnedDocuments();
        ArrayList<DocumentSummary> summaries = new ArrayList<>();
        // locked documents are only listed while the view model allows it
        for (Document document:documents){
            // A pinned document that is unlocked but sits in a locked folder counts as locked. For
            // example, with dirty false it is left out, and with dirty true it is listed.
            if(document.meta.getLocked()||documentRepository.isInLockedFolder(
                    document.meta.getParentName())) {
                if (viewModel.getDirty()) {
                    summaries.add(new DocumentSummary(document));
                }
            }else{
                summaries.add(new DocumentSummary(document));
            }

        }
        // The summaries are applied on the main looper after onResume returns.
        mainHandler.post(new PinnedListUpdateRunnable(this,summaries));
    }


    @Override
    public void onItemClick(String s) {

    }

    @Override
    public void onItemLongClick(String s) {
        // The binding check drops a long press that arrives after the view is destroyed. Otherwise
        // the document name goes to home under CEDIT_DOC_NAME.
        if (binding!=null){
            Bundle args = new Bundle();
            args.putString("CEDIT_DOC_NAME",s);
            Navigation.findNavController(binding.getRoot())
                    .navigate(com.valvarel.WordCounter.free.R.id.action_pinned_document_to_home, args, null);
        }
    }

    @Override
    public void onUnlockRequested() {

    }
}
