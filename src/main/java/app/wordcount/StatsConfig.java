/*
 * Builds static lookup tables once, when the class is first initialised. They map file extensions
 * to MIME types, tier numbers to durations in milliseconds and growth statistic keys to label
 * string resources. A registry of supported languages is built as well, giving each one's code,
 * name resource and text direction. Everything is filled in the static block, so all tables are
 * ready before any static field can be read. The maps are ordinary mutable HashMaps shared by
 * every caller.
 */
package app.wordcount;

import com.valvarel.WordCounter.free.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import prefs.PreferenceUtils;

public class StatsConfig
{
    /**
     * Keyed by the lowercase extension without its dot, such as "docx". Any other spelling finds
     * nothing and get returns null.
     */
    public static final HashMap<String, String> mimeTypes;

    /**
     * Durations in milliseconds by tier.
     */
    public static final HashMap<Integer, Long> durationMillisByTier = new HashMap<>();

    /**
     * Maps each growth statistic key, such as "GROWTH_WORD_COUNT", to the string resource id used
     * as its label.
     */
    public static final HashMap<String, Integer> growthLabels;

    /**
     * One supported language: a lowercase two-letter code used for lookup, an internal name, the
     * resource for its displayed name, and whether its text runs right to left.
     */
    public static class LanguageEntry
    {
        public String name;
        public int nameResId;
        public String code;
        public boolean rightToLeft = false;
        public LanguageEntry (String name, String code, int nameResId, boolean rightToLeft)
        {
            this.name = name;
            this.code = code;
            this.nameResId = nameResId;
            this.rightToLeft = rightToLeft;
        }
    }

    /**
     * Each new instance builds its own fixed list of 32 entries. The shared instance is
     * languageRegistry.
     */
    public static class LanguageRegistry
    {
        public ArrayList<LanguageEntry> languages;
        /**
         * Only three entries, ar, fa and he, are flagged right to left. Codes must stay lowercase
         * or findByCode can never match them.
         */
        public LanguageRegistry ()
        {
            languages = new ArrayList<>();
            languages.add (new LanguageEntry ("arabic", "ar", R.string.arabic, true));
            languages.add (new LanguageEntry ("armenian", "hy", R.string.armenian, false));
            languages.add (new LanguageEntry ("catalan", "ca", R.string.catalan, false));
            languages.add (new LanguageEntry ("croatian", "hr", R.string.croatian, false));
            languages.add (new LanguageEntry ("czech", "cs", R.string.czech, false));
            languages.add (new LanguageEntry ("danish", "da", R.string.danish, false));
            languages.add (new LanguageEntry ("dutch", "nl", R.string.dutch, false));
            languages.add (new LanguageEntry ("english", "en", R.string.english, false));
            languages.add (new LanguageEntry ("esperanto", "eo", R.string.esperanto, false));
            languages.add (new LanguageEntry ("persian", "fa", R.string.farsi, true));
            languages.add (new LanguageEntry ("finnish", "fi", R.string.finnish, false));
            languages.add (new LanguageEntry ("french", "fr", R.string.french, false));
            languages.add (new LanguageEntry ("german", "de", R.string.german, false));
            languages.add (new LanguageEntry ("greek", "el", R.string.greek, false));
            languages.add (new LanguageEntry ("hebrew", "he", R.string.hebrew, true));
            languages.add (new LanguageEntry ("hindi", "hi", R.string.hindi, false));
            languages.add (new LanguageEntry ("hungarian", "hu", R.string.hungarian, false));
            languages.add (new LanguageEntry ("indonesian", "id", R.string.indonesian, false));
            languages.add (new LanguageEntry ("italian", "it", R.string.italian, false));
            languages.add (new LanguageEntry ("latin", "la", R.string.latin, false));
            languages.add (new LanguageEntry ("malay", "ms", R.string.malay, false));
            languages.add (new LanguageEntry ("norwegian", "no", R.string.norwegian, false));
            languages.add (new LanguageEntry ("polish", "pl", R.string.polish, false));
            languages.add (new LanguageEntry ("portuguese", "pt", R.string.portuguese, false));
            languages.add (new LanguageEntry ("romanian", "ro", R.string.romanian, false));
            languages.add (new LanguageEntry ("russian", "ru", R.string.russian, false));
            languages.add (new LanguageEntry ("slovak", "sk", R.string.slovak, false));
            languages.add (new LanguageEntry ("slovenian", "sl", R.string.slovenian, false));
            languages.add (new LanguageEntry ("spanish", "es", R.string.spanish, false));
            languages.add (new LanguageEntry ("swedish", "sv", R.string.swedish, false));
            languages.add (new LanguageEntry ("turkish", "tr", R.string.turkish, false));
            languages.add (new LanguageEntry ("ukrainian", "uk", R.string.ukrainian, false));
        }

