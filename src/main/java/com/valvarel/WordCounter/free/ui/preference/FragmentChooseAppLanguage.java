package com.valvarel.WordCounter.free.ui.preference;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.m_2;
import androidx.navigation.q;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvarel.WordCounter.free.R;

import java.util.ArrayList;

import databinding.ActivitySetupBinding;

import app.wordcount.StatsConfig;

import adapters.LanguageItem;
import adapters.TrashAdapter;

import views.FileUtils;

import preferences.PreferencesProvider;

/**
 * Screen listing the app languages as a single-choice list. A pick is handed back under the
 * request key "ChooseAppLanguage", and then the screen is left.
 */
public class FragmentChooseAppLanguage extends m_2 implements TrashAdapter.OnItemSelectedListener {

    public ActivitySetupBinding binding;
    public String selectedLanguage;
    public TrashAdapter adapter;

    public FragmentChooseAppLanguage() {
        super();
    }

    @Override
    public View R(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_choose_app_language, container, false);
        int id = R.id.recyclerview_singlechoiceview;
        RecyclerView recyclerViewSinglechoiceview = (RecyclerView) FileUtils.findOptionalView(rootView, id);
        // The layout must contain the recycler view. If it is missing, inflating fails at once and
        // the message names the resource.
        if (recyclerViewSinglechoiceview == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        binding = new ActivitySetupBinding((ConstraintLayout) rootView, recyclerViewSinglechoiceview, 11);

        SharedPreferences props = PreferencesProvider.getPreferences(m0());
        // "LangSystem" is both the stored default and the code of the first list item, which
        // stands for the system default language.
        selectedLanguage = props.getString("AppLanguage", "LangSystem");

        // With animations turned off in preferences, the list appears without its layout
        // animation.
        if (!props.getBoolean("UI_Animation", true)) {
            ((RecyclerView) binding.content).setLayoutAnimation(null);
        }

        RecyclerView recyclerView = (RecyclerView) binding.content;
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        // requires the fragment to be attached to a context
        m0();
        recyclerView.setLayoutManager(new LinearLayoutManager(LinearLayoutManager.VERTICAL, false));

        ArrayList<LanguageItem> languages = new ArrayList<>();
        adapter = new TrashAdapter(languages, m0());
        recyclerView.setAdapter(adapter);
        adapter.listener = this;
        // Items are checked by comparing codes with the stored one. A stored code that matches no
        // entry leaves every item unchecked.
        boolean checked = selectedLanguage.equals("LangSystem");
        adapter.addItem(new LanguageItem("LangSystem", checked, R.string.system_default));

        for (StatsConfig.LanguageEntry entry : StatsConfig.languageRegistry.entries) {
            if (selectedLanguage.equals(entry.code)) {
                adapter.addItem(new LanguageItem(entry.code, true, entry.nameResId));
            } else {
                adapter.addItem(new LanguageItem(entry.code, false, entry.nameResId));
            }
        }

        return (ConstraintLayout) binding.root;
    }

    @Override
    public void T() {
        this.G = true;
        // The binding is cleared so the view tree is not kept. Anything that runs after this must
        // not rely on binding.
        binding = null;
    }

    @Override
    public void onLanguageSelected(int position) {
        String oldLanguage = selectedLanguage;
        String newLanguage = adapter.items.get(position).name;
        // Picking the language already in use, or an item without a code, does nothing and keeps
        // the screen open.
        if (newLanguage == null || newLanguage.equals(oldLanguage)) {
            return;
        }
        Bundle args = androidx.activity.b_2.l("AppLanguage", newLanguage);
        // The receiver must read the same request key and the "AppLanguage" bundle key.
        z().d0("ChooseAppLanguage", args);
        q.b((ConstraintLayout) binding.root).i();
    }
}
