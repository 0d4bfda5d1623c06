/*
 * Holds one text statistic's stored configuration together with its current computed value. The
 * name chooses both the title string resource in getTitleResId and whether isRatio treats the
 * statistic as a ratio. The type decides how getDisplayValue formats it: either a ready string in
 * displayValue or a number in value with an optional unit appended.
 */
package settings;

import android.content.Context;

import androidx.annotation.StringRes;

import com.valvarel.WordCounter.free.R;

import app.util.AppUtils;

public class TextWatcherSetting{
    public String name;
    public boolean enabled;
    public String unitStr;
    public boolean showUnitStr;
    public int minValue,maxValue;
    public boolean minEnabled,maxEnabled;
    // the row id of this setting in the database
    public long id;
    public boolean hasSetting;
    public String type;
    public String profileName;
    /**
     * For the general type, a value of -1 marks the statistic as unavailable.
     */
    public float value;
    public String displayValue;

    /**
     * The id, value and displayValue fields are not set here and keep their defaults of 0, 0 and
     * null.
     */
    public TextWatcherSetting(String name, boolean enabled,
                              int min, int max,
                              boolean minEnabled, boolean maxEnabled,
                              String unitStr, boolean showUnitStr, boolean hasSetting,
                              String type, String profileName) {
        this.name = name;
        this.enabled = enabled;
        minValue=min;
        maxValue=max;
        this.minEnabled=minEnabled;
        this.maxEnabled=maxEnabled;
        this.unitStr=unitStr;
        this.hasSetting = hasSetting;
        this.type=type;
        this.profileName=profileName;
        this.showUnitStr=showUnitStr;
    }

    /**
     * A name that is not listed gives -1, which is not a valid resource id, so callers need to
     * check for it.
     */
    @StringRes
    public int getTitleResId(){
        switch (name){
            case "MostFrequentWord":
                return R.string.most_frequent_word ;
            case "MostFrequentContentWord":
                return R.string.most_frequent_content_word ;
            case "URLCount":
                return R.string.links;
            case "EmailCount":
                return R.string.emails;
            case "HashtagCount":
                return R.string.hashtags;
            case "DigitCount":
                return R.string.digits_count;
            case "PunctuationCount":
                return R.string.punctuation_count;
            case "LexicalDiversity":
                return R.string.lexical_diversity;
            case "LexicalDensity":
                return R.string.lexical_density;
            case "WordCount":
                return R.string.words;
            case "GrammarWordCount":
                return R.string.grammar_words;
            case "LexicalWordCount":
                return R.string.lexical_words;
            case "UniqueWordCount":
                return R.string.lexical_unique_words;
            case "UniqueWordsCount":
                return R.string.unique_words;
            case "LongestUniqueWord":
                return R.string.longest_unique_word;
            case "UniqueWordsPercentage":
                return R.string.unique_words_percentage;
            case "TypingSpeed":
                return R.string.typing_speed;
            case "CharacterCount":
                return R.string.characters;
            case "SentenceCount":
                return R.string.sentences;
            case "PunctuationDensity":
                return R.string.punctuation_density; // punctuation ratio
            case "ParagraphCount":
                return R.string.paragraphs;
            default:
                return -1;
        }
    }

    /**
     * Formats the value based on {@link #type} and {@link #showUnitStr}
     * */
    public String getDisplayValue(Context context) {
        String result="";
        // For the special string type, a null displayValue means no text has been computed, so the
        // unavailable string is shown instead. For the general type the unit is passed only when
        // showUnitStr is set; for example, a value of 12 with showUnitStr false is formatted with
        // an empty unit. Any other type, including an unknown one, shows the unavailable string.
        if(type.equals("TYPE_SPECIAL_STR_VALUE")){
            if(displayValue==null){
                return context.getString(R.string.unavailable);
            }
            return displayValue;
        }else if(type.equals("Type_General")){
            if(value==-1){
                return context.getString(R.string.unavailable);
            }
            result=  AppUtils.formatWithUnit(this.value, showUnitStr?unitStr:"");
        }else {
            return context.getString(R.string.unavailable);
        }

        return result;
    }

    /**
     * Used when reading rows from the database, which then fill in the fields one by one.
     */
    public TextWatcherSetting() {
    }

    /**
     * Only these five names return false; every other name, including any unknown one, is treated
     * as a ratio.
     */
    public boolean isRatio(){
        switch (name){
            case "CharacterCount":case "TypingSpeed":
            case "WordCount":case "SentenceCount":
            case "ParagraphCount":
                return false;
            default:
                return true;
        }
    }
}
