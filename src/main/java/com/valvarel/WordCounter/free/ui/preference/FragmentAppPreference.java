/*
 * Shows the app's settings screen and keeps each setting in a public field of this fragment
 * between loading and saving. onCreateView builds the view binding, reads every setting from
 * SharedPreferences into the fields, and renders each one through an update*Text helper. It then
 * attaches click and seek-bar listener objects, each of which is handed this fragment so it can
 * reach the fields and helpers. The Save menu item writes all fields back through saveSettings and
 * navigates up. Theme and language choices made on other screens return through onFragmentResult,
 * are stored at once, and post an "AppNeedRestart" result to the activity. On API 21 to 28,
 * picking an export folder first goes through a storage-permission request.
 */
package com.valvarel.WordCounter.free.ui.preference;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;
import androidx.navigation.Navigation;

import callback.ResultCallback;
import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.actions.NumberPickerDialog;
import databinding.FragmentAppPreferenceBinding;
import app.dialog.SeekValueDialog;
import itembinding.DocumentItemBinding;
import app.pref.ui.EditorFontSizeListener;
import app.pref.ui.LetterSpacingListener;
import app.pref.ui.LineSpacingListener;
import app.pref.ui.PreferenceCallback;
import app.pref.ui.PreferenceClickListener;
import app.pref.ui.PreviewFontSizeListener;
import app.pref.ui.TextSizeListener;
import prefs.PreferencesProvider;
import app.util.AppUtils;
import app.util.ThemeList.ThemeItem;
import app.util.FileUtils;
import app.wordcount.StatsConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Settings live in public fields so the listener and callback classes, which receive this fragment
 * in their constructors, can reach them and the update*Text helpers. Nothing reaches
 * SharedPreferences until saveSettings or onFragmentResult writes it.
 */
public class FragmentAppPreference extends Fragment implements FragmentResultListener {
    /**
     * Assigned in onCreateView. Every update*Text helper dereferences it, so calling one before
     * the view exists throws NullPointerException.
     */
    public FragmentAppPreferenceBinding viewBinding;

    /**
     * exportUri holds a Uri in string form, or the literal text "null" when no folder is set,
     * because "null" is the default read for "EDUri". appLanguage is either "LangSystem" or a code
     * that StatsConfig.languageRegistry recognised when the screen loaded.
     */
    public String appLanguage, themeName, fontName, exportUri;
    public int masterLockMode;
    /**
     * When true, needsStoragePermission returns false on every API level, and chooseExportFolder
     * then opens the folder picker directly.
     */
    public boolean permissionRequested = false;
    /**
     * Set by onResume the first time it prompts, so that automatic prompt fires at most once per
     * fragment instance.
     */
    public boolean permissionAsked = false;
    /**
     * Returns true only on API 21 (Lollipop) through 28 (P) inclusive, and only while
     * permissionRequested is false. For example, API 28 with no request recorded gives true, API
     * 29 gives false, and API 19 gives false.
     */
    public boolean needsStoragePermission() {
        int sdkInt = Build.VERSION.SDK_INT;
        return sdkInt >= Build.VERSION_CODES.LOLLIPOP
                && sdkInt <= Build.VERSION_CODES.P
                && !permissionRequested;
    }
    /**
     * These maps translate a stored setting value into what the description text views show,
     * mostly string resource ids. booleanLabels is keyed by Boolean, so an autoboxed toggle field
     * looks up enabled or disabled directly.
     */
    public static final HashMap<Integer, Integer> masterLockModeLabels;
    public static final HashMap<Boolean, Integer> booleanLabels;
    public static final HashMap<Integer, Integer> cursorPositionLabels;
    public static final HashMap<Integer, Integer> previewTextTypeLabels;
    public static final HashMap<Integer, String> trashBinSizeLabels;
    /**
     * Keys start at 1, not 0: 1 is hourly, 2 is daily and 3 is weekly. This matches the default of
     * 2 read for SCHEDULED_BACKUP_PERIOD_TYPE.
     */
    public static final HashMap<Integer, Integer> backupPeriodLabels;
    /**
     * The period is only displayed while scheduledBackupEnabled is true. Otherwise the backup row
     * reads disabled whatever this holds.
     */
    public int backupPeriodType;
    public NumberPickerDialog bottomSheet;
    /**
     * An index from 0 to 4 turned into a size string by updateTrashBinSizeText. The default of 1
     * reads "100MB".
     */
    public int trashBinSize;
    public int textSize;
    public int titleSize;
    /**
     * Passed as the additive argument of setLineSpacing, so it adds extra pixels between lines.
     * The default is 22.
     */
    public int lineSpacing;
    /**
     * Stored as raw seek-bar progress. It is converted with AppUtils.toScale before being given to
     * TextView.setLetterSpacing.
     */
    public int letterSpacing;
    public int cursorPositionType;
    public int notesTextSize;
    public int previewTextType;
    public int versionHistoryIteration;
    public boolean spellCheckEnabled;
    public boolean autoCapSentenceEnabled;
    public boolean editorScrollBarEnabled;
    public boolean layoutTransformerEnabled;
    public boolean protectiveSavingEnabled;
    public boolean autoFirstLineIndentEnabled;
    public boolean markdownEngineEnabled;
    public boolean uiAnimationEnabled;
    public boolean taggingSystemEnabled;
    public boolean autoNightThemeEnabled;
    public boolean devToolEnabled;
    public boolean documentListScrollBarEnabled;
    public boolean rememberScrollLocationEnabled;
    public boolean differentColorForFolderEnabled;
    public boolean scheduledBackupEnabled;

    public SharedPreferences prefs;

    /**
     * Each dialog starts null. Only enableDisableDialog is built in this class, lazily, and it is
     * then reused across calls.
     */
    public SeekValueDialog masterLockDialog, trashBinSizeDialog, enableDisableDialog, themeDialog, backupPeriodDialog;

