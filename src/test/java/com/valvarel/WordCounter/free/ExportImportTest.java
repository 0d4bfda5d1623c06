/*
 * A Robolectric test of the share, export, print and import jobs of notes, and of the merge export
 * of a folder. The @Before method starts the main activity, reports a purchase to the billing
 * handler, creates the folder "Journal", opens it and writes a note "Plan" with one bold word and
 * one list line. Each test then drives the real sheets and menus through the helpers below.
 * `answerPicker`, `save` and `shared` stand in for the system pickers and chooser. The written
 * file, stream or text is checked by `assertFormatted`, or by reading the note store behind the
 * folder list.
 */
package com.valvarel.WordCounter.free;

import static com.valvarel.WordCounter.free.AppHarness.findText;
import static com.valvarel.WordCounter.free.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.valvarel.WordCounter.free.knifeEditor.KnifeText;
import com.valvarel.WordCounter.free.ui.document.FragmentLocalDocument;
import com.valvarel.WordCounter.free.ui.document.FragmentMergeExport;
import com.valvarel.WordCounter.free.ui.home.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;

import org.xml.sax.InputSource;

import app.docs.Document;
import app.util.DocumentStaging;
import app.util.PdfPrintWebViewClient;
import app.util.PurchaseUpdateHandler;

/**
 * Share, export, print and import of notes, and the merge export of a folder. A premium
 * user (a purchase reported to the program's billing handler) writes a note with a bold word and
 * a list in a folder "Journal"; each job is then run from the sheets and menus that hold it, and
 * the save or open picker it starts is answered with a content Uri (the app's file provider, or
 * a picked document's stream), and the chooser it starts is read.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportImportTest {

    MainActivity activity;
    HomeFragment home;

    @Before
    public void writeFormattedNote() throws Exception {
        // FileProvider keeps its roots in a static cache; each test has a new data folder.
        java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private and static, so it is made accessible and read with a null receiver.
        cache.setAccessible(true);
        ((java.util.Map<?, ?>) cache.get(null)).clear();
        activity = AppHarness.startMain().get();
        // A purchase delivered through the handler's update callback is what makes the user
        // premium for every test below.
        new PurchaseUpdateHandler(activity.billingManager, true).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(0).build(),
                List.of(new Purchase("{\"purchaseState\":1,\"acknowledged\":true,\"purchaseToken\":\"t\"}", "s")));
        FragmentLocalDocument local = (FragmentLocalDocument) AppHarness.current(activity);
        local.binding.btnCreateFolder.performClick();
        AppHarness.idle();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.EditTextInput)).setText("Journal");
        input.findViewById(R.id.BtnOk).performClick();
        AppHarness.idle();
        // Opening the new folder makes the note created next land inside "Journal" rather than at
        // the root.
        row(local, "Journal").findViewById(R.id.root_container).performClick();
        AppHarness.idle();
        local.binding.btnCreateNote.performClick();
        AppHarness.idle();
        home = AppHarness.editor(activity);
        ((EditText) home.binding.editorBinding.editTextTitle).setText("Plan");
        KnifeText editor = home.editor;
        editor.setText("A bold word\nfirst item");
        // "A bold word" has "bold" at indices 2 to 5, so the range 2..6 selects exactly that word
        // before the first formatting call.
        editor.setSelection(2, 6);
        editor.applyFormatting(6, false);
        // "A bold word\n" is 12 characters, so "first item" starts at 12. Index 15 puts the caret
        // inside "first", and the second formatting call acts on that line.
        editor.setSelection(15);
        editor.applyFormatting(10, false);
    }

    // ---- helpers -------------------------------------------------------------------------

    /** Taps the row of the latest sheet that shows the label. */
    void tap(int label) {
        // The label is looked up by its text in the latest dialog's window, so the tap works
        // whatever view ids the sheet uses.
        View v = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(label));
        assertNotNull(activity.getString(label), v);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
        AppHarness.idle();
    }

    void tapExportButton(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        AppHarness.idle();
    }

    /**
     * Climbs from the text to the direct child of the RecyclerView, the item view, so callers can
     * find per-item buttons such as `BtnMore` in it.
     */
    static View row(FragmentLocalDocument local, String title) {
        RecyclerView list = local.documentPage.recyclerView;
        View v = findText(list, title);
        while (v.getParent() != list) v = (View) v.getParent();
        return v;
    }

    FragmentLocalDocument backToFolder() throws InterruptedException {
        // Popping the back stack leaves the editor and shows the folder list again.
        activity.navController.popBackStack();
        AppHarness.idle();
        FragmentLocalDocument local = (FragmentLocalDocument) AppHarness.current(activity);
        // Leaving the editor stores the note in the background
        waitFor(() -> notes(local).stream().anyMatch(d -> {
            Document stored = local.localStore.getDocument(d.meta.getName());
            return stored != null && stored.body.getContent().startsWith("A bold word");
        }));
        return local;
    }

    void openHomeSheet() {
        home.binding.optionsButton.performClick();
        AppHarness.idle();
        // Opening the sheet saves the note; the save worker takes the staged text into the store
        waitFor(() -> !DocumentStaging.getPlainTextFile(activity, home.currentDocName).exists());
    }

    /** Answers the save or open picker the program started with the Uri. */
    void answerPicker(String action, Uri uri) throws Exception {
        // The picker is launched asynchronously, so this waits until an activity started for
        // result is queued.
        waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Checks the picker kind (create or open) before answering, so a wrong picker fails here
        // rather than later.
        assertEquals(action, picker.getAction());
        // Delivers `RESULT_OK` with the Uri as data, as a real document picker would.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
        AppHarness.idle();
    }

    Uri provided(File file) {
        // The authority passed is the package name, and the provider resolves the file against the
        // roots it read for this test's data folder.
        return FileProvider.getUriForFile(activity, activity.getPackageName(), file);
    }

    /** Answers a save picker with a new file of that name, and returns the written file. */
    File save(String name) throws Exception {
        File target = new File(activity.getFilesDir(), "picked/" + name);
        // `mkdirs` creates the "picked" folder on first use.
        target.getParentFile().mkdirs();
        // Deleting first makes the later wait on `length() > 0` pass only once the program has
        // written new content.
        target.delete();
        answerPicker(Intent.ACTION_CREATE_DOCUMENT, provided(target));
        // Writing runs in the background, so the test polls until the file has bytes.
        waitFor(() -> target.length() > 0);
        return target;
    }

    /** The shared intent inside the chooser the program started. */
    Intent shared() throws InterruptedException {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing goes through a chooser; the real send intent is the one wrapped in its
        // `EXTRA_INTENT`.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    static String entry(File zip, String name) throws Exception {
        // Try-with-resources closes the archive after the single entry is read.
        try (ZipFile z = new ZipFile(zip)) {
            return new String(z.getInputStream(z.getEntry(name)).readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    static void assertFormatted(String ext, String content) {
        switch (ext) {
            case "txt":
                assertTrue(content, content.contains("A bold word\n") && content.contains("first item"));
                break;
            case "md":
                assertTrue(content, content.contains("A **bold** word") && content.contains("- first item"));
                break;
            case "html":
                assertTrue(content, content.contains("<b>bold</b>") && content.contains("<li>first item"));
                break;
            // Every extension other than txt, md and html, in practice "docx", is checked as Word
            // XML here.
            default:
                // word/document.xml: well-formed XML with a bold run holding "bold" and a
                // paragraph in the template's bullet numbering (numId 2)
                try {
                    // Parsing fails on malformed XML, and the exception is rethrown as an
                    // assertion failure with its cause.
                    DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(content)));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
                // `(?s)` lets `.` match newlines, so the pattern can span the whole document. It
                // requires the bold property to close the run properties right before the text
                // "bold".
                assertTrue(content, content.matches("(?s).*<w:b w:val=\"true\" />\\s*</w:rPr>\\s*<w:t[^>]*>bold</w:t>.*"));
                // The reluctant `.*?` ties the numbering id to the nearest `numPr`, which must
                // come before the text "first item".
                assertTrue(content, content.matches("(?s).*<w:numPr>.*?<w:numId w:val=\"2\"\\s*/>.*first item.*"));
        }
    }

    // ---- one test per job ------------------------------------------------------------------

    @Test
    public void shareNoteAsMarkdownTextAndAsDocxFile() throws Exception {
        openHomeSheet();
        // Share, then text, then Markdown: each tap opens the next sheet down.
        tap(R.string.share);
        tap(R.string.share_as_text);
        tap(R.string.share_as_markdown);
        // Text sharing puts the converted note straight into `EXTRA_TEXT`.
        assertFormatted("md", shared().getStringExtra(Intent.EXTRA_TEXT));

        openHomeSheet();
        tap(R.string.share);
        tap(R.string.share_as_file);
        tap(R.string.share_as_docx);
        Intent send = shared();
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", send.getType());
        // The shared stream is copied to a real file because `ZipFile` needs a path to open it.
        File docx = new File(activity.getCacheDir(), "shared.docx");
        Files.copy(activity.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM)),
                docx.toPath());
        assertFormatted("docx", entry(docx, "word/document.xml"));
    }

    @Test
    public void exportNoteThroughSavePickerToEachFormat() throws Exception {
        // The two arrays are parallel: button i produces a file with extension i.
        int[] buttons = {R.id.BtnTxtExport, R.id.BtnMarkdownExport, R.id.BtnHtmlExport, R.id.BtnDocxExport};
        String[] exts = {"txt", "md", "html", "docx"};
        for (int i = 0; i < buttons.length; i++) {
            // Each round reopens the options sheet and answers a fresh save picker. Each extension
            // writes to its own file name under "picked".
            openHomeSheet();
            tap(R.string.export);
            tapExportButton(buttons[i]);
            File file = save("Plan." + exts[i]);
            assertFormatted(exts[i], exts[i].equals("docx") ? entry(file, "word/document.xml") : read(file));
        }
    }

    @Test
    public void htmlExportKeepsTypedAngleBracketsAsText() throws Exception {
        // Replacing the text drops the formatted content. Only the escaping of typed '<' and '>'
        // into entities is checked.
        home.editor.setText("x <y> z");
        openHomeSheet();
        tap(R.string.export);
        tapExportButton(R.id.BtnHtmlExport);
        String html = read(save("Plan.html"));
        assertTrue(html, html.contains("x &lt;y&gt; z"));
    }

    /** Robolectric's WebView, noting the last one that was given a page. */
    @Implements(WebView.class)
    public static class PrintWebView extends ShadowWebView {
        /**
         * Static, so the test can reach the WebView the program created without a handle to it.
         */
        static WebView last;
        @RealObject WebView real;

        @Implementation
        protected void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
            last = real;
            // Firing the page-load callbacks before loading lets the program's client react as if
            // the page had finished, which starts the print step.
            performSuccessfulPageLoadClientCallbacks();
            super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
        }
    }

    @Test
    @Config(shadows = PrintWebView.class)
    public void printNoteToPdf() throws Exception {
        openHomeSheet();
        tap(R.string.export);
        tapExportButton(R.id.BtnPdfExport);
        // The WebView is created after the tap, so the test waits until the shadow has recorded
        // it.
        waitFor(() -> PrintWebView.last != null);
        ShadowWebView page = shadowOf(PrintWebView.last);
        assertFormatted("html", page.getLastLoadDataWithBaseURL().data);
        // The print job is named after the note title "Plan".
        assertEquals("Plan", ((PdfPrintWebViewClient) page.getWebViewClient()).jobName);
        // Once the page has loaded, the client asks the WebView for its print adapter; the host's
        // WebView has no print engine, so the program says so instead of opening the print dialog.
        waitFor(() -> "PDF export not supported".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Exports the item of the shown folder from its sheet as a .wjdoc or .wjfolder archive. */
    File exportArchive(FragmentLocalDocument local, String title, String fileName) throws Exception {
        // `BtnMore` opens the item's own sheet; the same archive button serves both notes and
        // folders.
        row(local, title).findViewById(R.id.BtnMore).performClick();
        AppHarness.idle();
        tap(R.string.export);
        tapExportButton(R.id.BtnWjDocExport);
        return save(fileName);
    }

    /**
     * Every child of the current folder is cast to `Document`, so a child of another type makes
     * this throw.
     */
    List<Document> notes(FragmentLocalDocument local) {
        List<Document> notes = new ArrayList<>();
        for (Object child : local.localStore.getChildren(local.currentFolderName)) {
            notes.add((Document) child);
        }
        return notes;
    }

    @Test
    public void exportNoteAndFolderAsArchives() throws Exception {
        FragmentLocalDocument local = backToFolder();
        // The note's stored name, not its title "Plan", is the folder name used inside the
        // archive.
        String noteName = notes(local).get(0).meta.getName();
        File wjdoc = exportArchive(local, "Plan", "Plan.wjdoc");
        // A .wjdoc holds the note's body under "<name>/body".
        assertTrue(entry(wjdoc, noteName + "/body").contains("A bold word"));
        // The current folder's stored name is read while still inside "Journal", before going back
        // up.
        String folderName = local.currentFolderName;
        // Going back to the parent folder shows the "Journal" row that is exported next.
        local.binding.btnBack.performClick();
        AppHarness.idle();
        File wjfolder = exportArchive(local, "Journal", "Journal.wjfolder");
        try (ZipFile z = new ZipFile(wjfolder)) {
            // The folder archive names its root folder in a JSON-like zip comment.
            assertTrue(z.getComment(), z.getComment().contains("\"rootdocumentname\" : \"" + folderName + "\""));
            // The folder archive holds both the folder's own metadata entry and the note's body.
            assertTrue(z.getEntry(folderName + "/.docmeta") != null && z.getEntry(noteName + "/body") != null);
        }
    }

    /** Imports the archive from the folder menu and answers the conflict sheet with the button. */
    void importArchive(File archive, int button) throws Exception {
        shadowOf(activity).clickMenuItem(R.id.Import);
        AppHarness.idle();
        tap(R.string.import_wjdoc);
        // A picked document's stream, as the documents provider serves it
        Uri picked = Uri.parse("content://com.android.externalstorage.documents/document/primary%3APlan.wjdoc");
        // The shadow content resolver serves the archive bytes for that Uri, standing in for a
        // real documents provider.
        shadowOf(activity.getContentResolver()).registerInputStream(picked, new FileInputStream(archive));
        answerPicker(Intent.ACTION_OPEN_DOCUMENT, picked);
        // Importing an archive whose note already exists raises the conflict sheet. The test waits
        // for the answering button to appear.
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(button) != null);
        Dialog conflict = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) conflict.findViewById(R.id.textViewConflictType)).getText().toString().endsWith("Document"));
        // Clearing earlier toasts keeps the next wait from matching a stale success message.
        ShadowToast.reset();
        conflict.findViewById(button).performClick();
        waitFor(() -> activity.getString(R.string.success).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void importMarkdownFileAsNote() throws Exception {
        // Without this mapping the host's MimeTypeMap has no type for "md".
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("md", "text/markdown");
        File md = new File(activity.getFilesDir(), "ideas.md");
        Files.write(md.toPath(), "# Ideas\n- one\n- two".getBytes(StandardCharsets.UTF_8));
        FragmentLocalDocument local = backToFolder();
        shadowOf(activity).clickMenuItem(R.id.Import);
        AppHarness.idle();
        tap(R.string.import_txt);
        answerPicker(Intent.ACTION_OPEN_DOCUMENT, provided(md));
        // Two items means the original "Plan" plus the imported note.
        waitFor(() -> local.documentPage.adapter.getItemCount() == 2);
        // The imported note's title is the file name with its extension.
        Document imported = notes(local).stream().filter(d -> d.meta.getTitle().equals("ideas.md")).findFirst().get();
        // The Markdown source is stored as typed, not converted.
        assertEquals("# Ideas\n- one\n- two", local.localStore.getDocument(imported.meta.getName()).body.getContent());
    }

    @Test
    public void importExportedArchiveKeepingBothThenOverriding() throws Exception {
        FragmentLocalDocument local = backToFolder();
        String original = notes(local).get(0).meta.getName();
        File archive = exportArchive(local, "Plan", "Plan.wjdoc");
        // Keep both adds a second copy, so the folder now lists two notes.
        importArchive(archive, R.id.btnKeepBoth);
        assertEquals(2, notes(local).size());
        assertEquals(2, local.documentPage.adapter.getItemCount());

        // The original's title is changed so the override can be seen to restore it.
        Document edited = local.localStore.loadDocument(original);
        edited.meta.setTitle("Edited");
        local.localStore.updateDocumentMeta(edited);
        importArchive(archive, R.id.btnOverride);
        // Override replaces the existing note rather than adding a third.
        assertEquals(2, notes(local).size());
        for (Document note : notes(local)) {
            Document loaded = local.localStore.getDocument(note.meta.getName());
            // Both notes have the title "Plan" again, so the edited original was overwritten by
            // the archive copy.
            assertEquals("Plan", loaded.meta.getTitle());
            assertTrue(loaded.body.getContent().startsWith("A bold word\nfirst item"));
            assertTrue(loaded.body.obtainOriginalKnifeHtml(), loaded.body.obtainOriginalKnifeHtml().contains("<b>bold</b>"));
        }
        // The original stored name survives the override.
        assertTrue(local.localStore.hasDocument(original));
    }

    @Test
    public void mergeExportFolderToDocx() throws Exception {
        FragmentLocalDocument local = backToFolder();
        local.binding.btnBack.performClick();
        AppHarness.idle();
        row(local, "Journal").findViewById(R.id.BtnMore).performClick();
        AppHarness.idle();
        tap(R.string.export);
        tapExportButton(R.id.BtnDocxExport);
        // On a folder, the Docx button opens the merge export screen instead of a save picker.
        assertTrue(AppHarness.current(activity) instanceof FragmentMergeExport);
        // The screen's export menu item is what starts the save picker.
        shadowOf(activity).clickMenuItem(R.id.export);
        AppHarness.idle();
        String xml = entry(save("Journal.docx"), "word/document.xml");
        // The merged document carries the note title "Plan" as text, next to the note's formatted
        // content.
        assertTrue(xml, xml.contains(">Plan<"));
        assertFormatted("docx", xml);
    }
}
