/*
 * Drives the whole program through AppHarness: MainActivity starts, the create button makes a
 * note, and HomeFragment edits it. Helpers type keyboard-style, wait for the background counter,
 * read the live statistic rows and click tools and options-sheet items. Each helper ends with
 * AppHarness.idle so posted work runs before the next assertion. The tests cover live counts,
 * formatting that survives leaving and reopening, protective saving, live markdown, undo and redo,
 * find and replace, focus mode, the layout toggle and the options sheet. Preferences that change
 * editor behaviour are committed before the note is opened.
 */
package com.valvarel.WordCounter.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.valvarel.WordCounter.free.knifeEditor.KnifeText;
import com.valvarel.WordCounter.free.ui.home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import app.document.DocumentManager;
import app.text.spans.BoldItalicSpan;
import app.text.spans.HeaderSpan;
import app.util.PurchaseUpdateHandler;
import findreplace.FindReplaceBinding;
import prefs.PreferencesProvider;
import spans.BlockquoteMarkerSpan;
import spans.BulletMarkerSpan;

/**
 * The editor's jobs, from the program's start (terms accepted) through HomeFragment in
 * MainActivity, on a note made with the document list's create button.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorJobsTest {

    static MainActivity start() {
        // Starts MainActivity through the harness and hands back the activity itself.
        return AppHarness.startMain().get();
    }

    /** A new note from the document list's create button opens the editor on it. */
    static HomeFragment newNote(MainActivity activity) {
        // The click only posts navigation, so idling comes before the editor fragment is looked
        // up.
        activity.findViewById(R.id.BtnCreateNote).performClick();
        AppHarness.idle();
        return AppHarness.editor(activity);
    }

    /** Types text at the cursor, one character at a time, as the keyboard does. */
    static void type(KnifeText editor, String text) {
        // Each character goes in at the cursor; the selection is a point span there, so the cursor
        // moves past the inserted character and the next one follows it.
        for (char c : text.toCharArray()) {
            editor.getText().insert(editor.getSelectionStart(), String.valueOf(c));
        }
        // One idle after the whole string lets the watchers' posted work run.
        AppHarness.idle();
    }

    /** Lets the background counter pass and the posted results show. */
    static void settle() throws InterruptedException {
        // The counter runs off the main thread, so real time has to pass: 8 rounds of 400 ms give
        // about 3.2 s, with the main looper idled after each so posted results reach the rows.
        for (int i = 0; i < 8; i++) {
            Thread.sleep(400);
            AppHarness.idle();
        }
    }

    /** The value shown in the live text-watcher row of the given statistic. */
    static int row(HomeFragment home, String name) {
        // Finds the row by statistic name in the adapter's items and reads the same index in its
        // views list.
        for (int i = 0; i < home.toolbarAdapter.items.size(); i++) {
            if (home.toolbarAdapter.items.get(i).name.equals(name)) {
                String shown = ((TextView) home.toolbarAdapter.views.get(i).findViewById(R.id.textwatcher_value)).getText().toString();
                // Values are shown as decimals such as "9.0", so they are parsed as float and then
                // truncated to int.
                return (int) Float.parseFloat(shown.trim());
            }
        }
        // -1 means no row carries that statistic name.
        return -1;
    }

    /** Clicks the editor tool whose button has the given view id. */
    static View tool(HomeFragment home, int viewId) {
        // Looks only inside the tools row, so an id has to belong to a tool button there.
        View button = ((LinearLayout) home.binding.editorBinding.containerEditorTools).findViewById(viewId);
        button.performClick();
        AppHarness.idle();
        return button;
    }

    /** Clicks the row labelled with the given string in a sheet. */
    static void clickLabel(View container, String label) {
        // The label doubles as the failure message when no matching row is found.
        View item = findLabel(container, label);
        assertNotNull(label, item);
        item.performClick();
        AppHarness.idle();
    }

    /**
     * Depth-first search: for each child it first checks that child's btnText and clickability,
     * then descends into it; the first match wins and null means none.
     */
    static View findLabel(View view, String label) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                TextView text = child.findViewById(R.id.btnText);
                // contentEquals compares the shown text as characters, so styled text still
                // matches a plain label.
                if (text != null && child.isClickable() && label.contentEquals(text.getText())) {
                    return child;
                }
                View found = findLabel(child, label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the Home options sheet and clicks one of its items. */
    static void option(HomeFragment home, int label) {
        // The sheet is taken to be the most recent dialog and must be showing before the item is
        // looked up by its localized string.
        home.binding.optionsButton.performClick();
        AppHarness.idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        clickLabel(sheet.getWindow().getDecorView(), home.getString(label));
    }

    static void leave(MainActivity activity) {
        // Popping the back stack leaves the editor, which is the path the reopen checks rely on
        // for saving.
        activity.navController.popBackStack();
        AppHarness.idle();
    }

    static HomeFragment open(MainActivity activity, String name) {
        // Opens the named document in HomeFragment through the action from the document list.
        return (HomeFragment) AppHarness.navigate(activity, R.id.action_document_manage_to_home, HomeFragment.createArguments(name, null));
    }

    /** Done when: two sentences counted live, a word bold and a list, found again on reopening. */
    @Test
    public void newUserWritesSeesCountsFormatsLeavesAndFindsItAgain() throws Exception {
        MainActivity activity = start();
        HomeFragment home = newNote(activity);
        // Kept so the same document can be reopened by name later.
        String name = home.currentDocName;
        KnifeText editor = home.editor;
        ((EditText) home.binding.editorBinding.editTextTitle).setText("Cats");
        type(editor, "The cat sat on the mat. It was warm.");
        settle();
        // 36 characters: "The cat sat on the mat." is 23 and " It was warm." is 13.
        assertEquals(36, row(home, "CharacterCount"));
        // Nine words: six in the first sentence and three in the second.
        assertEquals(9, row(home, "WordCount"));
        assertEquals(2, row(home, "SentenceCount"));
        assertEquals(1, row(home, "ParagraphCount"));

        // "cat" bold (tool 6), then the paragraph a bullet list (tool 10)
        editor.setSelection(4, 7);
        // Characters 4 to 7 of the typed text are "cat", the word assertFoundAgain expects as the
        // only bold span.
        tool(home, home.fontSizeToolId);
        // Cursor 10 lies inside the single paragraph; assertFoundAgain also expects the cursor
        // back at 10.
        editor.setSelection(10);
        tool(home, home.italicToolId);

        // Reopened at once it comes from the screen's snapshot; after another note in between,
        // from what the DocumentSaver worker stored
        leave(activity);
        // Reopened at once after leaving.
        assertFoundAgain(open(activity, name));
        leave(activity);
        // Opening another document in between means the second reopen cannot be served from the
        // screen's snapshot.
        open(activity, "ImportantNotice");
        leave(activity);
        assertFoundAgain(open(activity, name));
    }

    /** A last sentence that ends in a title ("Mr.") is still a sentence. */
    @Test
    public void lastSentenceEndingInATitleIsCounted() throws Exception {
        HomeFragment home = newNote(start());
        // "Dr." in the middle does not end a sentence, and the text ends on "Mr.", so two
        // sentences are expected.
        type(home.editor, "I met Dr. Smith. Then Mr.");
        settle();
        assertEquals(2, row(home, "SentenceCount"));
    }

    static void assertFoundAgain(HomeFragment home) {
        // The text is compared after trimming, so only its words and spans are checked, not
        // trailing whitespace.
        Editable text = home.editor.getText();
        assertEquals("The cat sat on the mat. It was warm.", text.toString().trim());
        assertEquals("Cats", ((EditText) home.binding.editorBinding.editTextTitle).getText().toString());
        BoldItalicSpan[] bold = text.getSpans(0, text.length(), BoldItalicSpan.class);
        // Exactly one bold span, covering "cat", plus one bullet marker and the cursor at 10 must
        // all come back.
        assertEquals(1, bold.length);
        assertEquals("cat", text.subSequence(text.getSpanStart(bold[0]), text.getSpanEnd(bold[0])).toString());
        assertEquals(1, text.getSpans(0, text.length(), BulletMarkerSpan.class).length);
        assertEquals(10, home.editor.getSelectionStart());
    }

    @Test
    public void protectiveSavingStoresTheTextEvery300Characters() throws Exception {
        MainActivity activity = start();
        // commit writes the preference synchronously, so it is set before newNote opens the editor
        // that reads it.
        PreferencesProvider.getPreferences(activity).edit().putBoolean("EDITOR_PROTECTIVE_SAVING_ENABLED", true).commit();
        HomeFragment home = newNote(activity);
        StringBuilder words = new StringBuilder();
        // Appends "word " until at least 300 characters; 60 rounds give exactly 300.
        while (words.length() < 300) {
            words.append("word ");
        }
        type(home.editor, words.toString());
        // The DocumentSaver worker stored the text, then GrowthDataSaver recorded its size
        DocumentManager store = new DocumentManager(activity);
        assertEquals(words.toString(), store.getDocument(home.currentDocName).body.getContent());
        // One growth entry for the note shows the size was recorded once.
        assertEquals(1, store.loadGrowthStats(home.currentDocName, false).getGrowthItemCount());
    }

    @Test
    public void toolRowAndLiveMarkdownFormatTheText() throws Exception {
        MainActivity activity = start();
        // Live markdown parsing is switched on before the note is opened.
        PreferencesProvider.getPreferences(activity).edit().putBoolean("EDITOR_REAL_TIME_MD_PARSING_ENGINE", true).commit();
        HomeFragment home = newNote(activity);
        KnifeText editor = home.editor;
        // The closing "**" is left one star short, so the bold pair is not complete yet.
        type(editor, "# Title\n**ab*");
        // The first "*" of the closing pair, typed before the second
        editor.setSelection(editor.length() - 1);
        type(editor, "*");
        // Back to the end of the text before typing the rest.
        editor.setSelection(editor.length());
        type(editor, " c\n- item\n");
        Editable text = editor.getText();
        // The markdown markers are gone: "# ", both "**" pairs and "- " leave "Title\nab
        // c\nitem\n".
        assertEquals("Title\nab c\nitem\n", text.toString());
        HeaderSpan[] header = text.getSpans(0, text.length(), HeaderSpan.class);
        // Trimmed because the header span may reach over the line's newline.
        assertEquals("Title", text.subSequence(text.getSpanStart(header[0]), text.getSpanEnd(header[0])).toString().trim());
        BoldItalicSpan[] bold = text.getSpans(0, text.length(), BoldItalicSpan.class);
        assertEquals("ab", text.subSequence(text.getSpanStart(bold[0]), text.getSpanEnd(bold[0])).toString());
        BulletMarkerSpan[] bullet = text.getSpans(0, text.length(), BulletMarkerSpan.class);
        // 11 is where "item" begins: "Title\n" is 6 characters and "ab c\n" is 5.
        assertEquals(11, text.getSpanStart(bullet[0]));

        // The bold tool lights up inside bold text; the quote tool (12) makes a quote
        editor.setSelection(7);
        // Cursor 7 sits between "a" and "b" of the bold "ab"; the idle lets the tool row update.
        AppHarness.idle();
        // Full alpha on that tool's button at this cursor position.
        assertEquals(1f, ((LinearLayout) home.binding.editorBinding.containerEditorTools).findViewById(home.fontSizeToolId).getAlpha(), 0f);
        tool(home, home.capitalizeToolId);
        BlockquoteMarkerSpan[] quote = text.getSpans(0, text.length(), BlockquoteMarkerSpan.class);
        // The quote marker starts at 6, the start of the line holding the cursor.
        assertEquals(6, text.getSpanStart(quote[0]));
    }

    @Test
    public void undoAndRedo() {
        MainActivity activity = start();
        HomeFragment home = newNote(activity);
        // Typed one character at a time, so each character is its own undo step.
        type(home.editor, "Hello");
        home.binding.undoButton.performClick();
        home.binding.undoButton.performClick();
        // Two undos remove "o" and "l", leaving "Hel".
        assertEquals("Hel", home.editor.getText().toString());
        home.binding.redoButton.performClick();
        assertEquals("Hell", home.editor.getText().toString());
        // Redo puts one "l" back and leaves the cursor after it, at 4.
        assertEquals(4, home.editor.getSelectionStart());
    }

    @Test
    public void findNextPreviousAndReplace() {
        MainActivity activity = start();
        HomeFragment home = newNote(activity);
        type(home.editor, "one (two) one");
        option(home, R.string.find);
        FindReplaceBinding panel = (FindReplaceBinding) home.binding.findAndReplace;
        // The find option opens the find panel inside the editor screen.
        assertEquals(View.VISIBLE, ((View) panel.rootView).getVisibility());
        // The query is plain text, not a pattern
        ((EditText) panel.editTextFind).setText("(two)");
        ((View) panel.btnNext).performClick();
        // "(two)" is found at 4 to 9, with its parentheses matched as literal characters.
        assertEquals(4, home.editor.getSelectionStart());
        assertEquals(9, home.editor.getSelectionEnd());
        ((EditText) panel.editTextFind).setText("one");
        ((View) panel.btnNext).performClick();
        // The next "one" after the selection at 4 to 9 is the one at 10.
        assertEquals(10, home.editor.getSelectionStart());
        ((View) panel.btnPrevious).performClick();
        // Previous goes back to the "one" at 0.
        assertEquals(0, home.editor.getSelectionStart());
        ((View) panel.btnToggleReplace).performClick();
        ((EditText) panel.editTextReplace).setText("1");
        ((View) panel.btnReplace).performClick();
        // The selected "one" at 0 is replaced by "1".
        assertEquals("1 (two) one", home.editor.getText().toString());
        // After the text changed, the search starts again from the top
        ((View) panel.btnNext).performClick();
        // In "1 (two) one" the only "one" starts at 8.
        assertEquals(8, home.editor.getSelectionStart());
    }

    @Test
    public void focusModeAndLayoutToggle() throws Exception {
        MainActivity activity = start();
        // A purchase update with response code 0 is fed to the billing manager before the note is
        // made.
        new PurchaseUpdateHandler(activity.billingManager, true).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(0).build(), Collections.singletonList(new Purchase(
                        "{\"productId\":\"word_counter_premium_plan\",\"purchaseState\":0,\"purchaseToken\":\"token\",\"acknowledged\":true}", "")));
        HomeFragment home = newNote(activity);
        type(home.editor, "First one. Second one.");
        // "First one." takes characters 0 to 9, so cursor 14 lies in the second sentence.
        home.editor.setSelection(14);
        option(home, R.string.focus);
        // Picks sentence focus in the dialog that the focus option opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.BtnSentenceFocusMode).performClick();
        AppHarness.idle();
        assertTrue(home.editor.cursorWatcher.active);
        Editable text = home.editor.getText();
        Object span = home.editor.cursorWatcher.highlightSpan;
        // The highlight covers the cursor's sentence together with its leading space.
        assertEquals(" Second one.", text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString());
        option(home, R.string.unfocus);
        assertFalse(home.editor.cursorWatcher.active);
        // Unfocusing stores 0 as the editor focus mode preference.
        assertEquals(0, home.prefs.getInt("EDITOR_FOCUS_MODE", -1));

        // The layout toggle goes from all panels to the tools row alone
        home.binding.floatingLayoutButton.performClick();
        // After one toggle the tools row is the only panel still shown.
        assertEquals(View.VISIBLE, ((View) home.binding.editorBinding.containerEditorTools).getVisibility());
        assertEquals(View.GONE, ((View) home.binding.textWatcherContainer).getVisibility());
        assertEquals(View.GONE, ((View) home.binding.topPanel).getVisibility());
    }

    @Test
    public void optionsSheetSavesClearsCopiesAndShares() {
        MainActivity activity = start();
        HomeFragment home = newNote(activity);
        type(home.editor, "Some words.");
        option(home, R.string.save);
        // Saving shows the "text saved" toast and writes the content, read back through a new
        // manager.
        assertEquals(activity.getString(R.string.text_saved), ShadowToast.getTextOfLatestToast());
        assertEquals("Some words.", new DocumentManager(activity).getDocument(home.currentDocName).body.getContent());

        option(home, android.R.string.copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the whole text on the clipboard as the first clip item.
        assertEquals("Some words.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        option(home, R.string.share);
        // Share opens two sheets in turn: first "share as text", then "share as plain text".
        clickLabel(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.share_as_text));
        clickLabel(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.share_as_plain_text));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started activity is a chooser; the send intent with the text is inside it as
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Some words.", send.getStringExtra(Intent.EXTRA_TEXT));

        option(home, R.string.clear);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        assertEquals("", home.editor.getText().toString());
    }
}
