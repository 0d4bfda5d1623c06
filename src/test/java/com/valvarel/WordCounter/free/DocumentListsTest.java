/*
 * Robolectric tests that run MainActivity on the JVM and drive its document screens the way a user
 * would, then check both the list adapters' rows and what DocumentManager has stored. Each test
 * starts its own activity through AppHarness and waits for the notes titled "Welcome Writer"
 * (stored as WelcomeWriter) and "Important Notice" before acting. The static helpers turn a title
 * into an adapter position, tap a row's child view, or answer the newest dialog or options sheet.
 * They then call settle so background loading and queued main-thread work finish before the next
 * assertion. waitFor polls instead wherever a result depends on a reload of unknown length.
 */
package com.valvarel.WordCounter.free;

import static com.valvarel.WordCounter.free.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valvarel.WordCounter.free.ui.actions.DocumentOptionsPerformer;
import com.valvarel.WordCounter.free.ui.document.FragmentChooseFolder;
import com.valvarel.WordCounter.free.ui.document.FragmentDocumentPage;
import com.valvarel.WordCounter.free.ui.document.FragmentLocalDocument;
import com.valvarel.WordCounter.free.ui.document.FragmentMultipleOperation;
import com.valvarel.WordCounter.free.ui.document.FragmentPinedDocument;
import com.valvarel.WordCounter.free.ui.document.FragmentRecentDocument;
import com.valvarel.WordCounter.free.ui.document.FragmentSearchDocument;
import com.valvarel.WordCounter.free.ui.document.FragmentTagDocument;
import com.valvarel.WordCounter.free.ui.document.FragmentTagList;
import com.valvarel.WordCounter.free.ui.document.FragmentTrashBin;
import com.valvarel.WordCounter.free.ui.document.FragmentTrashBinSearch;
import com.valvarel.WordCounter.free.ui.home.HomeFragment;
import com.valvarel.WordCounter.free.ui.lock.FragmentLock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import app.docs.Document;
import app.document.DocumentManager;
import app.document2.DocumentSummary;

