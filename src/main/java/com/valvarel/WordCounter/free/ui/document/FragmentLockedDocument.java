/*
 * Shows the locked documents in an embedded FragmentDocumentPage and handles sorting, long presses
 * and per-item menus for them. onCreateView finds the child page and, when no helper is set, opens
 * a DocumentManager that serves as both databaseHelper and documentStore. It then builds the
 * options performer from those two. onResume reloads the locked documents and posts a
 * LockedDocumentsUpdate to the main thread to fill the list. The helper lives as long as the
 * fragment rather than its view and is closed in onDestroy, and each pause records this page under
 * LastVisitedPage.
 */
package com.valvarel.WordCounter.free.ui.document;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import base.BaseActivity;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.actions.DocumentOptionsPerformer;

import app.docs.Document;
import app.docs.DocumentQuery;
import app.docs.DocumentStore;
import app.document.DocumentManager;
import app.document2.DocumentSummary;
import app.util.FileUtils;

import documentlist.LockedDocumentsUpdate;

import java.util.ArrayList;

import databinding.TrashBinBinding;

import prefs.PreferencesProvider;

import sorting.SortOptionsLauncher;


public class FragmentLockedDocument extends Fragment
        implements DocumentListAdapter.DocumentItemListener {

    public FragmentDocumentPage documentPage;
    public SharedPreferences preferences;
    /**
     * When onCreateView creates the helper, databaseHelper and documentStore refer to the same
     * DocumentManager, so closing databaseHelper in onDestroy also closes the object behind
     * documentStore.
     */
    public DocumentStore databaseHelper;
    public TrashBinBinding binding;
    public DocumentOptionsPerformer optionsPerformer;
    public DocumentQuery documentStore;

    /**
     * Posting to the main looper defers the list update until after onResume returns, while
     * keeping it on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());


    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.fragment_locked_document_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        // The Sort item opens the sort options with the shared preferences and the document page;
        // any other item returns false so another handler may take it.
        if (menuItem.getItemId() == R.id.Sort) {
            SortOptionsLauncher.launch(requireContext(), preferences,
                    documentPage, 4, 0, 1);
            return true;
        }
        return false;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_locked_document, container, false);
        // The cast requires the layout root to be a LinearLayout, otherwise it throws
        // ClassCastException.
        binding = new TrashBinBinding((LinearLayout) root, FileUtils.findChildViewById(root, R.id.fragment_document_page), 6);

        documentPage = (FragmentDocumentPage)
                getChildFragmentManager().findFragmentById(R.id.fragment_document_page);

        // The helper is created once per fragment instance, so a view rebuilt after onDestroyView
        // reuses the open helper.
        if (databaseHelper == null) {
            DocumentManager helper = new DocumentManager(requireContext());
            databaseHelper = helper;
            documentStore = helper;
        }

        preferences = PreferencesProvider.getPreferences(requireContext());

        // The options performer is built after documentPage and databaseHelper because both are
        // passed in. It is registered as a lifecycle observer so it follows this fragment's
        // view lifecycle.
        optionsPerformer =
                DocumentOptionsPerformer.createDocumentPerformer((BaseActivity) requireActivity(),
                        binding.getRoot(), R.id.action_fragment_pinned_document_to_masterlock, documentPage, databaseHelper,
                        R.id.action_locked_document_to_home, R.id.action_fragment_locked_document_to_growth_statistic,
                        R.id.action_fragment_locked_document_to_fragment_history,
                        R.id.action_fragment_locked_document_to_fragment_previewer);

        getViewLifecycleOwner().getLifecycle().addObserver(optionsPerformer);
        setHasOptionsMenu(true);
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        if (databaseHelper != null)
            databaseHelper.close();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The binding goes with the view; onItemLongClick checks it for null so it does nothing
        // once the view is gone.
        binding = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        preferences.edit().putString("LastVisitedPage",
                "LOCKED_DOC").apply();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Adapter settings and both listeners are reapplied on every resume, before the reload, so
        // taps and item menus reach this fragment and its options performer.
        documentPage.adapter.setSortType(0, false);
        documentPage.adapter.listener = this;
        documentPage.adapter.itemMenuListener = optionsPerformer;

        ArrayList<Document> documents = new ArrayList<>();
        // Only documents whose meta reports locked are kept; for example, if three documents come
        // back and one is locked, the list gets one entry.
        for (Document document : documentStore.queryDocuments(true, true, true)) {
            if (document.meta.getLocked())
                documents.add(document);
        }

        ArrayList<DocumentSummary> coloredDocumentItemList = new ArrayList<>();
        for (Document document : documents) {
            coloredDocumentItemList.add(new DocumentSummary(document));

        }

        handler.post(new LockedDocumentsUpdate(this, coloredDocumentItemList));

    }


    @Override
    public void onItemClick(String title) {
    }

    @Override
    public void onItemLongClick(String name) {
        if (binding != null) {
            Bundle bundle = new Bundle();
            bundle.putString("CEDIT_DOC_NAME", name);
            Navigation.findNavController(binding.getRoot()).navigate(R.id.action_locked_document_to_home, bundle, null);
        }
    }

    @Override
    public void onUnlockRequested() {
    }
}
