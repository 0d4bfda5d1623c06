/*
 * Robolectric tests that drive the note editor's option sheets to check saved versions, rollback
 * and repair, the read-only previewer, growth charts and their settings, the HTML viewer, history
 * pruning and the vs-previous percentage. openNote has to run first, because it yields the
 * HomeFragment that saveAs and tapEditorOption act on. saveAs takes the disappearance of the
 * note's staged plain-text file as the sign that a save has finished, and the rollback test waits
 * on the same file. tapEditorOption, pickOption and pickVersionOption chain sheet taps. Each tap
 * is followed by an idle so the next lookup sees the updated screen.
 */
package com.valvarel.WordCounter.free;

import static com.valvarel.WordCounter.free.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.valvarel.WordCounter.free.filesystem.WjDocGrowth.GrowthItemBody;
import com.valvarel.WordCounter.free.knifeEditor.KnifeText;
import com.valvarel.WordCounter.free.ui.actions.FlowOptionsDialog;
import com.valvarel.WordCounter.free.ui.fragment.FragmentDocumentPreviewer;
import com.valvarel.WordCounter.free.ui.fragment.FragmentGrowthStatistic;
import com.valvarel.WordCounter.free.ui.fragment.FragmentHistory;
import com.valvarel.WordCounter.free.ui.fragment.FragmentHtmlViewer;
import com.valvarel.WordCounter.free.ui.home.HomeFragment;
import com.valvarel.WordCounter.free.ui.preference.FragmentGrowthSetting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.docs.Document;
import app.docs.DocumentStore2;
import app.document.DocumentManager;
import app.util.AppUtils;
import app.util.DocumentStaging;
import binding.GrowthChartHolder;
import prefs.PreferencesProvider;
import repair.DocumentDoctor;
import utils.AppInfo;

/** Version history, the document previewer, growth statistics and the HTML viewer. */
@RunWith(RobolectricTestRunner.class)
public class HistoryGrowthTest {

    /** One of the notes a fresh install starts with. */
    static final String NOTE = "WelcomeWriter";

    /** Opens the note in the editor as the document list does. */
    static HomeFragment openNote(MainActivity activity) throws InterruptedException {
        // The note name goes under the CEDIT_DOC_NAME key, and the navigation action opens the
        // editor on that note, which is why the result can be cast to HomeFragment.
        Bundle args = new Bundle();
        args.putString("CEDIT_DOC_NAME", NOTE);
        return (HomeFragment) AppHarness.navigate(activity, R.id.action_document_manage_to_home, args);
    }

    /** Types the text and saves it with the editor's "save" option; the save worker records it. */
    static void saveAs(MainActivity activity, HomeFragment home, String text) throws InterruptedException {
        home.editor.setText(text);
        tapEditorOption(activity, home, R.string.save);
        // The staged file is resolved by note name before the wait, and the wait below treats its
        // absence as the end of the save.
        File staged = DocumentStaging.getPlainTextFile(home.requireContext(), NOTE);
        waitFor(() -> !staged.exists());
        // Version ids follow the modified time in milliseconds, as the pruning test shows by
        // keying versions 1000 to 5000, so this short pause keeps two quick saves from landing on
        // the same millisecond.
        Thread.sleep(2);
    }

    /** Opens the editor's options sheet and taps the option with the given label. */
    static Fragment tapEditorOption(MainActivity activity, HomeFragment home, int label) {
        // The options button opens the sheet, and the idle lets it inflate its rows before they
        // are searched.
        home.binding.optionsButton.performClick();
        AppHarness.idle();
        // The sheet's rows live in the performer's items container, and each row shows its label
        // in a btnText view.
        ViewGroup items = home.optionsController.optionsPerformer.layoutBinding.itemsContainer;
        for (int i = 0; i < items.getChildCount(); i++) {
            TextView text = items.getChildAt(i).findViewById(R.id.btnText);
            // contentEquals compares characters, so a styled CharSequence label still matches the
            // plain string. Rows without btnText are skipped, and the loop does not stop at a
            // match, so every row with that label is clicked.
            if (text != null && activity.getString(label).contentEquals(text.getText())) {
                items.getChildAt(i).performClick();
            }
        }
        AppHarness.idle();
        // The option may navigate, so the fragment is read after idling, and callers cast it to
        // the screen that option opens.
        return AppHarness.current(activity);
    }

    /** Taps the given option of the latest options sheet (its first child is the Flow helper). */
    static void pickOption(int option) {
        ((FlowOptionsDialog) ShadowDialog.getLatestDialog()).binding.itemsContainer.getChildAt(option + 1).performClick();
        AppHarness.idle();
    }

    /** Taps the "more" button of a history row and then the given option of its sheet. */
    static void pickVersionOption(FragmentHistory history, int row, int option) {
        // The row is an adapter position, and findViewHolderForAdapterPosition only finds rows
        // that are laid out, so the row must be on screen.
        history.viewBinding.recyclerView.findViewHolderForAdapterPosition(row).itemView
                .findViewById(R.id.imageBtnMore).performClick();
        AppHarness.idle();
        // The more button opens its own sheet, which pickOption then finds as the latest dialog.
        pickOption(option);
    }

