/*
 * Runs the main editing screen: it binds the layout by hand, builds a formatting toolbar from
 * saved tool settings, and feeds each edit of the KnifeText editor into a live statistics section
 * and an optional autosave counter. onStart picks how to fill the editor: a restore task when the
 * shared ViewModel already holds meta for this document name, a polling task when a staged
 * plain-text file exists, or a background load through loadDocument. saveDocument refuses to write
 * until editorLoaded is true, and onPause and onDestroyView both save before the view goes away.
 * Other screens report back through fragment results, which update the statistics, the text
 * language or the pending image path.
 */
package com.valvarel.WordCounter.free.ui.home;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentResultListener;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.google.android.material.button.MaterialButton;
import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.filesystem.WjDocMeta;
import com.valvarel.WordCounter.free.knifeEditor.KnifeText;
import com.valvarel.WordCounter.free.knifeEditor.MarkdownWatcher;
import com.valvarel.WordCounter.free.knifeEditor.TextChangeDispatcher;
import com.valvarel.WordCounter.free.ui.actions.DocumentOptionsPerformer;
import com.valvarel.WordCounter.free.ui.actions.HashtagSpanScanner;
import com.valvarel.WordCounter.free.ui.customViews.FastScrollScrollView;
import com.valvarel.WordCounter.free.ui.fragment.FragmentEditorToolsSetting;
import com.valvarel.WordCounter.free.ui.templates.fragment.FragmentOrderlyEnablers;

import base.BaseActivity;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import databinding.EditorToolButtonBinding;
import databinding.FragmentHomeBinding;
import databinding.KnifeEditorBinding;
import app.dialog.BackgroundTask;
import app.dialog.ProgressDialog;
import app.docs.Document;
import app.docs.DocumentStore;
import app.document.DocumentManager;
import findreplace.FindReplaceBinding;
import app.html.SelectionHighlighter;
import app.html.HorizontalRuleSpan;
import app.html.KnifeEventListener;
import app.html.UndoRedoHelper;
import spans.LineBreakMarkerSpan;
import prefs.PreferencesProvider;
import settings.TextWatcherDbHelper;
import settings.TextWatcherSetting;
import app.textstats.ResultDispatcher;
import app.textstats.TextStatistics;
import app.text.spans.MarkupSpan;
import ui.textwatcher.TextWatcherSection;
import app.util.AppUtils;
import app.util.EditorLayoutToggle;
import app.util.PollingLoadTask;
import app.util.DocumentStaging;
import app.util.TextHolder;
import app.util.FileUtils;
import app.wordcount.DocumentViewModel;
import app.wordcount.StatsConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * The fragment is its own listener in several roles: onFragmentResult handles three request keys,
 * onClick serves every tool button in the toolbar, and the editor and its undo/redo helper are
 * given this instance as their listener in onCreateView.
 */
