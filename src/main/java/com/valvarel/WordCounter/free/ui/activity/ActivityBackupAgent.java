/*
 * Shows the data-backup screen as two swipeable tabs, one hosting BackupFragment and one hosting
 * BackupFragment2. onCreate applies the saved theme before the superclass call, inflates the
 * layout and checks that the tab strip, toolbar and pager all exist. It then fills the static
 * tabTitles array, which the pager adapter uses for its page count, before the adapter is
 * attached. A TabLayoutMediator keeps the tabs and pages in step, and onStart can jump back to the
 * first tab when the launching intent asks for it.
 */
package com.valvarel.WordCounter.free.ui.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.valvarel.WordCounter.free.R;

import androidx.appcompat.app.AppCompatDelegate;

import base.BaseActivity;

import app.wordcounter.handlers.BackupFragment;
import app.wordcounter.handlers.BackupFragment2;

import app.util.FileUtils;
import databinding.MainLayoutBinding;
import listeners.TabStrategies;
import prefs.PreferencesProvider;
import app.util.AppUtils;

public class ActivityBackupAgent extends BaseActivity {
    public MainLayoutBinding binding;
    public static String[] tabTitles;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppCompatDelegate.setDefaultNightMode(1);

        // Load the app appearance preferences
        final SharedPreferences preferences = PreferencesProvider.getPreferences(getBaseContext());
        setTitle(R.string.data_backup);
        String theme;
        // Falls back to "ThemeLightGreyCyan" when no theme has been saved yet.
        theme = preferences.getString("Theme", "ThemeLightGreyCyan");
        // pick the theme, taking AUTO_NIGHT_THEME_ENABLED into account
        setTheme(AppUtils.selectTheme(preferences.getBoolean("AUTO_NIGHT_THEME_ENABLED",false), theme));

        super.onCreate(savedInstanceState);

        // bind the views of the layout
        View view = getLayoutInflater().inflate(R.layout.activity_backup_agent, null, false);
        int missingId = R.id.tab_layout;
        // Views are looked up in the order tab strip, toolbar, pager, and missingId is advanced
        // before each lookup. A null at any step leaves the later views null, so the single check
        // below reports the first missing view; for example, a found tab strip with no toolbar
        // names R.id.toolbar.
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
        binding = new MainLayoutBinding(root, tabLayout, toolbar, viewPager, 1);
        setContentView(root);

        // Must be filled before the adapter is set below, because getItemCount reads this array;
        // its two entries give two pages.
        tabTitles = new String[]{
                getString(R.string.manual),
                getString(R.string.auto_backup),
        };

        setSupportActionBar(binding.toolbar);

        // setup the viewpager
        binding.viewPager.setAdapter(new BackupPagerAdapter(this));

        // setup tab layout and mediator
        new TabLayoutMediator(binding.tabLayout, binding.viewPager,
                TabStrategies.BACKUP_TABS).attach();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so a launch carrying ARG_GOTOMANUAL set to true always lands on the
        // manual page at position 0.
        if(getIntent().getBooleanExtra("ARG_GOTOMANUAL", false))
            binding.viewPager.setCurrentItem(0);
    }

    public static class BackupPagerAdapter extends FragmentStateAdapter {

        public BackupPagerAdapter(FragmentActivity fa) {
            super(fa);
        }

        @Override
        public Fragment createFragment(int position) {
            // Return a NEW fragment instance in createFragment(int)
            switch (position) {
                case 0:
                    return new BackupFragment();
                case 1:
                    return new BackupFragment2();
            }
            // Any position other than 0 and 1 also yields a BackupFragment.
            return new BackupFragment();
        }

        @Override
        public int getItemCount() {
            // total number of tabs
            return tabTitles.length;
        }
    }
}