/**
 * The document lists, the options sheet and multi-select, each from the program's start
 * and through the screens in MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentListsTest {

    /** Lets the screens' background work finish, idling the main looper meanwhile. */
    static void settle() throws InterruptedException {
        // Ten rounds of a 20 ms sleep followed by an idle give background threads about 200 ms to
        // post their results. Each idle runs whatever they posted to the paused main looper; one
        // idle alone would miss work that lands after it.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(20);
            AppHarness.idle();
        }
    }

    /**
     * Scans the adapter's current rows and returns the first position whose title matches, or -1.
     * After a clone two rows share a title, so the earlier one wins. The position is only good
     * until the adapter reloads.
     */
    static int indexOf(FragmentDocumentPage page, String title) {
        for (int i = 0; i < page.adapter.items.size(); i++) {
            if (page.adapter.items.get(i).title.equals(title)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns null rather than throwing when no row matches, so a caller can assert absence;
     * callers that read a field such as pinned or locked rely on the row being there.
     */
    static DocumentSummary row(FragmentDocumentPage page, String title) {
        int i = indexOf(page, title);
        return i < 0 ? null : page.adapter.items.get(i);
    }

    /** Clicks the view viewId of the row with this title, as a finger would. */
    static void clickRow(FragmentDocumentPage page, String title, int viewId) throws InterruptedException {
        // The position comes from the adapter's data, not from the laid-out views, so rows off
        // screen are found too.
        int pos = indexOf(page, title);
        assertTrue("no row " + title, pos >= 0);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // list scrolls to it and the looper idles to let the layout pass run first.
        page.recyclerView.scrollToPosition(pos);
        AppHarness.idle();
        RecyclerView.ViewHolder holder = page.recyclerView.findViewHolderForAdapterPosition(pos);
        assertNotNull(holder);
        // performClick runs the view's listener directly, the same handler a tap reaches; settle
        // then lets the resulting reload or navigation finish.
        holder.itemView.findViewById(viewId).performClick();
        settle();
    }

    /** Types into the input dialog now shown and confirms it. */
    static void answerInput(String text) throws InterruptedException {
        // The newest dialog is expected to be the app's text-input dialog holding the
        // EditTextInput field and the BtnOk button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.EditTextInput)).setText(text);
        dialog.findViewById(R.id.BtnOk).performClick();
        settle();
    }

    /** Confirms the OK / Cancel dialog now shown. */
    static void confirm() throws InterruptedException {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling after the positive button lets the confirmed action's storage work and list
        // refresh complete before the caller asserts.
        settle();
    }

    /** Opens the row's options sheet and clicks the item with this label. */
    static void sheetItem(FragmentDocumentPage page, String title, String label) throws InterruptedException {
        // The sheet is owned by the adapter's item-menu listener, which this helper expects to be
        // a DocumentOptionsPerformer exposing its dialog and layout binding.
        clickRow(page, title, R.id.BtnMore);
        DocumentOptionsPerformer performer = (DocumentOptionsPerformer) page.adapter.itemMenuListener;
        assertTrue(performer.dialog.isShowing());
        ViewGroup items = (ViewGroup) performer.layoutBinding.itemsContainer;
        // Items are matched by the text of their btnText child, and only while visible, so a label
        // the sheet hides for this row counts as absent and ends in the AssertionError below.
        for (int i = 0; i < items.getChildCount(); i++) {
            View item = items.getChildAt(i);
            TextView text = item.findViewById(R.id.btnText);
            if (text != null && label.equals(text.getText().toString()) && item.getVisibility() == View.VISIBLE) {
                item.performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no sheet item " + label);
    }

    /** Clicks the option with this label in the sheet or dialog now shown. */
    static void option(String label) throws InterruptedException {
        // Searches the whole decor view of the newest dialog, so the same helper serves bottom
        // sheets and plain dialogs whatever their layout.
        View found = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), label);
        assertNotNull("no option " + label, found);
        // The matched label is often a plain TextView inside a clickable row, so the search climbs
        // parents until it reaches the view that owns a click listener.
        while (!found.hasOnClickListeners()) {
            found = (View) found.getParent();
        }
        found.performClick();
        settle();
    }

    /**
     * Depth-first, pre-order search comparing each TextView's full text with the label; the first
     * match in child order is returned, or null when none matches. Buttons are TextViews too, so
     * their captions match as well.
     */
    static View find(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The first test expects "root/" at the top level and a text ending in "Drafts/" after
     * entering that folder.
     */
    static String path(FragmentLocalDocument local) {
        return ((TextView) local.binding.pathInfo).getText().toString();
    }

    static String string(MainActivity activity, int id) {
        return activity.getString(id);
    }

    @Test
    public void folderBrowserCreatesEntersSortsAndRemembers() throws Exception {
        ActivityController<MainActivity> controller = AppHarness.startMain();
        MainActivity activity = controller.get();
        FragmentLocalDocument local = (FragmentLocalDocument) AppHarness.current(activity);
        // The list fills in the background, so the test waits for a known note before reading the
        // path.
        waitFor(() -> indexOf(local.documentPage, "Welcome Writer") >= 0);
        assertEquals("root/", path(local));

        // A new folder, then into it: the path follows
        local.binding.btnCreateFolder.performClick();
        // The typed name becomes a row titled Drafts in the current folder, which clickRow then
        // enters through its title area.
        answerInput("Drafts");
        clickRow(local.documentPage, "Drafts", R.id.titleArea);
        assertTrue(path(local), path(local).endsWith("Drafts/"));
        // A folder just made is empty, so the page shows zero rows.
        assertEquals(0, local.documentPage.adapter.getItemCount());

        // A new note opens in the editor
        local.binding.btnCreateNote.performClick();
        AppHarness.idle();
        Fragment editor = AppHarness.current(activity);
        assertTrue(editor instanceof HomeFragment);
        // The editor's arguments carry the stored name of the new note; it is compared below with
        // the row's name, not its title.
        String note = editor.getArguments().getString("CEDIT_DOC_NAME");

        // The folder browser comes back in the folder it showed, with the note
        FragmentLocalDocument again = (FragmentLocalDocument) AppHarness.navigate(activity, R.id.fragment_local_document, null);
        // Navigating back builds a new FragmentLocalDocument; it reopens in Drafts, so its single
        // row must be the new note.
        waitFor(() -> again.documentPage.adapter.getItemCount() == 1);
        assertEquals(note, again.documentPage.adapter.items.get(0).name);
        assertTrue(path(again).endsWith("Drafts/"));

        // Up to the root, and sorted by name
        again.binding.btnBack.performClick();
        settle();
        assertEquals("root/", path(again));
        // clickMenuItem fires the activity's options-menu handler for Sort, which shows a dialog
        // of sort choices.
        shadowOf(activity).clickMenuItem(R.id.Sort);
        ((Dialog) ShadowDialog.getLatestDialog()).findViewById(R.id.SortByName).performClick();
        settle();
        // After SortByName the adapter's sortType is expected to read 1.
        assertEquals(1, again.documentPage.adapter.sortType);

        // A click on a note's title opens it in the editor
        clickRow(again.documentPage, "Welcome Writer", R.id.titleArea);
        assertEquals("WelcomeWriter", AppHarness.current(activity).getArguments().getString("CEDIT_DOC_NAME"));

        // The last visited page opens first in the next run
        AppHarness.navigate(activity, R.id.fragment_recent_document, null);
        // Recent is visited last so the next start can be checked to open it rather than the
        // folder browser.
        controller.pause().stop().destroy();
        // firstResumeDone is static and outlives the destroyed activity, so it is cleared by hand
        // before the second start.
        FragmentLocalDocument.firstResumeDone = false;
        MainActivity next = AppHarness.startMain().get();
        assertTrue(AppHarness.current(next) instanceof FragmentRecentDocument);
    }

    @Test
    public void pinnedRecentAndContentSearch() throws Exception {
        MainActivity activity = AppHarness.startMain().get();
        FragmentLocalDocument local = (FragmentLocalDocument) AppHarness.current(activity);
        waitFor(() -> indexOf(local.documentPage, "Important Notice") >= 0);

        // Unpinning a note in the folder browser takes it off the pinned list
        clickRow(local.documentPage, "Important Notice", R.id.pinNote);
        // pinNote toggles the pin in place; the note is pinned at start, so one tap leaves it
        // unpinned.
        assertFalse(row(local.documentPage, "Important Notice").pinned);
        FragmentPinedDocument pinned = (FragmentPinedDocument) AppHarness.navigate(activity, R.id.fragment_pined_document, null);
        // Waiting for Welcome Writer, which stays pinned, proves the list has loaded; without it
        // the -1 below could come from a list not yet filled.
        waitFor(() -> indexOf(pinned.documentPage, "Welcome Writer") >= 0);
        assertEquals(-1, indexOf(pinned.documentPage, "Important Notice"));

        // Both notes were written today
        FragmentRecentDocument recent = (FragmentRecentDocument) AppHarness.navigate(activity, R.id.fragment_recent_document, null);
        // Both notes count as recent in the default range, and switching to BtnWeek keeps the
        // count at two.
        waitFor(() -> recent.documentPage.adapter.getItemCount() == 2);
        recent.getView().findViewById(R.id.BtnWeek).performClick();
        settle();
        assertEquals(2, recent.documentPage.adapter.getItemCount());

        // A word of the content finds its note, the match highlighted in the excerpt
        FragmentSearchDocument search = (FragmentSearchDocument) AppHarness.navigate(activity, R.id.fragment_search_document, null);
        ((EditText) search.binding.c).setText("journal");
        // The search runs as the text changes and its results arrive later, so the test polls for
        // the single match.
        waitFor(() -> search.documentPage.adapter.getItemCount() == 1);
        assertEquals("Welcome Writer", search.documentPage.adapter.items.get(0).title);
        // Position 0 needs no scroll, being the only row.
        RecyclerView.ViewHolder holder = search.documentPage.recyclerView.findViewHolderForAdapterPosition(0);
        TextView excerpt = holder.itemView.findViewById(R.id.text_content);
        Spanned text = (Spanned) excerpt.getText();
        // The matched word is marked with an UnderlineSpan; the text between the first span's
        // start and end must equal the query.
        UnderlineSpan[] marks = text.getSpans(0, text.length(), UnderlineSpan.class);
        assertEquals("journal", text.subSequence(text.getSpanStart(marks[0]), text.getSpanEnd(marks[0])).toString());

        // A click on the excerpt opens the note in the editor
        excerpt.performClick();
        AppHarness.idle();
        assertEquals("WelcomeWriter", AppHarness.current(activity).getArguments().getString("CEDIT_DOC_NAME"));
    }

    @Test
    public void previewOfA160CharacterNoteKeepsItsLastCharacter() throws Exception {
        MainActivity activity = AppHarness.startMain().get();
        FragmentLocalDocument local = (FragmentLocalDocument) AppHarness.current(activity);
        local.binding.btnCreateNote.performClick();
        AppHarness.idle();
        HomeFragment home = AppHarness.editor(activity);
        // 31 copies of "word " make 155 characters and "last." adds 5, giving 160, the length this
        // test checks the preview at.
        String text = "word ".repeat(31) + "last."; // exactly 160 characters
        home.editor.setText(text);
        // Popping the editor returns to the folder browser, which reloads and picks up the saved
        // text.
        activity.navController.popBackStack();
        AppHarness.idle();
        FragmentLocalDocument list = (FragmentLocalDocument) AppHarness.current(activity);
        // Rows are matched by currentDocName since the test knows the note's stored name, not its
        // title; polling waits for the reload to include it.
        waitFor(() -> list.documentPage.adapter.items.stream().anyMatch(d -> d.name.equals(home.currentDocName)));
        DocumentSummary row = list.documentPage.adapter.items.stream().filter(d -> d.name.equals(home.currentDocName)).findFirst().get();
        // The preview must equal the whole text, final "last." included.
        assertEquals(text, row.contentPreview);
    }

    @Test
    public void tagsListCountsAndTheirDocuments() throws Exception {
        MainActivity activity = AppHarness.startMain().get();
        FragmentLocalDocument local = (FragmentLocalDocument) AppHarness.current(activity);
        waitFor(() -> indexOf(local.documentPage, "Welcome Writer") >= 0);

        // Tag a note in the options sheet's tag editor
        sheetItem(local.documentPage, "Welcome Writer", string(activity, R.string.tags));
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.labelEditor)).setText("poem");
        editor.findViewById(R.id.btnAdd).performClick();
        // The tag editor is dismissed by hand after btnAdd attaches "poem", and settle lets the
        // save finish.
        editor.dismiss();
        settle();

        // The tag list counts it, and one untagged note; an added empty tag is cleared again
        FragmentTagList tags = (FragmentTagList) AppHarness.navigate(activity, R.id.fragment_tag_list, null);
        // The untagged entry comes first and counts Important Notice, the one note left without a
        // tag; poem counts Welcome Writer.
        assertEquals("[-untagged-]", tags.adapter.items.get(0).name);
        assertEquals(1, tags.adapter.items.get(0).documentCount);
        assertEquals("poem", tags.adapter.items.get(1).name);
        assertEquals(1, tags.adapter.items.get(1).documentCount);
        shadowOf(activity).clickMenuItem(R.id.BtnAdd);
        answerInput("empty");
        // A tag with no notes still shows, making a third entry.
        assertEquals(3, tags.adapter.getItemCount());
        shadowOf(activity).clickMenuItem(R.id.BtnClear);
        confirm();
        // After the confirmed clear only the two entries with documents remain.
        assertEquals(2, tags.adapter.getItemCount());

        // The tag's documents, and a new note made there carries the tag
        tags.binding.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        AppHarness.idle();
        FragmentTagDocument tagged = (FragmentTagDocument) AppHarness.current(activity);
        waitFor(() -> tagged.documentPage.adapter.getItemCount() == 1);
        assertEquals("Welcome Writer", tagged.documentPage.adapter.items.get(0).title);
        tagged.getView().findViewById(R.id.BtnCreateNote).performClick();
        // BtnCreateNote shows a dialog whose btn goes on to the editor with a new note.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();
        AppHarness.idle();
        String note = AppHarness.current(activity).getArguments().getString("CEDIT_DOC_NAME");
        // A fresh DocumentManager reads back the stored metadata: the note carries the hashtag
        // "#poem" and its parent is root, not a folder for the tag.
        assertEquals("#poem", new DocumentManager(activity).loadDocument(note).meta.getHashtags());
        assertEquals("root", new DocumentManager(activity).loadDocument(note).meta.getParentName());
    }

    @Test
    public void optionsSheetItems() throws Exception {
        MainActivity activity = AppHarness.startMain().get();
        FragmentLocalDocument local = (FragmentLocalDocument) AppHarness.current(activity);
        FragmentDocumentPage page = local.documentPage;
        waitFor(() -> indexOf(page, "Important Notice") >= 0);
        // The Box folder is made first so it can serve as the move target later.
        local.binding.btnCreateFolder.performClick();
        answerInput("Box");

        // Rename, copy, info, clone
        sheetItem(page, "Important Notice", string(activity, R.string.title));
        // The sheet's title item renames the note; the row is then found under its new title.
        answerInput("Notice");
        assertNotNull(row(page, "Notice"));
        sheetItem(page, "Notice", string(activity, android.R.string.copy));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the note's content on the clipboard; the check looks for one sentence of it.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("Your documents are kept on this device."));
        sheetItem(page, "Notice", string(activity, R.string.info));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        sheetItem(page, "Notice", string(activity, R.string.clone));
        // Clone adds a row: Box, Notice, Welcome Writer and the clone make four.
        waitFor(() -> page.adapter.getItemCount() == 4);

        // Move one copy into Box through the folder chooser
        String copy = page.adapter.items.get(indexOf(page, "Notice")).name;
        sheetItem(page, "Notice", string(activity, R.string.move_to));
        FragmentChooseFolder chooser = (FragmentChooseFolder) AppHarness.current(activity);
        waitFor(() -> indexOf(chooser.localDocumentFragment.documentPage, "Box") >= 0);
        clickRow(chooser.localDocumentFragment.documentPage, "Box", R.id.titleArea);
        // In the chooser the OK menu item confirms the folder currently open, here Box.
        shadowOf(activity).clickMenuItem(R.id.BtnOk);
        AppHarness.idle();
        Document moved = new DocumentManager(activity).loadDocument(copy);
        // The parent name is the stored name of the folder, so loading that and reading its title
        // yields Box.
        assertEquals("Box", new DocumentManager(activity).loadDocument(moved.meta.getParentName()).meta.getTitle());

        // Lock needs the master PIN: set one, then lock and unlock
        FragmentLocalDocument back = (FragmentLocalDocument) AppHarness.navigate(activity, R.id.fragment_local_document, null);
        // btnBack goes up one level so the root's notes are listed before locking.
        back.binding.btnBack.performClick();
        settle();
        FragmentDocumentPage root = back.documentPage;
        sheetItem(root, "Welcome Writer", string(activity, R.string.lock));
        // With no master PIN set yet, Lock shows a dialog whose btn leads to the PIN screen
        // instead of locking.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn).performClick();
        AppHarness.idle();
        FragmentLock lock = (FragmentLock) AppHarness.current(activity);
        // Eight taps enter the four-digit PIN twice, to set and to confirm it; it is then stored
        // as "4444" under CLOCKPASS and the view model's dirty flag reads true.
        for (int i = 0; i < 8; i++) {
            lock.binding.btn4.performClick();
        }
        AppHarness.idle();
        assertEquals("4444", activity.prefs.getString("CLOCKPASS", "null"));
        assertTrue(activity.viewModel.getDirty());
        FragmentLocalDocument list = (FragmentLocalDocument) AppHarness.current(activity);
        waitFor(() -> indexOf(list.documentPage, "Welcome Writer") >= 0);
        // With the PIN set, the activity is back on a folder browser and Lock on the same note now
        // locks it.
        sheetItem(list.documentPage, "Welcome Writer", string(activity, R.string.lock));
        assertTrue(row(list.documentPage, "Welcome Writer").locked);

        // Trash a note: it leaves the list for the trash bin, and is restored from there
        sheetItem(list.documentPage, "Welcome Writer", string(activity, R.string.trash));
        confirm();
        // Trash asks for confirmation first; the row leaves the list only once the reload
        // finishes, hence the polling.
        waitFor(() -> indexOf(list.documentPage, "Welcome Writer") < 0);
        FragmentTrashBin trash = (FragmentTrashBin) AppHarness.navigate(activity, R.id.fragment_trash_bin, null);
        waitFor(() -> indexOf(trash.documentPage, "Welcome Writer") >= 0);
        clickRow(trash.documentPage, "Welcome Writer", R.id.BtnMore);
        // The trash bin's BtnMore opens its own options, where Restore is found by label, followed
        // by another confirmation.
        option(string(activity, R.string.restore));
        confirm();
        assertEquals(-1, indexOf(trash.documentPage, "Welcome Writer"));
        FragmentLocalDocument restored = (FragmentLocalDocument) AppHarness.navigate(activity, R.id.fragment_local_document, null);
        waitFor(() -> indexOf(restored.documentPage, "Welcome Writer") >= 0);

        // Edit opens the note in the editor
        sheetItem(restored.documentPage, "Welcome Writer", string(activity, R.string.edit));
        // Edit opens the editor with the note's stored name.
        assertEquals("WelcomeWriter", AppHarness.current(activity).getArguments().getString("CEDIT_DOC_NAME"));
    }

    @Test
    public void multiSelectCloneMoveDelete() throws Exception {
        MainActivity activity = AppHarness.startMain().get();
        FragmentLocalDocument local = (FragmentLocalDocument) AppHarness.current(activity);
        waitFor(() -> indexOf(local.documentPage, "Welcome Writer") >= 0);
        local.binding.btnCreateFolder.performClick();
        answerInput("Box");

        // Select all and clone
        sheetItem(local.documentPage, "Box", string(activity, R.string.multiple));
        // Multiple opens the multi-select screen from a row's sheet, here the folder's.
        FragmentMultipleOperation multiple = (FragmentMultipleOperation) AppHarness.current(activity);
        settle();
        shadowOf(activity).clickMenuItem(R.id.BtnSelectAll);
        // Select all picks every row of the folder shown: Box and the two notes make three.
        assertEquals(3, multiple.getSelectedItems().size());
        shadowOf(activity).clickMenuItem(R.id.BtnMore);
        // BtnMore lists the bulk actions; cloning all three brings the list to six rows.
        option(string(activity, R.string.clone));
        FragmentLocalDocument list = (FragmentLocalDocument) AppHarness.current(activity);
        waitFor(() -> list.documentPage.adapter.getItemCount() == 6);

        // Move the selected note into a folder chosen in the folder chooser
        String notice = row(list.documentPage, "Important Notice").name;
        // Without Select all, multi-select opened from one row acts on that row alone, which the
        // move below checks.
        sheetItem(list.documentPage, "Important Notice", string(activity, R.string.multiple));
        settle();
        shadowOf(activity).clickMenuItem(R.id.BtnMore);
        option(string(activity, R.string.move_to));
        FragmentChooseFolder chooser = (FragmentChooseFolder) AppHarness.current(activity);
        waitFor(() -> indexOf(chooser.localDocumentFragment.documentPage, "Box") >= 0);
        clickRow(chooser.localDocumentFragment.documentPage, "Box", R.id.titleArea);
        shadowOf(activity).clickMenuItem(R.id.BtnOk);
        settle();
        DocumentManager store = new DocumentManager(activity);
        assertEquals("Box", store.loadDocument(store.loadDocument(notice).meta.getParentName()).meta.getTitle());
        // After the move the activity has left multi-select and shows a folder browser again.
        assertTrue(AppHarness.current(activity) instanceof FragmentLocalDocument);

        // Delete moves the selected note to the trash
        FragmentLocalDocument home = (FragmentLocalDocument) AppHarness.current(activity);
        // The browser was left in the chosen folder, so it goes back up to reach Welcome Writer.
        home.binding.btnBack.performClick();
        settle();
        sheetItem(home.documentPage, "Welcome Writer", string(activity, R.string.multiple));
        settle();
        shadowOf(activity).clickMenuItem(R.id.BtnMore);
        option(string(activity, R.string.delete));
        confirm();
        // Delete trashes rather than erases: the stored deletedTime becomes positive, and the test
        // polls because the write finishes in the background.
        waitFor(() -> store.loadDocument("WelcomeWriter").meta.getDeletedTime() > 0);
    }

    @Test
    public void multiSelectAfterASingleMoveStaysOpenAndMovesItsSelection() throws Exception {
        MainActivity activity = AppHarness.startMain().get();
        FragmentLocalDocument local = (FragmentLocalDocument) AppHarness.current(activity);
        waitFor(() -> indexOf(local.documentPage, "Welcome Writer") >= 0);
        local.binding.btnCreateFolder.performClick();
        answerInput("Box");
        // A single move through the chooser comes first, so the multi-select below starts after
        // the chooser has already been used once.
        sheetItem(local.documentPage, "Important Notice", string(activity, R.string.move_to));
        moveIntoBox(activity);

        FragmentLocalDocument list = (FragmentLocalDocument) AppHarness.current(activity);
        list.binding.btnBack.performClick(); // the chooser left the list in Box
        settle();
        sheetItem(list.documentPage, "Welcome Writer", string(activity, R.string.multiple));
        assertTrue(AppHarness.current(activity) instanceof FragmentMultipleOperation);
        shadowOf(activity).clickMenuItem(R.id.BtnMore);
        option(string(activity, R.string.move_to));
        // The same helper picks Box again; the note ending up in Box shows multi-select kept its
        // selection through the chooser.
        moveIntoBox(activity);
        DocumentManager store = new DocumentManager(activity);
        assertEquals("Box", store.loadDocument(store.loadDocument("WelcomeWriter").meta.getParentName()).meta.getTitle());
    }

    /** Picks the folder Box in the folder chooser now shown and confirms it. */
    static void moveIntoBox(MainActivity activity) throws InterruptedException {
        FragmentChooseFolder chooser = (FragmentChooseFolder) AppHarness.current(activity);
        // The chooser loads its own folder list in the background, so the Box row is awaited
        // before it is clicked.
        waitFor(() -> indexOf(chooser.localDocumentFragment.documentPage, "Box") >= 0);
        clickRow(chooser.localDocumentFragment.documentPage, "Box", R.id.titleArea);
        shadowOf(activity).clickMenuItem(R.id.BtnOk);
        settle();
    }

    /**
     * Taps one key the given number of times, then idles once so any navigation the PIN screen
     * posted runs before the caller looks at the current screen.
     */
    static void typePin(MainActivity activity, View key, int times) {
        for (int i = 0; i < times; i++) {
            key.performClick();
        }
        AppHarness.idle();
    }

    @Test
    public void masterPinKeepsLockedNotesHiddenUntilVerified() throws Exception {
        MainActivity activity = AppHarness.startMain().get();
        FragmentLocalDocument local = (FragmentLocalDocument) AppHarness.current(activity);
        waitFor(() -> indexOf(local.documentPage, "Welcome Writer") >= 0);

        // Set a PIN (entered twice), then lock a pinned note
        FragmentLock lock = (FragmentLock) AppHarness.navigate(activity, R.id.action_fragment_document_manage_to_masterlock, null);
        // Eight taps of 7 set the PIN and confirm it.
        typePin(activity, lock.binding.btn7, 8);
        FragmentLocalDocument list = (FragmentLocalDocument) AppHarness.current(activity);
        waitFor(() -> indexOf(list.documentPage, "Welcome Writer") >= 0);
        sheetItem(list.documentPage, "Welcome Writer", string(activity, R.string.lock));
        assertTrue(row(list.documentPage, "Welcome Writer").locked);

        // A wrong PIN clears the verification: the pinned list hides the locked note
        FragmentLock wrong = (FragmentLock) AppHarness.navigate(activity, R.id.action_fragment_document_manage_to_masterlock, null);
        // Four taps of 1 make a wrong PIN, after which the view model's dirty flag must read
        // false.
        typePin(activity, wrong.binding.btn1, 4);
        assertFalse(activity.viewModel.getDirty());
        wrong.binding.btnClose.performClick();
        AppHarness.idle();
        FragmentPinedDocument pinned = (FragmentPinedDocument) AppHarness.navigate(activity, R.id.fragment_pined_document, null);
        // Waiting for the note that stays visible proves the pinned list has loaded before the
        // locked note's absence is checked.
        waitFor(() -> indexOf(pinned.documentPage, "Important Notice") >= 0);
        assertEquals(-1, indexOf(pinned.documentPage, "Welcome Writer"));

        // Verified again, it shows; a fifth fast tap goes up no further than the list
        FragmentLock verify = (FragmentLock) AppHarness.navigate(activity, R.id.action_fragment_pinned_document_to_masterlock, null);
        // Four taps of 7 verify the PIN; the fifth tap comes after the screen has already
        // returned, and the pinned list must still be the current screen.
        typePin(activity, verify.binding.btn7, 5);
        assertTrue(AppHarness.current(activity) instanceof FragmentPinedDocument);
        FragmentPinedDocument shown = (FragmentPinedDocument) AppHarness.current(activity);
        waitFor(() -> indexOf(shown.documentPage, "Welcome Writer") >= 0);
    }

    @Test
    public void trashBinRestoreDeleteAndSearch() throws Exception {
        MainActivity activity = AppHarness.startMain().get();
        DocumentManager store = new DocumentManager(activity);
        AppHarness.navigate(activity, R.id.fragment_trash_bin, null);
        shadowOf(activity).clickMenuItem(R.id.BtnDeleteAll);
        // With the trash empty, Delete all shows a toast instead of acting; its text is compared
        // with the resource string.
        assertEquals(string(activity, R.string.nothing_to_delete), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());

        // Trash both notes from the folder browser
        FragmentLocalDocument local = (FragmentLocalDocument) AppHarness.navigate(activity, R.id.fragment_local_document, null);
        waitFor(() -> indexOf(local.documentPage, "Welcome Writer") >= 0);
        // Each note is trashed through its own sheet and needs its own confirmation.
        for (String title : new String[]{"Welcome Writer", "Important Notice"}) {
            sheetItem(local.documentPage, title, string(activity, R.string.trash));
            confirm();
        }
        FragmentTrashBin trash = (FragmentTrashBin) AppHarness.navigate(activity, R.id.fragment_trash_bin, null);
        // The bin fills in the background, so the test waits for both trashed notes.
        waitFor(() -> trash.documentPage.adapter.getItemCount() == 2);

        // The trash search finds one by its content and restores it
        shadowOf(activity).clickMenuItem(R.id.BtnSearch);
        AppHarness.idle();
        FragmentTrashBinSearch search = (FragmentTrashBinSearch) AppHarness.current(activity);
        ((EditText) search.binding.c).setText("journal");
        waitFor(() -> search.documentPage.adapter.getItemCount() == 1);
        clickRow(search.documentPage, "Welcome Writer", R.id.BtnMore);
        option(string(activity, R.string.restore));
        confirm();
        // A restored note's deletedTime reads -1 in the store.
        assertEquals(-1, store.loadDocument("WelcomeWriter").meta.getDeletedTime());

        // Delete for good in the trash bin
        FragmentTrashBin bin = (FragmentTrashBin) AppHarness.navigate(activity, R.id.fragment_trash_bin, null);
        // Only Important Notice is left in the bin after the restore.
        waitFor(() -> bin.documentPage.adapter.getItemCount() == 1);
        clickRow(bin.documentPage, "Important Notice", R.id.BtnMore);
        option(string(activity, R.string.delete));
        confirm();
        // Permanent deletion must empty both the stored trash list and the bin's adapter; both are
        // polled together since each updates on its own.
        waitFor(() -> store.listTrashed().isEmpty() && bin.documentPage.adapter.getItemCount() == 0);
    }
}