public class HomeFragment extends Fragment
        implements
        FragmentResultListener,
        View.OnClickListener,
        EditorLayoutToggle.LayoutListener ,KnifeEventListener, UndoRedoHelper.UndoRedoListener {
    /**
     * Maps the value from editor.getCurrentParagraphAlignment() to the icon shown on the alignment
     * tool in updateToolbarAlpha. Only keys 0, 1 and 2 exist. Any other value gives null, and
     * unboxing it throws a NullPointerException that updateToolbarAlpha's catch swallows, so the
     * icon and alpha stay as they were.
     */
    public static final HashMap<Integer, Integer> alignmentIcons =  new HashMap<>();
    static {
        alignmentIcons.put(0, R.drawable.ic_format_align_left);
        alignmentIcons.put(1, R.drawable.ic_format_align_center);
        alignmentIcons.put(2, R.drawable.ic_format_align_right);
    }

    /**
     * Set in onCreateView and set back to null in onDestroyView. Code that can run after the view
     * is gone (loadDocumentMeta, saveDocument, updateToolbarAlpha, the language observer) checks
     * it for null first.
     */
    public FragmentHomeBinding binding;
    /**
     * Taken from the activity's ViewModelProvider, so this state outlives one view of the
     * fragment: the document meta snapshot, the editor text and the statistic values in extras.
     */
    public DocumentViewModel viewModel;
    public HomeOptions optionsController;
    public DocumentStore documentRepository;
    public TextWatcherDbHelper toolStore;
    public ArrayList<TextWatcherSetting> enabledTools;
    public SharedPreferences prefs;
    /**
     * Read from EDITOR_PROTECTIVE_SAVING_ENABLED. When it is true, the text watcher counts changed
     * characters in typedCharCount and saves quietly each time the count reaches 300.
     */
    public boolean protectiveSavingEnabled;
    /**
     * Adds the characters removed by pure deletions (in beforeTextChanged) and the characters
     * inserted (in onTextChanged), and goes back to 0 after each autosave. For example, deleting
     * 120 characters and then typing 180 brings it to 300, which triggers a save.
     */
    public int typedCharCount;
    public EditorLayoutToggle editorLayoutController;
    /**
     * Read from the CEDIT_DOC_NAME argument that createArguments writes. saveDocument, onStart and
     * the navigation arguments all use it as the document key.
     */
    public String currentDocName;
    public KnifeText editor;
    public HashtagSpanScanner documentSettings;
    /**
     * Static, so the path from an ImageCropperResult is still held when a new instance of the
     * fragment is created. It is only ever set here, and only to a non-null path.
     */
    public static String pendingImagePath;
    /**
     * The gate for saveDocument. onStart clears it, and the finish step of loadDocument sets it
     * once the HTML is in the editor and the cursor has been placed.
     */
    public boolean editorLoaded = false;
    public final TextHolder contentHolder = new TextHolder("");
    public TextWatcherSection toolbarAdapter;
    public TextStatistics autoCompleter;
    public static String legacyToken = "YOUR_SECRET_KEY";
    public boolean layoutTransformerEnabled;
    /**
     * Read from EDITOR_CURSOR_POSITION_RELOAD_TYPE, with 2 as the default. In loadDocument, 0 puts
     * the cursor at the start, 1 puts it at the end, and any other value restores the saved
     * position.
     */
    public int cursorReloadType;
    /**
     * Hold the view ids made by View.generateViewId for the tool buttons. setToolId fills them
     * from the tool item ids, and onClick and updateToolbarAlpha match buttons against them. A
     * tool that is not enabled keeps its field at the default.
     */
    public int indentToolId, focusToolId, alignToolId, alignLeftToolId, alignCenterToolId, alignRightToolId, justifyToolId
            ,fontSizeToolId, lineSpacingToolId, letterSpacingToolId, boldToolId, italicToolId, underlineToolId
            , capitalizeToolId, caseToggleToolId, imagePickToolId, clearToolId, clearFormatsToolId, settingsToolId;
    /**
     * A handler on the main looper, shared with EditorLayoutToggle and HomeOptionsPopup so they
     * can post to the UI thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A one-shot mute for the "saved" toast. Callers set it to false just before saveDocument.
     * saveDocument puts it back to true when nothing needed saving or when a write succeeded
     * without the toast. If the write fails, it stays false.
     */
    public boolean showSavedToast = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Each view is looked up in turn inside a labeled block. Before each lookup, missingId and
     * missingParent record what is being looked up, so a null result can break out of the block to
     * the throw at the end, which names the missing resource. When every view is found, the
     * bindings are assembled and the editor, toolbar, listeners and preferences are set up before
     * the root is returned.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_home, container, false);
        //binding the layout views, a missing view ends in the exception below
        View missingParent = root;
        // Starts at the first id looked up. Each later step overwrites it before its own lookup,
        // so the value after a break is always the id that came back null.
        int missingId = R.id.BtnOptions;
        bind: {
            ImageButton optionsButton = (ImageButton) FileUtils.findChildViewById(root, R.id.BtnOptions);
            if (optionsButton == null) break bind;
            missingId = R.id.BtnRedo;
            ImageButton redoButton = (ImageButton) FileUtils.findChildViewById(root, R.id.BtnRedo);
            if (redoButton == null) break bind;
            missingId = R.id.BtnTextLanguage;
            MaterialButton textLanguageButton = (MaterialButton) FileUtils.findChildViewById(root, R.id.BtnTextLanguage);
            if (textLanguageButton == null) break bind;
            missingId = R.id.BtnUndo;
            ImageButton undoButton = (ImageButton) FileUtils.findChildViewById(root, R.id.BtnUndo);
            if (undoButton == null) break bind;
            missingId = R.id.ClickDrawerToggle;
            ImageButton drawerToggleButton = (ImageButton) FileUtils.findChildViewById(root, R.id.ClickDrawerToggle);
            if (drawerToggleButton == null) break bind;
            missingId = R.id.FloatingLayoutController;
            ImageButton floatingLayoutButton = (ImageButton) FileUtils.findChildViewById(root, R.id.FloatingLayoutController);
            if (floatingLayoutButton == null) break bind;
            missingId = R.id.findAndReplace;
            View findAndReplaceView = FileUtils.findChildViewById(root, R.id.findAndReplace);
            if (findAndReplaceView == null) break bind;

            //find and replace panel views
            missingParent = findAndReplaceView;
            missingId = R.id.btnClose;
            ImageView btnClose = (ImageView) FileUtils.findChildViewById(findAndReplaceView, R.id.btnClose);
            if (btnClose == null) break bind;
            missingId = R.id.btnNext;
            ImageView btnNext = (ImageView) FileUtils.findChildViewById(findAndReplaceView, R.id.btnNext);
            if (btnNext == null) break bind;
            missingId = R.id.btnPrevious;
            ImageView btnPrevious = (ImageView) FileUtils.findChildViewById(findAndReplaceView, R.id.btnPrevious);
            if (btnPrevious == null) break bind;
            missingId = R.id.btnReplace;
            Button btnReplace = (Button) FileUtils.findChildViewById(findAndReplaceView, R.id.btnReplace);
            if (btnReplace == null) break bind;
            missingId = R.id.btnToggleReplace;
            ImageView btnToggleReplace = (ImageView) FileUtils.findChildViewById(findAndReplaceView, R.id.btnToggleReplace);
            if (btnToggleReplace == null) break bind;
            missingId = R.id.containerReplace;
            LinearLayout containerReplace = (LinearLayout) FileUtils.findChildViewById(findAndReplaceView, R.id.containerReplace);
            if (containerReplace == null) break bind;
            missingId = R.id.editTextFind;
            EditText editTextFind = (EditText) FileUtils.findChildViewById(findAndReplaceView, R.id.editTextFind);
            if (editTextFind == null) break bind;
            missingId = R.id.editTextReplace;
            EditText editTextReplace = (EditText) FileUtils.findChildViewById(findAndReplaceView, R.id.editTextReplace);
            if (editTextReplace == null) break bind;
            // Groups the panel's views found above. Every one of them was checked for null before
            // this constructor runs.
            FindReplaceBinding findReplace = new FindReplaceBinding((LinearLayoutCompat) findAndReplaceView,
                    btnClose, btnNext, btnPrevious, btnReplace, btnToggleReplace,
                    containerReplace, editTextFind, editTextReplace);

            missingParent = root;
            missingId = R.id.knife_editor;
            View knifeEditorView = FileUtils.findChildViewById(root, R.id.knife_editor);
            if (knifeEditorView == null) break bind;

            //knife editor views
            missingParent = knifeEditorView;
            missingId = R.id.EditTextTitle;
            EditText titleView = (EditText) FileUtils.findChildViewById(knifeEditorView, R.id.EditTextTitle);
            if (titleView == null) break bind;
            missingId = R.id.ScrollViewKnifeEditor;
            FastScrollScrollView scrollView = (FastScrollScrollView) FileUtils.findChildViewById(knifeEditorView, R.id.ScrollViewKnifeEditor);
            if (scrollView == null) break bind;
            missingId = R.id.TextViewCreatedDate;
            TextView createdDateView = (TextView) FileUtils.findChildViewById(knifeEditorView, R.id.TextViewCreatedDate);
            if (createdDateView == null) break bind;
            missingId = R.id.containerEditorTools;
            LinearLayout toolsContainer = (LinearLayout) FileUtils.findChildViewById(knifeEditorView, R.id.containerEditorTools);
            if (toolsContainer == null) break bind;
            missingId = R.id.editorOverlay;
            FrameLayout editorOverlay = (FrameLayout) FileUtils.findChildViewById(knifeEditorView, R.id.editorOverlay);
            if (editorOverlay == null) break bind;
            missingId = R.id.focus_view;
            View focusView = FileUtils.findChildViewById(knifeEditorView, R.id.focus_view);
            if (focusView == null) break bind;
            missingId = R.id.main_input;
            KnifeText mainInput = (KnifeText) FileUtils.findChildViewById(knifeEditorView, R.id.main_input);
            if (mainInput == null) break bind;
            KnifeEditorBinding knifeEditor = new KnifeEditorBinding(
                    (LinearLayout) knifeEditorView, titleView, scrollView, createdDateView, toolsContainer,
                    editorOverlay, focusView, mainInput);

            missingParent = root;
            missingId = R.id.textwatcher_container;
            LinearLayout textWatcherContainer = (LinearLayout) FileUtils.findChildViewById(root, R.id.textwatcher_container);
            if (textWatcherContainer == null) break bind;
            missingId = R.id.topPanel;
            RelativeLayout topPanel = (RelativeLayout) FileUtils.findChildViewById(root, R.id.topPanel);
            if (topPanel == null) break bind;

            binding = new FragmentHomeBinding((ConstraintLayout) root, optionsButton, redoButton, textLanguageButton,
                    undoButton, drawerToggleButton, floatingLayoutButton, findReplace, knifeEditor,
                    textWatcherContainer, topPanel, 2);
            // Scoped to the activity, so fragments of the same activity that ask for
            // DocumentViewModel get this same instance.
            viewModel = new ViewModelProvider(requireActivity()).get(DocumentViewModel.class);
            ConstraintLayout rootLayout = binding.getRoot();
            // The repository and the tool database are created once per fragment instance and
            // closed in onDestroy. The null checks stop a recreated view from opening a second
            // copy.
            if (documentRepository == null)
                documentRepository = new DocumentManager(requireContext());
            if (toolStore == null)
                toolStore = new TextWatcherDbHelper(requireContext());
            // Built with an empty string and the current language. The text watcher below calls it
            // to find which statistics an edited range affects.
            autoCompleter = new TextStatistics(requireContext(), "", viewModel.getLanguage());
            enabledTools = toolStore.loadEnabledSettings();
            // The anonymous scanner's onNodeSelected looks up the heading's start index by node
            // index. A missing entry leaves the cursor where it is, but the dialog is dismissed
            // either way.
            documentSettings = new HashtagSpanScanner(requireContext()) {
                // A picked outline heading moves the cursor to where its header starts.
                @Override
                public void onNodeSelected(spinner.SpinnerTree.Node node) {
                    Integer start = section_start_indexes.get(node.index);
                    if (start != null) {
                        editor.requestFocus();
                        editor.moveCursorClamped(start);
                    }
                    dialog.dismiss();
                }
            };

            // The counter of an earlier view's section is stopped before the section is replaced.
            if (toolbarAdapter != null && toolbarAdapter.counter != null) {
                toolbarAdapter.counter.stop();
            }
            // The new section draws into textWatcherContainer. Its items are filled later by
            // refreshTextWatchers, which onStart calls.
            toolbarAdapter = new TextWatcherSection(requireActivity(), viewModel.getLanguage() ,inflater
                    , (LinearLayout) binding.textWatcherContainer, false);

            // The fragment is registered as the lifecycle owner for all three keys, so results are
            // delivered only while it is at least started. onFragmentResult tells the keys apart.
            getParentFragmentManager().setFragmentResultListener("TextWatchersSettingsUpdate", this, this);
            getParentFragmentManager().setFragmentResultListener("LANGUAGE_CHOOSED", this, this);
            getParentFragmentManager().setFragmentResultListener("ImageCropperResult", this, this);

            prefs = PreferencesProvider.getPreferences(requireContext());
            // Loads the enabled settings a second time, only to tell the toggle whether any
            // statistic is enabled.
            editorLayoutController = new EditorLayoutToggle(requireContext(), mainHandler, (ImageButton) binding.floatingLayoutButton, toolStore.loadEnabledSettings().size() > 0, this);

            //bottom editor find and replace initializing started
            ((ImageView) ((FindReplaceBinding) binding.findAndReplace).btnClose).setOnClickListener(new HomeClickListener(this, 0));
            ((ImageView) ((FindReplaceBinding) binding.findAndReplace).btnToggleReplace).setOnClickListener(new HomeClickListener(this, 1));
            ((ImageView) ((FindReplaceBinding) binding.findAndReplace).btnNext).setOnClickListener(new HomeClickListener(this, 2));
            ((ImageView) ((FindReplaceBinding) binding.findAndReplace).btnPrevious).setOnClickListener(new HomeClickListener(this, 3));
            ((Button) ((FindReplaceBinding) binding.findAndReplace).btnReplace).setOnClickListener(new HomeClickListener(this, 4));

            if (getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL)
                editorLayoutController.cycleLayoutState = true;
            // These preference values are read once per view creation. A change made on another
            // screen takes effect when this view is created again.
            protectiveSavingEnabled = prefs.getBoolean("EDITOR_PROTECTIVE_SAVING_ENABLED", false);
            typedCharCount = 0;
            layoutTransformerEnabled = prefs.getBoolean("EDITOR_LAYOUT_TRANSFORMER_ENABLED", true);
            final boolean autoFirstLineIndent = prefs.getBoolean("EDITOR_AUTO_FIRST_LINE_INDENT", false);
            cursorReloadType = prefs.getInt("EDITOR_CURSOR_POSITION_RELOAD_TYPE", 2);
            editor = (KnifeText) binding.editorBinding.mainInput;
            // Makes the undo/redo helper report to this fragment, which implements
            // UndoRedoHelper.UndoRedoListener.
            editor.getUndoRedoHelper().listener = this;
            optionsController = new HomeOptionsPopup(this, (BaseActivity) requireActivity()
                    , binding.getRoot(), prefs, editor, mainHandler);
            // Adding the options performer as an observer of the view lifecycle ties it to this
            // view rather than to the whole fragment.
            getViewLifecycleOwner().getLifecycle().addObserver(optionsController.optionsPerformer);
            // With auto first-line indent on, a pending flag is set on the editor's input tracker.
            if (autoFirstLineIndent)
                editor.inputTracker.pending = true;

            editor.setKnifeEventListener(this);

            // The input type flags are added with a bitwise OR onto the current input type, so
            // flags already set stay in place. Spell-check suggestions are turned off only when
            // CSPELLCHECK is false.
            if (!prefs.getBoolean("CSPELLCHECK", true))
                editor.setInputType(editor.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

            if (prefs.getBoolean("CAUTOCAP_SENTENCE", true))
                editor.setInputType(editor.getInputType() | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            // The markdown watcher is added to the dispatcher's listener list only when real-time
            // parsing is enabled. The contains check keeps it from being added twice.
            if (prefs.getBoolean("EDITOR_REAL_TIME_MD_PARSING_ENGINE", false)) {
                TextChangeDispatcher dispatcher = editor.textChangeTracker;
                MarkdownWatcher markdownWatcher = editor.markdownParser;
                if (!dispatcher.listeners.contains(markdownWatcher)) {
                    dispatcher.listeners.add(markdownWatcher);
                }
            }

            try {
                // The editor's width is the value of viewModel.progress minus a medium margin on
                // each side. For example, 1080 minus 2 × 16 gives 1048. If progress has no value
                // yet, the unboxing throws and the width is simply not set.
                editor.setView_width_in_pixels(viewModel.progress.getValue().intValue() - getResources().getDimensionPixelSize(R.dimen.medium_margin) * 2);
            } catch (NullPointerException ignored) {}

            //creating tools buttons from tools setting
            try {
                // Parses the saved tool list, or the serialized default settings when nothing is
                // saved. Each checked item becomes a button with a fresh view id, recorded through
                // setToolId and routed to onClick. The buttons are added in the order of the list.
                for (FragmentEditorToolsSetting.EditorToolItem item : FragmentEditorToolsSetting.EditorToolSettings.fromSerializedString(prefs.getString("CEDITOR_TOOLS_SETTINGS", FragmentEditorToolsSetting.createDefaultSettings().toSerializedString())).getToolItems()) {
                    if (item.isChecked()) {
                        EditorToolButtonBinding tool = EditorToolButtonBinding.inflate(LayoutInflater.from(requireContext()));
                        FragmentOrderlyEnablers.EnablerDataHolder i = item.toEnablerDataHolder();
                        tool.getRoot().setImageResource(i.iconResId);
                        int id = View.generateViewId();
                        tool.getRoot().setId(id);
                        setToolId(item.getId(), id);
                        tool.getRoot().setOnClickListener(this);
                        // Items 0, 1, 13, 14, 15 and 16 start fully opaque. The others (2 to 12,
                        // 17 and 18) are exactly the ones updateToolbarAlpha changes, so they
                        // start dimmed at 0.2 until the editor reports their formatting as active.
                        tool.getRoot().setAlpha(switch (item.getId()) {
                            case 0, 1, 13, 14, 15, 16 -> 1f;
                            default -> 0.2f;
                        });
                        ((LinearLayout) binding.editorBinding.containerEditorTools).addView(tool.getRoot());
                    }
                }

                //setting icon for settings button
                EditorToolButtonBinding tool = EditorToolButtonBinding.inflate(LayoutInflater.from(requireContext()));
                // The settings button is always added after the configured tools, so it is the
                // last child of the container.
                tool.getRoot().setImageResource(R.drawable.ic_settings_24);
                tool.getRoot().setScaleType(ImageView.ScaleType.CENTER);
                settingsToolId = View.generateViewId();
                tool.getRoot().setId(settingsToolId);
                tool.getRoot().setOnClickListener(this);
                ((LinearLayout) binding.editorBinding.containerEditorTools).addView(tool.getRoot());
            } catch (IOException e) {
                showMessage(getString(R.string.operation_failed_fatal_error));
                Navigation.findNavController(binding.getRoot()).popBackStack();
            }

            // The layout controller receives scroll changes only when the layout transformer is
            // on. This matches updateToolbarVisibility, which does nothing when it is off.
            if (layoutTransformerEnabled) {
                ((FastScrollScrollView) binding.editorBinding.scrollViewKnifeEditor).setScrollChangeListener(editorLayoutController);
            }

            // Turning off the fast-scroll delegate only affects the scroll bar; scrolling itself
            // still works.
            if (!prefs.getBoolean("CSCROLL_BAR_EDITOR", true)) {
                ((FastScrollScrollView) binding.editorBinding.scrollViewKnifeEditor).getFastScrollDelegate().enabled = false;
            }

            // This observer is bound to the view's lifecycle, so it is removed when the view is
            // destroyed. Binding is still checked first.
            Observer<Object> languageObserver = new Observer<Object>() {
                @Override
                public void onChanged(Object newLang) {
                    if (binding != null)
                        updateLocale();
                    // The new language is written into the counter's label. hasPendingUpdate is
                    // false during the write and true again after it.
                    if (toolbarAdapter != null) {
                        toolbarAdapter.hasPendingUpdate = false;
                        toolbarAdapter.counter.label = (String) newLang;
                        toolbarAdapter.hasPendingUpdate = true;
                    }
                }
            };
            // Every onCreateView adds one observer with the view lifecycle as owner.
            viewModel.language.observe(getViewLifecycleOwner(), languageObserver);

            ((ImageButton) binding.clearFocusButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editor.clearFocus();
                    viewModel.busy.setValue(Boolean.TRUE);
                }
            });

            ((ImageButton) binding.redoButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UndoRedoHelper.EditHistory history = editor.getUndoRedoHelper().history;
                    if (history.position < history.items.size()) {
                        UndoRedoHelper undoRedoHelper = editor.getUndoRedoHelper();
                        UndoRedoHelper.EditHistory helperHistory = undoRedoHelper.history;
                        UndoRedoHelper.EditItem item;
                        if (helperHistory.position >= helperHistory.items.size()) {
                            item = null;
                        } else {
                            item = helperHistory.items.get(helperHistory.position);
                            helperHistory.position++;
                        }
                        if (item != null) {
                            Editable text = undoRedoHelper.editor.getEditableText();
                            int start = item.start;
                            // The range replaced covers the item's before text. For example, an
                            // item with start 4, before "cat" and after "dogs" replaces characters
                            // 4 to 7 with "dogs" and leaves the cursor at 8.
                            int end = (item.before != null ? item.before.length() : 0) + start;
                            // isUndoOrRedo is true only while this replacement is made and passed
                            // to onTextReplaced. It goes back to false right after.
                            undoRedoHelper.isUndoOrRedo = true;
                            undoRedoHelper.editor.setInsertion_triggered_by_knifeText(true);
                            text.replace(start, end, item.after);
                            undoRedoHelper.onTextReplaced(text, start,
                                    item.after == null ? start : item.after.length() + start);
                            undoRedoHelper.isUndoOrRedo = false;
                            //removing all underline spans
                            UnderlineSpan[] spans = text.getSpans(0, text.length(), UnderlineSpan.class);
                            for (UnderlineSpan span : spans) {
                                text.removeSpan(span);
                            }
                            Selection.setSelection(text, item.after != null ? start + item.after.length() : start);
                        }
                    }
                }
            });
            ((ImageButton) binding.undoButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (editor.getUndoRedoHelper().history.position > 1) {
                        UndoRedoHelper undoRedoHelper = editor.getUndoRedoHelper();
                        UndoRedoHelper.EditHistory history = undoRedoHelper.history;
                        int position = history.position;
                        UndoRedoHelper.EditItem item;
                        if (position == 0) {
                            item = null;
                        } else {
                            position--;
                            history.position = position;
                            item = history.items.get(position);
                        }
                        if (item != null) {
                            Editable text = undoRedoHelper.editor.getEditableText();
                            int start = item.start;
                            // Reverses the redo example: start 4, after "dogs" and before "cat"
                            // replaces characters 4 to 8 with "cat" and leaves the cursor at 7.
                            int end = (item.after != null ? item.after.length() : 0) + start;
                            undoRedoHelper.isUndoOrRedo = true;
                            undoRedoHelper.editor.setInsertion_triggered_by_knifeText(true);
                            text.replace(start, end, item.before);
                            undoRedoHelper.onTextReplaced(text, start,
                                    item.before == null ? start : item.before.length() + start);
                            undoRedoHelper.isUndoOrRedo = false;
                            //removing all underline spans
                            UnderlineSpan[] spans = text.getSpans(0, text.length(), UnderlineSpan.class);
                            for (UnderlineSpan span : spans) {
                                text.removeSpan(span);
                            }
                            Selection.setSelection(text, item.before != null ? start + item.before.length() : start);
                        }
                    }
                }
            });
            ((ImageButton) binding.optionsButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSavedToast = false;
                    saveDocument();
                    HomeOptions menu = optionsController;
                    boolean emphasized = editor.cursorWatcher.active;
                    DocumentOptionsPerformer performer = menu.optionsPerformer;
                    // The focus item is found by menu.focusItemId inside the performer's items
                    // container, and its label view is R.id.btnText.
                    TextView btnText = (TextView) ((ConstraintLayout) performer.layoutBinding.itemsContainer).findViewById(menu.focusItemId).findViewById(R.id.btnText);
                    if (emphasized) {
                        btnText.setText(R.string.unfocus);
                    }
                    else {
                        btnText.setText(R.string.focus);
                    }
                    optionsController.optionsPerformer.onItemMenu(currentDocName);
                }
            });

            ((MaterialButton) binding.settingsButton).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showSavedToast = false;
                    saveDocument();
                    hideKeyboard();
                    Navigation.findNavController(view).navigate(R.id.action_nav_home_to_fragment_choose_text_language, null, null);
                }
            });

            editor.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // The editor's own beforeTextChanged hook runs first, before the counting and
                    // statistics logic below.
                    editor.beforeTextChanged(s, start, count, after);
                    //if protective saving enabled
                    if (protectiveSavingEnabled && after == 0)
                        typedCharCount += count;
                    // Only pure deletions (after == 0) of at most 500 characters get targeted
                    // keys. The substring from start to start + count is the text about to be
                    // removed. Every other change sets keys to null.
                    if (after == 0 && count <= 500) {
                        toolbarAdapter.keys = autoCompleter.getApplicableStatistics(s.toString(), s.toString().substring(start, start + count), start, start + count);
                    }
                    else {
                        toolbarAdapter.keys = null;
                    }
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    //if protective saving enabled
                    if (protectiveSavingEnabled) {
                        //if typedCharCount is more than or equal 300 then saving temporarily
                        typedCharCount += count;
                        // When the running count reaches 300, the fragment saves without a toast
                        // and the count starts again from 0. Nothing is saved while protective
                        // saving is off.
                        if (typedCharCount >= 300) {
                            showSavedToast = false;
                            saveDocument();
                            typedCharCount = 0;
                        }
                    }
                    // Insertions of 1 to 500 characters ask autoCompleter which statistics the new
                    // text changes. A larger or empty insertion leaves keys null.
                    if (count > 0 && count <= 500) {
                        toolbarAdapter.keys = autoCompleter.getApplicableStatistics(s.toString(), s.toString().substring(start, start + count), start, start + count);
                    }
                    else {
                        toolbarAdapter.keys = null;
                    }
                    //recalculating the text watchers not covered by the keys
                    TextWatcherSection section = toolbarAdapter;
                    String text = s.toString();
                    // Settings named in keys are skipped here. The rest are queried again with the
                    // full text, so when keys is null every item is recomputed. For example,
                    // pasting 600 characters sets keys to null and refreshes all of them.
                    if (!section.items.isEmpty()) {
                        for (TextWatcherSetting setting : section.items) {
                            ArrayList<String> keys = section.keys;
                            if (keys != null && keys.contains(setting.name)) {
                                continue;
                            }
                            section.queryItem(setting, text);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) { }
            });

            //getting the current doc name
            currentDocName = getArguments().getString("CEDIT_DOC_NAME");

            // When the controller is not expanded, state 1 is used, which shows every panel.
            // Otherwise its saved layoutState is used.
            updateToolbarVisibility(!editorLayoutController.expanded ? 1 : editorLayoutController.layoutState);

            //initializing and setting text font to configured one
            String fontName = prefs.getString("CFONT_NAME", "free__roboto.ttf");
            Typeface typeface = AppUtils.loadTypeface(requireContext(), fontName);
            editor.setTypeface(typeface);
            ((EditText) binding.editorBinding.editTextTitle).setTypeface(typeface, Typeface.BOLD);
            ((TextView) binding.editorBinding.textViewCreatedDate).setTypeface(typeface);
            editor.setTextSize(prefs.getInt("TextSize", 14));
            // The line spacing preference is added as extra pixels with a multiplier of 1, for
            // both the body and the title.
            final int lineSpacing = prefs.getInt("CLINE_SPACING", 22),
                    letterSpacing = prefs.getInt("CLETTER_SPACING", 0);
            editor.setLineSpacing(lineSpacing, 1f);
            // Letter spacing is applied only when it is above 0 and the API level is at least
            // Lollipop. AppUtils.toScale converts the stored integer first.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && letterSpacing > 0) {
                editor.setLetterSpacing(AppUtils.toScale(letterSpacing));
            }

            ((EditText) binding.editorBinding.editTextTitle).setLineSpacing(lineSpacing, 1f);
            ((EditText) binding.editorBinding.editTextTitle).setTextSize(prefs.getInt("TitleSize", 20));

            return rootLayout;
        }
        // Reached only by a break from the block above. The message carries the full resource name
        // of the view that was missing.
        throw new NullPointerException("Missing required view with ID: ".concat(missingParent.getResources().getResourceName(missingId)));
    }

    /**
     * Arguments that open this screen on the named document.
     */
    public static Bundle createArguments(String docName, Bundle args) {
        if (args == null) args = new Bundle();
        args.putString("CEDIT_DOC_NAME", docName);
        return args;
    }

    /**
     * A static helper that takes the fragment, so the anonymous ProgressDialog in loadDocument can
     * show a toast with the fragment's context.
     */
    public static void showToast(HomeFragment fragment, String msg) {
        Toast.makeText(fragment.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * EDITOR_FOCUS_MODE 0 or below does nothing. A value of 1 selects highlighter mode 1, and any
     * larger value selects mode 2. The selection is then started and the highlight drawn.
     * loadDocument calls this once the content is in place.
     */
    public static void applyEditorFocusMode(HomeFragment fragment) {
        int focusMode = fragment.prefs.getInt("EDITOR_FOCUS_MODE", 0);
        if (focusMode > 0) {
            SelectionHighlighter cp =  fragment.editor.cursorWatcher;
            if (focusMode == 1) {
                cp.mode = 1;
            }
            else {
                cp.mode = 2;
            }
            cp.beginSelection();
            cp.updateHighlight();
        }
    }

    /**
     * Uses the root view's window token, so binding must still be set. onDestroyView calls this
     * before it clears binding.
     */
    public final void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(binding.getRoot().getWindowToken(), 0);
    }

    /**
     * Reloads the enabled statistics. If none are enabled, the container is only hidden. Otherwise
     * the section is rebuilt, the values cached in viewModel.extras are shown at once, and every
     * enabled statistic is then recomputed from the editor's plain text.
     */
    public final void refreshTextWatchers() {
        final boolean expertModeEnabled = AppUtils.isSettingsValid(prefs);
        enabledTools = toolStore.loadEnabledSettings();
        if (enabledTools.isEmpty()) {
            ((LinearLayout) binding.textWatcherContainer).setVisibility(View.GONE);
        }
        else {
            //cleanup
            ((LinearLayout) binding.textWatcherContainer).removeAllViews();
            // On the first call, the counter's loop is started on its executor and dirty is set,
            // so later calls do not start the loop again.
            if (!toolbarAdapter.dirty) {
                ResultDispatcher counter = toolbarAdapter.counter;
                counter.running = true;
                counter.executor.execute(counter.loop);
                toolbarAdapter.dirty = true;
                toolbarAdapter.hasPendingUpdate = true;
            }
            toolbarAdapter.hasPendingUpdate = false;
            toolbarAdapter.items.clear();
            toolbarAdapter.views.clear();

            // Without expert mode, ratio settings are left out. With expert mode, every enabled
            // setting is added.
            for (TextWatcherSetting setting : enabledTools) {
                if (!expertModeEnabled && !setting.isRatio()) {
                    toolbarAdapter.addItem(setting, (LinearLayout) binding.textWatcherContainer);
                }
                else if (expertModeEnabled) {
                    toolbarAdapter.addItem(setting, (LinearLayout) binding.textWatcherContainer);
                }
            }

            // onPause stores the values by setting name. They are matched back to views by
            // position, which works because addItem appends to items and views in the same order.
            final HashMap<String, String> names = viewModel.extras;
            //retrieving text watcher item values from viewmodel
            int i = 0;
            for (TextWatcherSetting setting : toolbarAdapter.items) {
                if (names.containsKey(setting.name)) {
                    try {
                        ((TextView) toolbarAdapter.views.get(i).findViewById(R.id.textwatcher_value)).setText(names.get(setting.name));
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                i++;
            }
            toolbarAdapter.hasPendingUpdate = true;
            //recalculating the current values
            final String content = editor.getPlainText();

            for (TextWatcherSetting setting : enabledTools) {
                toolbarAdapter.queryItem(setting, content);
            }
        }
    }

    public final void showMessage(final String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Registered as a field initializer, which is during construction, before the fragment is
     * created, as the Activity Result API requires. The lambda reads imagePickerLauncher only when
     * the result arrives, so the order of the two fields does not matter.
     */
    public final ActivityResultLauncher<String> permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            result -> {
                if (result) {
                    this.imagePickerLauncher.launch("image/*");
                }
            });

    /**
     * The language code becomes a Locale for the editor's text. The settings button shows the
     * language's name only when the registry knows the code; otherwise its label is left as it
     * was.
     */
    public void updateLocale() {
        String textLang = viewModel.getLanguage();
        final Locale locale = new Locale(textLang);
        editor.setTextLocale(locale);
        StatsConfig.LanguageEntry entry = StatsConfig.languageRegistry.findByCode(textLang);
        if (entry != null) {
            ((MaterialButton) binding.settingsButton).setText(entry.nameResId);
        }
    }

    public final ActivityResultLauncher<String> imagePickerLauncher =
            registerForActivityResult(new ActivityResultContracts.GetContent(), uri -> {
                if (uri != null) {
                    try {
                        showSavedToast = false;
                        saveDocument();
                        hideKeyboard();
                        Bundle args = new Bundle();
                        args.putParcelable("uri", uri);
                        args.putString("LoadedNoteId", currentDocName);
                        Navigation.findNavController(getView()).navigate(R.id.action_nav_home_to_crop_image, args, null);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

    /**
     * Does nothing when the layout transformer is off. States 1 to 5 show, in order: everything;
     * only the tools; only the statistics; only the top panel; nothing. Any other value changes
     * nothing.
     */
    public final void updateToolbarVisibility(final int layoutState) {
        if (!layoutTransformerEnabled) return;
        switch (layoutState) {
            case 1 -> {
                ((LinearLayout) binding.editorBinding.containerEditorTools).setVisibility(View.VISIBLE);
                ((LinearLayout) binding.textWatcherContainer).setVisibility(View.VISIBLE);
                ((RelativeLayout) binding.topPanel).setVisibility(View.VISIBLE);
                ((ImageButton) binding.floatingLayoutButton).setImageResource(R.drawable.ic_floatinglayout_state1);
            }
            case 2 -> {
                ((LinearLayout) binding.editorBinding.containerEditorTools).setVisibility(View.VISIBLE);
                ((LinearLayout) binding.textWatcherContainer).setVisibility(View.GONE);
                ((RelativeLayout) binding.topPanel).setVisibility(View.GONE);
                ((ImageButton) binding.floatingLayoutButton).setImageResource(R.drawable.ic_floatinglayout_state4);
            }
            case 3 -> {
                ((LinearLayout) binding.editorBinding.containerEditorTools).setVisibility(View.GONE);
                ((LinearLayout) binding.textWatcherContainer).setVisibility(View.VISIBLE);
                ((RelativeLayout) binding.topPanel).setVisibility(View.GONE);
                ((ImageButton) binding.floatingLayoutButton).setImageResource(R.drawable.ic_floatinglayout_state2);
            }
            case 4 -> {
                ((LinearLayout) binding.editorBinding.containerEditorTools).setVisibility(View.GONE);
                ((LinearLayout) binding.textWatcherContainer).setVisibility(View.GONE);
                ((RelativeLayout) binding.topPanel).setVisibility(View.VISIBLE);
                ((ImageButton) binding.floatingLayoutButton).setImageResource(R.drawable.ic_floatinglayout_state5);
            }
            case 5 -> {
                ((LinearLayout) binding.editorBinding.containerEditorTools).setVisibility(View.GONE);
                ((LinearLayout) binding.textWatcherContainer).setVisibility(View.GONE);
                ((RelativeLayout) binding.topPanel).setVisibility(View.GONE);
                ((ImageButton) binding.floatingLayoutButton).setImageResource(R.drawable.ic_floatinglayout_state3);
            }
        }
    }

    /**
     * Fills in the title. The created date is shown as relative time unless the modified time is
     * within 1000 ms of now, in which case the label is hidden. The meta's language is saved to
     * preferences and pushed into the ViewModel.
     */
    public final void loadDocumentMeta(final WjDocMeta metadata) {
        if(binding != null) {
            ((EditText) binding.editorBinding.editTextTitle).setText(metadata.getTitle());
            final long currentTime = new Date().getTime();
            final long docTime = metadata.getModifiedDate();
            // The choice depends on the modified date, but the text shown uses the created date.
            // For example, a document saved 500 ms ago hides the label.
            if (currentTime - docTime <= 1000L) {
                ((TextView) binding.editorBinding.textViewCreatedDate).setVisibility(View.GONE);
            }
            else {
                ((TextView) binding.editorBinding.textViewCreatedDate).setText(AppUtils.getRelativeTime(metadata.getCreatedDate()));
            }
        }

        prefs.edit()
                .putString("LAST_OPENED_DOCUMENT_TEXT_LANGUAGE", metadata.getTextLanguage())
                .apply();

        //update language if language changed
        final String textLanguage = metadata.getTextLanguage();
        // The language is set only when it differs, so the language observer does not run again
        // for the same value.
        if (!textLanguage.equals(viewModel.language.getValue())) {
            viewModel.language.setValue(textLanguage);
        }
    }

    /**
     * Does nothing until loaded or when the document no longer exists. It writes a meta snapshot
     * and the editor text into the ViewModel first. Files are written only when the title differs
     * from the stored one or the editor reports a change. The change flag is cleared only after
     * the staged write succeeds.
     */
    public final void saveDocument() {
        if (!editorLoaded) return;
        String documentTitle = null;
        if (binding != null) {
            documentTitle = ((EditText) binding.editorBinding.editTextTitle).getText().toString();
        }
        // The document is loaded fresh on every save. A missing document ends the save before the
        // ViewModel is touched.
        Document document = documentRepository.loadDocument(currentDocName);
        if (document == null) { //if document not found
            return;
        }
        if (viewModel != null) {
            // onStart compares the name of viewModel.getDocMeta() with currentDocName to decide
            // whether to use the restore task instead of reading from disk.
            final WjDocMeta meta = new WjDocMeta();
            meta.setName(currentDocName);
            if (documentTitle != null)
                meta.setTitle(documentTitle);
            meta.setLastCursorPos(editor.getSelectionStart());
            meta.setTextLanguage(viewModel.getLanguage());
            meta.setModifiedDate(AppUtils.currentTimeMillis());
            viewModel.docMeta.setValue(meta);
            //just removing the span it will not remove the actual word from the editor text
            final SelectionHighlighter cursorPositionListener = editor.cursorWatcher;
            final EditText editingView = cursorPositionListener.editor;
            if (editingView != null) {
                final Editable edit = editingView.getEditableText();
                if (edit != null) {
                    edit.removeSpan(cursorPositionListener.highlightSpan);
                    cursorPositionListener.highlighted = false;
                }
            }
            Editable markupContent = editor.getEditableText();
            viewModel.editorText.setValue(markupContent);
        }

        // Without a view, the title is taken from the stored meta, so the title check below finds
        // no change.
        if (documentTitle == null) {
            documentTitle = document.meta.getTitle();
        }

        final boolean titleModified = !document.meta.getTitle().equals(documentTitle);

        // If there is no title change and no edit, nothing is written. A muted toast flag is
        // restored so the next save can show it.
        if (!titleModified && !editor.anyChangeHappened) {
            if (!showSavedToast)
                showSavedToast = true;
            return;
        }

        final String html = editor.toHtml();
        final String content = editor.getText().toString();
        final int documentListPreviewTextType = prefs.getInt("DOCUMENT_LIST_PREVIEW_TEXT_TYPE", 0);
        // The preview snippet depends on the DOCUMENT_LIST_PREVIEW_TEXT_TYPE preference and the
        // cursor position, and is stored with the meta before the body is written.
        document.meta.setContentPreview(AppUtils.getSnippet(documentListPreviewTextType, content, editor.getSelectionStart()));
        document.meta.setLastCursorPos(editor.getSelectionStart());
        document.meta.setTitle(documentTitle);
        document.meta.setTextLanguage(viewModel.getLanguage());
        document.meta.setModifiedDate(AppUtils.currentTimeMillis());
        documentRepository.updateDocumentMeta(document);

        // If the write fails, anyChangeHappened stays true, so the next save tries again, and
        // showSavedToast is left as it was.
        if (DocumentStaging.writeDocument(requireContext(), currentDocName, html, content)) {
            DocumentStaging.enqueueSave(requireContext(), currentDocName);
            if (showSavedToast) {
                showMessage(getString(R.string.text_saved));
            } else {
                showSavedToast = true;
            }
            editor.setAnyChangeHappened(false);
        }

    }

    /**
     * Tool item 0 maps to the focus tool. Items 2 to 18 map to their fields. Any other id, 1
     * included, is ignored. The same numbers are used as formatting ids in onClick and
     * updateToolbarAlpha.
     */
    public final void setToolId(int toolIdf, int id) {
        if (toolIdf != 0) {
            switch (toolIdf) {
                case 2 -> alignLeftToolId = id;
                case 3 -> alignCenterToolId = id;
                case 4 -> alignRightToolId = id;
                case 5 -> justifyToolId = id;
                case 6 -> fontSizeToolId = id;
                case 7 -> lineSpacingToolId = id;
                case 8 -> letterSpacingToolId = id;
                case 9 -> boldToolId = id;
                case 10 -> italicToolId = id;
                case 11 -> underlineToolId = id;
                case 12 -> capitalizeToolId = id;
                case 13 -> caseToggleToolId = id;
                case 14 -> clearToolId = id;
                case 15 -> imagePickToolId = id;
                case 16 -> clearFormatsToolId = id;
                case 17 -> alignToolId = id;
                case 18 -> indentToolId = id;
                default -> { }
            }
        } else {
            focusToolId = id;
        }
    }

    /**
     * Applies the meta at once, then loads the HTML behind a loading dialog. A
     * NullPointerException during setup, for example from a null document, is caught here and
     * nothing is loaded.
     */
    public final void loadDocument(Document document) {
        try {
            loadDocumentMeta(document.meta);
            //showing loading dialog and asynchronously loading the document html content
            new ProgressDialog(requireContext(), R.string.loading, R.string.loading_please_wait, false) {
                public String html = "";
                @Override
                public void runInBackground() {
                    //recycle all unused bitmaps
                    for (Bitmap bitmap : KnifeText.unusedBitmaps) {
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                    KnifeText.unusedBitmaps.clear();
                    html = document.body.obtainOriginalKnifeHtml();
                }

                @Override
                public void onFinished() {
                    // The failure path runs here on the main thread, where toasts and navigation
                    // are allowed.
                    if (html == null) {
                        showToast(HomeFragment.this, getString(R.string.failed_to_load_the_document));
                        Navigation.findNavController(HomeFragment.this.binding.getRoot()).popBackStack();
                        return;
                    }
                    editor.loadHtml(html, document.meta.getName());
                    //restoring the cursor position by the configured reload type
                    final KnifeText knifeText = HomeFragment.this.editor;
                    final int reloadType = cursorReloadType;
                    // An empty document gets no cursor placement.
                    if (knifeText.getEditableText().length() != 0) {
                        knifeText.requestFocus();
                        if (reloadType == 0) {
                            knifeText.setCursorPos(0);
                        }
                        else if (reloadType == 1) {
                            knifeText.setCursorPos(knifeText.getEditableText().length());
                        }
                        else if (document.meta.getLastCursorPos() != -1 && document.meta.getLastCursorPos() != 0) {
                            try {
                                knifeText.requestFocus();
                                knifeText.setCursorPos(document.meta.getLastCursorPos());
                            } catch (Exception e) {
                                knifeText.setCursorPos(knifeText.getEditableText().length());
                            }
                        }
                    }
                    // From this point, saveDocument is allowed to write.
                    editorLoaded = true;
                    HomeFragment.applyEditorFocusMode(HomeFragment.this);
                }
            }.show2();
        }
        catch (NullPointerException ignored) {}
    }

    /**
     * The counter, tool database and repository belong to the fragment rather than the view, so
     * they are released here and not in onDestroyView.
     */
    @Override
    public void onDestroy() {
        if (toolbarAdapter != null && toolbarAdapter.counter != null) {
            toolbarAdapter.counter.stop();
        }
        if (toolStore != null)
            toolStore.closeDatabase();
        if (documentRepository != null)
            documentRepository.close();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The save runs before binding is cleared, because it reads the title from the view.
        // hideKeyboard also needs the root, so it runs before the clear as well.
        saveDocument();
        // The current layout state is stored under CTEXTEDITOR_LAYOUTSTATE. onPause stores it too.
        editorLayoutController.prefs.edit().putInt("CTEXTEDITOR_LAYOUTSTATE", editorLayoutController.layoutState).apply();
        hideKeyboard();
        binding = null;
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        //storing text watcher item values
        HashMap<String, String> names = viewModel.extras;
        for (TextWatcherSetting setting : toolbarAdapter.items) {
            names.put(setting.name, setting.getDisplayValue(toolbarAdapter.context));
        }
        saveDocument();
        hideKeyboard();
        editorLayoutController.prefs.edit().putInt("CTEXTEDITOR_LAYOUTSTATE", editorLayoutController.layoutState).apply();
    }

    @Override
    public void onStart() {
        super.onStart();
        // enabled is false while this screen is started, and onStop sets it back to true.
        viewModel.enabled.setValue(Boolean.FALSE);
        refreshTextWatchers();
        // Saving waits until the load or restore below has put the document in this view.
        editorLoaded = false;
        //load document content and metadata
        if (currentDocName != null) {
            // A document that cannot be found shows a message and leaves the screen.
            Document document = documentRepository.loadDocument(currentDocName);
            if (document == null) {
                showMessage(getString(R.string.failed_to_load_the_document));
                Navigation.findNavController(binding.getRoot()).popBackStack();
            }
            else {
                final WjDocMeta metadata = viewModel != null ? viewModel.getDocMeta() : null;
                // A snapshot in the ViewModel for this same name is restored through
                // RestoreDocumentTask instead of being read from storage.
                if (metadata != null && metadata.getName().equals(currentDocName)) {
                    RestoreDocumentTask restoreTask = new RestoreDocumentTask(this,
                            requireContext(),
                            R.string.loading,
                            R.string.loading_please_wait,
                            false,
                            metadata);
                    restoreTask.show2();
                }
                else {
                    // When the staging plain-text file exists, the save is queued again and
                    // PollingLoadTask runs behind a processing dialog, reporting to HomeCallbacks.
                    // Without that file, the document is read from the repository and loaded with
                    // loadDocument.
                    final File staging = DocumentStaging.getPlainTextFile(requireContext(), currentDocName);
                    final boolean available = staging.exists();
                    if (!available) {
                        loadDocument(documentRepository.getDocument(currentDocName));
                    } else {
                        final Context context = requireContext();
                        final String docName = currentDocName;
                        final HomeCallbacks callback = new HomeCallbacks(this);
                        DocumentStaging.enqueueSave(context, docName);
                        PollingLoadTask pollingTask = new PollingLoadTask(context,
                                R.string.processing,
                                R.string.processing_please_wait,
                                false,
                                context,
                                docName,
                                callback);
                        pollingTask.show2();
                    }
                }
            }
        }
        updateLocale();
        hideKeyboard();
    }

    @Override
    public void onStop() {
        viewModel.enabled.setValue(Boolean.TRUE);
        super.onStop();
    }

    /**
     * TextWatchersSettingsUpdate defaults to 1, so a bundle without the value also triggers a
     * refresh, while any other value skips it. A null language or a null image path is ignored.
     */
    @Override
    public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle bundle) {
        if(requestKey.equals("TextWatchersSettingsUpdate")) {
            if (bundle.getInt("TextWatchersSettingsUpdate", 1) == 1) {
                refreshTextWatchers();
            }
        }
        else if(requestKey.equals("LANGUAGE_CHOOSED")) {
            final String language = bundle.getString("INPUT_TEXT_LANG");
            if(language != null) {
                // The chosen language is written into the ViewModel's document meta, so the next
                // save stores it; the change mark makes that save write it.
                viewModel.getDocMeta().setTextLanguage(language);
                editor.setAnyChangeHappened(true);
            }
        }
        else if(requestKey.equals("ImageCropperResult")) {
            final String path = bundle.getString("IMAGE_PATH");
            if (path != null) {
                pendingImagePath = path;
            }
        }
    }

    /**
     * Matches the clicked view's id against the stored tool ids. Most tools pass the same number
     * as their tool item id to applyFormatting.
     */
    @Override
    public void onClick(View view) {
        final int vid = view.getId();
        if (vid == fontSizeToolId) {
            editor.applyFormatting(6, false);
        }
        else if (vid == lineSpacingToolId) {
            editor.applyFormatting(7, false);
        }
        else if (vid == letterSpacingToolId) {
            editor.applyFormatting(8, false);
        }
        else if (vid == boldToolId) {
            editor.applyFormatting(9, false);
        }
        else if (vid == italicToolId) {
            editor.applyFormatting(10, false);
        }
        else if (vid == caseToggleToolId) {
            //switching the selected text to upper case, or to lower case when it is upper case already
            final KnifeText knifeText = editor;
            // The case change uses the document's language as its locale. For example, "Hello"
            // becomes "HELLO", "HELLO" becomes "hello", and "123" is left alone because neither
            // conversion changes it.
            final Locale locale = new Locale(viewModel.getLanguage());
            knifeText.prepareSelection(true);
            String selected = knifeText.getEditableText().subSequence(knifeText.getSelectionStart(), knifeText.getSelectionEnd()).toString();
            if (selected.length() != 0) {
                String converted = selected.toUpperCase(locale);
                if (converted.equals(selected)) {
                    converted = converted.toLowerCase(locale);
                }
                if (!converted.equals(selected)) {
                    knifeText.getEditableText().replace(knifeText.getSelectionStart(), knifeText.getSelectionEnd(), converted);
                }
            }
        }
        else if (vid == capitalizeToolId) {
            // Tool 12 is the quote tool.
            editor.applyFormatting(12, false);
        }
        else if (vid == alignLeftToolId) {
            editor.applyFormatting(2, false);
        }
        else if (vid == alignCenterToolId) {
            editor.applyFormatting(3, false);
        }
        else if (vid == alignRightToolId) {
            editor.applyFormatting(4, false);
        }
        else if (vid == justifyToolId) {
            editor.applyFormatting(5, false);
        }
        else if (vid == underlineToolId) {
            editor.applyFormatting(11, false);
        }
        else if (vid == clearToolId) {
            editor.insertDivider();
        }
        else if (vid == imagePickToolId) {
            // On API 21 to 28, the two storage permissions are checked. If either is missing, the
            // write permission is requested and the picker is opened from permissionLauncher's
            // callback once it is granted. On other API levels the picker opens straight away.
            boolean granted = true;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                        ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    permissionLauncher.launch(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    granted = false;
                }
            }
            if (granted) {
                showSavedToast = false;
                imagePickerLauncher.launch("image/*");
            }
        }
        else if (vid == alignToolId) {
            editor.applyFormatting(17, false);
        }
        else if (vid == indentToolId) {
            editor.applyFormatting(18, false);
        }
        else if (vid == settingsToolId) {
            // The document is saved quietly before the tools settings screen opens.
            showSavedToast = false;
            saveDocument();
            Navigation.findNavController(binding.getRoot()).navigate(R.id.action_nav_home_to_fragment_editor_tools_setting, null, null);
        }
        else if (vid == focusToolId) {
            // Toggles between reading and writing mode by flipping focusable-in-touch-mode.
            // Reading mode clears focus and hides the keyboard. Writing mode requests focus and
            // forces the keyboard open. The focus tool is dimmed to 0.2 in reading mode and fully
            // opaque in writing mode.
            boolean focusable = editor.isFocusableInTouchMode();
            editor.setFocusableInTouchMode(!focusable);
            if (focusable) { //hide keyboard
                editor.clearFocus();
                hideKeyboard();
                showMessage(getString(R.string.reading_mode));
            }
            else { //show keyboard
                editor.requestFocus();
                InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                showMessage(getString(R.string.writing_mode));
            }
            LinearLayout toolsContainer = (LinearLayout) binding.editorBinding.containerEditorTools;
            toolsContainer.findViewById(focusToolId).setAlpha(focusable ? 0.2f : 1f);
        }
        else if (vid == clearFormatsToolId) {
            //removing all formattings from editor text
            new BackgroundTask(requireContext(), getString(R.string.clear_text_formats),
                    getString(R.string.are_you_sure)) {
                @Override
                public void onConfirm() {
                    final EditText editor2 = editor;
                    // With a non-empty selection, only the selected range is cleared; otherwise
                    // the whole text from 0 to its length is cleared.
                    int end = editor2.getEditableText().length();
                    int start;
                    if (editor2.getSelectionStart() != editor2.getSelectionEnd()) {
                        start = editor2.getSelectionStart();
                        end = editor2.getSelectionEnd();
                    }
                    else {
                        start = 0;
                    }
                    // getSpans returns every span that overlaps the range, and each matching one
                    // is removed whole. For example, with a selection from 10 to 20, a markup span
                    // from 5 to 15 disappears completely. Spans of other types are kept.
                    Object[] spans = editor2.getEditableText().getSpans(start, end, Object.class);
                    final Editable e = editor2.getEditableText();
                    for (Object item: spans) {
                        if (item instanceof MarkupSpan) {
                            e.removeSpan(item);
                        }
                        else if (item instanceof LineBreakMarkerSpan) {
                            e.removeSpan(item);
                        }
                        else if (item instanceof HorizontalRuleSpan) {
                            e.removeSpan(item);
                        }
                    }
                }
                @Override public void onCancel() {}
            }.show2();
        }
    }

    /**
     * Dims a formatting tool to 0.2 or makes it fully opaque, depending on whether its formatting
     * is active. The ids match setToolId. For id 17, the icon also follows the current paragraph
     * alignment. A tool that is not in the toolbar makes findViewById return null, and that
     * exception is swallowed.
     */
    public void updateToolbarAlpha(final int formattingId, final boolean formattingState) {
        if (binding == null) return;
        try {
            switch (formattingId) {
                case 6 ->
                        ((LinearLayout) binding.editorBinding.containerEditorTools).findViewById(fontSizeToolId)
                                .setAlpha(formattingState ? 1f : 0.2f);
                case 7 ->
                        ((LinearLayout) binding.editorBinding.containerEditorTools).findViewById(lineSpacingToolId)
                                .setAlpha(formattingState ? 1f : 0.2f);
                case 8 ->
                        ((LinearLayout) binding.editorBinding.containerEditorTools).findViewById(letterSpacingToolId)
                                .setAlpha(formattingState ? 1f : 0.2f);
                case 9 ->
                        ((LinearLayout) binding.editorBinding.containerEditorTools).findViewById(boldToolId)
                                .setAlpha(formattingState ? 1f : 0.2f);
                case 3 ->
                        ((LinearLayout) binding.editorBinding.containerEditorTools).findViewById(alignCenterToolId)
                                .setAlpha(formattingState ? 1f : 0.2f);
                case 4 ->
                        ((LinearLayout) binding.editorBinding.containerEditorTools).findViewById(alignRightToolId)
                                .setAlpha(formattingState ? 1f : 0.2f);
                case 5 ->
                        ((LinearLayout) binding.editorBinding.containerEditorTools).findViewById(justifyToolId)
                                .setAlpha(formattingState ? 1f : 0.2f);
                case 2 ->
                        ((LinearLayout) binding.editorBinding.containerEditorTools).findViewById(alignLeftToolId)
                                .setAlpha(formattingState ? 1f : 0.2f);
                case 10 ->
                        ((LinearLayout) binding.editorBinding.containerEditorTools).findViewById(italicToolId)
                                .setAlpha(formattingState ? 1f : 0.2f);
                case 11 ->
                        ((LinearLayout) binding.editorBinding.containerEditorTools).findViewById(underlineToolId)
                                .setAlpha(formattingState ? 1f : 0.2f);
                case 12 ->
                        ((LinearLayout) binding.editorBinding.containerEditorTools).findViewById(capitalizeToolId)
                                .setAlpha(formattingState ? 1f : 0.2f);
                case 17 -> {
                    ((ImageView) ((LinearLayout) binding.editorBinding.containerEditorTools).findViewById(alignToolId))
                            .setImageResource(alignmentIcons.get(editor.getCurrentParagraphAlignment()).intValue());
                    ((LinearLayout) binding.editorBinding.containerEditorTools).findViewById(alignToolId)
                            .setAlpha(formattingState ? 1f : 0.2f);
                }
                case 18 ->
                        ((LinearLayout) binding.editorBinding.containerEditorTools).findViewById(indentToolId)
                                .setAlpha(formattingState ? 1f : 0.2f);
                default -> { }
            }
        }
        catch (NullPointerException ignored) {}
    }

    /**
     * The body is empty and does not call super, so this fragment adds nothing to the saved-state
     * bundle.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {}
}