    static {
        HashMap<String, Integer> languageMap = new HashMap<>();
        languageMap.put("LangSystem", R.string.system_default);
        languageMap.put("LangEnglish", R.string.english);

        // Keys 0 to 3. The default MASTER_LOCK_MODE of 1 resolves to every_launch.
        masterLockModeLabels = new HashMap<>();
        masterLockModeLabels.put(0, R.string.every_time);
        masterLockModeLabels.put(1, R.string.every_launch);
        masterLockModeLabels.put(2, R.string.hourly);
        masterLockModeLabels.put(3, R.string.daily);

        booleanLabels = new HashMap<>();
        booleanLabels.put(true, R.string.enabled);
        booleanLabels.put(false, R.string.disabled);

        // Keys 0 to 2. The default EDITOR_CURSOR_POSITION_RELOAD_TYPE of 2 resolves to
        // last_edit_position.
        cursorPositionLabels = new HashMap<>();
        cursorPositionLabels.put(0, R.string.beginning);
        cursorPositionLabels.put(1, R.string.ending);
        cursorPositionLabels.put(2, R.string.last_edit_position);

        // Keys 0 to 3. The default DOCUMENT_LIST_PREVIEW_TEXT_TYPE of 0 resolves to
        // starting_content.
        previewTextTypeLabels = new HashMap<>();
        previewTextTypeLabels.put(0, R.string.starting_content);
        previewTextTypeLabels.put(1, R.string.ending_content);
        previewTextTypeLabels.put(2, R.string.content_around_last_edit_position);
        previewTextTypeLabels.put(3, R.string.none);

        // Values are literal size strings rather than resource ids. The keys are the same 0 to 4
        // indices that updateTrashBinSizeText handles.
        trashBinSizeLabels = new HashMap<>();
        trashBinSizeLabels.put(0, "20MB");
        trashBinSizeLabels.put(1, "100MB");
        trashBinSizeLabels.put(2, "500MB");
        trashBinSizeLabels.put(3, "1GB");
        trashBinSizeLabels.put(4, "5GB");

        backupPeriodLabels = new HashMap<>();
        backupPeriodLabels.put(1, R.string.hourly);
        backupPeriodLabels.put(2, R.string.daily);
        backupPeriodLabels.put(3, R.string.weekly);
    }

    /**
     * The enabled flag takes precedence over the period. For example, enabled with type 3 shows
     * weekly, while disabled with any type shows the disabled string.
     */
    public final void updateBackupPeriodText() {
        if (scheduledBackupEnabled) {
            viewBinding.textViewDesAutoBackup.setText(backupPeriodLabels.get(backupPeriodType));
        } else {
            viewBinding.textViewDesAutoBackup.setText(R.string.disabled);
        }
    }

    /**
     * Each toggle helper follows one pattern: change the boolean field, then call the matching
     * helper so the row's description stays in step with the field.
     */
    public final void updateAutoNightThemeText() {
        viewBinding.textViewDesAutoNightTheme.setText(booleanLabels.get(autoNightThemeEnabled));
    }

    public final void updateDevToolText() {
        viewBinding.textViewDesDevToolEnabled.setText(booleanLabels.get(devToolEnabled));
    }

    public final void updateDocumentListFolderText() {
        viewBinding.textViewDesDocumentListFolderDifferentColor.setText(booleanLabels.get(differentColorForFolderEnabled));
    }

    public final void updateRememberScrollText() {
        viewBinding.textViewDesDocumentListRememberScrollLocation.setText(booleanLabels.get(rememberScrollLocationEnabled));
    }

    public final void updateDocumentListScrollBarText() {
        viewBinding.textViewDesDocumentListScrollBar.setText(booleanLabels.get(documentListScrollBarEnabled));
    }

    /**
     * The stored type selects the preview label. For example, 2 shows
     * content_around_last_edit_position.
     */
    public final void updatePreviewTextTypeText() {
        viewBinding.textViewDesDocumentListPreviewText.setText(previewTextTypeLabels.get(previewTextType));
    }

    public final void updateAutoCapSentenceText() {
        viewBinding.textViewDesEditorAutoCapSentence.setText(booleanLabels.get(autoCapSentenceEnabled));
    }

    public final void updateAutoFirstLineIndentText() {
        viewBinding.textViewDesAutoFirstLineIndent.setText(booleanLabels.get(autoFirstLineIndentEnabled));
    }

    /**
     * The stored cursor type selects the label. For example, 0 shows beginning.
     */
    public final void updateCursorPositionText() {
        viewBinding.textViewDesEditorCursorPosition.setText(cursorPositionLabels.get(cursorPositionType));
    }

    public final void updateLayoutTransformerText() {
        viewBinding.textViewDesEditorLayoutTransformer.setText(booleanLabels.get(layoutTransformerEnabled));
    }

    public void updateMarkdownEngineText() {
        viewBinding.textViewDesMarkdownEngine.setText(booleanLabels.get(markdownEngineEnabled));

    }

    public final void updateProtectiveSavingText() {
        viewBinding.textViewDesEditorProtectiveAutoSaving.setText(booleanLabels.get(protectiveSavingEnabled));

    }

    public final void updateEditorScrollBarText() {
        viewBinding.textViewDesEditorScrollBar.setText(booleanLabels.get(editorScrollBarEnabled));
    }


    public final void updateSpellCheckText() {
        viewBinding.textViewDesEditorSpellCheck.setText(booleanLabels.get(spellCheckEnabled));

    }

    /**
     * This callback is only invoked because onCreateView calls setHasOptionsMenu(true). The
     * inflated menu holds the BtnSave item that onOptionsItemSelected handles.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.fragment_app_preference_menu, menu);
    }

    /**
     * The "null" sentinel shows not_selected. Any other value is parsed back into a Uri, and only
     * its path component is shown, without scheme or authority; for example, a file Uri for a
     * folder shows that folder's filesystem path.
     */
    public final void updateExportUriText() {
        if ("null".equals(exportUri)) {
            viewBinding.textViewDesHomeFolder.setText(getString(R.string.not_selected));
        } else {
            Uri uri = Uri.parse(exportUri);
            viewBinding.textViewDesHomeFolder.setText(uri.getPath());
        }
    }

