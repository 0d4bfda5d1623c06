/*
 * Lists documents in the trash bin and offers search and empty-all from its options menu. Each
 * resume first trims the trash through TrashBin inside a progress dialog. refreshTrashedDocuments
 * then loads the trashed documents of type 1 into the embedded FragmentDocumentPage. Item menus go
 * to a RecoveryZoneItemListener, whose restore and delete tasks reach back into this fragment's
 * documentPage and databaseHelper, so both must stay set while those tasks run. The
 * DocumentManager opened in onCreateView is closed only in onDestroy.
 */
package com.valvarel.WordCounter.free.ui.document;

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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.navigation.Navigation;

import databinding.TrashBinBinding;

import com.valvarel.WordCounter.free.R;

import app.dialog.ProgressDialog;
import app.docs.Document;
import app.docs.DocumentDatabase;
import app.document.DocumentManager;
import app.document2.DocumentSummary;

import java.util.ArrayList;

import prefs.PreferencesProvider;

import app.util.TrashBin;

import app.util.FileUtils;

public class FragmentRecoveryZone extends Fragment {


    public SharedPreferences preferences;
    public DocumentManager databaseHelper;
    public FragmentDocumentPage documentPage;
    public TrashBinBinding binding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recovery_zone, container, false);

        int i = R.id.fragment_document_page;
        // This fails at once with the resource name of the missing container; a layout without the
        // page view throws a NullPointerException naming that id instead of failing later on a
        // null binding.
        FragmentContainerView fragmentDocumentPage = (FragmentContainerView) FileUtils.findChildViewById(rootView, R.id.fragment_document_page);
        if (fragmentDocumentPage == null) {
            String missingId = rootView.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        LinearLayout rootView_ = (LinearLayout) rootView;
        binding = new TrashBinBinding(rootView_, fragmentDocumentPage, 1);

        documentPage = (FragmentDocumentPage) getChildFragmentManager()
                .findFragmentById(R.id.fragment_document_page);
        preferences = PreferencesProvider.getPreferences(requireContext());

        // The helper is reused when the view is rebuilt and is closed only in onDestroy.
        if (databaseHelper == null)
            databaseHelper = new DocumentManager(requireContext());


        return binding.getRoot();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.fragment_trash_bin_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {

        if (menuItem.getItemId() == R.id.BtnSearch) {
            if (binding != null)
                Navigation.findNavController(binding.getRoot()).navigate(R.id.trash_bin_to_trash_bin_search, null, null);
            return true;
        }

        // Emptying the trash is offered only when it holds at least one document; otherwise a
        // toast says there is nothing to delete.
        if (menuItem.getItemId() == R.id.BtnDeleteAll) {
            TrashBin deleter = new TrashBin(requireContext());
            // Checks whether at least one document is still in the trash bin
            Cursor cursor = ((DocumentDatabase) deleter.store.database).database
                    .rawQuery("select deleted_time from document where deleted_time > ? limit 1",
                            new String[]{String.valueOf(-1)});
            // Because of limit 1 the count is either 0 or 1. A deleted_time of -1 marks a live
            // document, as the restore tasks write -1 back, so any larger value means the document
            // is in the trash.
            int count = 0;
            if (cursor != null) {
                count = cursor.getCount();
                cursor.close();
            }
            if (count > 0) {
                new RecoveryZoneDeleteAllDialog(this, requireContext(),
                        getString(R.string.delete_all),
                        getString(R.string.permanent_delete_explain),
                        deleter).show2();
            } else {
                showToast(getString(R.string.nothing_to_delete));
            }
        }


        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Selection and manual ordering are switched off on every resume, and item menus are
        // routed to the restore, delete and preview choices of this screen.
        documentPage.adapter.selectionMode = false;
        documentPage.adapter.manualOrderEnabled = false;
        documentPage.adapter.itemMenuListener = new RecoveryZoneItemListener(this);

        TrashBin deleter = new TrashBin(requireContext());

        // The trim runs in runInBackground and the refresh in onFinished, so the list is loaded
        // only after the trim has run.
        ProgressDialog task = new ProgressDialog(requireContext(), getString(R.string.processing), getString(R.string.processing_please_wait), false) {
            @Override
            public void runInBackground() {
                deleter.trimToLimit();
            }

            @Override
            public void onFinished() {
                refreshTrashedDocuments();
            }
        };

        task.show2();
    }

    public void refreshTrashedDocuments() {
        // The result of listTrashed is cast to ArrayList, so the cast throws if another List type
        // is returned.
        ArrayList<Document> allDocs = (ArrayList<Document>) databaseHelper.listTrashed();
        ArrayList<DocumentSummary> coloredItems = new ArrayList<>();
        for (Document doc : allDocs) {
            // Only documents of type 1 are shown; trashed documents of other types are left out.
            if (doc.meta.getType() == 1) {
                coloredItems.add(new DocumentSummary(doc));
            }
        }
        // The items are replaced in place and sorted before notifyDataSetChanged, so the list
        // redraws once in sorted order; the empty view then follows the new count.
        documentPage.adapter.items.clear();
        documentPage.adapter.items.addAll(coloredItems);

        documentPage.adapter.sortItems();
        documentPage.adapter.notifyDataSetChanged();

        documentPage.updateEmptyViewVisibility();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (databaseHelper != null)
            databaseHelper.close();
    }

    @Override
    public void onPause() {
        super.onPause();
        preferences.edit().putString("LastVisitedPage",
                "RECOVERY_ZONE").apply();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Enabling the options menu lets onCreateOptionsMenu add the search and delete-all items.
        setHasOptionsMenu(true);
    }

    /**
     * Used for the nothing-to-delete notice and by RecoveryZoneRestoreTask for the
     * restored-to-root notice.
     */
    public final void showToast(String statement) {
        Toast.makeText(getContext(), statement,
                Toast.LENGTH_SHORT).show();
    }


}