    @Test
    public void threeSavesGiveThreeVersionsAndRollbackRestoresTheFirst() throws Exception {
        MainActivity activity = AppHarness.startMain().get();
        HomeFragment home = openNote(activity);
        saveAs(activity, home, "first text");
        saveAs(activity, home, "second text");
        saveAs(activity, home, "third text");

        FragmentHistory history = (FragmentHistory) tapEditorOption(activity, home, R.string.history);
        // Versions are listed newest first, so three saves give rows 0 to 2 holding the third,
        // second and first text, and only row 0 is marked current.
        List<FragmentHistory.HistoryVersionItem> versions = history.versionAdapter.items;
        assertEquals(3, versions.size());
        assertEquals("third text", versions.get(0).previewText);
        assertTrue(versions.get(0).isCurrent);
        assertEquals("first text", versions.get(2).previewText);

        // The oldest row: "Rollback", then the sheet's rollback button.
        pickVersionOption(history, 2, 1);
        // The rollback option opens a compare dialog, and its rollback button writes the old text
        // back through the staging file that the next line waits on.
        Dialog compare = ShadowDialog.getLatestDialog();
        compare.findViewById(R.id.btnRollback).performClick();
        waitFor(() -> !DocumentStaging.getPlainTextFile(activity, NOTE).exists());

        // Going back returns to the editor, which reloads the note, so the text is awaited rather
        // than read at once.
        activity.getOnBackPressedDispatcher().onBackPressed();
        waitFor(() -> home.editor != null && "first text".equals(home.editor.getText().toString()));
        assertTrue(AppHarness.current(activity) instanceof HomeFragment);
        assertEquals("first text", home.editor.getText().toString());

        // A body file that reads as null: rollback rebuilds it from the newest version, "third text"
        DocumentManager manager = new DocumentManager(activity);
        // Writing the literal word null leaves a body file that reads as null while the note and
        // its history stay in place.
        java.nio.file.Files.write(((DocumentStore2) manager.storage).bodyFile(NOTE).toPath(), "null".getBytes());
        // The doctor gets its own WjDoctor folder under the app's files directory, plus app info
        // taken from the activity.
        DocumentDoctor doctor = new DocumentDoctor(manager, new File(activity.getFilesDir(), "WjDoctor"), AppInfo.from(activity));
        // diagnose finds the damage and recover applies choice 1, and changed reports that
        // something was written.
        assertTrue(doctor.recover(doctor.diagnose(NOTE), 1).changed);
        assertEquals("third text", manager.getDocument(NOTE).body.getContent());
    }

    @Test
    public void previewerShowsAHistoryVersionReadOnly() throws Exception {
        MainActivity activity = AppHarness.startMain().get();
        HomeFragment home = openNote(activity);
        saveAs(activity, home, "a version to preview");

        // Row 0 is the newest version, and option 0 of its sheet opens the previewer.
        pickVersionOption((FragmentHistory) tapEditorOption(activity, home, R.string.history), 0, 0);
        FragmentDocumentPreviewer previewer = (FragmentDocumentPreviewer) AppHarness.current(activity);
        // The previewer fills its editor after it opens, so the text is awaited, and trim drops
        // any whitespace the rendering adds around it.
        waitFor(() -> ((KnifeText) previewer.binding.editor).getText().length() > 0);
        assertEquals("a version to preview", ((KnifeText) previewer.binding.editor).getText().toString().trim());
        // A disabled editor is what keeps the shown version read-only.
        assertFalse(previewer.binding.editor.isEnabled());
    }

    @Test
    public void growthChartShowsTheCountsAndTheChosenRange() throws Exception {
        MainActivity activity = AppHarness.startMain().get();
        HomeFragment home = openNote(activity);
        // "twelve chars" is 6 + 1 + 5 = 12 characters, the value the character card must end up
        // showing.
        saveAs(activity, home, "twelve chars");

        FragmentGrowthStatistic growth = (FragmentGrowthStatistic) tapEditorOption(activity, home, R.string.growth);
        // Without premium only the character count is charted.
        assertEquals(1, growth.chartHolders.size());
        GrowthChartHolder card = growth.chartHolders.get(0);
        // The card fills in after the screen opens, so its value is awaited before the other
        // checks.
        waitFor(() -> "12".equals(card.textViewGrowthItemValue.getText().toString()));
        assertEquals(activity.getString(R.string.characters), card.textViewGrowthItemName.getText().toString());
        assertEquals("12", card.textViewGrowthItemValue.getText().toString());
        // The chart's first data set holds the count over time, and its last entry is the latest
        // point, 12 after the save.
        List<Entry> points = ((LineDataSet) card.lineChart.getData().getDataSets().get(0)).getEntries();
        assertEquals(12f, points.get(points.size() - 1).getY(), 0f);

        // The period card opens an options sheet, and option 2 is the entry whose range label
        // reads week.
        growth.viewBinding.periodCard.performClick();
        AppHarness.idle();
        pickOption(2);
        assertEquals(activity.getString(R.string.week), ((TextView) growth.viewBinding.rangeLabel).getText().toString());
        // The entries are read again after the range change. A week in hourly steps means at least
        // 7 × 24 = 168 points, and the last one is still 12.
        points = ((LineDataSet) card.lineChart.getData().getDataSets().get(0)).getEntries();
        // A week in hourly steps, ending with the saved count.
        assertTrue(points.size() >= 7 * 24);
        assertEquals(12f, points.get(points.size() - 1).getY(), 0f);
    }

