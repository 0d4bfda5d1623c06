/*
 * Robolectric tests for the premium purchase screen and its gate, the developer command console
 * and tools that repair damaged notes, the launch review prompt, the premium-only notice, and the
 * Drive test screen. Preferences a test depends on (DEV_TOOL_ENABLED, CLOCKPASS, RatelaunchTime)
 * are committed before startMain, so the launch already sees them. Notes are made through the UI
 * with note() and then damaged on disk, by rewriting their body JSON or their staged files. They
 * are checked afterwards through a fresh DocumentManager. Views are reached by id, or through find
 * and tap by the exact text they show; console runs one command and waits until the sheet's output
 * contains a marker.
 */
package com.valvarel.WordCounter.free;

import static com.valvarel.WordCounter.free.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.material.navigation.NavigationView;
import com.valvarel.WordCounter.free.ui.FragmentBuyPremium;
import com.valvarel.WordCounter.free.ui.actions.DevCommandSheet;
import com.valvarel.WordCounter.free.ui.actions.DocumentOptionsPerformer;
import com.valvarel.WordCounter.free.ui.bsd.MessageBottomSheet;
import com.valvarel.WordCounter.free.ui.document.FragmentChooseADocument;
import com.valvarel.WordCounter.free.ui.document.FragmentDocumentPage;
import com.valvarel.WordCounter.free.ui.document.FragmentLocalDocument;
import com.valvarel.WordCounter.free.ui.fragment.FragmentDevCommand;
import com.valvarel.WordCounter.free.ui.fragment.FragmentDevTools;
import com.valvarel.WordCounter.free.ui.fragment.FragmentGoogleDriveTest;
import com.valvarel.WordCounter.free.ui.home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.docs.Document;
import app.docs.DocumentDatabase;
import app.docs.DocumentStore2;
import app.document.DocumentManager;
import app.util.AppUtils;
import app.util.DocumentStaging;
import app.util.FileUtils;
import app.util.PurchaseUpdateHandler;
import callbacks.FragmentCallbacks;
import prefs.PreferencesProvider;
import spans.SpansSerializer;

