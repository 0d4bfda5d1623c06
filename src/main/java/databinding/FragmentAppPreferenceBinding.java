/*
 * Gathers the settings screen's views into one object with a public final field per view, so
 * callers reach each row, slider and label by name instead of looking it up. The constructor
 * receives every view already found and only stores it. Nothing here inflates the layout, attaches
 * listeners or reads settings. getRoot returns the ScrollView that contains the rest. Because
 * every field is final, an instance stays tied to one inflated view tree, and a freshly inflated
 * tree needs a new instance.
 */
package databinding;

import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import itembinding.DocumentItemBinding;

/**
 * View binding of fragment_app_preference: every row, slider and label of the settings screen.
 */
public final class FragmentAppPreferenceBinding {
    /**
     * The outermost view is a ScrollView, so the whole settings list scrolls as one. It is the
     * reference getRoot returns.
     */
    public final ScrollView root;
    public final LinearLayout animationRootLayout;
    /**
     * Each btn field is a LinearLayout, not a Button. It stands for a whole row, so a click
     * listener set on it also catches taps on its children that are not clickable themselves. The
     * rows stay inert until code that uses this binding attaches listeners.
     */
    public final LinearLayout btnAppLanguage;
    public final LinearLayout btnAutoBackup;
    public final LinearLayout btnAutoNightTheme;
    public final LinearLayout btnContactUs;
    public final LinearLayout btnDevTool;
    public final LinearLayout btnDocumentListFolderDifferentColor;
    public final LinearLayout btnDocumentListPreviewText;
    public final LinearLayout btnDocumentListRememberScrollLocation;
    public final LinearLayout btnDocumentListScrollBar;
    public final LinearLayout btnEditorAutoCapSentence;
    public final LinearLayout btnEditorAutoFirstLineIndent;
    public final LinearLayout btnEditorCursorPosition;
    public final LinearLayout btnEditorLayoutTransformer;
    public final LinearLayout btnEditorMarkdownEngine;
    public final LinearLayout btnEditorProtectiveAutoSaving;
    public final LinearLayout btnEditorScrollBar;
    public final LinearLayout btnEditorSpellCheck;
    public final LinearLayout btnExportSettings;
    public final LinearLayout btnFont;
    public final LinearLayout btnGrowth;
    public final LinearLayout btnHomeFolder;
    public final LinearLayout btnMasterLock;
    public final LinearLayout btnShareTheApp;
    public final LinearLayout btnTaggingSystem;
    public final LinearLayout btnTheme;
    public final LinearLayout btnTrashBin;
    public final LinearLayout btnUIAnimation;
    public final LinearLayout btnVersionHistory;
    /**
     * Typed as DocumentItemBinding rather than a View. It is a nested binding, so its widgets are
     * reached through that binding's own fields, not by looking them up under this root.
     */
    public final DocumentItemBinding containerDocumentItem;
    /**
     * Holds several texts as one LinearLayout, so a single reference can show, hide or restyle
     * them together.
     */
    public final LinearLayout containerLetterSpacingTexts;
    /**
     * Five sliders, each separate from the value label that shares its name. Moving a slider
     * changes nothing else on screen until code elsewhere writes the new value into the matching
     * TextView.
     */
    public final AppCompatSeekBar seekBarDocumentListTextSize;
    public final AppCompatSeekBar seekBarEditorLetterSpacing;
    public final AppCompatSeekBar seekBarEditorLineSpacing;
    public final AppCompatSeekBar seekBarEditorTextSize;
    public final AppCompatSeekBar seekBarEditorTitleSize;
    /**
     * The textViewDes fields are plain TextViews. Nothing here links one to the row whose name it
     * shares, so keeping a description current means calling setText on the right field.
     */
    public final TextView textViewDesAppLanguage;
    public final TextView textViewDesAutoBackup;
    public final TextView textViewDesAutoFirstLineIndent;
    public final TextView textViewDesAutoNightTheme;
    public final TextView textViewDesDevToolEnabled;
    public final TextView textViewDesDocumentListFolderDifferentColor;
    public final TextView textViewDesDocumentListPreviewText;
    public final TextView textViewDesDocumentListRememberScrollLocation;
    public final TextView textViewDesDocumentListScrollBar;
    public final TextView textViewDesEditorAutoCapSentence;
    public final TextView textViewDesEditorCursorPosition;
    public final TextView textViewDesEditorLayoutTransformer;
    public final TextView textViewDesEditorProtectiveAutoSaving;
    public final TextView textViewDesEditorScrollBar;
    public final TextView textViewDesEditorSpellCheck;
    public final TextView textViewDesExportSettings;
    public final TextView textViewDesFont;
    public final TextView textViewDesHomeFolder;
    public final TextView textViewDesInfo;
    public final TextView textViewDesMarkdownEngine;
    public final TextView textViewDesMaterLock;
    public final TextView textViewDesTaggingSystem;
    public final TextView textViewDesTheme;
    public final TextView textViewDesTrashBin;
    public final TextView textViewDesUIAnimation;
    public final TextView textViewDesVersionHistory;
    /**
     * Value labels show whatever text was last set. After a slider is moved to a saved position in
     * code, its label must be set too, or it keeps showing the old value.
     */
    public final TextView textViewDocumentListTextSizeValue;
    public final TextView textViewEditorLetterSpacingValue;
    public final TextView textViewEditorLineSpacingValue;
    /**
     * Two sample TextViews keep the size and spacing their layout gives them until code changes
     * them, for example from a slider's value.
     */
    public final TextView textViewEditorSampleText;
    public final TextView textViewEditorSampleTitle;
    public final TextView textViewEditorTextSizeValue;
    public final TextView textViewEditorTitleSizeValue;

