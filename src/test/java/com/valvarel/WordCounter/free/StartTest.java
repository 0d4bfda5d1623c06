/*
 * Checks the app's start path under Robolectric. InitActivity migrates its stored data and then
 * starts the setup flow, or MainActivity once TOS_AGREED is stored; nextStartedActivity waits for
 * that start by stepping the looper's clock. MainActivity built from the same intent must come up
 * with its drawer and a navigation destination. The last test opens inner screens and checks that
 * each drawer item brings back its own list, checked and titled.
 */
package com.valvarel.WordCounter.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.valvarel.WordCounter.free.ui.activity.ActivitySetupFlow;
import com.valvarel.WordCounter.free.ui.document.FragmentLocalDocument;
import com.valvarel.WordCounter.free.ui.document.FragmentTagDocument;
import com.valvarel.WordCounter.free.ui.document.FragmentTagList;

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
 * MainActivity once the terms were accepted; the drawer's items there.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Idles the main looper until InitActivity starts its next screen. */
    static Intent nextStartedActivity(Application app) throws InterruptedException {
        // There are up to 300 rounds of 100 ms each, so the start gets up to 30 s of looper time.
        // The real 20 ms sleep lets work on other threads progress, and a null result tells the
        // caller that no screen was started.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // getNextStartedActivity takes the intent off Robolectric's queue, so each started
            // screen is reported once.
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
            // The fallback 7 differs from the expected 37, so a missing Version key fails instead
            // of passing.
            assertEquals(37, app.getSharedPreferences("VersionManager", Context.MODE_PRIVATE).getInt("Version", 7));
            assertEquals("Ready", ((TextView) controller.get().findViewById(R.id.UpgradeInfo)).getText().toString());
        }
    }

    @Test
    public void acceptedTermsOpenMainActivityWithItsDrawer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit stores the flag before InitActivity is built, so the start takes the
        // accepted-terms path.
        PreferencesProvider.getPreferences(app).edit().putBoolean("TOS_AGREED", true).commit();
        try (ActivityController<InitActivity> controller = Robolectric.buildActivity(InitActivity.class).setup()) {
            Intent next = nextStartedActivity(app);
            assertNotNull("InitActivity opened no screen", next);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            // MainActivity is built from the very intent InitActivity started, so its extras reach
            // the new activity.
            try (ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup()) {
                DrawerLayout drawer = main.get().findViewById(R.id.drawer_layout);
                assertNotNull(drawer);
                assertTrue(main.get().navController.getCurrentDestination() != null);
            }
        }
    }

    @Test
    public void drawerItemsShowTheirOwnPageFromAnyScreen() throws Exception {
        try (ActivityController<MainActivity> controller = AppHarness.startMain()) {
            MainActivity activity = controller.get();
            Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();

            // Editor opened on a note from Documents, then Documents in the drawer: the list
            FragmentLocalDocument local = (FragmentLocalDocument) AppHarness.current(activity);
            // The test waits for the row to appear in the list before tapping its title to open
            // the editor.
            AppHarness.waitFor(() -> DocumentListsTest.indexOf(local.documentPage, "Welcome Writer") >= 0);
            DocumentListsTest.clickRow(local.documentPage, "Welcome Writer", R.id.titleArea);
            AppHarness.editor(activity);
            drawer.performIdentifierAction(R.id.fragment_local_document, 0);
            AppHarness.idle();
            assertTrue(AppHarness.current(activity) instanceof FragmentLocalDocument);
            assertTrue(drawer.findItem(R.id.fragment_local_document).isChecked());

            // A tag's documents, then Tags in the drawer: the tag list, titled
            drawer.performIdentifierAction(R.id.fragment_tag_list, 0);
            AppHarness.idle();
            FragmentTagList tags = (FragmentTagList) AppHarness.current(activity);
            // The test waits until the tag list has rows; tapping the first one opens that tag's
            // documents.
            AppHarness.waitFor(() -> tags.adapter.getItemCount() > 0);
            tags.binding.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
            AppHarness.idle();
            assertTrue(AppHarness.current(activity) instanceof FragmentTagDocument);
            drawer.performIdentifierAction(R.id.fragment_tag_list, 0);
            AppHarness.idle();
            assertTrue(AppHarness.current(activity) instanceof FragmentTagList);
            // Leaving a tag's documents through the drawer must also restore the tags title in the
            // action bar.
            assertEquals(activity.getString(R.string.tags), activity.getSupportActionBar().getTitle());
        }
    }
}
