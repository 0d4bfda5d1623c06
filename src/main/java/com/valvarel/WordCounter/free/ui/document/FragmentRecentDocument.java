/*
 * Shows documents modified within a chosen recent period ("today", "week" or "month") and lets the
 * user switch that period with three buttons. onCreateView looks up the required views, restores
 * the period saved under "RecentType", highlights its button and wires up the options performer.
 * onResume configures the child page's adapter and calls loadDocuments. loadDocuments computes a
 * cutoff time, queries documents modified since then, filters out locked ones unless the view
 * model reports dirty, and posts the list update to the main thread. onClick moves the highlight
 * to the pressed button, reloads the list and persists the new period.
 */
package com.valvarel.WordCounter.free.ui.document;

import android.content.SharedPreferences;
import android.graphics.Color;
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
import app.util.FileUtils;
import app.document2.DocumentSummary;
import app.docs.Document;
import app.docs.DocumentQuery;
import app.docs.DocumentStore;
import app.document.DocumentManager;
import prefs.PreferencesProvider;
import app.util.AppUtils;
import app.wordcount.DocumentViewModel;

import com.google.android.material.button.MaterialButton;
import com.valvarel.WordCounter.free.ui.actions.DocumentOptionsPerformer;

import java.util.ArrayList;

public class FragmentRecentDocument extends Fragment implements DocumentListAdapter.DocumentItemListener, View.OnClickListener {
    /**
     * Holds the looked-up views; set in onCreateView and cleared in onDestroyView, so callbacks
     * that can run after the view is gone check it for null first.
     */
    public DocumentManager binding;
    /**
     * Holds "today", "week" or "month", restored from preferences on view creation; loadDocuments
     * and getButtonIdForType treat any other value as "today".
     */
    public String periodType;
    public SharedPreferences preferences;
    /**
     * Bound to the main looper so that posted list updates run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public FragmentDocumentPage documentPage;
    /**
     * documentStore and documentQuery both refer to the single DocumentManager created in
     * onCreateView.
     */
    public DocumentStore documentStore;
    public DocumentQuery documentQuery;
    public DocumentOptionsPerformer optionsPerformer;
    public DocumentViewModel viewModel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.valvarel.WordCounter.free.R.layout.fragment_recent_document, container, false);

        // id always holds the ID currently being looked up, so a failed lookup reports that view;
        // for example, a missing BtnToday leaves id at BtnToday when the exception is thrown.
        int id = com.valvarel.WordCounter.free.R.id.BtnMonth;
        MaterialButton buttonMonth = (MaterialButton) FileUtils.findChildViewById(view, com.valvarel.WordCounter.free.R.id.BtnMonth);
        if (buttonMonth != null) {
            id = com.valvarel.WordCounter.free.R.id.BtnToday;
            MaterialButton buttonToday = (MaterialButton) FileUtils.findChildViewById(view, com.valvarel.WordCounter.free.R.id.BtnToday);
            if (buttonToday != null) {
                id = com.valvarel.WordCounter.free.R.id.BtnWeek;
                MaterialButton buttonWeek = (MaterialButton) FileUtils.findChildViewById(view, com.valvarel.WordCounter.free.R.id.BtnWeek);
                if (buttonWeek != null) {
                    id = com.valvarel.WordCounter.free.R.id.fragment_document_page;
                    FragmentContainerView pageView = (FragmentContainerView) FileUtils.findChildViewById(view,
                            com.valvarel.WordCounter.free.R.id.fragment_document_page);
                    if (pageView != null) {
                        binding = new DocumentManager(
                                (LinearLayout) view,
                                buttonMonth, buttonToday, buttonWeek, pageView, 5);

                        // The page is looked up in the child fragment manager; onResume and
                        // loadDocuments dereference its adapter, so this layout must host it.
                        documentPage = (FragmentDocumentPage) getChildFragmentManager().findFragmentById(com.valvarel.WordCounter.free.R.id.fragment_document_page);
                        viewModel = new ViewModelProvider(requireActivity()).get(DocumentViewModel.class);
                        // The null check keeps one DocumentManager across view recreations; it is
                        // closed only in onDestroy, which runs after the last onDestroyView.
                        if (documentStore == null) {
                            DocumentManager documentManager = new DocumentManager(requireContext());
                            documentStore = documentManager;
                            documentQuery = documentManager;
                        }
                        preferences = PreferencesProvider.getPreferences(requireContext());
                        // A missing preference defaults to "today".
                        periodType = preferences.getString("RecentType", "today");
                        binding.getRootLayout().findViewById(getButtonIdForType(periodType))
                                .setBackgroundColor(AppUtils.resolveThemeAttr(requireContext(), "colorPrimaryVariant"));
                        ((MaterialButton) binding.index).setOnClickListener(this);
                        ((MaterialButton) binding.context).setOnClickListener(this);
                        ((MaterialButton) binding.database).setOnClickListener(this);
                        optionsPerformer = DocumentOptionsPerformer.createDocumentPerformer(
                                (BaseActivity) requireActivity(),
                                binding.getRootLayout(), com.valvarel.WordCounter.free.R.id.action_fragment_recent_document_to_masterlock, documentPage, documentStore,
                                com.valvarel.WordCounter.free.R.id.action_recent_document_to_home, com.valvarel.WordCounter.free.R.id.action_fragment_recent_document_to_growth_statistic,
                                com.valvarel.WordCounter.free.R.id.action_fragment_recent_document_to_fragment_history, com.valvarel.WordCounter.free.R.id.action_fragment_recent_document_to_fragment_previewer
                        );
                        // The performer observes the view lifecycle, and a new one is created for
                        // each view.
                        getViewLifecycleOwner().getLifecycle().addObserver(optionsPerformer);
                        return binding.getRootLayout();
                    }
                }
            }
        }

        // Reached only when one of the lookups returned null; id names that first missing view.
        throw new NullPointerException("Missing required view with ID: " + view.getResources().getResourceName(id));
    }

    @Override
    public void onDestroy() {
        // Both fields point to the same DocumentManager, so close is invoked on it through each
        // reference.
        documentStore.close();
        documentQuery.close();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Records this screen as the last visited page each time the fragment pauses.
        preferences.edit().putString("LastVisitedPage", "RECENT_PAGE").apply();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sort type 0, the item listener and the item menu callbacks are reapplied on every
        // resume, so taps and menus on the shared page route to this fragment and its performer.
        documentPage.adapter.setSortType(0, false);
        documentPage.adapter.listener = this;
        documentPage.adapter.itemMenuListener = optionsPerformer;
        // Only the value 3 turns the exclusive section off; any other value leaves the adapter's
        // current setting unchanged.
        if (preferences.getInt("DOCUMENT_LIST_PREVIEW_TEXT_TYPE", 0) == 3)
            documentPage.adapter.showExclusiveSection = false;
        // Reloads on every resume, so the list reflects the store each time the screen returns.
        loadDocuments();
    }

    @Override
    public void onUnlockRequested() {
        Navigation.findNavController(binding.getRootLayout()).navigate(com.valvarel.WordCounter.free.R.id.action_fragment_recent_document_to_masterlock, null, null);
    }

    @Override
    public void onItemClick(String name) {

    }

    @Override
    public void onItemLongClick(String documentName) {
        // Navigation needs the root view, which no longer exists after onDestroyView.
        if (binding == null)
            return;
        Bundle argument = new Bundle();
        argument.putString("CEDIT_DOC_NAME", documentName);
        // Opens the long-pressed document on the home destination, passing its name under
        // "CEDIT_DOC_NAME".
        Navigation.findNavController(binding.getRootLayout()).navigate(com.valvarel.WordCounter.free.R.id.action_recent_document_to_home, argument, null);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == com.valvarel.WordCounter.free.R.id.BtnToday || v.getId() == com.valvarel.WordCounter.free.R.id.BtnWeek
                || v.getId() == com.valvarel.WordCounter.free.R.id.BtnMonth) {
            if (binding == null)
                return;
            // periodType still holds the previous choice here, so the next line clears the old
            // button's highlight before the new one is set; periodType must be updated only after
            // that.
            binding.getRootLayout().findViewById(getButtonIdForType(periodType)).setBackgroundColor(Color.TRANSPARENT);
            v.setBackgroundColor(AppUtils.resolveThemeAttr(requireContext(), "colorPrimaryVariant"));
            // Defaults to "today"; the checks below overwrite it for the matching button.
            String selectedType = "today";
            if (v.getId() == com.valvarel.WordCounter.free.R.id.BtnToday)
                selectedType = "today";
            else if (v.getId() == com.valvarel.WordCounter.free.R.id.BtnWeek)
                selectedType = "week";
            else if (v.getId() == com.valvarel.WordCounter.free.R.id.BtnMonth)
                selectedType = "month";

            periodType = selectedType;
            loadDocuments();
            // Persisted after the reload, so the next onCreateView restores and highlights this
            // period.
            preferences.edit().putString("RecentType", selectedType).apply();
        }
    }

    /**
     * Maps a period string to its button ID; null or unknown values fall back to BtnToday, which
     * matches loadDocuments' one-day default.
     */
    public final int getButtonIdForType(String type) {
        if ("today".equals(type)) {
            return com.valvarel.WordCounter.free.R.id.BtnToday;
        } else if ("week".equals(type)) {
            return com.valvarel.WordCounter.free.R.id.BtnWeek;
        } else if ("month".equals(type)) {
            return com.valvarel.WordCounter.free.R.id.BtnMonth;
        }
        return com.valvarel.WordCounter.free.R.id.BtnToday;
    }

    public void loadDocuments() {
        long now = AppUtils.currentTimeMillis();
        long duration;
        // Durations are in milliseconds: 86400000 is 24 hours, 604800000 is 7 days and 2592000000
        // is 30 days.
        if ("today".equals(periodType))
            duration = 86400000L;
        else if ("week".equals(periodType))
            duration = 604800000L;
        else if ("month".equals(periodType))
            duration = 2592000000L;
        else
            duration = 86400000L;
        // Example: with period "week" and now = 1,000,000,000,000, the cutoff is 999,395,200,000.
        long filterTime = now - duration;//得到时间点
        //读取
        ArrayList<Document> modifiedList = documentQuery.getModifiedSince(filterTime);//得到日期后的列表即近期
        ArrayList<DocumentSummary> summaries = new ArrayList<>();
        //添加显示(加锁则不显示)
        for (Document document : modifiedList) {
            // Because && binds tighter than ||, a document passes if it is unlocked and outside a
            // locked folder; whenever viewModel.getDirty() is true, it passes regardless of its
            // lock state.
            if (!document.meta.getLocked() && !documentQuery.isInLockedFolder(document.meta.getParentName())
                    || viewModel.getDirty()) {
                summaries.add(new DocumentSummary(document));
            }
        }
        //显示
        handler.post(() -> {
            // The update runs later on the main thread, so the view may already be destroyed; in
            // that case the null check skips the update.
            if (binding == null)
                return;
            // Replaces the items, re-sorts them by the adapter's current sort type, redraws the
            // whole list and then refreshes the empty-state view from the new contents.
            documentPage.adapter.replaceItems(summaries);
            documentPage.adapter.sortItems();
            documentPage.adapter.notifyDataSetChanged();
            documentPage.runLayoutAnimation();
            documentPage.updateEmptyViewVisibility();
        });
    }
}
