/*
 * Holds direct references to the views of the editor settings screen so that the screen's code can
 * reach them without lookups. Its only behaviour is the constructor, which stores each argument in
 * the field of the same name, and getRoot, which returns the ScrollView. The fields come in three
 * view types: LinearLayout rows and one container, AppCompatSeekBar sliders, and TextViews for
 * descriptions, values and sample text.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * View binding of fragment_editor_settings.
 */
public final class EditorSettingsBinding {
    /**
     * Returned by getRoot.
     */
    public final ScrollView root;
    /**
     * Ten LinearLayout rows whose names start with btn. A LinearLayout has no click behaviour of
     * its own, so any listener on these rows is set by the screen's code.
     */
    public final LinearLayout btnEditorAutoCapSentence;
    public final LinearLayout btnEditorAutoFirstLineIndent;
    public final LinearLayout btnEditorCursorPosition;
    public final LinearLayout btnEditorDocumentTextLengthExceedNotification;
    public final LinearLayout btnEditorLayoutTransformer;
    public final LinearLayout btnEditorMarkdownEngine;
    public final LinearLayout btnEditorProtectiveAutoSaving;
    public final LinearLayout btnEditorScrollBar;
    public final LinearLayout btnEditorSpellCheck;
    public final LinearLayout btnSamsungKeyboardIssue;
    /**
     * The only LinearLayout field without the btn prefix.
     */
    public final LinearLayout containerLetterSpacingTexts;
    /**
     * Four seek bars, one each for letter spacing, line spacing, text size and title size by name.
     */
    public final AppCompatSeekBar seekBarEditorLetterSpacing;
    public final AppCompatSeekBar seekBarEditorLineSpacing;
    public final AppCompatSeekBar seekBarEditorTextSize;
    public final AppCompatSeekBar seekBarEditorTitleSize;
    /**
     * Ten TextViews with the textViewDes prefix, each matching one btn row by name.
     */
    public final TextView textViewDesAutoFirstLineIndent;
    public final TextView textViewDesDocumentTextLengthExceedNotification;
    public final TextView textViewDesEditorAutoCapSentence;
    public final TextView textViewDesEditorCursorPosition;
    public final TextView textViewDesEditorLayoutTransformer;
    public final TextView textViewDesEditorProtectiveAutoSaving;
    public final TextView textViewDesEditorScrollBar;
    public final TextView textViewDesEditorSpellCheck;
    public final TextView textViewDesMarkdownEngine;
    public final TextView textViewDesSamsungKeyboardIssue;
    /**
     * Four value TextViews whose names match the four seek bars.
     */
    public final TextView textViewEditorLetterSpacingValue;
    public final TextView textViewEditorLineSpacingValue;
    /**
     * Sample text and sample title views; the code here gives them no behaviour.
     */
    public final TextView textViewEditorSampleText;
    public final TextView textViewEditorSampleTitle;
    public final TextView textViewEditorTextSizeValue;
    public final TextView textViewEditorTitleSizeValue;

