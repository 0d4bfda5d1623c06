package com.valvarel.WordCounter.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.valvarel.WordCounter.free.ui.activity.ActivitySetupFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import prefs.PreferencesProvider;

/**
 * The program's start: InitActivity migrates a fresh install, then opens the setup flow, or
 * MainActivity once the terms were accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Idles the main looper until InitActivity starts its next screen. */
    static Intent nextStartedActivity(Application app) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void freshInstallMigratesThenOpensSetupFlow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        try (ActivityController<InitActivity> controller = Robolectric.buildActivity(InitActivity.class).setup()) {
            Intent next = nextStartedActivity(app);
            assertNotNull("InitActivity opened no screen", next);
            assertEquals(ActivitySetupFlow.class.getName(), next.getComponent().getClassName());
            assertEquals(37, app.getSharedPreferences("VersionManager", Context.MODE_PRIVATE).getInt("Version", 7));
            assertEquals("Ready", ((TextView) controller.get().findViewById(R.id.UpgradeInfo)).getText().toString());
        }
    }

    @Test
    public void acceptedTermsOpenMainActivityWithItsDrawer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferencesProvider.getPreferences(app).edit().putBoolean("TOS_AGREED", true).commit();
        try (ActivityController<InitActivity> controller = Robolectric.buildActivity(InitActivity.class).setup()) {
            Intent next = nextStartedActivity(app);
            assertNotNull("InitActivity opened no screen", next);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup()) {
                DrawerLayout drawer = main.get().findViewById(R.id.drawer_layout);
                assertNotNull(drawer);
                assertTrue(main.get().navController.getCurrentDestination() != null);
            }
        }
    }
}
