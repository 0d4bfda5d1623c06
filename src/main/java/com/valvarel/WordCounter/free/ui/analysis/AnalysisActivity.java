/*
 * Shows text analysis in three tabs whose results come from a shared AnalysisViewModel. onCreate
 * applies the theme, inflates and validates the layout, then picks the text to analyse. Text
 * shared through ACTION_SEND is copied into the intent extras with a detected language, a
 * SharedDocName extra loads a stored document instead, and otherwise the INPUTTEXT extra is used.
 * The text and language go into the view model, whose statistics and frequency data are observed
 * by the two fragments the activity keeps in fields. The pager adapter hands those same fragment
 * instances, plus a new StatisticsFragment for the first tab, to the pager with the intent extras
 * as arguments.
 */
package com.valvarel.WordCounter.free.ui.analysis;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import app.docs.Document;
import app.docs.DocumentDatabase;
import app.docs.DocumentStore2;
import app.docs.TagIndex;

import app.textstats.TextStatistics;

import app.util.AppUtils;

import app.ui.statistics.StatisticsFragment;

import infoextractor.InfoExtractorFragment;

import viewmodel.AnalysisViewModel;


import app.util.FileUtils;
import databinding.MainLayoutBinding;
import prefs.PreferencesProvider;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.valvarel.WordCounter.free.R;

import androidx.appcompat.app.AppCompatDelegate;

import base.BaseActivity;

public class AnalysisActivity extends BaseActivity {
    public MainLayoutBinding binding;

    public String[] tabTitles;

    public AnalysisViewModel viewModel;
    public frequency.StatisticsFragment statisticsFragment;
    public InfoExtractorFragment frequencyFragment;
    public SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        // Load the app appearance preferences
        preferences = PreferencesProvider.getPreferences(getBaseContext());
        setTitle(R.string.text_analysis);
        String theme;
        theme = preferences.getString("Theme", "ThemeLightGreyCyan");
        // pick the theme, taking AUTO_NIGHT_THEME_ENABLED into account
        setTheme(AppUtils.selectTheme(preferences.getBoolean("AUTO_NIGHT_THEME_ENABLED", false), theme));

         super.onCreate(savedInstanceState);

        // bind the views of the layout
        View view = getLayoutInflater().inflate(R.layout.activity_analysis, null, false);
        // missingId moves ahead before each lookup, so the exception below names the first view
        // that was not found.
        int missingId = R.id.tab_layout;
        TabLayout tabLayout = (TabLayout) FileUtils.findChildViewById(view, R.id.tab_layout);
        Toolbar toolbar = null;
        ViewPager2 viewPager = null;
        if (tabLayout != null) {
            missingId = R.id.toolbar;
            toolbar = (Toolbar) FileUtils.findChildViewById(view, R.id.toolbar);
            if (toolbar != null) {
                missingId = R.id.view_pager;
                viewPager = (ViewPager2) FileUtils.findChildViewById(view, R.id.view_pager);
            }
        }
        if (viewPager == null) {
            throw new NullPointerException("Missing required view with ID: "
                    .concat(view.getResources().getResourceName(missingId)));
        }
        LinearLayout root = (LinearLayout) view;
        binding = new MainLayoutBinding(root, tabLayout, toolbar, viewPager, 0);
        setContentView(root);