    /**
     * The parameters follow the field order. Many of them share a type, so swapping two arguments
     * of the same type still compiles and silently binds the wrong view.
     */
    public EditorSettingsBinding(ScrollView root,
            LinearLayout btnEditorAutoCapSentence,
            LinearLayout btnEditorAutoFirstLineIndent,
            LinearLayout btnEditorCursorPosition,
            LinearLayout btnEditorDocumentTextLengthExceedNotification,
            LinearLayout btnEditorLayoutTransformer,
            LinearLayout btnEditorMarkdownEngine,
            LinearLayout btnEditorProtectiveAutoSaving,
            LinearLayout btnEditorScrollBar,
            LinearLayout btnEditorSpellCheck,
            LinearLayout btnSamsungKeyboardIssue,
            LinearLayout containerLetterSpacingTexts,
            AppCompatSeekBar seekBarEditorLetterSpacing,
            AppCompatSeekBar seekBarEditorLineSpacing,
            AppCompatSeekBar seekBarEditorTextSize,
            AppCompatSeekBar seekBarEditorTitleSize,
            TextView textViewDesAutoFirstLineIndent,
            TextView textViewDesDocumentTextLengthExceedNotification,
            TextView textViewDesEditorAutoCapSentence,
            TextView textViewDesEditorCursorPosition,
            TextView textViewDesEditorLayoutTransformer,
            TextView textViewDesEditorProtectiveAutoSaving,
            TextView textViewDesEditorScrollBar,
            TextView textViewDesEditorSpellCheck,
            TextView textViewDesMarkdownEngine,
            TextView textViewDesSamsungKeyboardIssue,
            TextView textViewEditorLetterSpacingValue,
            TextView textViewEditorLineSpacingValue,
            TextView textViewEditorSampleText,
            TextView textViewEditorSampleTitle,
            TextView textViewEditorTextSizeValue,
            TextView textViewEditorTitleSizeValue) {
        // There are no null checks, so a missing view stays null in its field and fails only where
        // it is used.
        this.root = root;
        this.btnEditorAutoCapSentence = btnEditorAutoCapSentence;
        this.btnEditorAutoFirstLineIndent = btnEditorAutoFirstLineIndent;
        this.btnEditorCursorPosition = btnEditorCursorPosition;
        this.btnEditorDocumentTextLengthExceedNotification = btnEditorDocumentTextLengthExceedNotification;
        this.btnEditorLayoutTransformer = btnEditorLayoutTransformer;
        this.btnEditorMarkdownEngine = btnEditorMarkdownEngine;
        this.btnEditorProtectiveAutoSaving = btnEditorProtectiveAutoSaving;
        this.btnEditorScrollBar = btnEditorScrollBar;
        this.btnEditorSpellCheck = btnEditorSpellCheck;
        this.btnSamsungKeyboardIssue = btnSamsungKeyboardIssue;
        this.containerLetterSpacingTexts = containerLetterSpacingTexts;
        this.seekBarEditorLetterSpacing = seekBarEditorLetterSpacing;
        this.seekBarEditorLineSpacing = seekBarEditorLineSpacing;
        this.seekBarEditorTextSize = seekBarEditorTextSize;
        this.seekBarEditorTitleSize = seekBarEditorTitleSize;
        this.textViewDesAutoFirstLineIndent = textViewDesAutoFirstLineIndent;
        this.textViewDesDocumentTextLengthExceedNotification = textViewDesDocumentTextLengthExceedNotification;
        this.textViewDesEditorAutoCapSentence = textViewDesEditorAutoCapSentence;
        this.textViewDesEditorCursorPosition = textViewDesEditorCursorPosition;
        this.textViewDesEditorLayoutTransformer = textViewDesEditorLayoutTransformer;
        this.textViewDesEditorProtectiveAutoSaving = textViewDesEditorProtectiveAutoSaving;
        this.textViewDesEditorScrollBar = textViewDesEditorScrollBar;
        this.textViewDesEditorSpellCheck = textViewDesEditorSpellCheck;
        this.textViewDesMarkdownEngine = textViewDesMarkdownEngine;
        this.textViewDesSamsungKeyboardIssue = textViewDesSamsungKeyboardIssue;
        this.textViewEditorLetterSpacingValue = textViewEditorLetterSpacingValue;
        this.textViewEditorLineSpacingValue = textViewEditorLineSpacingValue;
        this.textViewEditorSampleText = textViewEditorSampleText;
        this.textViewEditorSampleTitle = textViewEditorSampleTitle;
        this.textViewEditorTextSizeValue = textViewEditorTextSizeValue;
        this.textViewEditorTitleSizeValue = textViewEditorTitleSizeValue;
    }

    /**
     * Returns ScrollView rather than View, so callers get the scrolling type without a cast.
     */
    public ScrollView getRoot() {
        return root;
    }
}