/**
 * Premium purchase, the developer command console and its recovery commands, the
 * developer tools, the review prompt and locked-feature dialog, and the Google Drive test screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumDevToolsTest {

    /** Opens a drawer entry as a tap on it does. */
    static void drawer(MainActivity activity, int itemId) {
        // The drawer is the NavigationView with id nav_view.
        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Checking visibility first makes the test fail on an entry the user could not see.
        assertTrue(nav.getMenu().findItem(itemId).isVisible());
        // performIdentifierAction runs the item's action as a tap on it would, with no flags.
        nav.getMenu().performIdentifierAction(itemId, 0);
        AppHarness.idle();
    }

    /** Clicks the clickable view around the text shown in the latest dialog that shows it. */
    static void tap(String text) {
        View view = null;
        java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Dialogs are scanned newest first and hidden ones are skipped. The loop ends at the first
        // dialog that holds the text.
        for (int i = dialogs.size() - 1; i >= 0 && view == null; i--) {
            if (dialogs.get(i).isShowing()) {
                view = find(dialogs.get(i).getWindow().getDecorView(), text);
            }
        }
        // A text found in no showing dialog fails with a message naming it.
        assertNotNull("no " + text, view);
        // The match is often a label inside a row, so climbing the parents reaches the row that
        // takes the click.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppHarness.idle();
    }

    /** The latest shown dialog that holds this view (list loading dialogs may show after it). */
    static Dialog shown(int viewId) {
        java.util.List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Unlike tap, this checks every shown dialog whatever its current state, newest first, and
        // returns the first one holding the id.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).findViewById(viewId) != null) {
                return dialogs.get(i);
            }
        }
        throw new AssertionError("no dialog with " + viewId);
    }

    /**
     * Depth-first search with children in order: the first TextView whose whole text equals the
     * string wins, and null is returned when nothing matches. Because the match is exact, a label
     * with extra characters is not found.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A new note from the document list, written in the editor and saved; returns its name. */
    static String note(MainActivity activity, String text) throws InterruptedException {
        // The create button on the document list opens the editor on a new note.
        AppHarness.navigate(activity, R.id.fragment_local_document, null);
        activity.findViewById(R.id.BtnCreateNote).performClick();
        AppHarness.idle();
        HomeFragment home = AppHarness.editor(activity);
        home.editor.setText(text);
        // The name is taken from the editor after saving, and the stored body is polled through a
        // fresh manager until it holds the typed text.
        home.saveDocument();
        String name = home.currentDocName;
        waitFor(() -> text.equals(new DocumentManager(activity).getDocument(name).body.getContent()));
        return name;
    }

    static DocumentStore2 storage(MainActivity activity) {
        // The cast reaches the storage's file-level helpers, such as bodyFile and docDir.
        return (DocumentStore2) new DocumentManager(activity).storage;
    }

    /** Types the command into the console, runs it, and returns the sheet's output once it shows done. */
    static String console(MainActivity activity, String command, String done) throws InterruptedException {
        // The console must already be the current screen, so callers open it from the drawer
        // first, and open it again after leaving it.
        FragmentDevCommand console = (FragmentDevCommand) AppHarness.current(activity);
        ((EditText) console.binding.child).setText(command);
        // The execute menu item runs the command and shows its output in a DevCommandSheet, which
        // is then the latest dialog.
        shadowOf(activity).clickMenuItem(R.id.BtnExecute);
        DevCommandSheet sheet = (DevCommandSheet) ShadowDialog.getLatestDialog();
        // The output fills in over time, so done must be text the command prints when it ends.
        waitFor(() -> sheet.binding.textContent.getText().toString().contains(done));
        // The sheet is closed before the next command, and its text view still holds the output
        // that is returned.
        sheet.dismiss();
        return sheet.binding.textContent.getText().toString();
    }

    @Test
    public void buyScreenReportsUnpaidAndOnlyAPurchaseOpensTheGate() throws Exception {
        MainActivity activity = AppHarness.startMain().get();
        drawer(activity, R.id.fragment_buy_premium);
        FragmentBuyPremium buy = (FragmentBuyPremium) AppHarness.current(activity);
        Button go = (Button) buy.binding.c;
        assertEquals(activity.getString(R.string.go_premium), go.getText().toString());
        assertEquals("USD 5.0", ((TextView) buy.binding.d).getText().toString());

        // No Play service here: the purchase cannot start and the plan stays unpaid
        go.performClick();
        AppHarness.idle();
        // The toast carries the plan-unavailable string, and isSettingsValid stays false because
        // no purchase token has been stored.
        assertEquals(activity.getString(R.string.premium_plan_unavailable), ShadowToast.getTextOfLatestToast());
        assertFalse(AppUtils.isSettingsValid(activity.prefs));

        // The test's own purchase reaches the handler: the token is stored and the gate opens
        Purchase purchase = new Purchase("{\"productId\":\"word_counter_premium_plan\",\"purchaseState\":0,"
                + "\"purchaseToken\":\"token\",\"acknowledged\":true}", "");
        // The handler receives response code 0, the billing library's OK code, together with the
        // one purchase. Once its token is stored, isSettingsValid turns true.
        new PurchaseUpdateHandler(activity.billingManager, true).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(0).build(), Collections.singletonList(purchase));
        assertTrue(AppUtils.isSettingsValid(activity.prefs));
        // Popping the screen and reopening it from the drawer rebuilds the button, which then
        // shows the already-bought text.
        activity.navController.popBackStack();
        drawer(activity, R.id.fragment_buy_premium);
        buy = (FragmentBuyPremium) AppHarness.current(activity);
        assertEquals(activity.getString(R.string.already_bought), ((Button) buy.binding.c).getText().toString());

        // Querying the purchases again finds none, so the token is cleared and the gate closes
        activity.billingManager.queryPurchases(true);
        // The idle lets the query's result reach the app before the gate is checked again.
        AppHarness.idle();
        assertFalse(AppUtils.isSettingsValid(activity.prefs));
    }

    @Test
    public void consoleRunsEachRecoveryCommandOnTheNotesItMakes() throws Exception {
        // The console is enabled and a known master pin is stored before launch, so the recovery
        // command has a pin to reveal.
        PreferencesProvider.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("DEV_TOOL_ENABLED", true).putString("CLOCKPASS", "2468").commit();
        MainActivity activity = AppHarness.startMain().get();
        String damaged = note(activity, "Line one\nLine \"two\"");
        String quoted = note(activity, "quoted");
        DocumentManager manager = new DocumentManager(activity);
        Document document = manager.getDocument(quoted);
        // The quoted note gets a blockquote followed by plain text, saved through the manager,
        // which gives fix format a block to work on.
        document.body.applyKnifeHtmlToSpansInfo("<blockquote>quoted</blockquote>after");
        manager.updateDocumentWithBody(document);
        // The damaged note's formatting cannot be read any more
        File body = storage(activity).bodyFile(damaged);
        String json = FileUtils.readText(body);
        // The regex swaps the spansinfo value for the word broken. Because .* stops at a line end,
        // it takes everything from the opening quote to the last quote on that line, and it only
        // matches the " : " spacing the stored JSON uses.
        java.nio.file.Files.write(body.toPath(), json.replaceAll("\"spansinfo\" : \".*\"", "\"spansinfo\" : \"broken\"").getBytes());

        drawer(activity, R.id.fragment_dev_command);
        String id = activity.prefs.getString("UNIQUE_INSTALL_ID", null);
        assertTrue(console(activity, "command:get install id", id).contains(id));
        // The recovery key is the hash of the install id, and the console accepts it upper-cased.
        // Its fields may be split by a comma and a line break, or by a comma and a space as in the
        // next command.
        String key = SpansSerializer.hash(id).toUpperCase();
        assertTrue(console(activity, "command:recover master pin,\nrecovery key:" + key, "2468").contains("2468"));
        // A wrong key gets the Wrong recovery key reply instead of the pin.
        console(activity, "command:recover master pin, recovery key:wrong", "Wrong recovery key");

        // Recovering the damaged note's text from its row's options sheet, through the Command item
        FragmentLocalDocument local = (FragmentLocalDocument) AppHarness.navigate(activity, R.id.fragment_local_document, null);
        FragmentDocumentPage page = local.documentPage;
        // The list loads after navigation, so rows are awaited before stepping to the damaged
        // note's position.
        waitFor(() -> page.adapter.getItemCount() > 0);
        int pos = 0;
        while (!page.adapter.items.get(pos).name.equals(damaged)) {
            pos++;
        }
        page.recyclerView.findViewHolderForAdapterPosition(pos).itemView.findViewById(R.id.BtnMore).performClick();
        AppHarness.idle();
        // The row's more button opened its options sheet, and tap finds Command there and then the
        // recovery entry in the sheet that follows.
        tap(activity.getString(R.string.command));
        tap("Recover to text only format");
        // The confirm dialog's positive button starts the recovery, and its progress shows in a
        // DevCommandSheet.
        ShadowDialog.getLatestDialog().findViewById(R.id.BtnPositive).performClick();
        AppHarness.idle();
        DevCommandSheet sheet = (DevCommandSheet) ShadowDialog.getLatestDialog();
        waitFor(() -> sheet.binding.textContent.getText().toString().contains("Successfully recovered"));
        sheet.dismiss();
        Document recovered = new DocumentManager(activity).getDocument(damaged);
        // The text comes back with its line break and quotes intact, and the formatting HTML is
        // rebuilt, so obtainOriginalKnifeHtml is no longer null.
        assertEquals("Line one\nLine \"two\"", recovered.body.getContent());
        assertNotNull(recovered.body.obtainOriginalKnifeHtml());

        // The recovery left the console, so it is opened again from the drawer.
        drawer(activity, R.id.fragment_dev_command);
        console(activity, "command:fix format, document id:" + quoted, "Format fixed");
        // The assertion message is the HTML itself, so a failure shows what the fix produced.
        assertTrue(new DocumentManager(activity).getDocument(quoted).body.obtainOriginalKnifeHtml(),
                new DocumentManager(activity).getDocument(quoted).body.obtainOriginalKnifeHtml().contains("</blockquote><br>"));

        File spans = DocumentStaging.getSpansFile(activity, damaged);
        File plain = DocumentStaging.getPlainTextFile(activity, damaged);
        // Writing x into the note's staged spans and plain-text files leaves leftovers, and fix
        // not opening must remove both.
        java.nio.file.Files.write(spans.toPath(), "x".getBytes());
        java.nio.file.Files.write(plain.toPath(), "x".getBytes());
        console(activity, "command:fix not opening, document id:" + damaged, "Hopefully");
        assertFalse(spans.exists() || plain.exists());

        ((DocumentDatabase) new DocumentManager(activity).database).deleteDocument(quoted);
        // Only the database entry was deleted, and hasDocument now reports the note as gone.
        assertFalse(new DocumentManager(activity).hasDocument(quoted));
        // The recovery finds the note again, and its report counts 1 for this one note.
        assertTrue(console(activity, "command:recover missing document", "Recover complete").contains("Recover complete:1"));
        assertTrue(new DocumentManager(activity).hasDocument(quoted));

        // Saving the note created a growth folder in its directory, and delete all growth removes
        // it.
        assertTrue(new File(storage(activity).docDir(damaged), "growth").exists());
        console(activity, "command:delete all growth", "successfully deleted");
        assertFalse(new File(storage(activity).docDir(damaged), "growth").exists());

        // The troubleshoot report lists a body's keys, starting with content and spansinfo.
        String report = console(activity, "command:troubleshoot", "BodyKeys:");
        assertTrue(report, report.contains("BodyKeys:content,spansinfo,"));
        // Any command the console does not know gets the Unrecognized command reply.
        assertTrue(console(activity, "command:no such thing", "Unrecognized").contains("Unrecognized command"));
    }

    @Test
    public void devToolsShowInstallIdRecoverThePinAndFixADamagedNote() throws Exception {
        PreferencesProvider.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("DEV_TOOL_ENABLED", true).putString("CLOCKPASS", "1357").commit();
        MainActivity activity = AppHarness.startMain().get();
        String damaged = note(activity, "Some words");
        File body = storage(activity).bodyFile(damaged);
        String json = FileUtils.readText(body);
        // Same damage as in the console test: the spansinfo value is replaced so the formatting
        // can no longer be read.
        java.nio.file.Files.write(body.toPath(), json.replaceAll("\"spansinfo\" : \".*\"", "\"spansinfo\" : \"broken\"").getBytes());

        drawer(activity, R.id.fragment_dev_tools);
        FragmentDevTools tools = (FragmentDevTools) AppHarness.current(activity);
        View root = tools.requireView();
        String id = activity.prefs.getString("UNIQUE_INSTALL_ID", null);
        // Each tool is found by its label text, and the install id then shows in a
        // MessageBottomSheet.
        find(root, "Get install id").performClick();
        AppHarness.idle();
        assertEquals(id, ((MessageBottomSheet) ShadowDialog.getLatestDialog()).messageView.getText().toString());

        find(root, "Recover master lock pin").performClick();
        AppHarness.idle();
        Dialog keyDialog = ShadowDialog.getLatestDialog();
        ((EditText) keyDialog.findViewById(R.id.EditTextInput)).setText(SpansSerializer.hash(id));
        // This dialog takes the hash as returned, not upper-cased, and OK then shows the stored
        // pin 1357.
        keyDialog.findViewById(R.id.BtnOk).performClick();
        AppHarness.idle();
        assertEquals("1357", ((MessageBottomSheet) ShadowDialog.getLatestDialog()).messageView.getText().toString());

        find(root, "Fix corrupted document").performClick();
        AppHarness.idle();
        // Auto fix opens a document chooser, whose local page lists the notes.
        tap("Auto fix");
        FragmentChooseADocument chooser = (FragmentChooseADocument) AppHarness.current(activity);
        FragmentDocumentPage page = chooser.localDocumentFragment.documentPage;
        waitFor(() -> page.adapter.getItemCount() > 0);
        int pos = 0;
        while (!page.adapter.items.get(pos).name.equals(damaged)) {
            pos++;
        }
        // Scrolling brings the row into layout, because findViewHolderForAdapterPosition returns
        // null for rows that are not laid out.
        page.recyclerView.scrollToPosition(pos);
        AppHarness.idle();
        RecyclerView.ViewHolder holder = page.recyclerView.findViewHolderForAdapterPosition(pos);
        // Tapping the title picks the note. The fix then runs, the screen returns to the dev
        // tools, and a message sheet reports the result.
        holder.itemView.findViewById(R.id.titleArea).performClick();
        AppHarness.idle();
        assertTrue(AppHarness.current(activity) instanceof FragmentDevTools);
        String result = ((MessageBottomSheet) ShadowDialog.getLatestDialog()).messageView.getText().toString();
        assertTrue(result, result.contains("kept the text"));
        Document fixed = new DocumentManager(activity).getDocument(damaged);
        assertEquals("Some words", fixed.body.getContent());
        assertNotNull(fixed.body.obtainOriginalKnifeHtml());
    }

    @Test
    public void reviewPromptOnTheFifthLaunchAndPremiumNoticeWhenUnpaid() throws Exception {
        // RatelaunchTime 4 is stored before launch, so this start counts as the fifth launch and
        // the review dialog shows.
        PreferencesProvider.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("RatelaunchTime", 4).commit();
        MainActivity activity = AppHarness.startMain().get();
        Dialog review = shown(R.id.review_dialogRate);
        assertTrue(review.isShowing());
        ((RatingBar) review.findViewById(R.id.review_dialogRatingBar)).setRating(5);
        // Five stars followed by Rate closes the dialog and starts an intent to this package's
        // store page. RateNotAgain is then set.
        review.findViewById(R.id.review_dialogRate).performClick();
        AppHarness.idle();
        assertFalse(review.isShowing());
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getData().toString());
        assertTrue(activity.prefs.getBoolean("RateNotAgain", false));

        // Unpaid, sharing a note as Markdown is locked
        FragmentLocalDocument local = (FragmentLocalDocument) AppHarness.current(activity);
        // After the launch, the current screen is the local document list.
        FragmentDocumentPage page = local.documentPage;
        waitFor(() -> page.adapter.getItemCount() > 0);
        int pos = 0;
        // The first row whose type is 1 is used, and its holder must be laid out for the lookup
        // below.
        while (page.adapter.items.get(pos).type != 1) {
            pos++;
        }
        RecyclerView.ViewHolder holder = page.recyclerView.findViewHolderForAdapterPosition(pos);
        holder.itemView.findViewById(R.id.BtnMore).performClick();
        AppHarness.idle();
        // The adapter's item menu listener is the DocumentOptionsPerformer, and its dialog is the
        // row's sheet. Share is found there by label, and its clickable parent takes the click.
        DocumentOptionsPerformer performer = (DocumentOptionsPerformer) page.adapter.itemMenuListener;
        View share = find(performer.dialog.getWindow().getDecorView(), activity.getString(R.string.share));
        while (!share.isClickable()) {
            share = (View) share.getParent();
        }
        share.performClick();
        AppHarness.idle();
        // Share as text opens a further choice, whose Markdown entry is the premium-only one.
        tap(activity.getString(R.string.share_as_text));
        tap(activity.getString(R.string.share_as_markdown));
        // The premium check runs before the share (DocumentOptionsPerformer.verifyUnlocked), so the
        // premium notice shows and nothing is shared
        Dialog locked = ShadowDialog.getLatestDialog();
        // The premium check came first, so the latest dialog is the notice rather than anything
        // from the share.
        assertTrue(locked.isShowing());
        assertNotNull(find(locked.getWindow().getDecorView(), activity.getString(R.string.explain_premium_only_feature)));
        // OK closes the notice, and nothing has been shared.
        tap(activity.getString(R.string.ok));
        assertFalse(locked.isShowing());
    }

    @Test
    public void driveTestScreenSignsInThenUploads() throws Exception {
        MainActivity activity = AppHarness.startMain().get();
        FragmentGoogleDriveTest drive = new FragmentGoogleDriveTest();
        // The fragment is added straight into the activity's content view, and commitNow makes its
        // binding ready before the clicks.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, drive).commitNow();
        AppHarness.idle();

        // Without Google Play services the sign-in the upload asks for fails
        drive.binding.uploadButton.performClick();
        AppHarness.idle();
        // The upload asks for sign-in by starting an activity for result. Answering it with
        // RESULT_CANCELED produces the Sign in failed toast.
        org.robolectric.shadows.ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_CANCELED, null);
        AppHarness.idle();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sign in failed"));

        // Once signed in, the test file is created in the Drive root
        new FragmentCallbacks(drive, 11).onSuccess(new com.google.android.gms.auth.api.signin.GoogleSignInAccount("tester@example.com"));
        // The upload finishes off the main thread, so the Success toast is awaited before findFile
        // looks the file up.
        drive.binding.uploadButton.performClick();
        waitFor(() -> "Success".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(drive.driveHelper.findFile("MyTestingFile.txt"));
    }
}