    // Finds a child view by id, failing with the resource name when it is absent.
    private static View requireChildView(View parent, int id) {
        View child = FileUtils.findChildViewById(parent, id);
        if (child == null) {
            // The message carries the full resource name in package:type/entry form, so a layout
            // missing an id points straight to that id.
            String resourceName = parent.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return child;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false. The root must be a ScrollView, because the binding
        // constructor below casts it and would otherwise throw ClassCastException.
        View view = inflater.inflate(R.layout.fragment_app_preference, container, false);
        // Every lookup goes through requireChildView, so a layout without any of these ids fails
        // here with the id's name instead of causing a later null dereference.
        LinearLayout animationRootLayout = (LinearLayout) requireChildView(view, R.id.animationRootLayout);
        LinearLayout btnAppLanguage = (LinearLayout) requireChildView(view, R.id.btnAppLanguage);
        LinearLayout btnAutoBackup = (LinearLayout) requireChildView(view, R.id.btnAutoBackup);
        LinearLayout btnAutoNightTheme = (LinearLayout) requireChildView(view, R.id.btnAutoNightTheme);
        LinearLayout btnContactUs = (LinearLayout) requireChildView(view, R.id.btnContactUs);
        LinearLayout btnDevTool = (LinearLayout) requireChildView(view, R.id.btnDevTool);
        LinearLayout btnDocumentListFolderDifferentColor = (LinearLayout) requireChildView(view, R.id.btnDocumentListFolderDifferentColor);
        LinearLayout btnDocumentListPreviewText = (LinearLayout) requireChildView(view, R.id.btnDocumentListPreviewText);
        LinearLayout btnDocumentListRememberScrollLocation = (LinearLayout) requireChildView(view, R.id.btnDocumentListRememberScrollLocation);
        LinearLayout btnDocumentListScrollBar = (LinearLayout) requireChildView(view, R.id.btnDocumentListScrollBar);
        LinearLayout btnEditorAutoCapSentence = (LinearLayout) requireChildView(view, R.id.btnEditorAutoCapSentence);
        LinearLayout btnEditorAutoFirstLineIndent = (LinearLayout) requireChildView(view, R.id.btnEditorAutoFirstLineIndent);
        LinearLayout btnEditorCursorPosition = (LinearLayout) requireChildView(view, R.id.btnEditorCursorPosition);
        LinearLayout btnEditorLayoutTransformer = (LinearLayout) requireChildView(view, R.id.btnEditorLayoutTransformer);
        LinearLayout btnEditorMarkdownEngine = (LinearLayout) requireChildView(view, R.id.btnEditorMarkdownEngine);
        LinearLayout btnEditorProtectiveAutoSaving = (LinearLayout) requireChildView(view, R.id.btnEditorProtectiveAutoSaving);
        LinearLayout btnEditorScrollBar = (LinearLayout) requireChildView(view, R.id.btnEditorScrollBar);
        LinearLayout btnEditorSpellCheck = (LinearLayout) requireChildView(view, R.id.btnEditorSpellCheck);
        LinearLayout btnExportSettings = (LinearLayout) requireChildView(view, R.id.btnExportSettings);
        LinearLayout btnFont = (LinearLayout) requireChildView(view, R.id.btnFont);
        LinearLayout btnGrowth = (LinearLayout) requireChildView(view, R.id.btnGrowth);
        LinearLayout btnHomeFolder = (LinearLayout) requireChildView(view, R.id.btnHomeFolder);
        LinearLayout btnMasterLock = (LinearLayout) requireChildView(view, R.id.btnMasterLock);
        LinearLayout btnShareTheApp = (LinearLayout) requireChildView(view, R.id.btnShareTheApp);
        LinearLayout btnTaggingSystem = (LinearLayout) requireChildView(view, R.id.btnTaggingSystem);
        LinearLayout btnTheme = (LinearLayout) requireChildView(view, R.id.btnTheme);
        LinearLayout btnTrashBin = (LinearLayout) requireChildView(view, R.id.btnTrashBin);
        LinearLayout btnUIAnimation = (LinearLayout) requireChildView(view, R.id.btnUIAnimation);
        LinearLayout btnVersionHistory = (LinearLayout) requireChildView(view, R.id.btnVersionHistory);
        // A sample document card. Its child views are looked up inside the card rather than across
        // the whole tree, and the card itself is cast to CardView.
        View containerDocumentItem = requireChildView(view, R.id.containerDocumentItem);
        ImageButton btnMore = (ImageButton) requireChildView(containerDocumentItem, R.id.BtnMore);
        LinearLayout firstSection = (LinearLayout) requireChildView(containerDocumentItem, R.id.FirstSection);
        TextView date = (TextView) requireChildView(containerDocumentItem, R.id.date);
        ImageView itemImage = (ImageView) requireChildView(containerDocumentItem, R.id.itemImage);
        LinearLayout noteExclusiveSection = (LinearLayout) requireChildView(containerDocumentItem, R.id.noteExclusiveSection);
        ImageButton pinNote = (ImageButton) requireChildView(containerDocumentItem, R.id.pinNote);
        CardView documentCard = (CardView) containerDocumentItem;
        TextView textContent = (TextView) requireChildView(containerDocumentItem, R.id.text_content);
        TextView textTitle = (TextView) requireChildView(containerDocumentItem, R.id.text_title);
        LinearLayout titleArea = (LinearLayout) requireChildView(containerDocumentItem, R.id.titleArea);
        // Groups the sample card's views into a binding that viewBinding.containerDocumentItem
        // exposes. The font and text-size previews below are applied through it.
        DocumentItemBinding documentItemBinding = new DocumentItemBinding(documentCard, btnMore, firstSection,
                date, itemImage, noteExclusiveSection, pinNote, documentCard,
                textContent, textTitle, titleArea, 3);
        LinearLayout containerLetterSpacingTexts = (LinearLayout) requireChildView(view, R.id.containerLetterSpacingTexts);
        AppCompatSeekBar seekBarDocumentListTextSize = (AppCompatSeekBar) requireChildView(view, R.id.seekBarDocumentListTextSize);
        AppCompatSeekBar seekBarEditorLetterSpacing = (AppCompatSeekBar) requireChildView(view, R.id.seekBarEditorLetterSpacing);
        AppCompatSeekBar seekBarEditorLineSpacing = (AppCompatSeekBar) requireChildView(view, R.id.seekBarEditorLineSpacing);
        AppCompatSeekBar seekBarEditorTextSize = (AppCompatSeekBar) requireChildView(view, R.id.seekBarEditorTextSize);
        AppCompatSeekBar seekBarEditorTitleSize = (AppCompatSeekBar) requireChildView(view, R.id.seekBarEditorTitleSize);
        TextView textViewDesAppLanguage = (TextView) requireChildView(view, R.id.textViewDesAppLanguage);
        TextView textViewDesAutoBackup = (TextView) requireChildView(view, R.id.textViewDesAutoBackup);
        TextView textViewDesAutoFirstLineIndent = (TextView) requireChildView(view, R.id.textViewDesAutoFirstLineIndent);
        TextView textViewDesAutoNightTheme = (TextView) requireChildView(view, R.id.textViewDesAutoNightTheme);
        TextView textViewDesDevToolEnabled = (TextView) requireChildView(view, R.id.textViewDesDevToolEnabled);
        TextView textViewDesDocumentListFolderDifferentColor = (TextView) requireChildView(view, R.id.textViewDesDocumentListFolderDifferentColor);
        TextView textViewDesDocumentListPreviewText = (TextView) requireChildView(view, R.id.textViewDesDocumentListPreviewText);
        TextView textViewDesDocumentListRememberScrollLocation = (TextView) requireChildView(view, R.id.textViewDesDocumentListRememberScrollLocation);
        TextView textViewDesDocumentListScrollBar = (TextView) requireChildView(view, R.id.textViewDesDocumentListScrollBar);
        TextView textViewDesEditorAutoCapSentence = (TextView) requireChildView(view, R.id.textViewDesEditorAutoCapSentence);
        TextView textViewDesEditorCursorPosition = (TextView) requireChildView(view, R.id.textViewDesEditorCursorPosition);
        TextView textViewDesEditorLayoutTransformer = (TextView) requireChildView(view, R.id.textViewDesEditorLayoutTransformer);
        TextView textViewDesEditorProtectiveAutoSaving = (TextView) requireChildView(view, R.id.textViewDesEditorProtectiveAutoSaving);
        TextView textViewDesEditorScrollBar = (TextView) requireChildView(view, R.id.textViewDesEditorScrollBar);
        TextView textViewDesEditorSpellCheck = (TextView) requireChildView(view, R.id.textViewDesEditorSpellCheck);
        TextView textViewDesExportSettings = (TextView) requireChildView(view, R.id.textViewDesExportSettings);
        TextView textViewDesFont = (TextView) requireChildView(view, R.id.textViewDesFont);
        TextView textViewDesHomeFolder = (TextView) requireChildView(view, R.id.textViewDesHomeFolder);
        TextView textViewDesInfo = (TextView) requireChildView(view, R.id.textViewDesInfo);
        TextView textViewDesMarkdownEngine = (TextView) requireChildView(view, R.id.textViewDesMarkdownEngine);
        TextView textViewDesMaterLock = (TextView) requireChildView(view, R.id.textViewDesMaterLock);
        TextView textViewDesTaggingSystem = (TextView) requireChildView(view, R.id.textViewDesTaggingSystem);
        TextView textViewDesTheme = (TextView) requireChildView(view, R.id.textViewDesTheme);
        TextView textViewDesTrashBin = (TextView) requireChildView(view, R.id.textViewDesTrashBin);
        TextView textViewDesUIAnimation = (TextView) requireChildView(view, R.id.textViewDesUIAnimation);
        TextView textViewDesVersionHistory = (TextView) requireChildView(view, R.id.textViewDesVersionHistory);
        TextView textViewDocumentListTextSizeValue = (TextView) requireChildView(view, R.id.textViewDocumentListTextSizeValue);
        TextView textViewEditorLetterSpacingValue = (TextView) requireChildView(view, R.id.textViewEditorLetterSpacingValue);
        TextView textViewEditorLineSpacingValue = (TextView) requireChildView(view, R.id.textViewEditorLineSpacingValue);
        TextView textViewEditorSampleText = (TextView) requireChildView(view, R.id.textViewEditorSampleText);
        TextView textViewEditorSampleTitle = (TextView) requireChildView(view, R.id.textViewEditorSampleTitle);
        TextView textViewEditorTextSizeValue = (TextView) requireChildView(view, R.id.textViewEditorTextSizeValue);
        TextView textViewEditorTitleSizeValue = (TextView) requireChildView(view, R.id.textViewEditorTitleSizeValue);
        // Wraps every view found above. The argument order must match the
        // FragmentAppPreferenceBinding constructor, because many arguments share a type and a swap
        // would not be caught at compile time.
        viewBinding = new FragmentAppPreferenceBinding((ScrollView) view, animationRootLayout,
                btnAppLanguage, btnAutoBackup, btnAutoNightTheme, btnContactUs,
                btnDevTool, btnDocumentListFolderDifferentColor, btnDocumentListPreviewText,
                btnDocumentListRememberScrollLocation, btnDocumentListScrollBar,
                btnEditorAutoCapSentence, btnEditorAutoFirstLineIndent, btnEditorCursorPosition,
                btnEditorLayoutTransformer, btnEditorMarkdownEngine, btnEditorProtectiveAutoSaving,
                btnEditorScrollBar, btnEditorSpellCheck, btnExportSettings, btnFont, btnGrowth,
                btnHomeFolder, btnMasterLock, btnShareTheApp, btnTaggingSystem, btnTheme,
                btnTrashBin, btnUIAnimation, btnVersionHistory,
                documentItemBinding, containerLetterSpacingTexts, seekBarDocumentListTextSize,
                seekBarEditorLetterSpacing, seekBarEditorLineSpacing, seekBarEditorTextSize,
                seekBarEditorTitleSize, textViewDesAppLanguage, textViewDesAutoBackup,
                textViewDesAutoFirstLineIndent, textViewDesAutoNightTheme, textViewDesDevToolEnabled,
                textViewDesDocumentListFolderDifferentColor, textViewDesDocumentListPreviewText,
                textViewDesDocumentListRememberScrollLocation, textViewDesDocumentListScrollBar,
                textViewDesEditorAutoCapSentence, textViewDesEditorCursorPosition,
                textViewDesEditorLayoutTransformer, textViewDesEditorProtectiveAutoSaving,
                textViewDesEditorScrollBar, textViewDesEditorSpellCheck, textViewDesExportSettings,
                textViewDesFont, textViewDesHomeFolder, textViewDesInfo, textViewDesMarkdownEngine,
                textViewDesMaterLock, textViewDesTaggingSystem, textViewDesTheme, textViewDesTrashBin,
                textViewDesUIAnimation, textViewDesVersionHistory, textViewDocumentListTextSizeValue,
                textViewEditorLetterSpacingValue, textViewEditorLineSpacingValue,
                textViewEditorSampleText, textViewEditorSampleTitle, textViewEditorTextSizeValue,
                textViewEditorTitleSizeValue);

        // prefs is only assigned here, yet saveSettings, onOptionsItemSelected and
        // onFragmentResult all use it. They therefore depend on onCreateView having run first.
        prefs = PreferencesProvider.getPreferences(requireContext());
        // With animations turned off, clearing the layout animation stops the root's children from
        // animating in when this screen opens.
        if(!prefs.getBoolean("UI_Animation", true)){
            viewBinding.animationRootLayout.setLayoutAnimation(null);
        }


        // Both request keys route to onFragmentResult. Passing this fragment as the lifecycle
        // owner ties the listeners to its lifecycle, so results are only delivered while it is
        // started.
        getParentFragmentManager().setFragmentResultListener("FragmentChooseThemeRequestKey", this, this);
        getParentFragmentManager().setFragmentResultListener("ChooseAppLanguage", this, this);

        // Without this call, onCreateOptionsMenu is never invoked and the Save item never appears.
        setHasOptionsMenu(true);

        // Only on API 19, and only while no folder is stored, a WriterJournal folder is created
        // under the external storage root and its file Uri is saved at once. On other API levels
        // the value stays "null" until the user picks a folder.
        if (prefs.getString("EDUri", "null").equals("null") && Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            File file = new File(Environment.getExternalStorageDirectory(), "WriterJournal");
            if (!file.exists()) file.mkdir();
            Uri uri = Uri.fromFile(file);
            prefs.edit().putString("EDUri", uri.toString()).apply();
        }
        // Read back after the possible write above, so the API 19 default shows immediately.
        exportUri = prefs.getString("EDUri", "null");
        updateExportUriText();

        // A language code that the registry does not know falls back to the system default. The
        // field is reset in memory only; the stored value changes the next time saveSettings runs.
        appLanguage = prefs.getString("AppLanguage", "LangSystem");
        if (appLanguage.equals("LangSystem")) {
            viewBinding.textViewDesAppLanguage.setText(R.string.system_default);
        } else {
            StatsConfig.LanguageEntry entry = StatsConfig.languageRegistry.findByCode(appLanguage);
            if (entry != null) {
                viewBinding.textViewDesAppLanguage.setText(entry.nameResId);
            } else {
                appLanguage = "LangSystem";
                viewBinding.textViewDesAppLanguage.setText(R.string.system_default);
            }
        }

        // The theme list exists here only to find the title resource for the stored name. The loop
        // stops at the first match. If no item matches, the first item's title (dark grey) is
        // shown, but themeName keeps the stored value.
        themeName = prefs.getString("Theme", "ThemeLightGreyCyan");
        TextView themeText = viewBinding.textViewDesTheme;
        List<ThemeItem> themes = new ArrayList<>();
        themes.add(new ThemeItem("ThemeDarkGrey", R.string.dark_grey_theme, R.drawable.ic_themes_themedarkgrey, false, R.style.Theme_WordCounterDarkGrey));
        themes.add(new ThemeItem("ThemeWhite", R.string.white_theme, R.drawable.ic_themes_themewhite, false, R.style.Theme_WordCounterWhite));
        themes.add(new ThemeItem("ThemeLightGreyCyan", R.string.theme_light_grey_cyan, R.drawable.ic_themes_themelightgreycyan, false, R.style.Theme_WordCounterLightGreyCyan));
        themes.add(new ThemeItem("ThemeDeepBlue", R.string.deep_blue_theme, R.drawable.ic_themes_themedeepblue, true, R.style.Theme_WordCounter));
        themes.add(new ThemeItem("ThemeTotalBlack", R.string.total_black_theme, R.drawable.ic_themes_themetotalblack, true, R.style.Theme_WordCounterTotalBlack));
        themes.add(new ThemeItem("ThemeTotalWhite", R.string.theme_total_white, R.drawable.ic_themes_themetotalwhite, true, R.style.Theme_WordCounterTotalWhite));
        themes.add(new ThemeItem("ThemeBlackAndWhtie", R.string.black_and_white_theme, R.drawable.ic_themes_themeblackandwhite, true, R.style.Theme_WordCounterBlackAndWhite));
        themes.add(new ThemeItem("ThemeEarthToneGreen", R.string.earth_tone_green_theme, R.drawable.ic_themes_themeearthtonegreen, true, R.style.Theme_WordCounterEarthToneGreen));
        themes.add(new ThemeItem("ThemeWhiteCyan", R.string.white_cyan_theme, R.drawable.ic_themes_themewhitecyan, true, R.style.Theme_WordCounterWhiteCyan));
        themes.add(new ThemeItem("ThemePastelLightBlue", R.string.theme_pastel_light_blue, R.drawable.ic_themes_themepastellightblue, true, R.style.Theme_WordCounterPastelLightBlue));
        themes.add(new ThemeItem("ThemeLightGreenBrown", R.string.theme_pastel_light_green_brown, R.drawable.ic_themes_themepastellightgreenbrown, true, R.style.Theme_WordCounterPastelLightGreenBrown));
        themes.add(new ThemeItem("ThemePastelPurple", R.string.theme_pastel_purple, R.drawable.ic_themes_themepastelpurple, true, R.style.Theme_WordCounterPastelPurple));
        themes.add(new ThemeItem("ThemeDeepBlueExtra", R.string.theme_deep_blue_extra, R.drawable.ic_themes_themedeepblueextra, true, R.style.Theme_WordCounterDeepBlueExtra));
        themes.add(new ThemeItem("ThemeDeepBrown", R.string.theme_deep_brown, R.drawable.ic_themes_deepbrown, true, R.style.Theme_WordCounterDeepBrown));
        themes.add(new ThemeItem("ThemeDeepGreen", R.string.theme_deep_green, R.drawable.ic_themes_deepgreen, true, R.style.Theme_WordCounterDeepGreen));
        ThemeItem currentTheme = themes.get(0);
        for (ThemeItem theme : themes) {
            if (theme.name.equals(themeName)) {
                currentTheme = theme;
                break;
            }
        }
        themeText.setText(getString(currentTheme.titleRes));

        // One typeface loaded from the stored font file name is applied to the editor samples and
        // to the sample card's content, title and date.
        fontName = prefs.getString("CFONT_NAME", "free__roboto.ttf");
        Typeface typeface = AppUtils.loadTypeface(requireContext(), fontName);

        viewBinding.textViewEditorSampleText.setTypeface(typeface);
        ((TextView) viewBinding.containerDocumentItem.textContent).setTypeface(typeface);
        ((TextView) viewBinding.containerDocumentItem.textTitle).setTypeface(typeface);
        ((TextView) viewBinding.containerDocumentItem.date).setTypeface(typeface);
        viewBinding.textViewEditorSampleTitle.setTypeface(typeface);

        // From here on, each setting follows the same pattern: read the preference into its field,
        // then call the helper that renders it.
        versionHistoryIteration = prefs.getInt("VersionHistoryIteration", 4);
        updateVersionHistoryText();

        uiAnimationEnabled = prefs.getBoolean("UI_Animation", true);
        updateUiAnimationText();

        trashBinSize = prefs.getInt("CTRASH_BIN_SIZE", 1);
        updateTrashBinSizeText();

        taggingSystemEnabled = prefs.getBoolean("TAGGING_SYSTEM", true);
        updateTaggingSystemText();

        // Read and shown even though the master lock row is hidden further down, so saveSettings
        // writes back the same value it read.
        masterLockMode = prefs.getInt("MASTER_LOCK_MODE", 1);
        viewBinding.textViewDesMaterLock.setText(masterLockModeLabels.get(masterLockMode));

        autoNightThemeEnabled = prefs.getBoolean("AUTO_NIGHT_THEME_ENABLED", false);
        prefs.getString("AUTO_NIGHT_THEME", "ThemeDarkGrey");
        updateAutoNightThemeText();

        scheduledBackupEnabled = prefs.getBoolean("SCHEDULED_BACKUP_ENABLED", false);
        backupPeriodType = prefs.getInt("SCHEDULED_BACKUP_PERIOD_TYPE", 2);
        updateBackupPeriodText();

        devToolEnabled = prefs.getBoolean("DEV_TOOL_ENABLED", false);
        updateDevToolText();

        // Editor defaults: text size 14, title size 20, line spacing 22 and letter spacing 0.
        textSize = prefs.getInt("TextSize", 14);
        titleSize = prefs.getInt("TitleSize", 20);
        lineSpacing = prefs.getInt("CLINE_SPACING", 22);
        letterSpacing = prefs.getInt("CLETTER_SPACING", 0);
        spellCheckEnabled = prefs.getBoolean("CSPELLCHECK", true);
        autoCapSentenceEnabled = prefs.getBoolean("CAUTOCAP_SENTENCE", true);
        editorScrollBarEnabled = prefs.getBoolean("CSCROLL_BAR_EDITOR", true);
        cursorPositionType = prefs.getInt("EDITOR_CURSOR_POSITION_RELOAD_TYPE", 2);
        layoutTransformerEnabled = prefs.getBoolean("EDITOR_LAYOUT_TRANSFORMER_ENABLED", true);
        protectiveSavingEnabled = prefs.getBoolean("EDITOR_PROTECTIVE_SAVING_ENABLED", false);
        autoFirstLineIndentEnabled = prefs.getBoolean("EDITOR_AUTO_FIRST_LINE_INDENT", false);
        markdownEngineEnabled = prefs.getBoolean("EDITOR_REAL_TIME_MD_PARSING_ENGINE", false);

        
        // setTextSize(float) treats the number as sp. Each seek bar gets the same value as its
        // progress, so slider and preview agree. For example, the default 14 gives 14sp text and
        // progress 14.
        viewBinding.textViewEditorSampleText.setTextSize(textSize);
        viewBinding.textViewEditorSampleTitle.setTextSize(titleSize);
        viewBinding.textViewEditorTextSizeValue.setText(String.valueOf(textSize));
        viewBinding.textViewEditorTitleSizeValue.setText(String.valueOf(titleSize));
        viewBinding.seekBarEditorTextSize.setProgress(textSize);
        viewBinding.seekBarEditorTitleSize.setProgress(titleSize);
        // An additive extra of lineSpacing pixels with a multiplier of 1.0. The default 22 adds
        // 22px to each line's height without scaling it.
        viewBinding.textViewEditorSampleText.setLineSpacing(lineSpacing, 1.0f);
        viewBinding.textViewEditorLineSpacingValue.setText(String.valueOf(lineSpacing));
        viewBinding.seekBarEditorLineSpacing.setProgress(lineSpacing);
        // TextView.setLetterSpacing exists only from API 21. The numeric value and seek-bar
        // progress are still set on older versions, where those views are hidden further down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewBinding.textViewEditorSampleText.setLetterSpacing(AppUtils.toScale(letterSpacing));
        }
        viewBinding.textViewEditorLetterSpacingValue.setText(String.valueOf(letterSpacing));
        viewBinding.seekBarEditorLetterSpacing.setProgress(letterSpacing);
        updateSpellCheckText();
        updateAutoCapSentenceText();
        updateEditorScrollBarText();
        updateLayoutTransformerText();
        updateProtectiveSavingText();
        updateCursorPositionText();
        updateAutoFirstLineIndentText();
        updateMarkdownEngineText();

        
        // Document-list preview: content and date use notesTextSize, and the title uses 1.1 times
        // it. For example, the default 12 gives a 13.2sp title.
        notesTextSize = prefs.getInt("NotesTextSize", 12);
        previewTextType = prefs.getInt("DOCUMENT_LIST_PREVIEW_TEXT_TYPE", 0);
        documentListScrollBarEnabled = prefs.getBoolean("DOCUMENT_LIST_SCROLL_BAR_ENABLED", false);
        rememberScrollLocationEnabled = prefs.getBoolean("DOCUMENT_LIST_REMEMBER_SCROLL_LOCATION_ENABLED", true);
        differentColorForFolderEnabled = prefs.getBoolean("DOCUMENT_LIST_DIFFERENT_COLOR_FOR_FOLDER", true);

        ((TextView) viewBinding.containerDocumentItem.textContent).setTextSize(notesTextSize);
        ((TextView) viewBinding.containerDocumentItem.date).setTextSize(notesTextSize);
        ((TextView) viewBinding.containerDocumentItem.textTitle).setTextSize(notesTextSize * 1.1f);
        viewBinding.textViewDocumentListTextSizeValue.setText(String.valueOf(notesTextSize));
        updatePreviewTextTypeText();
        updateDocumentListScrollBarText();
        updateRememberScrollText();
        updateDocumentListFolderText();

        // Each PreferenceClickListener gets this fragment and its own integer. The integers used
        // in this method run from 0 through 26 with none repeated, and what each one does is
        // decided inside that class.
        viewBinding.btnHomeFolder.setOnClickListener(new PreferenceClickListener(this, 0));
        viewBinding.btnAppLanguage.setOnClickListener(new PreferenceClickListener(this, 11));
        viewBinding.btnTaggingSystem.setOnClickListener(new PreferenceClickListener(this, 19));
        viewBinding.btnGrowth.setOnClickListener(new PreferenceClickListener(this, 20));
        viewBinding.btnTrashBin.setOnClickListener(new PreferenceClickListener(this, 21));
        viewBinding.btnExportSettings.setOnClickListener(new PreferenceClickListener(this, 22));

        // The master lock row is hidden and has no listener, so masterLockMode can only keep the
        // value it was loaded with.
        viewBinding.btnMasterLock.setVisibility(View.GONE);
        viewBinding.btnTheme.setOnClickListener(new PreferenceClickListener(this, 23));
        viewBinding.btnFont.setOnClickListener(new PreferenceClickListener(this, 24));
        // Below API 26 the auto night theme row is hidden and gets no listener, so
        // autoNightThemeEnabled stays at its stored value.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            viewBinding.btnAutoNightTheme.setVisibility(View.GONE);
        } else {
            viewBinding.btnAutoNightTheme.setOnClickListener(new PreferenceClickListener(this, 25));
        }
        viewBinding.btnAutoBackup.setOnClickListener(new PreferenceClickListener(this, 26));
        viewBinding.btnDevTool.setOnClickListener(new PreferenceClickListener(this, 1));
        viewBinding.btnUIAnimation.setOnClickListener(new PreferenceClickListener(this, 2));
        viewBinding.btnVersionHistory.setOnClickListener(new PreferenceClickListener(this, 3));

