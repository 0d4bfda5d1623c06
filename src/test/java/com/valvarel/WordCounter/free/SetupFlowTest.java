/*
 * Runs ActivitySetupFlow under Robolectric and taps its buttons as a first-time user would. Accept
 * stores TOS_AGREED and moves to a second scene that holds Skip. Skip opens a confirmation sheet,
 * and its positive button starts MainActivity and finishes the flow. Exit finishes the activity
 * directly.
 */
package com.valvarel.WordCounter.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.valvarel.WordCounter.free.ui.activity.ActivitySetupFlow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import prefs.PreferencesProvider;

/**
 * The first-run setup flow: the terms scene, Accept, Skip (confirmed) and Exit.
 */
@RunWith(RobolectricTestRunner.class)
public class SetupFlowTest {

    @Test
    public void acceptStoresAgreementAndSkipConfirmedOpensMain() {
        // The try block closes the controller, so the activity is torn down when the test ends.
        try (ActivityController<ActivitySetupFlow> controller = Robolectric.buildActivity(ActivitySetupFlow.class).setup()) {
            ActivitySetupFlow flow = controller.get();
            TextView terms = flow.findViewById(R.id.tosDetails);
            assertTrue(terms.getText().toString().startsWith("Terms of service"));

            flow.findViewById(R.id.btnAccept).performClick();
            // Robolectric's main looper is paused, so work posted by a click runs only once the
            // looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(PreferencesProvider.getPreferences(flow).getBoolean("TOS_AGREED", false));
            // btnSkip belongs to the second scene, so finding it proves Accept moved on.
            View skip = flow.findViewById(R.id.btnSkip);
            assertNotNull("the second scene is not shown", skip);

            skip.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog sheet = ShadowDialog.getLatestDialog();
            assertNotNull(sheet);
            sheet.findViewById(R.id.BtnPositive).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(flow).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(flow.isFinishing());
        }
    }

    @Test
    public void exitFinishesTheApp() {
        try (ActivityController<ActivitySetupFlow> controller = Robolectric.buildActivity(ActivitySetupFlow.class).setup()) {
            // No idle follows this click, so Exit must call finish during the click itself.
            controller.get().findViewById(R.id.btnExit).performClick();
            assertTrue(controller.get().isFinishing());
        }
    }
}
