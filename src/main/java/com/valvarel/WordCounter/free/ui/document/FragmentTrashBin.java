package com.valvarel.WordCounter.free.ui.document;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.valvarel.WordCounter.free.R;

import app.dialog.ProgressDialog;
import app.docs.Document;
import app.docs.DocumentDatabase;
import app.document.DocumentManager;
import app.document2.DocumentSummary;
import app.util.TrashBin;

import databinding.TrashBinBinding;

import app.util.FileUtils;

import prefs.PreferencesProvider;

import java.util.ArrayList;

/*
Trash bin
 */

@SuppressWarnings("deprecation")
public class FragmentTrashBin extends Fragment {
    public DocumentManager repository;
    public TrashBinBinding binding;
    public FragmentDocumentPage documentPage;
    public SharedPreferences preferences;

    public FragmentTrashBin() {
        // Required empty public constructor
    }

    /**
     * Lists trashed documents of type 1 only; other types are skipped. It needs documentPage and
     * its adapter to be set, so it must run after onCreateView.
     */
    @SuppressWarnings("unchecked")
    public void reloadItems() {

        // Get list of deleted documents
        ArrayList<DocumentSummary> items = new ArrayList<>();
        for(Document doc : (ArrayList<Document>) repository.listTrashed()) {
            if (doc.meta.getType() == 1)
                items.add(new DocumentSummary(doc));
        }

        // Update adapter items
        DocumentListAdapter adapter = documentPage.adapter;
        adapter.items.clear();
        adapter.items.addAll(items);
        adapter.sortItems();
        adapter.notifyDataSetChanged();
        // Animation and empty-view state are updated after the data change, so they reflect the
        // new item count.
        documentPage.runLayoutAnimation();
        documentPage.updateEmptyViewVisibility();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, @NonNull MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.fragment_trash_bin_menu, menu);
    }

    // Called to have the fragment instantiate its user interface view.
    @SuppressLint("CommitTransaction")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_trash_bin, container, false);
        FragmentContainerView fragmentDocumentPage =
                (FragmentContainerView) FileUtils.findChildViewById(view, R.id.fragment_document_page);
        if (fragmentDocumentPage == null) {
            String resourceName = view.getResources().getResourceName(R.id.fragment_document_page);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        binding = new TrashBinBinding((LinearLayout) view, fragmentDocumentPage, 5);

        // Get document page fragment
        documentPage = (FragmentDocumentPage)
                (getChildFragmentManager())
                        .findFragmentById(R.id.fragment_document_page);

        // Get preferences
        preferences = PreferencesProvider.getPreferences(requireContext());

        // Initialise document repository
        if (repository == null) {
            repository = new DocumentManager(requireContext());
        }

        // Return view
        return binding.getRoot();
    }

    // Called when the fragment is no longer in use.
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Dispose resources
        if (repository != null) {
            // The repository is closed with the fragment, not with its view.
            repository.close();
        }
    }

    // Called when the view previously created by onCreateView(LayoutInflater, ViewGroup, Bundle)
    // has been detached from the fragment.
    @Override
    public void onDestroyView() {
        // Nulling the binding makes the search handler skip navigation once the view is gone.
        binding = null;
        super.onDestroyView();
    }

    // This hook is called whenever an item in your options menu is selected.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Is search button clicked?
        if (item.getItemId() == R.id.BtnSearch) {
            if (binding != null) {
                NavController navController = Navigation.findNavController(binding.getRoot());
                navController.navigate(
                        R.id.trash_bin_to_trash_bin_search,
                        null, null);
            }
            return true;

            // Is delete all button clicked?
        } else if (item.getItemId() == R.id.BtnDeleteAll) {
            // Rows with deleted_time > -1 count as trashed. With limit 1 the cursor holds 0 or 1
            // rows, so count is only used as a flag.
            TrashBin trashBin = new TrashBin(requireContext());

            // Check whether any document is in the trash bin
            Cursor cursor = ((DocumentDatabase) trashBin.store.database).database
                    .rawQuery("select deleted_time from document where deleted_time > ? limit 1",
                            new String[]{String.valueOf(-1)});
            int count;
            if (cursor != null && cursor.getCount() > 0) {
                count = cursor.getCount();
                cursor.close();
            } else {
                count = 0;
                if (cursor != null) {
                    cursor.close();
                }
            }

            // Do nothing when trash bin is empty
            if (count <= 0) {
                showToast(getString(R.string.nothing_to_delete));

                // Ask for confirmation
            } else {
                new DeleteAllDialog(this,
                        requireContext(),
                        getString(R.string.delete_all),
                        getString(R.string.delete_explain),
                        trashBin)
                        .show2();
            }
        }
        // Search returns true, while delete-all and unhandled items return false.
        return false;
    }

    // Called when the Fragment is no longer resumed.
    @Override
    public void onPause() {
        super.onPause();

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("LastVisitedPage", "TRASH_BIN");

        // Apply changes
        editor.apply();
    }

    // Called when the Fragment is visible to the user.
    @Override
    public void onResume() {
        super.onResume();

        // Set document item menu click listener
        TrashItemMenuListener listener = new TrashItemMenuListener(this);

        // Set document adapter behaviors
        DocumentListAdapter adapter = documentPage.adapter;
        // The embedded page's adapter is reconfigured on every resume, so trash-bin behaviour is
        // applied before items are loaded.
        adapter.showPinButton = false;
        adapter.sortDateCreated = false;
        adapter.itemMenuListener = listener;

        // Trim trash bin
        TrashBin trashBin = new TrashBin(requireContext());
        // Trimming runs in the background, and the list reloads only in onFinished, so it reflects
        // the trimmed state.
        new ProgressDialog(requireContext(),
                getString(R.string.processing),
                getString(R.string.processing_please_wait), false) {
            @Override
            public void runInBackground() {
                trashBin.trimToLimit();
            }

            @Override
            public void onFinished() {

                // Reload trash bin items
                reloadItems();
            }
        }.show2();
    }

    // Called immediately after onCreateView(LayoutInflater, ViewGroup, Bundle) has returned,
    // but before any saved state has been restored in to the view.
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        // Required for onCreateOptionsMenu to be called.
        setHasOptionsMenu(true);
    }

    public final void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
