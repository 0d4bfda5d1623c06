package com.valvarel.WordCounter.free;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.valvarel.WordCounter.free.ui.home.HomeFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import app.util.DatabaseMigrator;
import app.util.MigrationTask;
import prefs.PreferencesProvider;

/**
 * Brings the program up as its start does (the migration of a fresh install, terms accepted),
 * then opens MainActivity, with WorkManager running its work at once.
 */
public final class AppHarness {

    private AppHarness() {
    }

    public static ActivityController<MainActivity> startMain() {
        Application app = RuntimeEnvironment.getApplication();
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        PreferencesProvider.getPreferences(app).edit().putBoolean("TOS_AGREED", true).commit();
        DatabaseMigrator migrator = new DatabaseMigrator(app);
        migrator.listener = new DatabaseMigrator.StatusListener() {
            @Override
            public void onMigrationFinished() {
            }

            @Override
            public void showStatus(String status) {
            }
        };
        new MigrationTask(migrator, true).run();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    /** Runs what the main looper has due, and lets posted delays pass. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Navigates as the screens do and returns the fragment then shown. */
    public static Fragment navigate(MainActivity activity, int actionOrDestinationId, Bundle args) {
        activity.navController.navigate(actionOrDestinationId, args);
        idle();
        if (args != null && args.getString("CEDIT_DOC_NAME") != null) {
            return editor(activity);
        }
        return current(activity);
    }

    /** The editor screen now shown, once it has loaded its document in the background. */
    public static HomeFragment editor(MainActivity activity) {
        waitFor(() -> current(activity) instanceof HomeFragment && ((HomeFragment) current(activity)).editorLoaded);
        return (HomeFragment) current(activity);
    }

    /** Lets the main looper and the background threads work until done holds, for a few seconds at most. */
    public static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The view that shows exactly this text, in the tree under view. */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static Fragment current(MainActivity activity) {
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }
}
