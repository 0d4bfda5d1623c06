/*
 * Checks the rules under the editor's jobs. One test checks the statistics TextStatistics computes
 * for a fixed text, and another which statistics an edit leaves in the set getApplicableStatistics
 * returns. The third applies every inline, line and divider format in a real editor, then checks
 * that toHtml writes a tag for each. It also checks that loading that HTML and writing it again
 * gives the same string.
 */
package com.valvarel.WordCounter.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.valvarel.WordCounter.free.knifeEditor.KnifeText;
import com.valvarel.WordCounter.free.ui.home.HomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.textstats.TextStatistics;

/**
 * The rules the editor's jobs rest on: the statistics behind the live counts, and the HTML that
 * saving writes and reopening reads, for every span kind.
 */
@RunWith(RobolectricTestRunner.class)
public class EditorRulesTest {

    /**
     * Two paragraphs, three sentences, eleven words, one email, one hashtag and "cat" twice.
     */
    static final String TEXT = "The cat saw the cat. Is it 42?\nMail a@b.com #pets";

    static int count(TextStatistics stats, String key) {
        // Every statistic comes back as a bundle; counts sit under "Count".
        return stats.getStatistic(key).getInt("Count");
    }

    @Test
    public void statisticKeysCountTheText() {
        // Started MainActivity serves as the context the statistics need.
        Context context = AppHarness.startMain().get();
        TextStatistics stats = new TextStatistics(context, TEXT, "en");
        assertEquals(TEXT.length(), count(stats, "CharacterCount"));
        assertEquals(11, count(stats, "WordCount"));
        assertEquals(3, count(stats, "SentenceCount"));
        assertEquals(2, count(stats, "ParagraphCount"));
        assertEquals(1, count(stats, "DigitCount"));
        assertEquals(Arrays.asList("a@b.com"), stats.getStatistic("EmailsList").getStringArrayList("List"));
        assertEquals(Arrays.asList("#pets"), stats.getStatistic("HashTagsList").getStringArrayList("List"));
        // "cat" and "the" both occur twice, yet "cat" is the one reported as the most frequent
        // content word.
        assertEquals("cat", stats.getStatistic("MostFrequentContentWord").getString("Word"));
        // A language without stop words still has its words counted
        assertTrue(count(new TextStatistics(context, TEXT, "xx"), "UniqueWordCount") > 0);
    }

    @Test
    public void anEditInsideAWordLeavesTheWordCountAsItIs() {
        TextStatistics stats = new TextStatistics(AppHarness.startMain().get(), "", "en");
        // A letter typed inside "cart" at 2 to 3 keeps WordCount in the returned set.
        assertTrue(stats.getApplicableStatistics("cart", "r", 2, 3).contains("WordCount"));
        // A space typed at the same spot drops WordCount from the set.
        assertFalse(stats.getApplicableStatistics("ca t", " ", 2, 3).contains("WordCount"));
        // A period typed at 1 to 2 in "a. b" drops SentenceCount from the set.
        assertFalse(stats.getApplicableStatistics("a. b", ".", 1, 2).contains("SentenceCount"));
    }

    @Test
    public void everySpanKindSurvivesTheHtmlRoundTrip() {
        MainActivity activity = AppHarness.startMain().get();
        HomeFragment home = EditorJobsTest.newNote(activity);
        KnifeText editor = home.editor;
        // One word or line per format, so each span kind gets its own place in the text.
        EditorJobsTest.type(editor, "b i u s\nh1\nh2\nh3\nbullet\nnumber\nquote\ncenter\nindent\nend");
        // Each row holds start, end and format: the single letters at 0, 2, 4 and 6 ("b", "i",
        // "u", "s") get formats 6 to 9.
        int[][] inline = {{0, 1, 6}, {2, 3, 7}, {4, 5, 8}, {6, 7, 9}};
        for (int[] style : inline) {
            editor.setSelection(style[0], style[1]);
            editor.applyFormatting(style[2], false);
        }
        // Line formats go to the line whose text matches, with the cursor set one character into
        // that line.
        String[] lines = {"h1", "h2", "h3", "bullet", "number", "quote", "center", "indent"};
        int[] formats = {3, 4, 5, 10, 11, 12, 17, 18};
        for (int i = 0; i < lines.length; i++) {
            // indexOf finds the first occurrence, which for each of these words is its own line.
            editor.setSelection(editor.getText().toString().indexOf(lines[i]) + 1);
            editor.applyFormatting(formats[i], false);
        }
        // The divider is inserted at the very end of the text.
        editor.setSelection(editor.getText().length());
        editor.insertDivider();
        String html = editor.toHtml();
        // Every span kind must show up as its own tag in the written HTML.
        for (String tag : new String[]{"<b>", "<i>", "<u>", "<del>", "<header1>", "<header2>", "<header3>", "<bullet>",
                "<number>", "<blockquote>", "<align-center>", "<small-indent>", "<kfhr>"}) {
            assertTrue(tag, html.contains(tag));
        }
        editor.loadHtml(html, home.currentDocName);
        // Loading the HTML and writing it again must give back the same string, so no span is lost
        // or changed on the way.
        assertEquals(html, editor.toHtml());
    }
}
