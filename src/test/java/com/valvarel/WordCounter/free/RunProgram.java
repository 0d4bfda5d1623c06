/*
 * Boots the program from InitActivity under Robolectric and follows each activity it starts. It
 * replays the steps from the steps system property and prints what the screen shows after each
 * one. The current field is the shared state: settle replaces it when an activity starts another,
 * and act, find, tap and show all read it. Steps are split on semicolons into verb:argument pairs,
 * and ids are resolved by their layout names. Views are looked up in the latest showing dialog
 * before the activity behind it.
 */
package com.valvarel.WordCounter.free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.navigation.NavDestination;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * Starts the program as a user would, from InitActivity, under Robolectric (the Android host
 * here), and prints the screen it reaches and what that screen shows. Run only by the README's
 * start command (the normal test run leaves it out); -Dsteps="click:btnAccept;click:btnSkip;click:BtnPositive" then acts on the screens:
 * click:ID, tap:TEXT (the view showing that text), type:ID=text, nav:DESTINATION_ID, menu:ID,
 * drawer:ID (an item of the drawer), back,
 * with ids named as in the layouts.
 */
@RunWith(RobolectricTestRunner.class)
public class RunProgram {

    /**
     * The activity the steps act on, replaced whenever a started activity is built.
     */
    Activity current;

    @Test
    public void run() throws Exception {
        // Without the property, the run only prints the start screen.
        String steps = System.getProperty("steps", "");
        Application app = RuntimeEnvironment.getApplication();
        current = Robolectric.buildActivity(InitActivity.class).setup().get();
        settle(app, 3000);
        show("start");
        // Blank entries, such as the one after a trailing semicolon, are skipped. Every other step
        // is acted on, given up to three seconds, and then printed.
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) continue;
            act(step);
            settle(app, 3000);
            show(step);
        }
    }

    void act(String step) {
        // The limit of 2 keeps colons inside the argument, and a step with no colon gets an empty
        // argument.
        String[] kv = step.split(":", 2);
        String arg = kv.length > 1 ? kv[1] : "";
        switch (kv[0]) {
            case "click" -> find(arg).performClick();
            case "tap" -> tap(arg);
            case "type" -> {
                // The text after the first = is appended to what the field already holds, so later
                // = signs stay in the text.
                String[] idText = arg.split("=", 2);
                ((EditText) find(idText[0])).getText().append(idText[1]);
            }
            // nav and drawer need the current activity to be a MainActivity.
            case "nav" -> ((MainActivity) current).navController.navigate(id(arg));
            case "menu" -> shadowOf(current).clickMenuItem(id(arg));
            case "drawer" -> ((NavigationView) current.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(id(arg), 0);
            case "back" -> current.onBackPressed();
            // An unknown verb stops the run, with the step named in the message.
            default -> throw new IllegalArgumentException("unknown step " + step);
        }
    }

    int id(String name) {
        // getIdentifier returns 0 for an unknown name, and that is turned into an exception naming
        // it.
        int id = current.getResources().getIdentifier(name, "id", current.getPackageName());
        if (id == 0) throw new IllegalArgumentException("no id " + name);
        return id;
    }

    View find(String name) {
        // A showing dialog is searched first, so ids inside sheets win over the activity behind
        // them.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View view = dialog.findViewById(id(name));
            if (view != null) return view;
        }
        View view = current.findViewById(id(name));
        if (view == null) throw new IllegalArgumentException("no view " + name + " on this screen");
        return view;
    }

    /** Clicks the view that shows the text, or the clickable view around it, as a finger would. */
    void tap(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? AppHarness.findText(dialog.getWindow().getDecorView(), text) : null;
        if (view == null) view = AppHarness.findText(current.getWindow().getDecorView(), text);
        if (view == null) throw new IllegalArgumentException("no view shows " + text);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        // The climb stops at the outermost View even if nothing is clickable, and that view is
        // clicked anyway.
        view.performClick();
    }

    /** Lets time pass and follows the activities that the current one starts. */
    void settle(Application app, long millis) throws InterruptedException {
        // Each round idles the main looper for 100 ms of simulated time and then sleeps 100 ms of
        // real time for background work. With 3000 ms that is 30 rounds, and a newly started
        // activity resets the count, so it gets about three seconds of its own.
        for (long waited = 0; waited < millis; waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                // The intent is passed to the new activity, so its extras reach it.
                current = Robolectric.buildActivity(activityClass(next), next).setup().get();
                waited = 0;
            }
            Thread.sleep(100);
        }
    }

    @SuppressWarnings("unchecked")
    Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The class comes from the intent's component, so only intents naming a component are
            // followed.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    void show(String step) {
        StringBuilder out = new StringBuilder("\n== after " + step + ": " + current.getClass().getSimpleName());
        if (current instanceof MainActivity) {
            NavDestination destination = ((MainActivity) current).navController.getCurrentDestination();
            // For MainActivity, the navigation destination and its label are printed, or - when
            // there is none. The drawer titles follow, joined with |.
            out.append(" / ").append(destination == null ? "-" : destination.getDisplayName() + " (" + destination.getLabel() + ")");
            Menu drawer = ((NavigationView) current.findViewById(R.id.nav_view)).getMenu();
            out.append("\n  [drawer]");
            for (int i = 0; i < drawer.size(); i++) {
                out.append(i == 0 ? " " : " | ").append(drawer.getItem(i).getTitle());
            }
        }
        out.append('\n');
        // A showing dialog is printed under [sheet], ahead of the activity's own views.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("  [sheet]\n");
            dump(dialog.getWindow().getDecorView(), out);
        }
        dump(current.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    void dump(View view, StringBuilder out) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Only ids above 0xffffff are resolved to entry names, and other views print without
            // one.
            String name = view.getId() > 0xffffff ? view.getResources().getResourceEntryName(view.getId()) : "";
            // Line breaks become spaces, so each view takes one output line.
            out.append("  ").append(view.getClass().getSimpleName()).append(name.isEmpty() ? "" : " #" + name)
                    .append(": ").append(((TextView) view).getText().toString().replace('\n', ' ')).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                dump(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
