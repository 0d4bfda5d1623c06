/*
 * Provides a selection screen for bulk operations on documents shown in a child document page.
 * onCreateView reads the arguments and registers for the "RequestChoseFolder" result. onResume
 * switches the adapter into selection mode and posts a refresh. The menu toggles selection of all
 * items or opens a sheet whose delete, clone and move options go to MultipleOperationClickListener
 * with codes 0, 1 and 2. Those operations read the highlighted items through getSelectedItems.
 * After a folder pick reports back, the next resume leaves the screen.
 */
package com.valvarel.WordCounter.free.ui.document;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import databinding.TrashBinBinding;

import com.valvarel.WordCounter.free.ui.actions.LineByLineOptionsDialog;

import app.util.FileUtils;

import app.docs.DocumentQuery;

import app.document2.DocumentSummary;
import app.document2.MultipleOperationClickListener;
import app.document2.MultipleOperationRefreshRunnable;

import app.document.DocumentManager;

import app.wordcount.DocumentViewModel;

import java.util.ArrayList;

public class FragmentMultipleOperation extends Fragment implements
        FragmentResultListener {

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public DocumentViewModel viewModel;
    public DocumentQuery documentRepository;
    public FragmentDocumentPage documentPage;
    public TrashBinBinding binding;
    /**
     * scrollPosition, documents and documentRepository are filled in onCreateView but not read
     * again in this class.
     */
    public int scrollPosition;
    public ArrayList<DocumentSummary> documents;
    public String sentFromMode;
    /**
     * Once onFragmentResult sets this flag, every later onResume navigates up.
     */
    public boolean folderChosen = false;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(com.valvarel.WordCounter.free.R.menu.document_multiple_option, menu);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View root = layoutInflater.inflate(com.valvarel.WordCounter.free.R.layout.fragment_multiple_operation,
                viewGroup, false);

        FragmentContainerView view1 = (FragmentContainerView) FileUtils.findChildViewById(root,
                com.valvarel.WordCounter.free.R.id.fragment_document_page);
        if (view1 == null) {
            String resourceName = root.getResources()
                    .getResourceName(com.valvarel.WordCounter.free.R.id.fragment_document_page);
            throw new NullPointerException("Missing required view with ID: " + resourceName);
        }

        binding = new TrashBinBinding((LinearLayout) root, view1, 3);

        documentPage = (FragmentDocumentPage) getChildFragmentManager().findFragmentById(com.valvarel.WordCounter.free.R.id.fragment_document_page);

        // Reads DOCUMENTS, SCROLLPOS (default 0) and SENTFROMMODE (default "folders"). The
        // folder-choice result listener registered here lets a pick on another screen set
        // folderChosen; a result left from a single move before this screen opened is dropped.
        documents = getArguments().getParcelableArrayList("DOCUMENTS");
        getParentFragmentManager().clearFragmentResult("RequestChoseFolder");
        // Registering against the activity keeps the listener active while the folder picker is on
        // top of this fragment.
        getParentFragmentManager().setFragmentResultListener("RequestChoseFolder", requireActivity(), this);

        scrollPosition = getArguments().getInt("SCROLLPOS", 0);
        sentFromMode = getArguments().getString("SENTFROMMODE", "folders");

        DocumentManager documentManager = new DocumentManager(requireContext());
        documentRepository = documentManager;
        documentManager.compact();
        documentManager.compact();

        // The view model is scoped to the activity, so its dirty flag is shared with other screens
        // and decides whether locked items may be selected.
        viewModel = new ViewModelProvider(requireActivity()).get(DocumentViewModel.class);

        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        binding = null;
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == com.valvarel.WordCounter.free.R.id.BtnSelectAll) {
            ArrayList<DocumentSummary> items = documentPage.adapter.items;
            // toggle: select all unless the first item is already selected
            boolean select = true;
            if (!items.isEmpty()) {
                select = !items.get(0).highlighted;
            }
            for (DocumentSummary summary : items) {
                // Locked items change only when the view model is dirty. For example, with items
                // [A selected, B locked and unselected] and dirty false, select is false, so A is
                // cleared and B is left as it is.
                if (!summary.locked || viewModel.getDirty()) {
                    summary.highlighted = select;
                }
            }
            documentPage.adapter.notifyDataSetChanged();
            return true;
        } else if (item.getItemId() == com.valvarel.WordCounter.free.R.id.BtnMore) {
            LineByLineOptionsDialog sheet = new LineByLineOptionsDialog(requireContext());
            sheet.addOption(com.valvarel.WordCounter.free.R.string.delete,
                    com.valvarel.WordCounter.free.R.drawable.ic_delete_24,
                    new MultipleOperationClickListener(this, 0));
            sheet.addOption(com.valvarel.WordCounter.free.R.string.clone,
                    com.valvarel.WordCounter.free.R.drawable.ic_clone,
                    new MultipleOperationClickListener(this, 1));

            // Screens opened from tags get no move option, only delete and clone.
            if (!sentFromMode.equals("tags")) {
                sheet.addOption(com.valvarel.WordCounter.free.R.string.move_to,
                        com.valvarel.WordCounter.free.R.drawable.ic_movefile_24,
                        new MultipleOperationClickListener(this, 2));
            }
            sheet.show();
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from a successful folder pick closes this screen. The binding check skips
        // navigation once the view is gone.
        if (folderChosen && binding!=null) {
            Navigation.findNavController(binding.getRoot()).navigateUp();
        }

        if (documentPage!=null){
            // Selection mode turns on and the item listener is cleared before the refresh is
            // posted, so the reloaded list starts in this state.
            documentPage.adapter.selectionMode = true;
            documentPage.adapter.showExclusiveSection = false;
            documentPage.adapter.sortDateCreated = false;
            documentPage.adapter.showPinButton = false;
            documentPage.adapter.listener = null;

            mainHandler.post(new MultipleOperationRefreshRunnable(this));
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The options menu is enabled only once the view exists.
        setHasOptionsMenu(true);
    }


    /**
     * Returns null when the child page is missing, and otherwise the highlighted items in adapter
     * order, which may be empty. DeleteSelectedTask reads isEmpty on the result.
     */
    public final ArrayList<DocumentSummary> getSelectedItems() {
        if (documentPage == null) {
            return null;
        }
        ArrayList<DocumentSummary> selected = new ArrayList<>();
        ArrayList<DocumentSummary> items = documentPage.adapter.items;
        for (int index = 0; index < items.size(); index++) {
            DocumentSummary item = items.get(index);
            if (item.highlighted) {
                selected.add(item);
            }
        }
        return selected;
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle result) {
        // Only the key registered in onCreateView sets the flag, and the result bundle itself is
        // not read.
        if (requestKey.equals("RequestChoseFolder")) {
            folderChosen = true;
        }
    }
}
