package viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.ArrayList;
import java.util.Locale;

import app.textstats.WordFrequency;
import infoextractor.InfoItem;

/**
 * Shared state of the text analysis screen: the text and its language, the speeds the times are
 * computed with, one display string per statistic, the word-frequency list and the extracted items.
 */
public class AnalysisViewModel extends ViewModel {
    public final MutableLiveData<String> text = new MutableLiveData<>("");
    public final MutableLiveData<String> textLanguage = new MutableLiveData<>("en");
    /**
     * The same holder as text; the extractor tab reads it under this name.
     */
    public final MutableLiveData<String> inputText = text;

    public float readingSpeed;
    public float writingSpeed;
    public float speakingSpeed;

    public final MutableLiveData<String> characterCount = new MutableLiveData<>();
    public final MutableLiveData<String> wordCount = new MutableLiveData<>();
    public final MutableLiveData<String> sentenceCount = new MutableLiveData<>();
    public final MutableLiveData<String> paragraphCount = new MutableLiveData<>();
    public final MutableLiveData<String> digitCount = new MutableLiveData<>();
    public final MutableLiveData<String> characterWithoutSpaceCount = new MutableLiveData<>();
    public final MutableLiveData<String> uniqueWordsCount = new MutableLiveData<>();
    public final MutableLiveData<String> averageWordLength = new MutableLiveData<>();
    public final MutableLiveData<String> averageSentenceLength = new MutableLiveData<>();
    public final MutableLiveData<String> averageParagraphLength = new MutableLiveData<>();
    public final MutableLiveData<String> shortestVsLongestWord = new MutableLiveData<>();
    public final MutableLiveData<String> shortestVsLongestSentence = new MutableLiveData<>();
    public final MutableLiveData<String> shortestVsLongestParagraph = new MutableLiveData<>();
    public final MutableLiveData<String> sizeInByte = new MutableLiveData<>();
    public final MutableLiveData<String> sizeInKB = new MutableLiveData<>();
    public final MutableLiveData<String> sizeInMB = new MutableLiveData<>();
    public final MutableLiveData<String> emailCount = new MutableLiveData<>();
    public final MutableLiveData<String> urlCount = new MutableLiveData<>();
    public final MutableLiveData<String> hashtagCount = new MutableLiveData<>();
    public final MutableLiveData<String> readingTime = new MutableLiveData<>();
    public final MutableLiveData<String> writingTime = new MutableLiveData<>();
    public final MutableLiveData<String> speakingTime = new MutableLiveData<>();

    /**
     * The words of the text with their counts, for the frequency tab.
     */
    public final MutableLiveData<ArrayList<WordFrequency.WordCount>> statisticsData = new MutableLiveData<>();
    /**
     * The extracted items of the extractor tab.
     */
    public final MutableLiveData<ArrayList<InfoItem>> frequencyData = new MutableLiveData<>();
    public final MutableLiveData<ArrayList<InfoItem>> items = frequencyData;

    /**
     * The text's language code.
     */
    public String getOptions() {
        return textLanguage.getValue();
    }

    public String getInputOptions() {
        return textLanguage.getValue();
    }

    /**
     * Two decimals with a decimal point, for example 4.5 becomes "4.50".
     */
    public String formatDecimal(float value) {
        return String.format(Locale.ENGLISH, "%.2f", value);
    }
}
