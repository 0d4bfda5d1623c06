/*
 * Startup screen that applies the saved theme, shows a layout with a status text, and then either
 * runs a data migration on a single background thread or moves straight on to the next screen.
 * While migrating, this activity is the migrator's listener: showStatus pushes progress text onto
 * the UI thread, and onMigrationFinished leads to openNextScreen. openNextScreen picks the main
 * screen or the setup flow from the stored terms flag and starts it through a delayed post on the
 * main-looper handler, so it works from any thread.
 */
package com.valvarel.WordCounter.free;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import app.wordcount.MainLauncher;
import app.wordcount.SetupFlowLauncher;

import app.util.AppUtils;
import app.util.DatabaseMigrator;
import app.util.MigrationTask;

import prefs.PreferencesProvider;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class InitActivity extends AppCompatActivity implements DatabaseMigrator.StatusListener {
    public Handler mainHandler;
    public TextView upgradeInfoView;
    public SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Night mode is forced off first so that only the theme chosen below decides the look, and
        // setTheme runs before super.onCreate and setContentView so the layout inflates with that
        // theme.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        preferences = PreferencesProvider.getPreferences(getBaseContext());
        String currentTheme = preferences.getString("Theme", "ThemeLightGreyCyan"); // Default is light
        boolean autoNightModeEnabled = preferences.getBoolean("AUTO_NIGHT_THEME_ENABLED", false);
        setTheme(AppUtils.selectTheme(autoNightModeEnabled,currentTheme));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init);
        upgradeInfoView = (TextView) findViewById(R.id.UpgradeInfo);
        // Shared by openNextScreen and showStatus, so posted work always runs on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());

        DatabaseMigrator databaseMigrator = new DatabaseMigrator(this);
        // Data stored by versions older than 37 has to be migrated first
        boolean needsMigration = DatabaseMigrator.storedVersion < 37;
        if (needsMigration) {
            // The listener is set before the task is handed to the executor, so no status or
            // finish callback can come before it.
            databaseMigrator.listener = this;
            ExecutorService executorService = Executors.newSingleThreadExecutor();
            executorService.execute(new MigrationTask(databaseMigrator, true));
            // shutdown only stops new tasks from being accepted; the queued migration still runs,
            // and the thread ends afterwards.
            executorService.shutdown();
        } else {
            openNextScreen();
        }
    }

    public final void openNextScreen() {
        // The flag defaults to false, so a fresh install with no stored value goes to the setup
        // flow after 500 ms, while an install with the flag set goes to the main screen after 1000
        // ms.
        boolean termsAccepted = preferences.getBoolean("TOS_AGREED", false);
        if (termsAccepted) {
            Runnable runInNextTick = new MainLauncher(this);
            mainHandler.postDelayed(runInNextTick, 1000);
        } else {
            Runnable runInNextTick = new SetupFlowLauncher(this);
            mainHandler.postDelayed(runInNextTick, 500);
        }
    }

    @Override
    public void showStatus(String status) {
        // Database migration is running inside a different thread
        // That's why run this on the main Android UI thread
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Guards against the layout having no view with this id, which would leave the
                // field null.
                if (upgradeInfoView != null) {
                    upgradeInfoView.setText(status);
                }
            }
        });
    }

    @Override
    public void onMigrationFinished() {
        // Can be reached from the migration thread, which is fine because openNextScreen only
        // reads preferences and posts to the main-looper handler.
        openNextScreen();
    }
}
