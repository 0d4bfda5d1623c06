/*
 * Opens a choice dialog for the editor setting that mode selects. On a pick it sets the fragment's
 * field, writes that field to the preferences with apply, and refreshes the row's label. The
 * yes/no rows treat row 0 as on and any other row as off, and they preselect the current value the
 * same way. The cursor-position row stores the picked index itself.
 */
package settings;

import android.view.View;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.preference.FragmentEditorSettings;

import dialog.ChoiceDialog;

/**
 * Editor settings rows of FragmentEditorSettings (mode picks the row). The screen's Save only leaves
 * it, so each change is written to the preferences at once.
 */
public final class ChoiceClickListener implements View.OnClickListener {
    public final FragmentEditorSettings fragment;
    public final int mode;

    public ChoiceClickListener(FragmentEditorSettings fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        final FragmentEditorSettings f = fragment;
        switch (mode) {
            case 0:
                // which == 0 turns the scroll bar on; any other row turns it off.
                f.showChoiceDialog(R.string.scroll_bar, null, which -> {
                    f.scrollBarEnabled = which == 0;
                    f.preferences.edit().putBoolean("CSCROLL_BAR_EDITOR", f.scrollBarEnabled).apply();
                    f.updateScrollBarLabel();
                });
                // f.choiceDialog is read right after showChoiceDialog, so that call must leave
                // this row's dialog there.
                f.choiceDialog.show(f.scrollBarEnabled ? 0 : 1);
                break;
            case 1:
                // the cursor position has three choices, so it has its own dialog
                if (f.otherChoiceDialog == null) {
                    f.otherChoiceDialog = new ChoiceDialog(f.requireActivity(), f.getString(R.string.cursor_position), f.getString(R.string.cursor_position_explain)) {
                        @Override
                        public void onChoiceSelected(int which) {
                            // The index is stored as picked, 0, 1 or 2, and matches the label
                            // order taken from cursorPositionLabelIds.
                            f.cursorPositionReloadType = which;
                            f.preferences.edit().putInt("EDITOR_CURSOR_POSITION_RELOAD_TYPE", which).apply();
                            f.updateCursorPositionLabel();
                        }
                    };
                    f.otherChoiceDialog.setItems(new String[]{f.getString(FragmentEditorSettings.cursorPositionLabelIds.get(0)),
                            f.getString(FragmentEditorSettings.cursorPositionLabelIds.get(1)), f.getString(FragmentEditorSettings.cursorPositionLabelIds.get(2))});
                }
                // Preselects the stored index, so the dialog opens on the current choice.
                f.otherChoiceDialog.show(f.cursorPositionReloadType);
                break;
            // Every mode other than 0 and 1 opens the length notification row.
            default:
                f.showChoiceDialog(R.string.document_text_length_exceed_notification, null, which -> {
                    f.documentLengthExceedNotification = which == 0;
                    f.preferences.edit().putBoolean("EDITOR_RECOMMENDED_DOCUMENT_TEXT_LENGTH_EXCEED_NOTIFICATION", f.documentLengthExceedNotification).apply();
                    f.updateDocumentLengthLabel();
                });
                // Preselects row 0 when the notification is on and row 1 when it is off.
                f.choiceDialog.show(f.documentLengthExceedNotification ? 0 : 1);
        }
    }
}
