/*
 * Lets the user pick a destination folder for a list of documents passed in the fragment
 * arguments. It embeds a FragmentLocalDocument browser and, when the OK menu item is pressed,
 * moves each document into the folder that browser currently shows. onCreateView wires the
 * binding, child fragment, document list and DocumentManager. onResume then limits the embedded
 * list to plain browsing. onOptionsItemSelected performs the moves, reports failures, navigates
 * back and posts a fragment result.
 */
package com.valvarel.WordCounter.free.ui.document;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import java.util.ArrayList;
import java.util.Locale;

import databinding.TrashBinBinding;
import app.docs.DocumentStore;
import app.document.DocumentManager;
import app.util.AppUtils;
import app.util.FileUtils;
import com.valvarel.WordCounter.free.R;

public class FragmentChooseFolder extends Fragment {
    /**
     * Embedded browser found in the layout's container; its currentFolderName is the move target,
     * so it must exist before onResume or OK runs.
     */
    public FragmentLocalDocument localDocumentFragment;
    public DocumentStore documentMover;
    /**
     * Document ids read from the "CDOCUMENTS_TOBEMOVED" argument; getArguments() must be non-null
     * or onCreateView throws.
     */
    public ArrayList<String> documentsToMove;
    public TrashBinBinding folderBinding;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_chose_folder_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_choose_folder, container, false);
        // The lookup must succeed before the binding is built; a layout without this container
        // fails immediately with the resource name in the message.
        FragmentContainerView containerView = (FragmentContainerView) FileUtils.findChildViewById(rootView,
                R.id.fragment_local_document);
        if (containerView == null) {
            String resourceName = rootView.getResources().getResourceName(R.id.fragment_local_document);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        folderBinding = new TrashBinBinding((LinearLayout) rootView, containerView, 0);

        // Only found because the inflated layout hosts this child fragment in the container
        // checked above.
        this.localDocumentFragment = (FragmentLocalDocument) getChildFragmentManager().findFragmentById(R.id.fragment_local_document);
        this.documentsToMove = getArguments().getStringArrayList("CDOCUMENTS_TOBEMOVED");
        this.documentMover = new DocumentManager(requireContext());

        return folderBinding.getRoot();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the OK item is handled; returning false lets other items fall through to default
        // handling.
        final int id = item.getItemId();
        if (id != R.id.BtnOk) return false;

        final String targetFolder = localDocumentFragment.currentFolderName;
        int failCount = 0;
        for (final String id_ : documentsToMove) {
            // Null ids, or no folder open in the browser, are skipped without counting as
            // failures.
            if(id_ == null || targetFolder == null)
                continue;
            // A document whose id equals the target folder name is counted as failed without
            // attempting the move.
            if(id_.equals(targetFolder)) {
                ++failCount;
                continue;
            }
            if(!this.documentMover.moveDocument(id_, targetFolder))
                ++failCount;
        }

        // Example: three documents where one move returns false gives failCount 1 and the toast "1
        // documents failed to move".
        if(failCount == 0) {
            AppUtils.showToast(requireContext(), getString(R.string.moved_successfully));
        } else {
            AppUtils.showToast(requireContext(), String.format(Locale.ENGLISH, "%d documents failed to move", failCount));
        }

        Navigation.findNavController(folderBinding.getRoot()).navigateUp();
        final Bundle result = new Bundle();
        // The result is posted as true even when some moves failed; failures are reported only
        // through the toast.
        result.putBoolean("CFRAGMENT_GOODRESULT", true);
        getParentFragmentManager().setFragmentResult("RequestChoseFolder", result);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the browser's own menu and create button so only this fragment's OK action is
        // offered.
        localDocumentFragment.setMenuVisibility(false);
        ((ImageButton)localDocumentFragment.binding.btnCreateNote).setVisibility(View.GONE);
        // documentPage can still be null here, so adapter flags are only changed once the page
        // exists.
        if (localDocumentFragment.documentPage != null) {
            final DocumentListAdapter adapter = localDocumentFragment.documentPage.adapter;
            adapter.showExclusiveSection = false;
            adapter.showPinButton = false;
            adapter.sortDateCreated = false;
            adapter.requireMasterPin = true;
            adapter.menuEnabled = false;
        }
    }

    @Override
    public void onViewCreated(View   view, Bundle savedInstanceState) {
        // Without this the fragment never receives onCreateOptionsMenu or onOptionsItemSelected.
        setHasOptionsMenu(true);
    }
}
