/*
 * Lists documents tagged with one color and lets the user switch colors through cards. The view is
 * built by hand from the layout. The last chosen color is restored from preferences. A single
 * ColorDocumentHelper serves as both the repository and the document source for an options
 * performer bound to the view lifecycle. One card is added for each registry color that has at
 * least one document. On resume the fragment registers itself with the embedded page's controller
 * and loads the current color's documents, handing the list to the page on the main thread. A
 * document click navigates home with that document, and onPause saves the color and this page as
 * the last visited.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import items.ColoredDocumentItem;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.bsd.DocumentClickListener;
import com.valvarel.WordCounter.free.ui.bsd.DocumentOptionsPerformer;
import com.valvarel.WordCounter.free.ui.home.HomeFragment;

import common.CommonUtils;

import compat.CompatActivity;

import database.ColorDocumentHelper;

import documents.DocumentEntry;
import documents.DocumentRepository;
import documents.DocumentSource;

import filters.ColorFilterRegistry;
import filters.ColorFilterViewModel;

import layouts.FragmentColoredDocumentBinding;

import prefs.AppPreferences;

import sorting.SortOptionsLauncher;

import views.ColorCardBinding;

import java.util.ArrayList;

public class FragmentColoredDocument extends Fragment implements DocumentPageController.ColoredDocumentListener {

    public DocumentRepository repository;
    public FragmentColoredDocumentBinding binding;
    public ColorFilterViewModel viewModel;
    public SharedPreferences preferences;
    /**
     * Used until onCreateView reads the saved value, and as the fallback when preferences hold
     * none.
     */
    public String currentColorFilter = "docColorRed";
    public FragmentDocumentPage documentDisplayPageFragment;
    /**
     * Bound to the main looper so the list update in loadDocuments runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public DocumentSource documentSource;
    public DocumentOptionsPerformer optionsPerformer;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_colored_document, container, false);
        // Starts with the first required view's id and switches to the page container's id once
        // the first is found. The thrown message therefore names whichever lookup returned null.
        int missingId = R.id.colorWidgetContainer;
        LinearLayout colorWidgetContainer = (LinearLayout) CommonUtils.findChildViewById(view, R.id.colorWidgetContainer);
        if (colorWidgetContainer != null) {
            FragmentContainerView pageContainer = (FragmentContainerView) CommonUtils.findChildViewById(view,
                    R.id.fragment_document_page);
            if (pageContainer != null) {
                binding = new FragmentColoredDocumentBinding((LinearLayout) view, colorWidgetContainer, pageContainer, 4);
                preferences = AppPreferences.getDefault(requireContext());
                // Reads the value that onPause writes, so the screen reopens on the last viewed
                // color.
                currentColorFilter = preferences.getString("CurrentColorFilter","docColorRed");
                viewModel = new ViewModelProvider(requireActivity()).get(ColorFilterViewModel.class);
                documentDisplayPageFragment = (FragmentDocumentPage) getChildFragmentManager().findFragmentById(R.id.fragment_document_page);
                ColorDocumentHelper helper = new ColorDocumentHelper(requireContext());
                // The same helper object fills both roles, so counts, lists and document actions
                // read one data source.
                repository = helper;
                documentSource = helper;
                optionsPerformer = DocumentOptionsPerformer.create((CompatActivity) requireActivity(), binding.getRoot(),
                        R.id.action_colored_document_to_master_lock,
                        documentDisplayPageFragment,
                        documentSource,
                        R.id.action_colored_document_to_home,
                        R.id.action_colored_document_to_fragment_growth_statistics,
                        R.id.action_colored_document_to_fragment_history,
                        R.id.action_colored_document_to_preview,
                        R.id.action_colored_document_to_export_document);

                // Tied to the view lifecycle rather than the fragment's, so the performer follows
                // each creation and destruction of this view.
                getViewLifecycleOwner().getLifecycle().addObserver(optionsPerformer);

                // Registry keys are visited in order, and a color with no documents gets no card.
                // Example: with three red documents and no blue ones, only a red card showing "3"
                // is added.
                for (String filter : ColorFilterRegistry.colorKeys) {

                    int count = repository.countDocumentsByColor(filter);

                    if (count > 0) {

                        int color = ColorFilterRegistry.getColor(requireContext(), filter);
                        int icon = ColorFilterRegistry.colorIcons.get(filter);

                        ColorCardBinding cardBinding = ColorCardBinding.inflate(LayoutInflater.from(requireContext()));
                        ((ImageView) cardBinding.iconView).setImageResource(icon);
                        ((LinearLayout) cardBinding.colorLayout).setBackgroundColor(color);
                        ((TextView) cardBinding.countText).setText(String.valueOf(count));

                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);

                        // LayoutParams margins are in pixels, so the spacing does not scale with
                        // screen density.
                        params.setMargins(20, 10, 20, 10);
                        ((CardView) cardBinding.card).setLayoutParams(params);
                        ((CardView) cardBinding.card).setOnClickListener(new DocumentClickListener(FragmentColoredDocument.this, filter, 6));
                        ((LinearLayout) binding.container).addView((CardView) cardBinding.rootCard);
                    }
                }
                setHasOptionsMenu(true);
                return binding.getRoot();
            }
            // Reached only when the color container exists but the page container is missing.
            missingId = R.id.fragment_document_page;
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_colored_document_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if(item.getItemId() == R.id.Sort){
            SortOptionsLauncher.show(requireContext(), preferences, documentDisplayPageFragment, 4, 0, 1);
            return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Saved on pause so that onCreateView restores the filter and the last visited page points
        // here.
        preferences.edit()
                .putString("CurrentColorFilter", currentColorFilter)
                .putString("LastVisitedPage","COLORED_DOC")
                .apply();
    }

    @Override
    public void onResume() {
        super.onResume();
        documentDisplayPageFragment.controller.setMode(0,false);
        DocumentPageController pageController = documentDisplayPageFragment.controller;
        // Reassigned on every resume so the controller's clicks reach this fragment's
        // onDocumentClicked.
        pageController.listener = this;
        pageController.optionsPerformer = optionsPerformer;
        loadDocuments();
    }

    @Override
    public void onDocumentClicked(String document) {
        // After onDestroyView the binding is null, and a late click is then ignored.
        if(binding == null)return;
        Bundle args = HomeFragment.createArguments(document, null);
        NavController controller = Navigation.findNavController(binding.getRoot());
        controller.navigate(R.id.action_colored_document_to_home, args, null);
    }

    @Override
    public void onSentenceClicked(String sentence) {

    }

    public void loadDocuments() {
        // The query and filtering run on the calling thread; only the UI update is posted.
        ArrayList<DocumentEntry> entries = repository.getDocumentsByColor(currentColorFilter);
        // The extra filter applies only when the shared view model reports filtering enabled for
        // these preferences.
        if(viewModel.isFilterEnabled(preferences)) entries = repository.applyFilter(entries);
        ArrayList items = new ArrayList<>();
        for(DocumentEntry entry : entries){
            items.add(new ColoredDocumentItem(entry));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the post runs, because the view may be destroyed between posting
                // and running.
                if(binding != null){
                    documentDisplayPageFragment.controller.setItems(items);
                    // Clears selection after the items are replaced so no earlier selection
                    // carries over to the new list.
                    documentDisplayPageFragment.controller.clearSelection();
                    documentDisplayPageFragment.controller.observable.notifyChanged();
                    // Runs after the change notification so the empty view and count reflect the
                    // new items.
                    documentDisplayPageFragment.updateEmptyView();
                    documentDisplayPageFragment.updateCount();
                }
            }
        });
    }
}
