/*
 * Appends one snapshot of text statistics for a single document to that document's stored growth
 * record. It loads the growth data and the document, builds TextStatistics from the body text and
 * the document's language, and, for each metric switched on in the default preferences, adds the
 * current value to that metric's growth item. Only the character count is on when no preference is
 * stored. The record is saved once at the end, so any exception along the way leaves the stored
 * growth data unchanged and ends the job as Failure.
 */
package com.valvarel.WordCounter.free.Utility.workers;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.valvarel.WordCounter.free.filesystem.WjDocGrowth.WjDocGrowth;

import app.docs.Document;
import app.docs.DocumentStore;
import app.document.DocumentManager;
import app.textstats.TextStatistics;

public class GrowthDataSaver extends Worker {
    public final Context context;
    public final SharedPreferences preferences;
    public final DocumentStore documentRepository;
    public final String documentName;

    public GrowthDataSaver(Context context, WorkerParameters params) {
        super(context, params);
        Data workData = params.getInputData();
        // The key is the shared ARG_DOCUMENT_NAME constant that DocumentSaver also uses to build
        // the input data.
        documentName = workData.getString(ARG_DOCUMENT_NAME);
        documentRepository = new DocumentManager(context);

        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    @NonNull
    @Override
    public Result doWork() {
        try {
            WjDocGrowth growthData = documentRepository.loadGrowthStats(documentName, false);
            Document document = documentRepository.getDocument(documentName);
            String text = document.body.getContent();

            // All enabled metrics below read from this one statistics object, built once per run.
            TextStatistics textStatistics = new TextStatistics(context, text, document.meta.getTextLanguage());

            if (preferences.getBoolean("GROWTH_CHARACTER_COUNT", true)) {
                // Uses the raw string length, so spaces and line breaks count too; for example, "a
                // b" adds 3.
                growthData.obtainGrowthItem("GROWTH_CHARACTER_COUNT", 1, "CHARACTER")
                        .addValue(text.length());
            }

            if (preferences.getBoolean("GROWTH_WORD_COUNT", false)) {
                growthData.obtainGrowthItem("GROWTH_WORD_COUNT", 1, "WORD")
                        .addValue(textStatistics.getWordCount());
            }

            if (preferences.getBoolean("GROWTH_SENTENCE_COUNT", false)) {
                growthData.obtainGrowthItem("GROWTH_SENTENCE_COUNT", 1, "SENTENCE")
                        .addValue(textStatistics.getSentenceCount());
            }

            if (preferences.getBoolean("GROWTH_PARAGRAPH_COUNT", false)) {
                growthData.obtainGrowthItem("GROWTH_PARAGRAPH_COUNT", 1, "PARAGRAPH")
                        .addValue(textStatistics.getParagraphCount());
            }

            // Counts are read from returned Bundles with -1 as the default, so a missing "Count"
            // key records -1 rather than failing.
            if (preferences.getBoolean("GROWTH_UNIQUE_WORD_COUNT", false)) {
                growthData.obtainGrowthItem("GROWTH_UNIQUE_WORD_COUNT", 1, "WORD")
                        .addValue(textStatistics.getUniqueWordsCount().getInt("Count", -1));
            }

            if (preferences.getBoolean("GROWTH_UNIQUE_WORD_PERCENTAGE", false)) {
                // The percentage-style metrics read the "Percentage" float, again with -1 when it
                // is missing.
                growthData.obtainGrowthItem("GROWTH_UNIQUE_WORD_PERCENTAGE", 3, 2)
                        .addValue(textStatistics.getUniqueWordsPercentage().getFloat("Percentage", -1));
            }

            if (preferences.getBoolean("GROWTH_LEXICAL_DENSITY", false)) {
                growthData.obtainGrowthItem("GROWTH_LEXICAL_DENSITY", 3, 2)
                        .addValue(textStatistics.getLexicalDensity().getFloat("Percentage", -1));
            }

            if (preferences.getBoolean("GROWTH_LEXICAL_DIVERSITY", false)) {
                growthData.obtainGrowthItem("GROWTH_LEXICAL_DIVERSITY", 3, 2)
                        .addValue(textStatistics.getLexicalDiversity().getFloat("Percentage", -1));
            }

            if (preferences.getBoolean("GROWTH_LEXICAL_WORD_COUNT", false)) {
                growthData.obtainGrowthItem("GROWTH_LEXICAL_WORD_COUNT", 1, "WORD")
                        .addValue(textStatistics.getLexicalWordCount().getInt("Count", -1));
            }

            if (preferences.getBoolean("GROWTH_GRAMMAR_WORD_COUNT", false)) {
                growthData.obtainGrowthItem("GROWTH_GRAMMAR_WORD_COUNT", 1, "WORD")
                        .addValue(textStatistics.getGrammarWordCount().getInt("Count", -1));
            }

            if (preferences.getBoolean("GROWTH_AVERAGE_WORD_LENGTH", false)) {
                growthData.obtainGrowthItem("GROWTH_AVERAGE_WORD_LENGTH",
                        2, "CHARACTER", 2).addValue(textStatistics.getAverageWordLength());
            }

            if (preferences.getBoolean("GROWTH_AVERAGE_SENTENCE_LENGTH", false)) {
                growthData.obtainGrowthItem("GROWTH_AVERAGE_SENTENCE_LENGTH",
                        2, "WORD", 2).addValue(textStatistics.getAverageSentenceLength());
            }

            if (preferences.getBoolean("GROWTH_AVERAGE_PARAGRAPH_LENGTH", false)) {
                growthData.obtainGrowthItem("GROWTH_AVERAGE_PARAGRAPH_LENGTH",
                        2, "WORD", 2).addValue(textStatistics.getAverageParagraphLength());
            }

            // Runs only after every enabled metric has been added, so a failure in any metric
            // means nothing is written.
            documentRepository.saveGrowthStats(documentName, growthData, false);

            return new Result.Success();
        } catch (Exception e) {
            return new Result.Failure();
        }
    }

    public static final String ARG_DOCUMENT_NAME = "ARG_DOCUMENT_NAME";
}
