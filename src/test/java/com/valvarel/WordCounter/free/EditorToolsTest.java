/*
 * Starts the program for each tool test and drives its screens: image pick and crop, the heading
 * outline, text language, live-analyser settings, tool order and text analysis. Tests open the
 * editor on one document, press tool buttons or options-sheet items, and wait on conditions that
 * background work settles. Premium items are unlocked by feeding a purchase to the billing manager
 * before use, and without one they open an ExplainerSheet. The last tests check the rules under
 * these tools without the UI: language guessing, outline nesting and the extractor patterns.
 */
package com.valvarel.WordCounter.free;

import static com.valvarel.WordCounter.free.AppHarness.findText;
import static com.valvarel.WordCounter.free.AppHarness.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.valvarel.WordCounter.free.ui.TextWatcher.FragTextWatcherSettings;
import com.valvarel.WordCounter.free.ui.actions.ExplainerSheet;
import com.valvarel.WordCounter.free.ui.actions.HashtagSpanScanner;
import com.valvarel.WordCounter.free.ui.analysis.AnalysisActivity;
import com.valvarel.WordCounter.free.ui.fragment.ChooseTextLanguage;
import com.valvarel.WordCounter.free.ui.fragment.FragmentEditorToolsSetting;
import com.valvarel.WordCounter.free.ui.fragment.FragmentImageCropper;
import com.valvarel.WordCounter.free.ui.fragment.FragmentLiveAnalyserExplain;
import com.valvarel.WordCounter.free.ui.home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import app.document.DocumentManager;
import app.html.SourcedImageSpan;
import app.text.spans.HeaderSpan;
import app.textstats.TextStatistics;
import app.util.PurchaseUpdateHandler;
import spans.AlignmentMarkerSpan;
import spinner.SpinnerTree;

