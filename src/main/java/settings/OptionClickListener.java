/*
 * Opens a yes/no dialog for the editor setting that mode selects: auto-capitalization, protective
 * auto-saving, or markdown parsing. On a pick it sets the fragment's field, writes that field to
 * the preferences with apply, and refreshes the row's label. Row 0 means on and any other row
 * means off, and each dialog preselects the current value the same way.
 */
package settings;

import android.view.View;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.preference.FragmentEditorSettings;

/**
 * Editor settings rows of FragmentEditorSettings (mode picks the row). The screen's Save only leaves
 * it, so each change is written to the preferences at once.
 */
public final class OptionClickListener implements View.OnClickListener {
    public final FragmentEditorSettings fragment;
    public final int mode;

    public OptionClickListener(FragmentEditorSettings fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        final FragmentEditorSettings f = fragment;
        switch (mode) {
            case 0:
                // No explanation text is given for this row, unlike the other two rows.
                f.showChoiceDialog(R.string.auto_caption_sentence, null, which -> {
                    f.autoCapSentenceEnabled = which == 0;
                    f.preferences.edit().putBoolean("CAUTOCAP_SENTENCE", f.autoCapSentenceEnabled).apply();
                    f.updateAutoCapLabel();
                });
                // Preselects row 0 when the setting is on and row 1 when it is off.
                f.choiceDialog.show(f.autoCapSentenceEnabled ? 0 : 1);
                break;
            case 1:
                f.showChoiceDialog(R.string.protective_auto_saving, R.string.editor_protective_auto_saving_explain, which -> {
                    f.protectiveSavingEnabled = which == 0;
                    f.preferences.edit().putBoolean("EDITOR_PROTECTIVE_SAVING_ENABLED", f.protectiveSavingEnabled).apply();
                    f.updateProtectiveSavingLabel();
                });
                f.choiceDialog.show(f.protectiveSavingEnabled ? 0 : 1);
                break;
            // Every mode other than 0 and 1 opens the markdown parsing row.
            default:
                f.showChoiceDialog(R.string.markdown_parsing_engine, R.string.markdown_parsing_engine_explain, which -> {
                    f.markdownParsingEnabled = which == 0;
                    f.preferences.edit().putBoolean("EDITOR_REAL_TIME_MD_PARSING_ENGINE", f.markdownParsingEnabled).apply();
                    f.updateMarkdownParsingLabel();
                });
                f.choiceDialog.show(f.markdownParsingEnabled ? 0 : 1);
        }
    }
}