        // obtain the AnalysisViewModel kept in the activity's ViewModelStore
        viewModel = new ViewModelProvider(this).get(AnalysisViewModel.class);
        // initialize the viewpager fragments
        statisticsFragment = new frequency.StatisticsFragment();
        frequencyFragment = new InfoExtractorFragment();
        // use the pager fragments restored from saved state, if any
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            // After recreation the fragment manager already holds the pager's fragments, so
            // swapping them in for the new instances lets the observers attached at the end of
            // onCreate reach the fragments on screen. The match is on exact class, so subclasses
            // are not picked up.
            if (restored.getClass() == frequency.StatisticsFragment.class) {
                statisticsFragment = (frequency.StatisticsFragment) restored;
            } else if (restored.getClass() == InfoExtractorFragment.class) {
                frequencyFragment = (InfoExtractorFragment) restored;
            }
        }
        // set the tab titles
        tabTitles = new String[]{
                getString(R.string.statistics),
                getString(R.string.frequency),
                getString(R.string.extractor)
        };

        //retrieve potential text shared to the app and
        //replace Extra{INPUTTEXT} value with its content
        Intent intent = getIntent();
        // Only a plain-text ACTION_SEND is handled. The shared text and its detected language, or
        // "en" when detection returns null, are written into this activity's own intent, so the
        // else-branch below and the fragments' arguments read them like any other INPUTTEXT
        // launch.
        String action = intent.getAction();
        String type = intent.getType();
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                String detectedLanguage = TextStatistics.detectLanguage(
                        this, sharedText,250);
                if(detectedLanguage == null){
                    detectedLanguage = "en";
                }
                getIntent().putExtra("INPUTTEXT", sharedText);
                getIntent().putExtra("INPUT_TEXT_LANG", detectedLanguage);
            }
        }
        // setup the fragment providers.
        setSupportActionBar(binding.toolbar);
        binding.viewPager.setAdapter(new AnalysisActivity.AnalysisPagerAdapter(this));
        new TabLayoutMediator(binding.tabLayout, binding.viewPager,
                (tab, position) -> tab.setText(tabTitles[position])).attach();
        // A non-empty SharedDocName takes priority over any INPUTTEXT extra, including text just
        // copied from a share.
        String sharedDocument = getIntent().getExtras().getString("SharedDocName", "");
        if(!sharedDocument.isEmpty()) {
            PreferencesProvider.getPreferences(this);

            DocumentStore2 store = new DocumentStore2(this, "LocalRoot");
            DocumentDatabase docIndex = new DocumentDatabase(this, "LocalRoot");
            TagIndex tagDb = new TagIndex(this, docIndex);

            Document sharedDoc = store.loadEntry(sharedDocument, false);

            // When loadEntry returns null, the view model's text and language are left unset by
            // this branch.
            if(sharedDoc != null){
                viewModel.text.setValue(sharedDoc.body.getContent());
                viewModel.textLanguage.setValue(sharedDoc.meta.getTextLanguage());
            }
        }else {
            String textToAnalyze = getIntent().getExtras().getString("INPUTTEXT", "");
            // Text containing "<body>" is treated as HTML and stripped to plain text first; an
            // empty string is passed on unchanged.
            if(!textToAnalyze.isEmpty() && textToAnalyze.contains("<body>")){
                textToAnalyze = AppUtils.stripHtml(textToAnalyze);
            }
            viewModel.text.setValue(textToAnalyze);
            // The language falls back to "en" when there is no INPUT_TEXT_LANG extra.
            viewModel.textLanguage.setValue(getIntent().getExtras().getString("INPUT_TEXT_LANG", "en"));
        }
        // Both observers are bound to this activity's lifecycle, so they receive updates only
        // while it is started and are removed when it is destroyed.
        viewModel.statisticsData.observe(this, statisticsFragment.statisticsObserver);
        viewModel.frequencyData.observe(this, frequencyFragment.listObserver);
    }

    /**
     * An inner, not static, class because createFragment reads the activity's intent and its
     * fragment fields, and getItemCount reads its three-entry tabTitles.
     */
    public class AnalysisPagerAdapter extends FragmentStateAdapter {

        public AnalysisPagerAdapter(FragmentActivity fa) {
            super(fa);
        }

        @Override
        public Fragment createFragment(int position) {
            // the second and third tabs reuse the fragments created by the activity
            switch (position) {
                // Position 0 gets a new app.ui.statistics StatisticsFragment on each call. Every
                // returned fragment receives the current intent extras as arguments, including any
                // shared text copied in during onCreate.
                case 0:
                    Fragment fragment = new StatisticsFragment();
                    fragment.setArguments(getIntent().getExtras());
                    return fragment;
                case 1:
                    statisticsFragment.setArguments(getIntent().getExtras());
                    return statisticsFragment;
                case 2:
                    frequencyFragment.setArguments(getIntent().getExtras());
                    return frequencyFragment;
            }
            // With getItemCount at three, only positions 0 to 2 are requested; any other position
            // gets a new StatisticsFragment.
            return new StatisticsFragment();
        }

        @Override
        public int getItemCount() {
            // total number of tabs
            return tabTitles.length;
        }
    }
}
