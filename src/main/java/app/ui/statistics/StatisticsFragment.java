/*
 * Shows text statistics in a scrolling list of labels. onCreateView inflates and binds the labels
 * and takes a view model scoped to the host activity, which supplies the text and holds one
 * LiveData string per statistic. onViewCreated ties each LiveData to its label, sets the speeds
 * used for time estimates, queues the statistic keys on a ResultDispatcher and starts processing.
 * Each result comes back through onResult, which moves to the main thread, turns the extras into a
 * display string and stores it in the view model, whose observers then update the labels. Reading,
 * speaking and writing times have no keys of their own; they are derived from the word and
 * character counts.
 */
package app.ui.statistics;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.textstats.ResultDispatcher;
import app.textstats.DispatchRunnable;
import app.util.AppUtils;

import com.valvarel.WordCounter.free.R;

import app.util.FileUtils;

import databinding.StatisticsBinding;

import viewmodel.AnalysisViewModel;

import prefs.PreferencesProvider;

import java.util.Locale;

/**
 * Implementing ResultListener lets the dispatcher built in onViewCreated report each finished key
 * straight to onResult on this fragment.
 */
public class StatisticsFragment extends Fragment implements ResultDispatcher.ResultListener {

    /**
     * Holds the root view and every label; built in onCreateView and read in onViewCreated, so it
     * is null until a view has been created.
     */
    public StatisticsBinding binding;
    /**
     * Scoped to the activity, so the text and computed strings are shared with anything else that
     * asks the activity's provider for AnalysisViewModel.
     */
    public AnalysisViewModel viewModel;
    /**
     * A new dispatcher is made on each onViewCreated, analysing the text copied at that moment.
     */
    public ResultDispatcher analyzer;
    /**
     * Empty until onViewCreated copies the view model's text into it; that copy, not later changes
     * to the LiveData, is what the dispatcher analyses.
     */
    public String inputText = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_statistics, container, false);
        // id always names the view being looked up, so when a lookup returns null the exception at
        // the end reports the resource name of exactly that view; if InfoDigits is absent, the
        // chain stops there and the message names InfoDigits.
        int id = R.id.ClickAverageStat;
        // Lookups are nested so each label is fetched only after all earlier ones were found; the
        // first missing one ends the chain.
        TextView clickAverageStat = (TextView) FileUtils.findChildViewById(view, R.id.ClickAverageStat);
        if (clickAverageStat != null) {
            id = R.id.ClickBasicStatistics;
            TextView clickBasicStatistics = (TextView) FileUtils.findChildViewById(view, R.id.ClickBasicStatistics);
            if (clickBasicStatistics != null) {
                id = R.id.ClickShortestAndLongest;
                TextView clickShortestAndLongest = (TextView) FileUtils.findChildViewById(view, R.id.ClickShortestAndLongest);
                if (clickShortestAndLongest != null) {
                    id = R.id.ClickSpecialStat;
                    TextView clickSpecialStat = (TextView) FileUtils.findChildViewById(view, R.id.ClickSpecialStat);
                    if (clickSpecialStat != null) {
                        id = R.id.ClickStatTime;
                        TextView clickStatTime = (TextView) FileUtils.findChildViewById(view, R.id.ClickStatTime);
                        if (clickStatTime != null) {
                            id = R.id.InfoAverageParagraphLength;
                            TextView infoAverageParagraphLength = (TextView) FileUtils.findChildViewById(view, R.id.InfoAverageParagraphLength);
                            if (infoAverageParagraphLength != null) {
                                id = R.id.InfoAverageSentenceLength;
                                TextView infoAverageSentenceLength = (TextView) FileUtils.findChildViewById(view, R.id.InfoAverageSentenceLength);
                                if (infoAverageSentenceLength != null) {
                                    id = R.id.InfoAverageWordLength;
                                    TextView infoAverageWordLength = (TextView) FileUtils.findChildViewById(view, R.id.InfoAverageWordLength);
                                    if (infoAverageWordLength != null) {
                                        id = R.id.InfoCharacters;
                                        TextView infoCharacters = (TextView) FileUtils.findChildViewById(view, R.id.InfoCharacters);
                                        if (infoCharacters != null) {
                                            id = R.id.InfoCharactersWithoutSpaces;
                                            TextView infoCharactersWithoutSpaces = (TextView) FileUtils.findChildViewById(view, R.id.InfoCharactersWithoutSpaces);
                                            if (infoCharactersWithoutSpaces != null) {
                                                id = R.id.InfoDigits;
                                                TextView infoDigits = (TextView) FileUtils.findChildViewById(view, R.id.InfoDigits);
                                                if (infoDigits != null) {
                                                    id = R.id.InfoEmails;
                                                    TextView infoEmails = (TextView) FileUtils.findChildViewById(view, R.id.InfoEmails);
                                                    if (infoEmails != null) {
                                                        id = R.id.InfoHastags;
                                                        TextView infoHastags = (TextView) FileUtils.findChildViewById(view, R.id.InfoHastags);
                                                        if (infoHastags != null) {
                                                            id = R.id.InfoParagraphs;
                                                            TextView infoParagraphs = (TextView) FileUtils.findChildViewById(view, R.id.InfoParagraphs);
                                                            if (infoParagraphs != null) {
                                                                id = R.id.InfoReadingTime;
                                                                TextView infoReadingTime = (TextView) FileUtils.findChildViewById(view, R.id.InfoReadingTime);
                                                                if (infoReadingTime != null) {
                                                                    id = R.id.InfoSentences;
                                                                    TextView infoSentences = (TextView) FileUtils.findChildViewById(view, R.id.InfoSentences);
                                                                    if (infoSentences != null) {
                                                                        id = R.id.InfoShortestAndLongestParagraph;
                                                                        TextView infoShortestAndLongestParagraph = (TextView) FileUtils.findChildViewById(view, R.id.InfoShortestAndLongestParagraph);
                                                                        if (infoShortestAndLongestParagraph != null) {
                                                                            id = R.id.InfoShortestAndLongestSentence;
                                                                            TextView infoShortestAndLongestSentence = (TextView) FileUtils.findChildViewById(view, R.id.InfoShortestAndLongestSentence);
                                                                            if (infoShortestAndLongestSentence != null) {
                                                                                id = R.id.InfoShortestAndLongestWord;
                                                                                TextView infoShortestAndLongestWord = (TextView) FileUtils.findChildViewById(view, R.id.InfoShortestAndLongestWord);
                                                                                if (infoShortestAndLongestWord != null) {
                                                                                    id = R.id.InfoSizeInBit;
                                                                                    TextView infoSizeInBit = (TextView) FileUtils.findChildViewById(view, R.id.InfoSizeInBit);
                                                                                    if (infoSizeInBit != null) {
                                                                                        id = R.id.InfoSizeInKB;
                                                                                        TextView infoSizeInKB = (TextView) FileUtils.findChildViewById(view, R.id.InfoSizeInKB);
                                                                                        if (infoSizeInKB != null) {
                                                                                            id = R.id.InfoSizeInMB;
                                                                                            TextView infoSizeInMB = (TextView) FileUtils.findChildViewById(view, R.id.InfoSizeInMB);
                                                                                            if (infoSizeInMB != null) {
                                                                                                id = R.id.InfoSpeakingTime;
                                                                                                TextView infoSpeakingTime = (TextView) FileUtils.findChildViewById(view, R.id.InfoSpeakingTime);
                                                                                                if (infoSpeakingTime != null) {
                                                                                                    id = R.id.InfoUniqueWords;
                                                                                                    TextView infoUniqueWords = (TextView) FileUtils.findChildViewById(view, R.id.InfoUniqueWords);
                                                                                                    if (infoUniqueWords != null) {
                                                                                                        id = R.id.InfoWebsites;
                                                                                                        TextView infoWebsites = (TextView) FileUtils.findChildViewById(view, R.id.InfoWebsites);
                                                                                                        if (infoWebsites != null) {
                                                                                                            id = R.id.InfoWords;
                                                                                                            TextView infoWords = (TextView) FileUtils.findChildViewById(view, R.id.InfoWords);
                                                                                                            if (infoWords != null) {
                                                                                                                id = R.id.InfoWritingTime;
                                                                                                                TextView infoWritingTime = (TextView) FileUtils.findChildViewById(view, R.id.InfoWritingTime);
                                                                                                                if (infoWritingTime != null) {
                                                                                                                    // The root is cast to ScrollView, so the layout's
                                                                                                                    // top element must be one.
                                                                                                                    this.binding = new StatisticsBinding((ScrollView) view, clickAverageStat, clickBasicStatistics, clickShortestAndLongest, clickSpecialStat, clickStatTime, infoAverageParagraphLength, infoAverageSentenceLength, infoAverageWordLength, infoCharacters, infoCharactersWithoutSpaces, infoDigits, infoEmails, infoHastags, infoParagraphs, infoReadingTime, infoSentences, infoShortestAndLongestParagraph, infoShortestAndLongestSentence, infoShortestAndLongestWord, infoSizeInBit, infoSizeInKB, infoSizeInMB, infoSpeakingTime, infoUniqueWords, infoWebsites, infoWords, infoWritingTime);
                                                                                                                    // Set here, before onViewCreated runs, because
                                                                                                                    // onViewCreated reads viewModel.text at once.
                                                                                                                    this.viewModel = new ViewModelProvider(this.requireActivity()).get(AnalysisViewModel.class);
                                                                                                                    PreferencesProvider.getPreferences(this.requireContext());
                                                                                                                    return binding.rootView;
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup returned null; in that case no view is returned.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Copies the text as it stands now; if the LiveData has never been given a value, getValue
        // returns null and that null is what the dispatcher receives.
        this.inputText = this.viewModel.text.getValue();
        // Words per minute for reading and speaking, characters per minute for writing.
        this.viewModel.readingSpeed = Float.parseFloat("275");
        // onResult divides by these speeds, so they must be in place before the first result is
        // posted.
        this.viewModel.writingSpeed = Float.parseFloat("70");
        this.viewModel.speakingSpeed = Float.parseFloat("180");
        // Observers use the view lifecycle owner, so they stop when the view is destroyed, and a
        // value a LiveData already holds is shown as soon as the view starts observing.
        this.viewModel.characterCount.observe(this.getViewLifecycleOwner(), this.binding.infoCharacters::setText);
        this.viewModel.wordCount.observe(this.getViewLifecycleOwner(), this.binding.infoWords::setText);
        this.viewModel.sentenceCount.observe(this.getViewLifecycleOwner(), this.binding.infoSentences::setText);
        this.viewModel.paragraphCount.observe(this.getViewLifecycleOwner(), this.binding.infoParagraphs::setText);
        this.viewModel.digitCount.observe(this.getViewLifecycleOwner(), this.binding.infoDigits::setText);
        this.viewModel.characterWithoutSpaceCount.observe(this.getViewLifecycleOwner(), this.binding.infoCharactersWithoutSpaces::setText);
        this.viewModel.uniqueWordsCount.observe(this.getViewLifecycleOwner(), this.binding.infoUniqueWords::setText);
        this.viewModel.averageWordLength.observe(this.getViewLifecycleOwner(), this.binding.infoAverageWordLength::setText);
        this.viewModel.averageSentenceLength.observe(this.getViewLifecycleOwner(), this.binding.infoAverageSentenceLength::setText);
        this.viewModel.averageParagraphLength.observe(this.getViewLifecycleOwner(), this.binding.infoAverageParagraphLength::setText);
        this.viewModel.shortestVsLongestWord.observe(this.getViewLifecycleOwner(), this.binding.infoShortestAndLongestWord::setText);
        this.viewModel.shortestVsLongestSentence.observe(this.getViewLifecycleOwner(), this.binding.infoShortestAndLongestSentence::setText);
        this.viewModel.shortestVsLongestParagraph.observe(this.getViewLifecycleOwner(), this.binding.infoShortestAndLongestParagraph::setText);
        // The byte size is shown in the label bound as infoSizeInBit.
        this.viewModel.sizeInByte.observe(this.getViewLifecycleOwner(), this.binding.infoSizeInBit::setText);
        this.viewModel.sizeInKB.observe(this.getViewLifecycleOwner(), this.binding.infoSizeInKB::setText);
        this.viewModel.sizeInMB.observe(this.getViewLifecycleOwner(), this.binding.infoSizeInMB::setText);
        this.viewModel.emailCount.observe(this.getViewLifecycleOwner(), this.binding.infoEmails::setText);
        this.viewModel.urlCount.observe(this.getViewLifecycleOwner(), this.binding.infoWebsites::setText);
        this.viewModel.hashtagCount.observe(this.getViewLifecycleOwner(), this.binding.infoHastags::setText);
        // The three time labels are filled from the WordCount and CharacterCount results, not from
        // keys of their own.
        this.viewModel.readingTime.observe(this.getViewLifecycleOwner(), this.binding.infoReadingTime::setText);
        this.viewModel.writingTime.observe(this.getViewLifecycleOwner(), this.binding.infoWritingTime::setText);
        this.viewModel.speakingTime.observe(this.getViewLifecycleOwner(), this.binding.infoSpeakingTime::setText);
        // The dispatcher gets the activity, this fragment as listener, the copied text and the
        // view model's options; its results return through onResult.
        this.analyzer = new ResultDispatcher(this.requireActivity(), 1, this, this.inputText, this.viewModel.getOptions());
        // Each key here must match a case label in onResult, or its result falls to the default
        // case and is dropped.
        this.analyzer.enqueue("CharacterCount");
        this.analyzer.enqueue("WordCount");
        this.analyzer.enqueue("SentenceCount");
        this.analyzer.enqueue("ParagraphCount");
        this.analyzer.enqueue("DigitCount");
        this.analyzer.enqueue("CharacterWithoutSpaceCount");
        this.analyzer.enqueue("UniqueWordsCount");
        this.analyzer.enqueue("AverageWordLength");
        this.analyzer.enqueue("AverageSentenceLength");
        this.analyzer.enqueue("AverageParagraphLength");
        this.analyzer.enqueue("ShortestVsLongestWord");
        this.analyzer.enqueue("ShortestVsLongestSentence");
        this.analyzer.enqueue("ShortestVsLongestParagraph");
        this.analyzer.enqueue("EmailCount");
        this.analyzer.enqueue("URLCount");
        this.analyzer.enqueue("HashtagCount");
        this.analyzer.enqueue("TextSizeInByte");
        // Processing starts only after every key is queued, by handing a DispatchRunnable for this
        // dispatcher to the dispatcher's own executor.
        this.analyzer.executor.execute(new DispatchRunnable(this.analyzer));
    }

    @Override
    public void onResult(final int category, final ResultDispatcher.QueuedTask task, final Bundle extras) {
        // Results are posted to the main looper because LiveData.setValue must be called on the
        // main thread, whatever thread delivered the result.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The switch keys on the queued task's key, the same string given to enqueue; the
                // category argument is not consulted.
                String str = task.key;
                switch (str) {
                    // CharacterCount also drives the writing time, since writing speed is counted
                    // per character.
                    case "CharacterCount": {
                        AnalysisViewModel model = viewModel;
                        // A missing Count reads as 0, which gives "0" and a writing time of
                        // "0:00".
                        int count = extras.getInt("Count", 0);
                        model.characterCount.setValue(String.valueOf(count));
                        // writingSpeed is per minute, so dividing by 60 gives characters per
                        // second: 350 characters at 70 per minute is 350 / 1.1667 = 300 seconds.
                        float seconds = count / (model.writingSpeed / 60.0f);
                        // Minutes are the truncated quotient and seconds the truncated remainder,
                        // so 300 seconds gives "5:00"; minutes are never rolled into hours, so
                        // 7200 seconds gives "120:00".
                        model.writingTime.setValue(String.format("%d:%02d", Integer.valueOf((int) (seconds / 60.0f)), Integer.valueOf((int) (seconds % 60.0f))));
                        return;
                    }
                    case "URLCount":
                        // Count-only results are shown as the integer's decimal string, or 0 when
                        // Count is absent.
                        viewModel.urlCount.setValue(String.valueOf(extras.getInt("Count", 0)));
                        return;
                    case "EmailCount":
                        viewModel.emailCount.setValue(String.valueOf(extras.getInt("Count", 0)));
                        return;
                    case "AverageParagraphLength": {
                        AnalysisViewModel model = viewModel;
                        // Averages arrive as floats under Count and are turned into text by the
                        // view model's formatDecimal.
                        model.averageParagraphLength.setValue(model.formatDecimal(extras.getFloat("Count", 0.0f)));
                        return;
                    }
                    case "ShortestVsLongestWord": {
                        AnalysisViewModel model = viewModel;
                        // Shortest and longest share one label: 3 and 12 give "3/12", and a
                        // missing value shows as 0.
                        model.shortestVsLongestWord.setValue(extras.getInt("Shortest", 0) + "/" + extras.getInt("Longest", 0));
                        return;
                    }
                    case "SentenceCount":
                        viewModel.sentenceCount.setValue(String.valueOf(extras.getInt("Count", 0)));
                        return;
                    case "CharacterWithoutSpaceCount":
                        viewModel.characterWithoutSpaceCount.setValue(String.valueOf(extras.getInt("Count", 0)));
                        return;
                    case "AverageWordLength": {
                        AnalysisViewModel model = viewModel;
                        model.averageWordLength.setValue(model.formatDecimal(extras.getFloat("Count", 0.0f)));
                        return;
                    }
                    case "HashtagCount":
                        viewModel.hashtagCount.setValue(String.valueOf(extras.getInt("Count", 0)));
                        return;
                    // WordCount fills three labels: the count plus the reading and speaking times
                    // derived from it.
                    case "WordCount": {
                        AnalysisViewModel model = viewModel;
                        int count = extras.getInt("Count", 0);
                        model.wordCount.setValue(String.valueOf(count));
                        float words = count;
                        // At 275 words per minute, 550 words take 550 / 4.583 = 120 seconds, shown
                        // as "2:00".
                        float readingSeconds = words / (model.readingSpeed / 60.0f);
                        // At 180 words per minute, the same 550 words take 550 / 3 = 183.3
                        // seconds, shown as "3:03" after truncation.
                        float speakingSeconds = words / (model.speakingSpeed / 60.0f);
                        model.readingTime.setValue(String.format("%d:%02d", Integer.valueOf((int) (readingSeconds / 60.0f)), Integer.valueOf((int) (readingSeconds % 60.0f))));
                        model.speakingTime.setValue(String.format("%d:%02d", Integer.valueOf((int) (speakingSeconds / 60.0f)), Integer.valueOf((int) (speakingSeconds % 60.0f))));
                        return;
                    }
                    case "UniqueWordsCount": {
                        AnalysisViewModel model = viewModel;
                        int count = extras.getInt("Count", 0);
                        // The extras must hold an ExtraInteger int array with at least one
                        // element; its first element is the total that the unique count is
                        // measured against.
                        int total = extras.getIntArray("ExtraInteger")[0];
                        // A positive total appends the share, formatted in Locale.ENGLISH so the
                        // decimal point is a dot, with %5.1f padding it to width five: 40 unique
                        // out of 160 gives "40( 25.0%)". A total of 0 or less appends nothing,
                        // which also keeps the division from running.
                        model.uniqueWordsCount.setValue(count + (total > 0 ? new StringBuilder().append("(").append(String.format(Locale.ENGLISH, "%5.1f", Float.valueOf((float) count / total * 100.0f))).append("%)").toString() : ""));
                        return;
                    }
                    case "ParagraphCount":
                        viewModel.paragraphCount.setValue(String.valueOf(extras.getInt("Count", 0)));
                        return;
                    case "ShortestVsLongestParagraph": {
                        AnalysisViewModel model = viewModel;
                        model.shortestVsLongestParagraph.setValue(extras.getInt("Shortest", 0) + "/" + extras.getInt("Longest", 0));
                        return;
                    }
                    case "TextSizeInByte": {
                        AnalysisViewModel model = viewModel;
                        // Size is read as an int and widened to float; KB and MB each divide by a
                        // further 1024, so 2048 bytes gives 2.0 KB and 0.001953125 MB before
                        // formatWithUnit renders them.
                        float bytes = extras.getInt("Size", 0);
                        float kilobytes = bytes / 1024.0f;
                        model.sizeInByte.setValue(AppUtils.formatWithUnit(bytes, "B"));
                        model.sizeInKB.setValue(AppUtils.formatWithUnit(kilobytes, "KB"));
                        model.sizeInMB.setValue(AppUtils.formatWithUnit(kilobytes / 1024.0f, "MB"));
                        return;
                    }
                    case "ShortestVsLongestSentence": {
                        AnalysisViewModel model = viewModel;
                        model.shortestVsLongestSentence.setValue(extras.getInt("Shortest", 0) + "/" + extras.getInt("Longest", 0));
                        return;
                    }
                    case "AverageSentenceLength": {
                        AnalysisViewModel model = viewModel;
                        model.averageSentenceLength.setValue(model.formatDecimal(extras.getFloat("Count", 0.0f)));
                        return;
                    }
                    case "DigitCount":
                        viewModel.digitCount.setValue(String.valueOf(extras.getInt("Count", 0)));
                        return;
                    default:
                        // Any key without a case here is ignored, and no label changes.
                        return;
                }
            }
        });
    }
}