        // Each seek-bar listener also receives this fragment; turning progress into field values
        // and preview updates happens in those classes.
        viewBinding.seekBarEditorTitleSize.setOnSeekBarChangeListener(new PreviewFontSizeListener(this));
        viewBinding.seekBarEditorTextSize.setOnSeekBarChangeListener(new EditorFontSizeListener(this));
        viewBinding.seekBarEditorLineSpacing.setOnSeekBarChangeListener(new LineSpacingListener(this));
        // Hides the letter-spacing controls below API 21, matching the guard around
        // setLetterSpacing above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            viewBinding.containerLetterSpacingTexts.setVisibility(View.GONE);
            viewBinding.seekBarEditorLetterSpacing.setVisibility(View.GONE);
        } else {
            viewBinding.seekBarEditorLetterSpacing.setOnSeekBarChangeListener(new LetterSpacingListener(this));
        }
        viewBinding.btnEditorSpellCheck.setOnClickListener(new PreferenceClickListener(this, 4));
        viewBinding.btnEditorAutoCapSentence.setOnClickListener(new PreferenceClickListener(this, 5));
        viewBinding.btnEditorScrollBar.setOnClickListener(new PreferenceClickListener(this, 6));
        viewBinding.btnEditorLayoutTransformer.setOnClickListener(new PreferenceClickListener(this, 7));
        viewBinding.btnEditorProtectiveAutoSaving.setOnClickListener(new PreferenceClickListener(this, 8));
        viewBinding.btnEditorCursorPosition.setOnClickListener(new PreferenceClickListener(this, 9));
        viewBinding.btnEditorAutoFirstLineIndent.setOnClickListener(new PreferenceClickListener(this, 10));
        viewBinding.btnEditorMarkdownEngine.setOnClickListener(new PreferenceClickListener(this, 12));
        viewBinding.seekBarDocumentListTextSize.setOnSeekBarChangeListener(new TextSizeListener(this));
        viewBinding.btnDocumentListPreviewText.setOnClickListener(new PreferenceClickListener(this, 13));
        viewBinding.btnDocumentListScrollBar.setOnClickListener(new PreferenceClickListener(this, 14));
        viewBinding.btnDocumentListRememberScrollLocation.setOnClickListener(new PreferenceClickListener(this, 15));
        viewBinding.btnDocumentListFolderDifferentColor.setOnClickListener(new PreferenceClickListener(this, 16));
        viewBinding.textViewDesInfo.setText(getString(R.string.version) + " 2.37");
        viewBinding.btnContactUs.setOnClickListener(new PreferenceClickListener(this, 17));
        viewBinding.btnShareTheApp.setOnClickListener(new PreferenceClickListener(this, 18));

        // The root is the inflated ScrollView held by the binding.
        return viewBinding.root;
    }

    public final void updateTaggingSystemText() {
        viewBinding.textViewDesTaggingSystem.setText(booleanLabels.get(taggingSystemEnabled));
    }

    /**
     * Indices 1 to 4 map to their sizes, and anything else, 0 included, shows "20MB". For example,
     * 3 shows "1GB" and 7 shows "20MB".
     */
    public final void updateTrashBinSizeText() {
        viewBinding.textViewDesTrashBin.setText(
                (trashBinSize == 1 ? "100MB" :
                        trashBinSize == 2 ? "500MB" :
                                trashBinSize == 3 ? "1GB" :
                                        trashBinSize == 4 ? "5GB" : "20MB"));
    }

    public final void updateUiAnimationText() {
        viewBinding.textViewDesUIAnimation.setText(booleanLabels.get(uiAnimationEnabled));
    }

    /**
     * The count is joined with the localised iteration word. For example, the default 4 shows "4 "
     * followed by that string.
     */
    public final void updateVersionHistoryText() {
        viewBinding.textViewDesVersionHistory.setText(versionHistoryIteration + " " + getString(R.string.iteration));

    }

    /**
     * Writes every field back in one editor batch under the same keys onCreateView reads. apply
     * updates the in-memory preferences at once and writes to disk asynchronously. exportUri is
     * not written here; "EDUri" is stored elsewhere.
     */
    public final void saveSettings() {
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("AppLanguage", appLanguage);
        editor.putString("Theme", themeName);
        editor.putString("CFONT_NAME", fontName);

        editor.putBoolean("UI_Animation", uiAnimationEnabled);
        editor.putInt("VersionHistoryIteration", versionHistoryIteration);

        editor.putInt("CTRASH_BIN_SIZE", trashBinSize);
        editor.putBoolean("TAGGING_SYSTEM", taggingSystemEnabled);
        editor.putInt("MASTER_LOCK_MODE", masterLockMode);

        editor.putBoolean("AUTO_NIGHT_THEME_ENABLED", autoNightThemeEnabled);
        
        editor.putBoolean("SCHEDULED_BACKUP_ENABLED", scheduledBackupEnabled);
        editor.putInt("SCHEDULED_BACKUP_PERIOD_TYPE", backupPeriodType);
        
        editor.putBoolean("DEV_TOOL_ENABLED", devToolEnabled);

        editor.putInt("TextSize", textSize);
        editor.putInt("TitleSize", titleSize);
        editor.putInt("CLINE_SPACING", lineSpacing);
        editor.putInt("CLETTER_SPACING", letterSpacing);

        editor.putBoolean("CSPELLCHECK", spellCheckEnabled);
        editor.putBoolean("CAUTOCAP_SENTENCE", autoCapSentenceEnabled);
        editor.putBoolean("CSCROLL_BAR_EDITOR", editorScrollBarEnabled);

        editor.putInt("EDITOR_CURSOR_POSITION_RELOAD_TYPE", cursorPositionType);

        editor.putBoolean("EDITOR_LAYOUT_TRANSFORMER_ENABLED", layoutTransformerEnabled);
        editor.putBoolean("EDITOR_PROTECTIVE_SAVING_ENABLED", protectiveSavingEnabled);
        editor.putBoolean("EDITOR_AUTO_FIRST_LINE_INDENT", autoFirstLineIndentEnabled);
        editor.putBoolean("EDITOR_REAL_TIME_MD_PARSING_ENGINE", markdownEngineEnabled);

        editor.putInt("NotesTextSize", notesTextSize);
        editor.putInt("DOCUMENT_LIST_PREVIEW_TEXT_TYPE", previewTextType);
        editor.putBoolean("DOCUMENT_LIST_SCROLL_BAR_ENABLED", documentListScrollBarEnabled);
        editor.putBoolean("DOCUMENT_LIST_REMEMBER_SCROLL_LOCATION_ENABLED", rememberScrollLocationEnabled);
        editor.putBoolean("DOCUMENT_LIST_DIFFERENT_COLOR_FOR_FOLDER", differentColorForFolderEnabled);

        editor.apply();
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created. The granted-or-denied result goes to PreferenceCallback with
     * selector 0.
     */
    public final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new PreferenceCallback(this, 0)::onActivityResult);

    /**
     * On API 21 to 28, while permissionRequested is false, this only launches the permission
     * request and returns. What follows the answer is up to PreferenceCallback 0. Otherwise it
     * opens the system folder-tree picker.
     */
    public final void chooseExportFolder() {
        // Check if we need to request permission
        if (needsStoragePermission()) {
            permissionLauncher.launch(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, null);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // Asks for read, write and persistable grants on the folder Uri that the picker returns.
        intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        documentTreeLauncher.launch(intent, null);
    }
    /**
     * Also registered at construction. It is declared after chooseExportFolder, but that method
     * only runs after construction has finished, so the field is set by then.
     */
    public final ActivityResultLauncher<Intent> documentTreeLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new PreferenceCallback(this, 1)::onActivityResult);

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only BtnSave is handled. Returning false for every other item lets other menu handlers
        // process it.
        int id = menuItem.getItemId();
        if (id == R.id.BtnSave) {
            // compared with the stored value before saveSettings overwrites it
            boolean isLangChanged = !prefs.getString("AppLanguage", "LangSystem").equals(appLanguage);
            saveSettings();
            // Navigates up after saving. The restart signal, when needed, is posted to the
            // activity's fragment manager, so it still reaches a listener after this fragment
            // leaves.
            Navigation.findNavController(viewBinding.root).navigateUp();
            if (isLangChanged) {
                requireActivity().getSupportFragmentManager().setFragmentResult("AppNeedRestart", new Bundle());
            }
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asked once while the permission is still needed; a denial's return here does not ask
        // again.
        if (needsStoragePermission() && !permissionAsked) {
            permissionAsked = true;
            permissionLauncher.launch(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, null);
        }
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle result) {
        // A different theme name triggers saveSettings, which stores every field and not only the
        // theme, so unsaved edits on this screen persist too. Choosing the current theme again
        // does nothing.
        if (requestKey.equals("FragmentChooseThemeRequestKey")) {
            String resultName = result.getString("ARG_THEME_NAME");
            if (!themeName.equals(resultName)) {
                themeName = resultName;
                saveSettings();
                requireActivity().getSupportFragmentManager().setFragmentResult("AppNeedRestart", new Bundle());
            }
        } else if (requestKey.equals("ChooseAppLanguage")) {
            // A new language is written alone with commit, which writes synchronously, before the
            // locale is switched and the restart is requested. A later Save then finds the stored
            // value equal to the field and sends no second restart signal.
            String resultAppLanguage = result.getString("AppLanguage");
            if (!appLanguage.equals(resultAppLanguage)) {
                appLanguage = resultAppLanguage;

                prefs.edit().putString("AppLanguage", appLanguage).commit();
                AppUtils.setAppLocale(requireContext(), appLanguage);
                requireActivity().getSupportFragmentManager().setFragmentResult("AppNeedRestart", new Bundle());
            }
        }
    }

    /**
     * The dialog is built once with an empty onValueSelected and the two items enable (index 0)
     * and disable (index 1). Later calls only replace the selected value, default value and
     * callback. The method never shows the dialog itself.
     */
    public final void showEnableDisableDialog(Integer selectionValue, Integer defaultValue, ResultCallback callback) {
        if (enableDisableDialog == null) {
            enableDisableDialog = new SeekValueDialog(requireActivity(), null, null) {
                @Override
                public void onValueSelected(int position) {

                }
            };
            enableDisableDialog.setSelectedValue(selectionValue);
            enableDisableDialog.setDefaultValue(defaultValue);
            enableDisableDialog.callback = callback;
            String[] items = {getString(R.string.enable), getString(R.string.disable)};
            enableDisableDialog.setItems(items);
        } else {
            enableDisableDialog.setSelectedValue(selectionValue);
            enableDisableDialog.setDefaultValue(defaultValue);
            enableDisableDialog.callback = callback;
        }

    }
}
