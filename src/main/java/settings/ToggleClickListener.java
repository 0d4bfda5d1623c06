/*
 * Handles taps on the editor settings rows. For modes 0 to 2, it hands the fragment's choice
 * dialog a callback for one boolean setting, then opens that dialog on the setting's current
 * state. On a choice, the callback updates the fragment's field, stores it under its preference
 * key and refreshes that row's label. Any other mode opens an explainer sheet with an OK button.
 */
package settings;

import android.view.View;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.actions.ExplainerSheet;
import com.valvarel.WordCounter.free.ui.preference.FragmentEditorSettings;

import app.util.DismissClickListener;

/**
 * Editor settings rows of FragmentEditorSettings (mode picks the row). The screen's Save only leaves
 * it, so each change is written to the preferences at once.
 */
public final class ToggleClickListener implements View.OnClickListener {
    /**
     * The fragment whose fields, preferences, labels and choice dialog every branch reads and
     * writes.
     */
    public final FragmentEditorSettings fragment;
    /**
     * Picks the row: 0 is spell check, 1 is the layout transformer, 2 is the automatic first-line
     * indent, and any other value gives the explainer sheet.
     */
    public final int mode;

    public ToggleClickListener(FragmentEditorSettings fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        final FragmentEditorSettings f = fragment;
        switch (mode) {
            case 0:
                f.showChoiceDialog(R.string.spell_check, R.string.spell_check_explain, which -> {
                    // Option 0 means on and any other option means off.
                    f.spellCheckEnabled = which == 0;
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so the new value is readable right away.
                    f.preferences.edit().putBoolean("CSPELLCHECK", f.spellCheckEnabled).apply();
                    f.updateSpellCheckLabel();
                });
                // The dialog opens with the current state preselected. For example,
                // spellCheckEnabled false selects index 1. It is shown only after showChoiceDialog
                // has been given this row's callback.
                f.choiceDialog.show(f.spellCheckEnabled ? 0 : 1);
                break;
            case 1:
                f.showChoiceDialog(R.string.layout_transformer, R.string.layout_transformer_explain, which -> {
                    f.layoutTransformerEnabled = which == 0;
                    f.preferences.edit().putBoolean("EDITOR_LAYOUT_TRANSFORMER_ENABLED", f.layoutTransformerEnabled).apply();
                    f.updateLayoutTransformerLabel();
                });
                f.choiceDialog.show(f.layoutTransformerEnabled ? 0 : 1);
                break;
            case 2:
                f.showChoiceDialog(R.string.auto_first_line_indent, R.string.auto_first_line_indent_explain, which -> {
                    f.autoFirstLineIndentEnabled = which == 0;
                    f.preferences.edit().putBoolean("EDITOR_AUTO_FIRST_LINE_INDENT", f.autoFirstLineIndentEnabled).apply();
                    f.updateAutoFirstLineIndentLabel();
                });
                f.choiceDialog.show(f.autoFirstLineIndentEnabled ? 0 : 1);
                break;
            // Reached for every mode other than 0, 1 and 2, including negative values.
            default:
                // the Samsung keyboard row only explains the known issue
                ExplainerSheet sheet = new ExplainerSheet(f.requireContext(), R.string.samsung_keyboard_issue, R.string.samsung_keyboard_issue_explain);
                sheet.setButton(R.string.ok, new DismissClickListener(sheet, 0));
                sheet.show();
        }
    }
}
