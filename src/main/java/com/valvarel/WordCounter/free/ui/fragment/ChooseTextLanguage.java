/*
 * Shows the registered text languages as a single-choice list, with the document's current
 * language marked, and hands the picked language code back to the previous screen. onCreateView
 * looks up the required views, builds the binding and fills TrashAdapter with one row per entry in
 * StatsConfig.languageRegistry. Row picks reach onLanguageSelected through the adapter's listener
 * field. That method maps the shown name back to a language code, posts it as a fragment result
 * and navigates up. The activity-scoped DocumentViewModel supplies the current language and the
 * editor text.
 */
package com.valvarel.WordCounter.free.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.actions.ActionClickListener;

import java.util.ArrayList;
import java.util.Iterator;

import adapters.LanguageItem;
import adapters.TrashAdapter;
import databinding.FragChooseTextLanguageBinding;
import app.wordcount.DocumentViewModel;
import app.wordcount.StatsConfig;
import prefs.PreferencesProvider;
import app.util.FileUtils;

public class ChooseTextLanguage extends Fragment implements TrashAdapter.OnItemSelectedListener {

    public static final int DEFAULT_POSITION = 0;

    public FragChooseTextLanguageBinding binding;
    public TrashAdapter adapter;
    //the viewmodel of the host activity
    public DocumentViewModel viewModel;
    public boolean loaded = false;
    // set while a language guess runs, so further clicks on the guess button are ignored
    public boolean isGuessing = false;

    //handler bound to the main looper
    public Handler handler;

    //the editor text
    public String text;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.frag_choose_text_language, container, false);
        // missingId holds the required view being checked, so the exception at the end names the
        // first one that was not found; it moves on to the recycler id only after the guess button
        // is found.
        int missingId = R.id.BtnLanguageGuess;
        Button guessButton = (Button) FileUtils.findChildViewById(view, R.id.BtnLanguageGuess);
        if (guessButton != null) {
            missingId = R.id.recyclerview_singlechoiceview;
            RecyclerView recycler = (RecyclerView) FileUtils.findChildViewById(view, R.id.recyclerview_singlechoiceview);
            if (recycler != null) {
                binding = new FragChooseTextLanguageBinding((LinearLayout) view, guessButton, recycler, 6);
                // UI_Animation defaults to true, so animations stay on when the preference was
                // never stored; when it is false the layout animation is removed and rows appear
                // without it.
                boolean animation = PreferencesProvider.getPreferences(requireContext()).getBoolean("UI_Animation", true);
                //setup the recycler list
                RecyclerView list = binding.recyclerView;
                if(!animation) {
                    list.setLayoutAnimation(null);
                }
                //handler for the main ui thread
                Looper looper = Looper.getMainLooper();
                // Anything posted through this handler runs on the UI thread, whichever thread
                // posts it.
                handler = new Handler(looper);
                // Set up the ViewModel.
                viewModel = new ViewModelProvider(requireActivity()).get(DocumentViewModel.class);

                // Setup RecyclerView
                list.setHasFixedSize(true);
                list.setNestedScrollingEnabled(false);
                list.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
                ArrayList<LanguageItem> items = new ArrayList<>();
                adapter = new TrashAdapter(items, requireContext());
                list.setAdapter(adapter);
                // Registering this fragment as listener routes the adapter's row picks to
                // onLanguageSelected.
                adapter.listener = this;
                //get the entire text
                text = viewModel.editorText.getValue().toString();
                Button guess = binding.guessButton;
                // Clicks are handed to ActionClickListener, which gets a reference to this
                // fragment.
                guess.setOnClickListener(new ActionClickListener(this, 6));
                //mark the current language as chosen
                String currLang = viewModel.getLanguage();
                // Each registry entry becomes one row, and only entries whose code equals the
                // current language start selected; with three entries and a current code matching
                // the second, rows are added as false, true, false.
                for(StatsConfig.LanguageEntry language : StatsConfig.languageRegistry.languages) {
                    if(currLang.equals(language.code)) {
                        adapter.addItem(new LanguageItem(language.name,true, language.nameResId));
                    } else {
                        adapter.addItem(new LanguageItem(language.name,false, language.nameResId));
                    }
                }
                return binding.getRoot();
            }
        }
        // Reached only when a required view is missing; the message gives that view's resource
        // name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public void onDestroyView() {
        // Cleared so later code can tell the view is gone; onLanguageSelected checks this before
        // navigating.
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onLanguageSelected(int position) {
        //the language name
        final String lang = adapter.items.get(position).name;

        // Find the language code
        Iterator<StatsConfig.LanguageEntry> iterator = StatsConfig.languageRegistry.languages.iterator();
        StatsConfig.LanguageEntry language;
        // Linear search for the registry entry whose name equals the picked row's name; the first
        // match ends the loop, and if none matches, language is left null.
        do {
            if (!iterator.hasNext()) {
                language = null;
                break;
            }
            language = iterator.next();
        } while (!lang.equals(language.name));

        Bundle result = new Bundle();
        result.putString("INPUT_TEXT_LANG", language.code);
        // The parent fragment manager delivers the bundle to the listener registered for the
        // LANGUAGE_CHOOSED key, with the code under INPUT_TEXT_LANG.
        getParentFragmentManager().setFragmentResult("LANGUAGE_CHOOSED", result);
        // The nav controller is found from the binding's root view, so navigation is skipped once
        // onDestroyView has cleared the binding.
        if(binding != null) {
            Navigation.findNavController(binding.getRoot()).navigateUp();
        }
    }
}