/**
 * The editor's tools, each from the program's start: image insert and crop, outline, text
 * language, live-analyser settings, tool order and text analysis; and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorToolsTest {

    /**
     * Each editor test opens this same document by name.
     */
    static final String DOC = "ImportantNotice";

    /** Opens the editor on a document and types the text into it. */
    static HomeFragment openEditor(MainActivity main, String typed) {
        // setText replaces whatever the document held with the given text.
        HomeFragment home = (HomeFragment) AppHarness.navigate(main, R.id.nav_home, HomeFragment.createArguments(DOC, null));
        home.editor.setText(typed);
        AppHarness.idle();
        return home;
    }

    /** Opens the editor's options sheet and taps the item with that label. */
    static void clickOption(HomeFragment home, int labelRes) {
        home.binding.optionsButton.performClick();
        AppHarness.idle();
        // Finds the label's text inside the options list and clicks its parent, the whole row.
        View label = findText(home.optionsController.optionsPerformer.layoutBinding.itemsContainer, home.getString(labelRes));
        ((View) label.getParent()).performClick();
        AppHarness.idle();
    }

    static Dialog latestDialog() {
        // The most recently created dialog, whatever its kind.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void pickedImageIsCroppedIntoTheTextAndSurvivesSaveAndReopen() throws Exception {
        MainActivity main = AppHarness.startMain().get();
        HomeFragment home = openEditor(main, "A picture follows");
        // A 40 by 30 PNG in the cache directory stands for the picked image.
        File png = new File(main.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        main.findViewById(home.imagePickToolId).performClick();
        AppHarness.idle();
        // The image tool starts a GET_CONTENT pick for a result, which is answered with the file's
        // Uri.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        AppHarness.idle();
        FragmentImageCropper crop = (FragmentImageCropper) AppHarness.current(main);
        // Touches only work once the cropper has its bitmap, which loads in the background.
        waitFor(() -> crop.binding.cropImageView.bitmap != null);
        // The bottom-right corner is dragged to the image's middle column: the left half stays.
        CropImageView cropView = crop.binding.cropImageView;
        // Image coordinates of the bottom-right corner (40,30) and the bottom middle (20,30),
        // mapped through the image matrix into view coordinates.
        float[] corner = {40, 30, 20, 30};
        cropView.getImageMatrix().mapPoints(corner);
        long t = SystemClock.uptimeMillis();
        // Down on the corner, a move to the middle and an up there drag the crop edge, keeping the
        // left 20 by 30.
        cropView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, corner[0], corner[1], 0));
        cropView.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, corner[2], corner[3], 0));
        cropView.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, corner[2], corner[3], 0));
        shadowOf(main).clickMenuItem(R.id.ok);
        home = AppHarness.editor(main);
        // The inserted image sits right after the text as an img tag whose source ends in the
        // small-image suffix.
        assertTrue(home.editor.toHtml(), home.editor.toHtml().matches(".*A picture follows<br><img src=\"[-0-9a-f]+_xxSuffixSmallImage\">.*"));

        // Leaving the editor saves; a new start loads the stored document with its image.
        main.navController.navigate(R.id.fragment_local_document);
        // Navigating to the local documents leaves the editor, which saves the document.
        AppHarness.idle();
        // A new activity loads the document from storage rather than from the old screen.
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeFragment again = (HomeFragment) AppHarness.navigate(reopened, R.id.nav_home, HomeFragment.createArguments(DOC, null));
        SourcedImageSpan[] images = again.editor.getText().getSpans(0, again.editor.length(), SourcedImageSpan.class);
        assertEquals(1, images.length);
        // Width scaled to a height of 30 must be 20, so the 20 by 30 crop shows whatever size the
        // drawable is drawn at, e.g. 40*30/60 = 20.
        assertEquals(20, images[0].getDrawable().getIntrinsicWidth() * 30 / images[0].getDrawable().getIntrinsicHeight());
    }

    @Test
    public void outlineListsTheHeadingsAndMovesTheCursorToThePickedOne() {
        MainActivity main = AppHarness.startMain().get();
        HomeFragment home = openEditor(main, "Intro\nbody\nPart\ntext");
        home.editor.setSelection(0);
        main.findViewById(home.alignCenterToolId).performClick(); // header 1
        // Offset 12 lies in "Part": "Intro\n" is 6 characters and "body\n" 5, so "Part" starts at
        // 11.
        home.editor.setSelection(12);
        main.findViewById(home.alignRightToolId).performClick(); // header 2

        // Unpaid, the outline is a locked feature.
        clickOption(home, R.string.outline);
        // Without a purchase the outline opens the explainer sheet instead.
        assertTrue(latestDialog() instanceof ExplainerSheet);
        latestDialog().dismiss();

        // A purchase with state 0 is reported as successful, and the outline then opens.
        new PurchaseUpdateHandler(main.billingManager, false).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(0).build(), Collections.singletonList(purchase()));
        clickOption(home, R.string.outline);
        // The outline sheet is built in the background, so the test waits until it is showing.
        waitFor(() -> latestDialog() instanceof BottomSheetDialog && latestDialog().isShowing());
        Dialog sheet = latestDialog();
        View part = findText(sheet.getWindow().getDecorView(), "Part");
        View intro = findText(sheet.getWindow().getDecorView(), "Intro");
        // The nested row sits under the container two levels above Intro's label.
        assertTrue("Part is not nested under Intro", isDescendant(part, (View) intro.getParent().getParent()));
        part.performClick();
        AppHarness.idle();
        // Choosing a heading puts the cursor at its line start, 11, and closes the sheet.
        assertEquals(11, home.editor.getSelectionStart());
        assertFalse(sheet.isShowing());
    }

    @Test
    public void centreToolAtTheEndOfALineStylesThatLine() {
        MainActivity main = AppHarness.startMain().get();
        HomeFragment home = openEditor(main, "a\nbc");
        // Offset 1 is the end of the line "a", just before its newline.
        home.editor.setSelection(1);
        main.findViewById(home.alignToolId).performClick();
        AlignmentMarkerSpan[] spans = home.editor.getText().getSpans(0, home.editor.length(), AlignmentMarkerSpan.class);
        assertEquals(1, spans.length);
        // The only marker starts at 0, so the line the cursor ends gets it, not the next one.
        assertEquals(0, home.editor.getText().getSpanStart(spans[0]));
    }

    static boolean isDescendant(View view, View ancestor) {
        // Walks up the parents and counts the view itself; stops at the first parent that is not a
        // View.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == ancestor) return true;
        }
        return false;
    }

    static Purchase purchase() {
        try {
            // The smallest purchase JSON the tests need: purchase state 0.
            return new Purchase("{\"purchaseState\":0}", "");
        } catch (org.json.JSONException e) {
            // The Purchase constructor declares JSONException, so it is turned into an
            // AssertionError here.
            throw new AssertionError(e);
        }
    }

    @Test
    public void textLanguageIsGuessedOrChosenAndComesBackToTheEditor() {
        MainActivity main = AppHarness.startMain().get();
        HomeFragment home = openEditor(main, "Le chat est dans la maison et les enfants sont avec le chien pour la nuit.");
        home.binding.settingsButton.performClick();
        AppHarness.idle();
        ChooseTextLanguage choose = (ChooseTextLanguage) AppHarness.current(main);
        // The guess button picks the language from the typed French text.
        choose.binding.guessButton.performClick();
        // The editor reloads its document in the background and then takes the guessed language
        waitFor(() -> AppHarness.current(main) instanceof HomeFragment && "fr".equals(main.viewModel.getLanguage()));
        assertEquals("French", ((TextView) home.binding.settingsButton).getText().toString());
        // The button shows the language's name and the statistics counter its code.
        assertEquals("fr", home.toolbarAdapter.counter.label);

        home.binding.settingsButton.performClick();
        AppHarness.idle();
        ChooseTextLanguage list = (ChooseTextLanguage) AppHarness.current(main);
        RecyclerView rows = list.binding.recyclerView;
        findText(rows, "Catalan").performClick();
        AppHarness.idle();
        // A language picked from the list returns to the editor the same way.
        waitFor(() -> AppHarness.current(main) instanceof HomeFragment && "ca".equals(main.viewModel.getLanguage()));
        assertEquals("Catalan", ((TextView) home.binding.settingsButton).getText().toString());
        main.navController.navigate(R.id.fragment_local_document);
        AppHarness.idle();
        // After leaving the editor the stored document keeps the chosen language.
        assertEquals("ca", new DocumentManager(main).getDocument(DOC).meta.getTextLanguage());
    }

    @Test
    public void chosenLanguageGivesTheStopWordsOfTheGrammarWordsRow() {
        MainActivity main = AppHarness.startMain().get();
        new PurchaseUpdateHandler(main.billingManager, false).onPurchasesUpdated(
                BillingResult.newBuilder().setResponseCode(0).build(), Collections.singletonList(purchase()));
        // English and Spanish words are mixed, so the count depends on the chosen language.
        HomeFragment home = openEditor(main, "The cat and the dog play in the garden con el perro");
        clickOption(home, R.string.rta);
        RecyclerView rows = ((FragTextWatcherSettings) AppHarness.current(main)).recyclerView;
        // Row 11 is scrolled into view so its view is bound before the label is searched.
        rows.scrollToPosition(11);
        AppHarness.idle();
        ((View) findText(rows, main.getString(R.string.grammar_words)).getParent()).findViewById(R.id.IsEnabled).performClick();
        shadowOf(main).clickMenuItem(R.id.BtnSave);
        AppHarness.idle();
        waitFor(() -> "5.0".equals(grammarWords(main))); // the, and, the, in, the

        AppHarness.editor(main).binding.settingsButton.performClick();
        AppHarness.idle();
        RecyclerView languages = ((ChooseTextLanguage) AppHarness.current(main)).binding.recyclerView;
        // Row 28 is scrolled into view so the Spanish row exists to click.
        languages.scrollToPosition(28);
        AppHarness.idle();
        findText(languages, "Spanish").performClick();
        waitFor(() -> "2.0".equals(grammarWords(main))); // con, el
    }

    /** The value in the editor's Grammar words row, once the editor shows it. */
    static String grammarWords(MainActivity main) {
        // Null while the editor is not on screen or the row is missing, so waitFor keeps polling.
        View title = AppHarness.current(main) instanceof HomeFragment ? findText(((HomeFragment) AppHarness.current(main))
                .binding.textWatcherContainer, main.getString(R.string.grammar_words)) : null;
        return title == null ? null : ((TextView) ((View) title.getParent()).findViewById(R.id.textwatcher_value)).getText().toString().trim();
    }

    @Test
    public void liveAnalyserSettingsAreSavedAndTheEditorRowsFollow() {
        MainActivity main = AppHarness.startMain().get();
        HomeFragment home = openEditor(main, "one two three");
        // Five statistic rows show before any settings change.
        assertEquals(5, ((LinearLayout) home.binding.textWatcherContainer).getChildCount());
        clickOption(home, R.string.rta);
        FragTextWatcherSettings settings = (FragTextWatcherSettings) AppHarness.current(main);
        RecyclerView rows = settings.recyclerView;
        ((CheckBox) rows.getChildAt(3).findViewById(R.id.IsEnabled)).performClick(); // paragraphs off
        // Row 1 is the word count; its dialog sets an upper limit of 2.
        rows.getChildAt(1).findViewById(R.id.MoreSetting).performClick(); // words: at most 2
        AlertDialog dialog = (AlertDialog) latestDialog();
        ((CheckBox) dialog.findViewById(R.id.checkBoxMax)).setChecked(true);
        ((EditText) dialog.findViewById(R.id.editTextMax)).setText("2");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHarness.idle();
        shadowOf(main).clickMenuItem(R.id.BtnSave);
        AppHarness.idle();

        home = AppHarness.editor(main);
        LinearLayout watchers = (LinearLayout) home.binding.textWatcherContainer;
        // One row fewer after the paragraph row was switched off.
        assertEquals(4, watchers.getChildCount());
        View words = watchers.getChildAt(1);
        View indicator = words.findViewById(R.id.textwatcher_color_indicator);
        // Three words exceed the limit of 2, so the word row's indicator turns red once the count
        // arrives.
        waitFor(() -> indicator.getBackground() instanceof ColorDrawable
                && ((ColorDrawable) indicator.getBackground()).getColor() == main.getColor(R.color.color_warning_red));
        assertEquals("3.0", ((TextView) words.findViewById(R.id.textwatcher_value)).getText().toString().trim());

        clickOption(home, R.string.rta);
        shadowOf(main).clickMenuItem(R.id.action_help);
        AppHarness.idle();
        FragmentLiveAnalyserExplain explain = (FragmentLiveAnalyserExplain) AppHarness.current(main);
        // The help screen's view opens a dialog listing the supported languages.
        explain.binding.view.performClick();
        AppHarness.idle();
        assertTrue(findText(latestDialog().getWindow().getDecorView(), main.getString(R.string.supported_languages)) != null);
    }

    @Test
    public void editorToolsCanBeSwitchedAndReorderedAndTheToolRowFollows() {
        MainActivity main = AppHarness.startMain().get();
        HomeFragment home = openEditor(main, "x");
        LinearLayout tools = (LinearLayout) home.binding.editorBinding.containerEditorTools;
        // 19 children: 18 tools and the settings cog.
        assertEquals(19, tools.getChildCount()); // 18 tools and the settings cog
        main.findViewById(home.settingsToolId).performClick();
        AppHarness.idle();
        FragmentEditorToolsSetting setting = (FragmentEditorToolsSetting) AppHarness.current(main);
        RecyclerView rows = setting.orderlyEnablers.binding.container;
        // The switch on row 0 turns the keyboard tool off.
        rows.getChildAt(0).findViewById(R.id.switchEnabler).performClick(); // keyboard off
        drag(rows, rows.getChildAt(2), rows.getChildAt(1)); // paragraph indent above first line indent
        shadowOf(main).clickMenuItem(R.id.BtnSave);
        AppHarness.idle();

        home = AppHarness.editor(main);
        tools = (LinearLayout) home.binding.editorBinding.containerEditorTools;
        // 18 children remain after one tool was switched off.
        assertEquals(18, tools.getChildCount());
        // The first two tool buttons follow the new order from the settings list.
        assertEquals(home.indentToolId, tools.getChildAt(0).getId());
        assertEquals(home.alignLeftToolId, tools.getChildAt(1).getId());
    }

    /** Long-presses a row and drags it onto another. */
    static void drag(RecyclerView list, View row, View onto) {
        // Starts in the middle of the row.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // An idle after the down lets the list react before any move arrives.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        AppHarness.idle();
        // The target is 2 pixels below the top of the row it is dropped onto.
        float to = onto.getTop() + 2;
        for (int i = 1; i <= 5; i++) {
            // Five moves cover the distance in equal fifths, stamped 620 to 700 ms after the down.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600 + i * 20, MotionEvent.ACTION_MOVE, x, y + (to - y) * i / 5, 0));
            AppHarness.idle();
        }
        // The up at the target, stamped 800 ms after the down, drops the row.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, x, to, 0));
        AppHarness.idle();
    }

    @Test
    public void analysisShowsStatisticsFrequencyAndExtractedItems() {
        MainActivity main = AppHarness.startMain().get();
        HomeFragment home = openEditor(main, "Mail me at a@b.com about #tags. Is it ok? Yes!");
        clickOption(home, R.string.analyze);
        // The analysis option starts AnalysisActivity, which is built from that intent.
        AnalysisActivity analysis = Robolectric.buildActivity(AnalysisActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> "10".equals(analysis.viewModel.wordCount.getValue()));
        assertEquals("1", analysis.viewModel.emailCount.getValue());

        analysis.binding.viewPager.setCurrentItem(1, false);
        // Page 1 lists 10 statistics once its rows are laid out.
        waitFor(() -> analysis.statisticsFragment.adapter.getItemCount() == 10 && analysis.statisticsFragment.recyclerView.getChildCount() > 0);

        analysis.binding.viewPager.setCurrentItem(2, false);
        AppHarness.idle();
        analysis.frequencyFragment.binding.checkBoxEmail.performClick();
        // Page 2 with the email box ticked shows one item, the email address.
        waitFor(() -> analysis.frequencyFragment.recyclerView.getChildCount() == 1);
        assertEquals("a@b.com", analysis.viewModel.items.getValue().get(0).text);
        analysis.frequencyFragment.binding.checkBoxHashtag.performClick(); // premium
        AppHarness.idle();
        assertTrue(latestDialog() instanceof ExplainerSheet);
        // Hashtags are premium; with no purchase here the explainer opens and the box stays
        // unticked.
        assertFalse(analysis.frequencyFragment.binding.checkBoxHashtag.isChecked());

        // Shared plain text from another app: its language is guessed.
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").setClass(main, AnalysisActivity.class)
                .putExtra(Intent.EXTRA_TEXT, "Der Hund und die Katze sind nicht in dem Haus.");
        AnalysisActivity shared = Robolectric.buildActivity(AnalysisActivity.class, send).setup().get();
        // The shared text's language is guessed as German.
        assertEquals("de", shared.viewModel.textLanguage.getValue());
        // Ten words: Der Hund und die Katze sind nicht in dem Haus.
        waitFor(() -> "10".equals(shared.viewModel.wordCount.getValue()));
    }

    @Test
    public void languageGuessNeedsOneStopWordInFiveWords() {
        AppHarness.startMain();
        // One stop word, "avec", in five words is enough to guess French.
        assertEquals("fr", TextStatistics.detectLanguage(RuntimeEnvironment.getApplication(), "avec aaa bbb ccc ddd", 250));
        // The same stop word in six words is too few, so no language is guessed.
        assertNull(TextStatistics.detectLanguage(RuntimeEnvironment.getApplication(), "avec aaa bbb ccc ddd eee", 250));
    }

    @Test
    public void outlineNestsEachHeadingUnderTheNearestLargerOne() {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_WordCounter);
        // The scanner only needs to build the tree, so node selection does nothing here.
        HashtagSpanScanner scanner = new HashtagSpanScanner(context) {
            @Override
            public void onNodeSelected(SpinnerTree.Node node) {
            }
        };
        SpannableStringBuilder text = new SpannableStringBuilder("A\nb\nC\nD\nE\nF");
        // Each line holds one letter at offset line*2; scale 0 leaves "b" without a header.
        float[] scales = {1.8f, 0, 1.4f, 1.2f, 1.4f, 1.8f};
        for (int line = 0; line < scales.length; line++) {
            if (scales[line] > 0) text.setSpan(new HeaderSpan(scales[line]), line * 2, line * 2 + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        SpinnerTree tree = new SpinnerTree(context, "title", scanner);
        // Scans from the end of the text back to 0 into the tree's root.
        scanner.scanSpans(text, text.length(), 0, tree.root);

        SpinnerTree.Node a = tree.root.children.get(0), f = tree.root.children.get(1);
        SpinnerTree.Node c = a.children.get(0), d = c.children.get(0), e = a.children.get(1);
        // A and F are top level; C and E go under A, and D under C, because each heading nests
        // under the nearest larger one above it.
        assertEquals(Arrays.asList("A", "F", "C", "D", "E"), Arrays.asList(a.label, f.label, c.label, d.label, e.label));
        assertEquals(Arrays.asList(1, 1, 2, 3, 2), Arrays.asList(a.level, f.level, c.level, d.level, e.level));
        assertEquals(Integer.valueOf(6), scanner.section_start_indexes.get(d.index));
    }

    @Test
    public void extractorPatternsFindEachKindOfItem() {
        TextStatistics stats = new TextStatistics(RuntimeEnvironment.getApplication(),
                "Write to ann.lee@mail.org or see https://example.com/page today. Call +1 555-123-4567 now! "
                        + "Is it #free? It is free.", "en");
        assertEquals(Arrays.asList("ann.lee@mail.org"), stats.getStatistic("EmailsList").getStringArrayList("List"));
        assertEquals(Arrays.asList("https://example.com/page"), stats.getStatistic("URLsList").getStringArrayList("List"));
        // The question mark stays part of the hashtag.
        assertEquals(Arrays.asList("#free?"), stats.getStatistic("HashTagsList").getStringArrayList("List"));
        assertEquals(Arrays.asList("+1 555-123-4567"), stats.getStatistic("ExtractPhoneNumbers").getStringArrayList("List"));
        // "Is it #free?" is the only question.
        assertEquals(1, stats.getStatistic("ExtractQuestionSentences").getStringArrayList("List").size());
        // "Call ... now!" is the only exclamation.
        assertEquals(1, stats.getStatistic("ExtractExclamationSentences").getStringArrayList("List").size());
        // "Write to ... today." and "It is free." are the two plain sentences, so the dots inside
        // the email and URL do not split sentences.
        assertEquals(2, stats.getStatistic("ExtractNormalSentences").getStringArrayList("List").size());
    }
}
