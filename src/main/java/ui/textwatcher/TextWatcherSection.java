/*
 * Shows a value row for each added text-watcher setting and fills the rows from ResultDispatcher
 * results. addItem inflates a row and appends the setting and its view to two parallel lists.
 * queryItem queues a task tagged with the setting name's hash. onResult posts to the main thread,
 * stores the result on each setting whose name hash matches, rewrites that row's value and colors
 * its indicator against the enabled bounds.
 */
package ui.textwatcher;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valvarel.WordCounter.free.R;

import java.util.ArrayList;

import app.textstats.ResultDispatcher;
import settings.TextWatcherSetting;

public class TextWatcherSection implements ResultDispatcher.ResultListener {
    public final ResultDispatcher counter;
    public final Context context;
    public final LayoutInflater inflater;
    public final ViewGroup parent;

    /**
     * Kept in the same order as views, so the setting and the row at one index belong together,
     * and onResult relies on this.
     */
    public final ArrayList<TextWatcherSetting> items;
    public ArrayList<String> keys;
    public final ArrayList<View> views;

    /**
     * Results that arrive while this is false are dropped without touching the rows.
     */
    public boolean hasPendingUpdate = false;
    public boolean dirty = false;

    public boolean hasItems = false;

    public TextWatcherSection(Context context, String name, LayoutInflater inflater, ViewGroup parent, boolean isContent) {
        this.inflater = inflater;
        this.parent = parent;
        items = new ArrayList<>();
        views = new ArrayList<>();
        this.context = context;
        // The section passes itself as the listener, so finished tasks come back through onResult.
        counter = new ResultDispatcher(context, 1, this, "", name);
    }

    public void addItem(TextWatcherSetting setting, ViewGroup parent) {
        // Layout parameters come from the section's parent, while the view is attached to the
        // parent passed in, which may be a different group.
        View view = inflater.inflate(R.layout.part_textwatcher_general, this.parent, false); //Inflates the view with the particular setting

        final TextView title = view.findViewById(R.id.textwatcher_title);
        title.setText(setting.getTitleResId());

        views.add(view);

        items.add(setting); //add the setting to the array of current sections

        parent.addView(view); //Actually add the added view to the parent

        if (!hasItems) { //marks that this section has items
            hasItems = true;
        }
    }

    /**
     * The text is stored on the dispatcher's shared text, not on the task. The task carries only
     * the name and, in its retries field, the name's hash.
     */
    public void queryItem(final TextWatcherSetting setting, String text) {
        // onResult compares this hash with each setting's name hash to find the rows the result
        // belongs to.
        int hash = setting.name.hashCode();
        counter.text = text;
        counter.queue.put(new ResultDispatcher.QueuedTask(setting.name, hash));
    }

    @Override
    public void onResult(int task, ResultDispatcher.QueuedTask itm, final Bundle bundle) {
        if (hasPendingUpdate) {
            // Posting to the main looper runs the row updates on the UI thread, where Android
            // views may be changed.
            Handler handler = new Handler(context.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    int index = 0;

                    for (TextWatcherSetting item : items) {
                        boolean success = false;

                        // Every item whose name hash matches is updated, not only the first, so
                        // two names with equal hashes would both receive the result.
                        if (item.name.hashCode() == itm.retries) {
                            // The key selects which bundle entry holds the result. Counts are read
                            // as int and stored as float, densities and percentages as float, and
                            // typing speed as double narrowed to float. Word results go to
                            // displayValue and leave value as it was. An unlisted key changes
                            // nothing, but the row is still redrawn.
                            switch (itm.key) {
                                case "UniqueWordsCount":
                                case "EmailCount":
                                case "DigitCount":
                                case "CharacterCount":
                                case "WordCount":
                                case "UniqueWordCount":
                                case "LexicalWordCount":
                                case "ParagraphCount":
                                case "GrammarWordCount":
                                case "SentenceCount":
                                case "HashtagCount":
                                case "URLCount":
                                case "PunctuationCount":
                                    item.value = (float) bundle.getInt("Count");
                                    break;
                                case "LexicalDensity":
                                case "PunctuationDensity":
                                case "LexicalDiversity":
                                case "UniqueWordsPercentage":
                                    item.value = bundle.getFloat("Percentage");
                                    break;
                                case "TypingSpeed":
                                    item.value = (float) bundle.getDouble("Speed");
                                    break;
                                case "LongestUniqueWord":
                                case "MostFrequentContentWord":
                                case "MostFrequentWord":
                                    item.displayValue = bundle.getString("Word");
                                    break;
                            }

                            // Because index advances on every pass, this is the same object as
                            // item.
                            TextWatcherSetting setting = items.get(index);
                            View view = views.get(index);
                            TextView valueText = view.findViewById(R.id.textwatcher_value);
                            valueText.setText(setting.getDisplayValue(context));
                            // Only enabled settings that have extra options are recolored, and
                            // other rows keep whatever color they had.
                            if (setting.hasSetting && setting.enabled) {
                                View colorIndicator = view.findViewById(R.id.textwatcher_color_indicator);
                                // The value is truncated before the comparison, so with maxValue
                                // 10 a value of 10.7 becomes 10 and does not turn red, while 11.2
                                // does.
                                if (setting.maxEnabled && (int) setting.value > setting.maxValue) {
                                    colorIndicator.setBackgroundColor(context.getResources().getColor(R.color.color_warning_red)); //not in norm
                                } else {
                                    // success requires the value to lie inside every enabled
                                    // bound, and with no bound enabled it stays false.
                                    if (setting.minEnabled && setting.maxEnabled) {
                                        if (setting.minValue <= (int) setting.value && (int) setting.value <= setting.maxValue) {
                                            success = true;
                                        } else {
                                            success = false;
                                        }
                                    } else if (setting.minEnabled && !setting.maxEnabled) {
                                        if (setting.minValue <= (int) setting.value) {
                                            success = true;
                                        } else {
                                            success = false;
                                        }
                                    } else if (!setting.minEnabled && setting.maxEnabled) {
                                        if ((int) setting.value <= setting.maxValue) {
                                            success = true;
                                        } else {
                                            success = false;
                                        }
                                    } else {
                                        success = false;
                                    }

                                    if (success) {
                                        colorIndicator.setBackgroundColor(context.getResources().getColor(R.color.color_normal_range));
                                    } else {
                                        // Failing rows turn grey only when below the enabled
                                        // minimum, as with minValue 5 and value 4.9, which
                                        // truncates to 4. A row with no bounds enabled keeps its
                                        // previous color.
                                        if (setting.minEnabled && (int) setting.value < setting.minValue) {
                                            colorIndicator.setBackgroundColor(context.getResources().getColor(R.color.color_warning_grey));
                                        }
                                    }
                                }
                            }
                        }
                        // Incremented for every item, matched or not, to keep index aligned with
                        // views.
                        index++;
                    }
                }
            });
        }
    }
}