    @Test
    public void growthSettingsPickWhichStatisticsShow() {
        MainActivity activity = AppHarness.startMain().get();
        FragmentGrowthSetting settings = (FragmentGrowthSetting) AppHarness.navigate(activity, R.id.action_preference_to_growth_setting, null);
        // Row 0 of the enabler list is the character count and row 1 the word count, as the two
        // preference keys checked below show.
        RecyclerView rows = settings.enablersFragment.binding.container;
        // The character count is free: it can be switched off.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.switchEnabler).performClick();
        // The word count needs premium: switching it on is refused.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.switchEnabler).performClick();
        // The refusal shows in the model too: the second enabler stays unchecked.
        assertFalse(settings.enablers.get(1).checked);
        // The OK menu item stores the choices, and the idle lets that run before the preferences
        // are read.
        shadowOf(activity).clickMenuItem(R.id.BtnOk);
        AppHarness.idle();
        // Both reads default to true, so each assertion passes only if false was actually written
        // for that key.
        assertFalse(PreferencesProvider.getPreferences(activity).getBoolean("GROWTH_CHARACTER_COUNT", true));
        assertFalse(PreferencesProvider.getPreferences(activity).getBoolean("GROWTH_WORD_COUNT", true));
    }

    @Test
    public void htmlViewerShowsTheGivenHtml() {
        MainActivity activity = AppHarness.startMain().get();
        Bundle args = new Bundle();
        args.putString("HTML", "<p>Template preview</p>");
        // The HTML string travels under the HTML key of the navigation arguments.
        FragmentHtmlViewer viewer = (FragmentHtmlViewer) AppHarness.navigate(activity, R.id.action_export_settings_to_html_viewer, args);
        WebView web = (WebView) viewer.binding.child;
        assertEquals("<p>Template preview</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
        // The base URL is the app's asset folder, so relative references in the HTML resolve
        // against bundled assets.
        assertEquals("file:///android_asset/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
    }

    @Test
    public void historyKeepsAtMostFourVersionsWithoutPremium() {
        MainActivity activity = AppHarness.startMain().get();
        // Six asked for, but without premium the limit stays at four.
        PreferencesProvider.getPreferences(activity).edit().putInt("VersionHistoryIteration", 6).commit();
        // commit writes synchronously, so the limit of six is stored before this manager saves
        // anything.
        DocumentManager manager = new DocumentManager(activity);
        // Five saves with modified dates 1000, 2000, up to 5000 ms, and each update adds a history
        // version keyed by its date.
        for (int i = 1; i <= 5; i++) {
            Document doc = manager.getDocument(NOTE);
            doc.body.setContent("version " + i);
            doc.meta.setModifiedDate(1000L * i);
            assertTrue(manager.updateDocumentWithBody(doc));
        }
        // Each note's history folder holds the HistoryMeta database and a Version folder with one
        // file per version id.
        File historyDir = ((DocumentStore2) manager.storage).historyDir(NOTE);
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(historyDir, "HistoryMeta.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Five versions against a limit of four leave four rows, and the oldest, 1000, is the one
        // dropped.
        assertEquals(4, DatabaseUtils.queryNumEntries(db, "HistoryMeta"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "HistoryMeta", "version_id = ?", new String[]{"1000"}));
        db.close();
        // Pruning removes the version's file as well as its row, while the newest, 5000, is kept.
        assertFalse(new File(new File(historyDir, "Version"), "1000").exists());
        assertTrue(new File(new File(historyDir, "Version"), "5000").exists());
    }

    @Test
    public void vsPreviousComparesTheLastDayWithTheDayBefore() {
        // Both sample times are placed relative to this reading of the app's clock.
        long now = AppUtils.currentTimeMillis();
        long hour = GrowthItemBody.INTERVAL_HOUR;
        // 100 since three days ago, 200 for the last hour.
        GrowthItemBody body = new GrowthItemBody(new ArrayList<>(Arrays.asList(100f, 200f)),
                new ArrayList<>(Arrays.asList(now - 72 * hour, now - hour)));
        // In 5-minute steps: the day before holds 289 steps of 100; the last day 276 of 100 and
        // 13 of 200. The last hour's value is not counted in the day before.
        float expected = (276 * 100f + 13 * 200f - 289 * 100f) / (289 * 100f) * 100;
        // 289 = 24 × 12 + 1 and 13 = 12 + 1. Worked through: (27600 + 2600 − 28900) / 28900 × 100
        // = 1300 / 28900 × 100 ≈ 4.50 percent, checked to within 0.01.
        assertEquals(expected, body.calculateVsPrevious(GrowthItemBody.INTERVAL_DAY), 0.01f);
    }
}
