/*
 * Keeps every view of the statistics screen in a final field assigned once by the constructor, so
 * a binding stays tied to the one layout it was built from. The click-prefixed views head the
 * sections and the info-prefixed views carry the values. getRoot returns the ScrollView that wraps
 * them all.
 */
package databinding;

import android.widget.ScrollView;
import android.widget.TextView;

/**
 * View binding of fragment_statistics: the section headers and one text view per statistic.
 */
public final class StatisticsBinding {
    /**
     * A ScrollView as the root lets the long column of statistics scroll past the screen height.
     */
    public final ScrollView rootView;
    /**
     * These five are the section headers, kept apart from the value views that follow.
     */
    public final TextView clickAverageStat;
    public final TextView clickBasicStatistics;
    public final TextView clickShortestAndLongest;
    public final TextView clickSpecialStat;
    public final TextView clickStatTime;
    /**
     * The value views are in alphabetical order, the same order the constructor takes them in.
     */
    public final TextView infoAverageParagraphLength;
    public final TextView infoAverageSentenceLength;
    public final TextView infoAverageWordLength;
    public final TextView infoCharacters;
    public final TextView infoCharactersWithoutSpaces;
    public final TextView infoDigits;
    public final TextView infoEmails;
    public final TextView infoHastags;
    public final TextView infoParagraphs;
    public final TextView infoReadingTime;
    public final TextView infoSentences;
    public final TextView infoShortestAndLongestParagraph;
    public final TextView infoShortestAndLongestSentence;
    public final TextView infoShortestAndLongestWord;
    /**
     * The size is shown in three units, each in its own TextView.
     */
    public final TextView infoSizeInBit;
    public final TextView infoSizeInKB;
    public final TextView infoSizeInMB;
    public final TextView infoSpeakingTime;
    public final TextView infoUniqueWords;
    public final TextView infoWebsites;
    public final TextView infoWords;
    public final TextView infoWritingTime;

    /**
     * Every argument after the first is a TextView and they are matched by position alone, so
     * swapping two still compiles and puts a value in the wrong view; keep this order in step with
     * the field list.
     */
    public StatisticsBinding(ScrollView rootView, TextView clickAverageStat, TextView clickBasicStatistics, TextView clickShortestAndLongest, TextView clickSpecialStat, TextView clickStatTime, TextView infoAverageParagraphLength, TextView infoAverageSentenceLength, TextView infoAverageWordLength, TextView infoCharacters, TextView infoCharactersWithoutSpaces, TextView infoDigits, TextView infoEmails, TextView infoHastags, TextView infoParagraphs, TextView infoReadingTime, TextView infoSentences, TextView infoShortestAndLongestParagraph, TextView infoShortestAndLongestSentence, TextView infoShortestAndLongestWord, TextView infoSizeInBit, TextView infoSizeInKB, TextView infoSizeInMB, TextView infoSpeakingTime, TextView infoUniqueWords, TextView infoWebsites, TextView infoWords, TextView infoWritingTime) {
        // Each argument is stored as given with no check, so a null view stays null until
        // something uses it.
        this.rootView = rootView;
        this.clickAverageStat = clickAverageStat;
        this.clickBasicStatistics = clickBasicStatistics;
        this.clickShortestAndLongest = clickShortestAndLongest;
        this.clickSpecialStat = clickSpecialStat;
        this.clickStatTime = clickStatTime;
        this.infoAverageParagraphLength = infoAverageParagraphLength;
        this.infoAverageSentenceLength = infoAverageSentenceLength;
        this.infoAverageWordLength = infoAverageWordLength;
        this.infoCharacters = infoCharacters;
        this.infoCharactersWithoutSpaces = infoCharactersWithoutSpaces;
        this.infoDigits = infoDigits;
        this.infoEmails = infoEmails;
        this.infoHastags = infoHastags;
        this.infoParagraphs = infoParagraphs;
        this.infoReadingTime = infoReadingTime;
        this.infoSentences = infoSentences;
        this.infoShortestAndLongestParagraph = infoShortestAndLongestParagraph;
        this.infoShortestAndLongestSentence = infoShortestAndLongestSentence;
        this.infoShortestAndLongestWord = infoShortestAndLongestWord;
        this.infoSizeInBit = infoSizeInBit;
        this.infoSizeInKB = infoSizeInKB;
        this.infoSizeInMB = infoSizeInMB;
        this.infoSpeakingTime = infoSpeakingTime;
        this.infoUniqueWords = infoUniqueWords;
        this.infoWebsites = infoWebsites;
        this.infoWords = infoWords;
        this.infoWritingTime = infoWritingTime;
    }

    /**
     * Returns the same ScrollView each time, the one handed to the constructor.
     */
    public ScrollView getRoot() {
        return rootView;
    }
}
