package com.valvarel.WordCounter.free;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.google.android.material.navigation.NavigationView;
import com.valvarel.WordCounter.free.Utility.EmergencyBackup;
import com.valvarel.WordCounter.free.Utility.workers.AutoBackupWorker;
import com.valvarel.WordCounter.free.ui.activity.ActivityBackupAgent;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import app.dialog.ReviewDialog;
import app.util.AppUtils;
import app.util.BillingManager;
import app.util.PremiumPlanLoader;
import app.wordcount.DocumentViewModel;
import app.wordcount.VisitWebsiteMenuListener;
import base.BaseActivity;
import prefs.PreferencesProvider;

/**
 * The main screen: a toolbar, a drawer to the top-level pages, and the navigation host that shows
 * the editor, the document lists and the settings. Opened by InitActivity and the setup flow.
 */
public class MainActivity extends BaseActivity implements BillingManager.BillingCallback {

    /**
     * A screen that handles the Back key itself while it is shown (the folder browser goes up a
     * folder instead of leaving, through navigateToParentFolder and refreshList, and returns false at
     * the root). Returns true when it used the key.
     */
    public interface ActivityListener {
        boolean onBackPressed();
    }

    public ActivityListener activityListener;
    public SharedPreferences prefs;
    public BillingManager billingManager;
    public DocumentViewModel viewModel;
    public DrawerLayout drawerLayout;
    public NavController navController;
    public AppBarConfiguration appBarConfiguration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        prefs = PreferencesProvider.getPreferences(this);
        setTheme(AppUtils.selectTheme(prefs.getBoolean("AUTO_NIGHT_THEME_ENABLED", false),
                prefs.getString("Theme", "ThemeLightGreyCyan")));
        AppUtils.applySavedLanguage(this, prefs);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The install id is made once; the recovery key and the recovery commands read it.
        if (!prefs.contains("UNIQUE_INSTALL_ID")) {
            prefs.edit().putString("UNIQUE_INSTALL_ID", UUID.randomUUID().toString()).apply();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        NavHostFragment navHostFragment = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        navController = navHostFragment.getNavController();
        appBarConfiguration = new AppBarConfiguration.Builder(R.id.nav_home, R.id.fragment_local_document,
                R.id.fragment_pined_document, R.id.fragment_recent_document, R.id.fragment_tag_list,
                R.id.fragment_trash_bin, R.id.fragment_app_preference)
                .setOpenableLayout(drawerLayout)
                .build();
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration);
        // A drawer item shows its own page, not the pages last opened over it (no saved back stacks).
        NavigationUI.setupWithNavController(navigationView, navController, false);
        // The developer screens are in the drawer only while the developer tools are enabled.
        navigationView.getMenu().setGroupVisible(R.id.group_dev_tools, AppUtils.isDevToolEnabled(prefs));
        navigationView.getMenu().findItem(R.id.nav_backup).setOnMenuItemClickListener(item -> {
            drawerLayout.closeDrawer(GravityCompat.START);
            startActivity(new Intent(this, ActivityBackupAgent.class));
            return true;
        });

        viewModel = new ViewModelProvider(this).get(DocumentViewModel.class);
        // The selected tags start as the ones the tag list stored ("#a#b").
        ArrayList<String> tags = new ArrayList<>();
        for (String tag : prefs.getString("current_tags", "").split("#")) {
            if (!tag.isEmpty()) {
                tags.add(tag);
            }
        }
        viewModel.wordList.setValue(tags);
        viewModel.busy.observe(this, open -> {
            if (Boolean.TRUE.equals(open)) {
                drawerLayout.openDrawer(GravityCompat.START);
            }
        });
        // The drawer stays shut while the editor is starting.
        viewModel.enabled.observe(this, enabled -> drawerLayout.setDrawerLockMode(Boolean.FALSE.equals(enabled)
                ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED));
        // The editor and the previewer size images to the content width.
        View content = findViewById(R.id.nav_host_fragment);
        content.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            if (viewModel.progress.getValue() == null || viewModel.progress.getValue() != right - left) {
                viewModel.progress.setValue(right - left);
            }
        });

        // Theme, language and other app-wide settings apply after a restart.
        getSupportFragmentManager().setFragmentResultListener("AppNeedRestart", this, (key, result) -> recreate());

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                } else if (!(activityListener instanceof Fragment && ((Fragment) activityListener).isResumed()
                        && activityListener.onBackPressed())) {
                    setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed();
                    setEnabled(true);
                }
            }
        });

        // Background backups: the auto backup into the home folder (EDUri) while scheduled backups
        // are on, else the emergency backup. Each worker waits out its own period
        // (SCHEDULED_BACKUP_PERIOD_TYPE, one hour), so both are looked at hourly.
        WorkManager workManager = WorkManager.getInstance(this);
        if (prefs.getBoolean("SCHEDULED_BACKUP_ENABLED", false) && !prefs.getString("EDUri", "null").equals("null")) {
            workManager.enqueueUniquePeriodicWork("AutoBackupWorker", ExistingPeriodicWorkPolicy.KEEP,
                    new PeriodicWorkRequest.Builder(AutoBackupWorker.class, 1, TimeUnit.HOURS).build());
        } else {
            workManager.cancelUniqueWork("AutoBackupWorker");
        }
        // The emergency backup first runs an hour on, not in the way of the start's own work.
        workManager.enqueueUniquePeriodicWork("EmergencyBackupWorker", ExistingPeriodicWorkPolicy.KEEP,
                new PeriodicWorkRequest.Builder(EmergencyBackup.EmergencyBackupWorker.class, 1, TimeUnit.HOURS)
                        .setInitialDelay(1, TimeUnit.HOURS).build());

        // The premium plan's price and the purchases are read once billing is connected.
        billingManager = new BillingManager(this, this);
        billingManager.billingClient.startConnection(new PremiumPlanLoader(billingManager));

        // Each launch is counted; from the fifth on, the rating prompt shows until the user rates
        // or opts out ("No thanks" starts the count again).
        if (savedInstanceState == null) {
            ReviewDialog reviewDialog = new ReviewDialog(this);
            if (reviewDialog.dialog != null && reviewDialog.launchCount >= 5) {
                reviewDialog.dialog.show();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        menu.findItem(R.id.action_website).setOnMenuItemClickListener(new VisitWebsiteMenuListener(this, 0));
        menu.findItem(R.id.action_tutorial).setOnMenuItemClickListener(new VisitWebsiteMenuListener(this, 1));
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        return NavigationUI.navigateUp(navController, appBarConfiguration) || super.onSupportNavigateUp();
    }
}