        public LanguageEntry findByCode (String code)
        {
            // Lowercasing with the root locale keeps the match independent of the device locale,
            // which matters for the Turkish dotless i. For example, "EN" becomes "en" and returns
            // the english entry. A null code throws NullPointerException.
            String workCode = code.toLowerCase(Locale.ROOT);
            for (LanguageEntry entry : languages)
            {
                // A linear scan returns the first entry with that code, so a duplicated code would
                // shadow any later entry. If no entry matches, the method returns null.
                if (workCode.equals (entry.code))
                    return entry;
            }
            return null;
        }
    }

    public static final LanguageRegistry languageRegistry;

    static {
        /**
         * Associate tiers with duration in milliseconds.
         */
        durationMillisByTier.put (1, TimeUnit.HOURS.toMillis (1L));
        // Tier 1 is 3,600,000 ms, tier 2 is 24 hours or 86,400,000 ms, and tier 3 is 168 hours or
        // 604,800,000 ms. Any other tier has no entry, and get returns null.
        durationMillisByTier.put (2, TimeUnit.HOURS.toMillis (24L));
        durationMillisByTier.put (3, TimeUnit.HOURS.toMillis (168L));


        growthLabels = new HashMap<>();
        // The characters and sentences label ids are kept in locals so countLabels below can reuse
        // them. The words and paragraphs locals hold whatever putTwo returns.
        Integer charactersLabel = R.string.characters;
        Integer wordsLabel = PreferenceUtils.putTwo (growthLabels, "GROWTH_CHARACTER_COUNT",
                charactersLabel, R.string.words, "GROWTH_WORD_COUNT");
        Integer sentencesLabel = R.string.sentences;
        Integer paragraphsLabel = PreferenceUtils.putTwo (growthLabels, "GROWTH_SENTENCE_COUNT",
                sentencesLabel, R.string.paragraphs, "GROWTH_PARAGRAPH_COUNT");
        // Keys and resource ids are passed in alternating order, with the first resource id placed
        // before the map.
        PreferenceUtils.putFour (R.string.unique_words, growthLabels, "GROWTH_UNIQUE_WORD_COUNT",
                R.string.unique_words_percentage, "GROWTH_UNIQUE_WORD_PERCENTAGE",
                R.string.lexical_density, "GROWTH_LEXICAL_DENSITY",
                R.string.lexical_diversity, "GROWTH_LEXICAL_DIVERSITY");
        PreferenceUtils.putFour (R.string.lexical_words, growthLabels, "GROWTH_LEXICAL_WORD_COUNT",
                R.string.grammar_words, "GROWTH_GRAMMAR_WORD_COUNT",
                R.string.average_word_length, "GROWTH_AVERAGE_WORD_LENGTH",
                R.string.average_sentence_length, "GROWTH_AVERAGE_SENTENCE_LENGTH");
        // This is the one growth key put into the map directly rather than through a helper.
        growthLabels.put ("GROWTH_AVERAGE_PARAGRAPH_LENGTH",
                R.string.average_paragraph_length);

        mimeTypes = new HashMap<>();
        mimeTypes.put ("txt", "text/plain");
        mimeTypes.put ("html", "text/html");
        mimeTypes.put ("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        mimeTypes.put ("md", "text/markdown");
        mimeTypes.put ("pdf", "application/pdf");



        // A local map from count kinds to label resources that reuses the ids captured above. It
        // is not stored in any field.
        HashMap<String, Integer> countLabels = new HashMap<>();
        countLabels.put ("CHARACTER", charactersLabel);
        countLabels.put ("WORD", wordsLabel);
        countLabels.put ("SENTENCE", sentencesLabel);
        countLabels.put ("PARAGRAPH", paragraphsLabel);

        // Created last, once all the maps are filled.
        languageRegistry = new LanguageRegistry();

    }
}
