package com.valvarel.WordCounter.free.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.j0_2;
import androidx.fragment.app.m_2;
import androidx.lifecycle.v;
import androidx.navigation.q;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.bsd.ActionClickListener;

import java.util.ArrayList;
import java.util.Iterator;

import languages.LanguageAdapter;
import languages.LanguageItem;
import app.wordcount.DocumentViewModel;
import app.wordcount.LanguageRegistry;
import prefs.PreferencesProvider;
import views.ViewLookup;

/**
 * Lists the supported languages with the current one marked, and sends the picked language's code
 * back under the "LANGUAGE_CHOOSED" result key.
 */
public class ChooseTextLanguage extends m_2 implements LanguageAdapter.ItemClickListener {

    public static final int DEFAULT_POSITION = 0;

    public j0_2 binding;
    public LanguageAdapter adapter;
    //the viewmodel of the host activity
    public DocumentViewModel viewModel;
    public boolean loaded = false;

    //handler bound to the main looper
    public Handler handler;

    //the editor text
    public String text;
    @Override
    public View R(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.frag_choose_text_language, container, false);
        // Records which required view is looked up next, so the exception at the end names the
        // first one that was not found.
        int missingId = R.id.BtnLanguageGuess;
        Button guessButton = (Button) ViewLookup.findChildView(view, R.id.BtnLanguageGuess);
        if (guessButton != null) {
            missingId = R.id.recyclerview_singlechoiceview;
            RecyclerView recycler = (RecyclerView) ViewLookup.findChildView(view, R.id.recyclerview_singlechoiceview);
            if (recycler != null) {
                binding = new j0_2((LinearLayout) view, guessButton, recycler, 6);
                // The "UI_Animation" preference defaults to true; only an explicit false removes
                // the list's layout animation.
                boolean animation = PreferencesProvider.getPreferences(m0()).getBoolean("UI_Animation", true);
                //setup the recycler list
                RecyclerView list = (RecyclerView) binding.d;
                if(!animation) {
                    list.setLayoutAnimation(null);
                }
                //handler for the main ui thread
                Looper looper = Looper.getMainLooper();
                handler = new Handler(looper);
                // Set up the ViewModel.
                viewModel = new v(l0()).a(DocumentViewModel.class);

                // Setup RecyclerView
                list.setHasFixedSize(true);
                list.setNestedScrollingEnabled(false);
                list.setLayoutManager(new LinearLayoutManager(m0(), LinearLayoutManager.VERTICAL, false));
                // The adapter starts empty and is filled below from the registry, one row per
                // supported language, in registry order.
                ArrayList<LanguageItem> items = new ArrayList<>();
                adapter = new LanguageAdapter(items, m0());
                list.setAdapter(adapter);
                adapter.clickListener = this;
                //get the entire text
                text = viewModel.editorText.d().toString();
                Button guess = (Button) binding.c;
                guess.setOnClickListener(new ActionClickListener(this, 6));
                //mark the current language as chosen
                String currLang = viewModel.getLanguage();
                // A row is marked chosen only when its code equals the current language; if no
                // code matches, no row is marked.
                for(LanguageRegistry.LanguageEntry language : LanguageRegistry.supported.languages) {
                    if(currLang.equals(language.code)) {
                        adapter.addItem(new LanguageItem(language.name,true, language.nameResId));
                    } else {
                        adapter.addItem(new LanguageItem(language.name,false, language.nameResId));
                    }
                }
                return binding.k();
            }
        }
        // Reached only when a required view is absent; the message carries the resource name held
        // in missingId.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public void T() {
        // Cleared so later code can tell the view is gone; onItemClick checks this before
        // navigating.
        binding = null;
        G = true;
    }

    /**
     * Rows hold the display name but not the code, so the tapped row is matched back to its
     * registry entry by name.
     */
    @Override
    public void onItemClick(int position) {
        //the language name
        final String lang = adapter.items.get(position).name;

        // Find the language code
        Iterator<LanguageRegistry.LanguageEntry> iterator = LanguageRegistry.supported.languages.iterator();
        LanguageRegistry.LanguageEntry language;
        // Walks the registry until an entry's name equals the tapped name; the first match wins,
        // and running out leaves language null.
        do {
            if (!iterator.hasNext()) {
                language = null;
                break;
            }
            language = iterator.next();
        } while (!lang.equals(language.name));

        Bundle result = androidx.activity.b_2.l("INPUT_TEXT_LANG", language.code);
        z().d0("LANGUAGE_CHOOSED", result);
        // The result is sent before this check, so it is delivered even when the view is gone;
        // navigation only happens while the binding still exists.
        if(binding != null) {
            q.b(binding.k()).i();
        }
    }
}
