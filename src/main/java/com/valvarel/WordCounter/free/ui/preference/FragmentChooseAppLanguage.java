/*
 * Shows a single-choice list of app languages and hands the picked language code back to the
 * previous screen. onCreateView reads the stored "AppLanguage" code (default "LangSystem"). It
 * fills a TrashAdapter with a system-default row followed by one row per registry language, marks
 * the row matching the stored code as checked, and registers the fragment as the adapter's
 * listener. onLanguageSelected passes a changed code back through a fragment result and navigates
 * up, and this class never writes preferences itself.
 */
package com.valvarel.WordCounter.free.ui.preference;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvarel.WordCounter.free.R;

import java.util.ArrayList;

import bindings.ActivitySetupBinding;

import app.wordcount.StatsConfig;

import adapters.LanguageItem;
import adapters.TrashAdapter;

import app.util.FileUtils;

import prefs.PreferencesProvider;

public class FragmentChooseAppLanguage extends Fragment implements TrashAdapter.OnItemSelectedListener {

    /**
     * Cleared in onDestroyView; onLanguageSelected navigates through binding.root, so it relies on
     * the view still existing.
     */
    public ActivitySetupBinding binding;
    public String selectedLanguage;
    public TrashAdapter adapter;

    public FragmentChooseAppLanguage() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_choose_app_language, container, false);
        int id = R.id.recyclerview_singlechoiceview;
        RecyclerView recyclerViewSinglechoiceview = (RecyclerView) FileUtils.findChildViewById(rootView, id);
        if (recyclerViewSinglechoiceview == null) {
            // A layout without the list view fails here with the resource name of the missing id,
            // instead of failing later on a null list.
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        binding = new ActivitySetupBinding((ConstraintLayout) rootView, recyclerViewSinglechoiceview, 11);

        SharedPreferences props = PreferencesProvider.getPreferences(requireContext());
        // The stored code decides which row starts checked and lets onLanguageSelected ignore a
        // click on the current language.
        selectedLanguage = props.getString("AppLanguage", "LangSystem");

        // With animations turned off in preferences, clearing the layout animation makes the rows
        // appear without it.
        if (!props.getBoolean("UI_Animation", true)) {
            ((RecyclerView) binding.child).setLayoutAnimation(null);
        }

        RecyclerView recyclerView = (RecyclerView) binding.child;
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // requires the fragment to be attached to a context
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));

        ArrayList<LanguageItem> languages = new ArrayList<>();
        adapter = new TrashAdapter(languages, requireContext());
        recyclerView.setAdapter(adapter);
        adapter.listener = this;
        boolean checked = selectedLanguage.equals("LangSystem");
        // The system-default row is added first and is checked only when the stored code is
        // "LangSystem".
        adapter.addItem(new LanguageItem("LangSystem", checked, R.string.system_default));

        for (StatsConfig.LanguageEntry entry : StatsConfig.languageRegistry.languages) {
            // Only entries whose code equals the stored one start checked; a stored code that
            // matches no entry and is not "LangSystem" leaves every row unchecked.
            if (selectedLanguage.equals(entry.code)) {
                adapter.addItem(new LanguageItem(entry.code, true, entry.nameResId));
            } else {
                adapter.addItem(new LanguageItem(entry.code, false, entry.nameResId));
            }
        }

        return (ConstraintLayout) binding.root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public void onLanguageSelected(int position) {
        String oldLanguage = selectedLanguage;
        // The position indexes the adapter's items list, whose name field holds the language code,
        // not a display name.
        String newLanguage = adapter.items.get(position).name;
        // A null or unchanged code returns without a result or navigation, so picking the current
        // language leaves the screen open.
        if (newLanguage == null || newLanguage.equals(oldLanguage)) {
            return;
        }
        Bundle args = new Bundle();
        args.putString("AppLanguage", newLanguage);
        // The code travels under request key "ChooseAppLanguage" and bundle key "AppLanguage", and
        // a listener on the same parent FragmentManager must use both keys to receive it.
        getParentFragmentManager().setFragmentResult("ChooseAppLanguage", args);
        Navigation.findNavController((ConstraintLayout) binding.root).navigateUp();
    }
}