    /**
     * Takes seventy views by position: thirty LinearLayouts and thirty-three TextViews among them.
     * Neighbours often share a type, so swapping two arguments still compiles and attaches a
     * listener to the wrong row. Call sites must follow this parameter order exactly.
     */
    public FragmentAppPreferenceBinding(ScrollView root,
            LinearLayout animationRootLayout,
            LinearLayout btnAppLanguage,
            LinearLayout btnAutoBackup,
            LinearLayout btnAutoNightTheme,
            LinearLayout btnContactUs,
            LinearLayout btnDevTool,
            LinearLayout btnDocumentListFolderDifferentColor,
            LinearLayout btnDocumentListPreviewText,
            LinearLayout btnDocumentListRememberScrollLocation,
            LinearLayout btnDocumentListScrollBar,
            LinearLayout btnEditorAutoCapSentence,
            LinearLayout btnEditorAutoFirstLineIndent,
            LinearLayout btnEditorCursorPosition,
            LinearLayout btnEditorLayoutTransformer,
            LinearLayout btnEditorMarkdownEngine,
            LinearLayout btnEditorProtectiveAutoSaving,
            LinearLayout btnEditorScrollBar,
            LinearLayout btnEditorSpellCheck,
            LinearLayout btnExportSettings,
            LinearLayout btnFont,
            LinearLayout btnGrowth,
            LinearLayout btnHomeFolder,
            LinearLayout btnMasterLock,
            LinearLayout btnShareTheApp,
            LinearLayout btnTaggingSystem,
            LinearLayout btnTheme,
            LinearLayout btnTrashBin,
            LinearLayout btnUIAnimation,
            LinearLayout btnVersionHistory,
            DocumentItemBinding containerDocumentItem,
            LinearLayout containerLetterSpacingTexts,
            AppCompatSeekBar seekBarDocumentListTextSize,
            AppCompatSeekBar seekBarEditorLetterSpacing,
            AppCompatSeekBar seekBarEditorLineSpacing,
            AppCompatSeekBar seekBarEditorTextSize,
            AppCompatSeekBar seekBarEditorTitleSize,
            TextView textViewDesAppLanguage,
            TextView textViewDesAutoBackup,
            TextView textViewDesAutoFirstLineIndent,
            TextView textViewDesAutoNightTheme,
            TextView textViewDesDevToolEnabled,
            TextView textViewDesDocumentListFolderDifferentColor,
            TextView textViewDesDocumentListPreviewText,
            TextView textViewDesDocumentListRememberScrollLocation,
            TextView textViewDesDocumentListScrollBar,
            TextView textViewDesEditorAutoCapSentence,
            TextView textViewDesEditorCursorPosition,
            TextView textViewDesEditorLayoutTransformer,
            TextView textViewDesEditorProtectiveAutoSaving,
            TextView textViewDesEditorScrollBar,
            TextView textViewDesEditorSpellCheck,
            TextView textViewDesExportSettings,
            TextView textViewDesFont,
            TextView textViewDesHomeFolder,
            TextView textViewDesInfo,
            TextView textViewDesMarkdownEngine,
            TextView textViewDesMaterLock,
            TextView textViewDesTaggingSystem,
            TextView textViewDesTheme,
            TextView textViewDesTrashBin,
            TextView textViewDesUIAnimation,
            TextView textViewDesVersionHistory,
            TextView textViewDocumentListTextSizeValue,
            TextView textViewEditorLetterSpacingValue,
            TextView textViewEditorLineSpacingValue,
            TextView textViewEditorSampleText,
            TextView textViewEditorSampleTitle,
            TextView textViewEditorTextSizeValue,
            TextView textViewEditorTitleSizeValue) {
        // Plain assignments with no null checks. A view that was not found is stored as null and
        // fails only when a caller first uses that field, far from where the binding was built.
        this.root = root;
        this.animationRootLayout = animationRootLayout;
        this.btnAppLanguage = btnAppLanguage;
        this.btnAutoBackup = btnAutoBackup;
        this.btnAutoNightTheme = btnAutoNightTheme;
        this.btnContactUs = btnContactUs;
        this.btnDevTool = btnDevTool;
        this.btnDocumentListFolderDifferentColor = btnDocumentListFolderDifferentColor;
        this.btnDocumentListPreviewText = btnDocumentListPreviewText;
        this.btnDocumentListRememberScrollLocation = btnDocumentListRememberScrollLocation;
        this.btnDocumentListScrollBar = btnDocumentListScrollBar;
        this.btnEditorAutoCapSentence = btnEditorAutoCapSentence;
        this.btnEditorAutoFirstLineIndent = btnEditorAutoFirstLineIndent;
        this.btnEditorCursorPosition = btnEditorCursorPosition;
        this.btnEditorLayoutTransformer = btnEditorLayoutTransformer;
        this.btnEditorMarkdownEngine = btnEditorMarkdownEngine;
        this.btnEditorProtectiveAutoSaving = btnEditorProtectiveAutoSaving;
        this.btnEditorScrollBar = btnEditorScrollBar;
        this.btnEditorSpellCheck = btnEditorSpellCheck;
        this.btnExportSettings = btnExportSettings;
        this.btnFont = btnFont;
        this.btnGrowth = btnGrowth;
        this.btnHomeFolder = btnHomeFolder;
        this.btnMasterLock = btnMasterLock;
        this.btnShareTheApp = btnShareTheApp;
        this.btnTaggingSystem = btnTaggingSystem;
        this.btnTheme = btnTheme;
        this.btnTrashBin = btnTrashBin;
        this.btnUIAnimation = btnUIAnimation;
        this.btnVersionHistory = btnVersionHistory;
        this.containerDocumentItem = containerDocumentItem;
        this.containerLetterSpacingTexts = containerLetterSpacingTexts;
        this.seekBarDocumentListTextSize = seekBarDocumentListTextSize;
        this.seekBarEditorLetterSpacing = seekBarEditorLetterSpacing;
        this.seekBarEditorLineSpacing = seekBarEditorLineSpacing;
        this.seekBarEditorTextSize = seekBarEditorTextSize;
        this.seekBarEditorTitleSize = seekBarEditorTitleSize;
        this.textViewDesAppLanguage = textViewDesAppLanguage;
        this.textViewDesAutoBackup = textViewDesAutoBackup;
        this.textViewDesAutoFirstLineIndent = textViewDesAutoFirstLineIndent;
        this.textViewDesAutoNightTheme = textViewDesAutoNightTheme;
        this.textViewDesDevToolEnabled = textViewDesDevToolEnabled;
        this.textViewDesDocumentListFolderDifferentColor = textViewDesDocumentListFolderDifferentColor;
        this.textViewDesDocumentListPreviewText = textViewDesDocumentListPreviewText;
        this.textViewDesDocumentListRememberScrollLocation = textViewDesDocumentListRememberScrollLocation;
        this.textViewDesDocumentListScrollBar = textViewDesDocumentListScrollBar;
        this.textViewDesEditorAutoCapSentence = textViewDesEditorAutoCapSentence;
        this.textViewDesEditorCursorPosition = textViewDesEditorCursorPosition;
        this.textViewDesEditorLayoutTransformer = textViewDesEditorLayoutTransformer;
        this.textViewDesEditorProtectiveAutoSaving = textViewDesEditorProtectiveAutoSaving;
        this.textViewDesEditorScrollBar = textViewDesEditorScrollBar;
        this.textViewDesEditorSpellCheck = textViewDesEditorSpellCheck;
        this.textViewDesExportSettings = textViewDesExportSettings;
        this.textViewDesFont = textViewDesFont;
        this.textViewDesHomeFolder = textViewDesHomeFolder;
        this.textViewDesInfo = textViewDesInfo;
        this.textViewDesMarkdownEngine = textViewDesMarkdownEngine;
        this.textViewDesMaterLock = textViewDesMaterLock;
        this.textViewDesTaggingSystem = textViewDesTaggingSystem;
        this.textViewDesTheme = textViewDesTheme;
        this.textViewDesTrashBin = textViewDesTrashBin;
        this.textViewDesUIAnimation = textViewDesUIAnimation;
        this.textViewDesVersionHistory = textViewDesVersionHistory;
        this.textViewDocumentListTextSizeValue = textViewDocumentListTextSizeValue;
        this.textViewEditorLetterSpacingValue = textViewEditorLetterSpacingValue;
        this.textViewEditorLineSpacingValue = textViewEditorLineSpacingValue;
        this.textViewEditorSampleText = textViewEditorSampleText;
        this.textViewEditorSampleTitle = textViewEditorSampleTitle;
        this.textViewEditorTextSizeValue = textViewEditorTextSizeValue;
        this.textViewEditorTitleSizeValue = textViewEditorTitleSizeValue;
    }

    /**
     * Returns the same ScrollView held in root, so the field and this getter are interchangeable.
     */
    public ScrollView getRoot() {
        return root;
    }
}
