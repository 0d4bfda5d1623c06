/*
 * Shows thirteen growth statistics as a list of on/off rows backed by the app's shared
 * preferences, and writes the toggles back when OK is pressed. onCreateView binds the layout and
 * finds the child FragmentOrderlyEnablers. onStart builds the EnablerDataHolder rows once per view
 * and copies them into that child's adapter. onOptionsItemSelected saves each key through
 * saveEnabler. Rows and keys are matched by key.hashCode(), so the key strings passed to
 * addEnabler and saveEnabler must be identical.
 */
package com.valvarel.WordCounter.free.ui.preference;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentContainerView;
import androidx.navigation.Navigation;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.templates.fragment.FragmentOrderlyEnablers;

import java.util.ArrayList;

import app.util.AppUtils;

import app.wordcount.StatsConfig;

import layouts.HistoryBinding;
import layouts.TrashBinBinding;

import actions.ActionListener;

import app.util.FileUtils;

import prefs.PreferencesProvider;

public class FragmentGrowthSetting extends Fragment {
    public SharedPreferences prefs;
    public boolean enabled = false;
    public TrashBinBinding binding;
    /**
     * The adapter receives these same holder objects, because addAll copies references. Any change
     * made through the adapter to a holder's checked flag is therefore what saveEnabler reads.
     */
    public ArrayList<FragmentOrderlyEnablers.EnablerDataHolder> enablers;
    public FragmentOrderlyEnablers enablersFragment;

    /**
     * Scans the rows for the one whose id equals key.hashCode() and stores that row's checked
     * flag. If no row matches, for example because onStart never ran, false is written.
     */
    public final void saveEnabler(String key, SharedPreferences.Editor editor) {
        boolean patternEnabled = false;

        for (FragmentOrderlyEnablers.EnablerDataHolder spacerEnabler : this.enablers) {
            if (key.hashCode() == spacerEnabler.id) {
                patternEnabled = spacerEnabler.checked;
                break;
            }
        }
        editor.putBoolean(key, patternEnabled);
    }

    /**
     * Creates one row. Its id is the key's hash, its label is the int from growthLabels, and
     * checked is the saved value, or defEnabled when none is stored. A key missing from
     * growthLabels would throw when null is unboxed. The third argument is stored unchanged as the
     * row's defaultValue.
     */
    public final void addEnabler(String key, boolean defEnabled, Boolean dramEnabled) {
        boolean truePattern = prefs.getBoolean(key, defEnabled);
        FragmentOrderlyEnablers.EnablerDataHolder enabler = new FragmentOrderlyEnablers.EnablerDataHolder(key.hashCode(), StatsConfig.growthLabels.get(key).intValue(), truePattern);
        enabler.defaultValue = dramEnabled;
        enablers.add(enabler);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.fragment_growth_setting_menu, menu);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_growth_setting, container, false);
        FragmentContainerView enablersContainer = (FragmentContainerView) FileUtils.findChildViewById(view,
                R.id.fragmentOrderlyEnablers);
        if (enablersContainer == null) {
            String resourceName = view.getResources().getResourceName(R.id.fragmentOrderlyEnablers);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        binding = new TrashBinBinding((LinearLayout) view, enablersContainer, 1);
        setHasOptionsMenu(true);
        prefs = PreferencesProvider.getPreferences(requireContext());
        enabled = AppUtils.isSettingsValid(prefs);
        // A new empty list is made for each view, which lets onStart fill it once for each view.
        enablers = new ArrayList<>();
        // The child fragment is looked up here and first used in onStart, where its adapter is
        // dereferenced.
        enablersFragment = (FragmentOrderlyEnablers) getChildFragmentManager().findFragmentById(R.id.fragmentOrderlyEnablers);
        return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.BtnOk) {
            // All thirteen keys go into one editor and are applied together. The list mirrors the
            // one in onStart, and any key saved here without a matching row there is written as
            // false.
            SharedPreferences.Editor edit = prefs.edit();
            saveEnabler("GROWTH_CHARACTER_COUNT", edit);
            saveEnabler("GROWTH_WORD_COUNT", edit);
            saveEnabler("GROWTH_SENTENCE_COUNT", edit);
            saveEnabler("GROWTH_PARAGRAPH_COUNT", edit);
            saveEnabler("GROWTH_UNIQUE_WORD_COUNT", edit);
            saveEnabler("GROWTH_UNIQUE_WORD_PERCENTAGE", edit);
            saveEnabler("GROWTH_LEXICAL_DENSITY", edit);
            saveEnabler("GROWTH_LEXICAL_DIVERSITY", edit);
            saveEnabler("GROWTH_LEXICAL_WORD_COUNT", edit);
            saveEnabler("GROWTH_GRAMMAR_WORD_COUNT", edit);
            saveEnabler("GROWTH_AVERAGE_WORD_LENGTH", edit);
            saveEnabler("GROWTH_AVERAGE_SENTENCE_LENGTH", edit);
            saveEnabler("GROWTH_AVERAGE_PARAGRAPH_LENGTH", edit);
            edit.apply();
            Navigation.findNavController(binding.getRoot()).navigateUp();
            return true;
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The call order sets the order of rows in the list. Only the character count is on when
        // nothing has been saved yet. The rows are made once per view, so a restart of the
        // fragment keeps the toggles made so far.
        if (enablers.isEmpty()) {
            addEnabler("GROWTH_CHARACTER_COUNT", true, false);
            addEnabler("GROWTH_WORD_COUNT", false, true);
            addEnabler("GROWTH_SENTENCE_COUNT", false, true);
            addEnabler("GROWTH_PARAGRAPH_COUNT", false, true);
            addEnabler("GROWTH_UNIQUE_WORD_COUNT", false, true);
            addEnabler("GROWTH_UNIQUE_WORD_PERCENTAGE", false, true);
            addEnabler("GROWTH_LEXICAL_DENSITY", false, true);
            addEnabler("GROWTH_LEXICAL_DIVERSITY", false, true);
            addEnabler("GROWTH_LEXICAL_WORD_COUNT", false, true);
            addEnabler("GROWTH_GRAMMAR_WORD_COUNT", false, true);
            addEnabler("GROWTH_AVERAGE_WORD_LENGTH", false, true);
            addEnabler("GROWTH_AVERAGE_SENTENCE_LENGTH", false, true);
            addEnabler("GROWTH_AVERAGE_PARAGRAPH_LENGTH", false, true);
        }
        // Each start replaces the adapter's items with the current rows and refreshes the whole
        // list.
        FragmentOrderlyEnablers.EnablerAdapter adapter = enablersFragment.adapter;
        ArrayList<FragmentOrderlyEnablers.EnablerDataHolder> items = enablers;
        if (items != null) {
            adapter.items.clear();
            adapter.items.addAll(items);
            adapter.notifyDataSetChanged();
        }
        // The listener is attached again on every start, with this fragment and the value 16.
        enablersFragment.adapter.listener = new ActionListener(this, 16);
        // With UI_Animation turned off (it defaults to on), the list's layout animation is
        // removed, so the rows appear without animating. The null checks skip this when the child
        // fragment or its binding is absent.
        if (!prefs.getBoolean("UI_Animation", true)) {
            FragmentOrderlyEnablers myFragment = enablersFragment;
            if (myFragment != null) {
                HistoryBinding layout = myFragment.binding;
                if (layout != null) {
                    layout.container.setLayoutAnimation(null);
                }
            }
        }
    }
}
