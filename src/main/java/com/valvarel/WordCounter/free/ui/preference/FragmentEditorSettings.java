/*
 * Presents the editor settings screen. onCreateView inflates the layout and checks that every
 * expected view exists. It then loads each setting from shared preferences into public fields and
 * shows the values on seek bars, value texts, the sample title and body, and enabled/disabled
 * labels. Finally it wires rows and seek bars to listener objects that receive this fragment,
 * which gives them the fields, the update…Label methods and showChoiceDialog. The binding exists
 * only between onCreateView and onDestroyView, and every label method needs it.
 */
package com.valvarel.WordCounter.free.ui.preference;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.valvarel.WordCounter.free.R;

import listener.OnChoiceSelectedListener;

import settings.ChoiceClickListener;
import settings.LetterSpacingChangeListener;
import settings.LineSpacingChangeListener;
import settings.OptionClickListener;
import settings.TextSizeChangeListener;
import settings.TitleSizeChangeListener;
import settings.ToggleClickListener;

import prefs.PreferencesProvider;

import databinding.EditorSettingsBinding;

import app.util.FileUtils;

import java.util.HashMap;

import app.util.AppUtils;

import dialog.ChoiceDialog;

public class FragmentEditorSettings extends Fragment {

	/**
	 * choiceDialog is created lazily by showChoiceDialog and then reused for every later call.
	 */
	public ChoiceDialog choiceDialog, otherChoiceDialog;
	/**
	 * Maps a setting's on/off state to the string resource shown under its row; both keys are
	 * filled, so any boolean finds a label.
	 */
	public final static HashMap<Boolean, Integer> booleanLabelIds;
	/**
	 * Maps cursorPositionReloadType 0, 1 and 2 to its label; any other stored value makes get
	 * return null, which cannot be unboxed when passed to setText.
	 */
	public final static HashMap<Integer, Integer> cursorPositionLabelIds;

	static {
		booleanLabelIds = new HashMap<>();
		booleanLabelIds.put(true, R.string.enabled);
		booleanLabelIds.put(false, R.string.disabled);

		cursorPositionLabelIds = new HashMap<>();
		cursorPositionLabelIds.put(0, R.string.beginning);
		cursorPositionLabelIds.put(1, R.string.ending);
		cursorPositionLabelIds.put(2, R.string.last_edit_position);
	}

	/**
	 * Only the first call constructs the dialog, with a no-op onChoiceSelected and the two
	 * enable/disable items. Later calls reuse it and just replace title, message and listener, so
	 * the items stay as first set. It needs an attached activity, since requireActivity throws
	 * otherwise, and nothing here shows the dialog.
	 */
	public final void showChoiceDialog(final Integer title,
	                                   final Integer message,
	                                   final OnChoiceSelectedListener listener) {

		if (choiceDialog == null) {
			choiceDialog = new ChoiceDialog(requireActivity(), null, null) {
				@Override
				public void onChoiceSelected(int which) {
				}
			};

			choiceDialog.setTitle(title);
			choiceDialog.setMessage(message);
			choiceDialog.listener = listener;

			final String[] choices = {
					getString(R.string.enable),
					getString(R.string.disable)};

			choiceDialog.setItems(choices);
		} else {
			choiceDialog.setTitle(title);
			choiceDialog.setMessage(message);
			choiceDialog.listener = listener;
		}
	}

	/**
	 * Current value of each setting, loaded from preferences in onCreateView and read by the label
	 * methods; public so the listener objects can reach them.
	 */
	public boolean layoutTransformerEnabled;
	public boolean protectiveSavingEnabled;
	public boolean autoFirstLineIndentEnabled;
	public boolean markdownParsingEnabled;
	public boolean documentLengthExceedNotification;
	/**
	 * Expected to be 0, 1 or 2, matching the keys of cursorPositionLabelIds.
	 */
	public int cursorPositionReloadType;
	public int textSize;
	public int titleSize;
	public String fontName;
	public int lineSpacing;
	public int letterSpacing;
	public boolean spellCheckEnabled;
	public boolean autoCapSentenceEnabled;
	public boolean scrollBarEnabled;
	/**
	 * Holds every view found in onCreateView; null before it runs and after onDestroyView.
	 */
	public EditorSettingsBinding binding;
	/**
	 * Assigned in onCreateView; values are read from it once there, so later preference changes do
	 * not update the fields.
	 */
	public SharedPreferences preferences;

	/**
	 * Each update…Label method looks up the current field in a label map and writes that resource
	 * id to its row's description, so call it after changing the field; it needs a live binding.
	 */
	public void updateDocumentLengthLabel() {
		this.binding.textViewDesDocumentTextLengthExceedNotification.setText(booleanLabelIds.get(documentLengthExceedNotification));
	}

	public final void updateAutoCapLabel() {
		this.binding.textViewDesEditorAutoCapSentence.setText(booleanLabelIds.get(autoCapSentenceEnabled));
	}

	public final void updateAutoFirstLineIndentLabel() {
		this.binding.textViewDesAutoFirstLineIndent.setText(booleanLabelIds.get(autoFirstLineIndentEnabled));
	}

	public final void updateCursorPositionLabel() {
		this.binding.textViewDesEditorCursorPosition.setText(cursorPositionLabelIds.get(cursorPositionReloadType));
	}

	public final void updateLayoutTransformerLabel() {
		this.binding.textViewDesEditorLayoutTransformer.setText(booleanLabelIds.get(layoutTransformerEnabled));
	}

	public void updateMarkdownParsingLabel() {
		this.binding.textViewDesMarkdownEngine.setText(booleanLabelIds.get(markdownParsingEnabled));
	}

	public final void updateProtectiveSavingLabel() {
		this.binding.textViewDesEditorProtectiveAutoSaving.setText(booleanLabelIds.get(protectiveSavingEnabled));
	}

	public final void updateScrollBarLabel() {
		this.binding.textViewDesEditorScrollBar.setText(booleanLabelIds.get(scrollBarEnabled));
	}

	public final void updateSpellCheckLabel() {
		this.binding.textViewDesEditorSpellCheck.setText(booleanLabelIds.get(spellCheckEnabled));
	}

	@Override
	public void onCreateOptionsMenu(
			@NonNull Menu menu,
			@NonNull MenuInflater inflater) {
		// Only called because onCreateView enables the options menu through setHasOptionsMenu.
		inflater.inflate(R.menu.fragment_app_preference_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		// The save item just navigates up; nothing is written to preferences here, and other items
		// fall through to false.
		if (item.getItemId() == R.id.BtnSave) {
			Navigation.findNavController(this.binding.root).navigateUp();
			return true;
		}
		return false;
	}

	@Override
	public View onCreateView(
			@NonNull LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated without attaching, since the fragment manager adds the returned view to
		// container itself.
		View view = inflater.inflate(R.layout.fragment_editor_settings, container, false);

		// Every view of the layout is required; the first one missing is reported after this block
		int missingId;
		// Each lookup stores its id in missingId before searching, so breaking out leaves the id
		// of the first view not found. For example, if seekBarEditorTextSize is absent, all
		// lookups above it succeed and the exception names that id.
		lookup:
		{
			missingId = R.id.btnEditorAutoCapSentence;
			LinearLayout btnEditorAutoCapSentence = (LinearLayout) FileUtils.findChildViewById(view, missingId);
			if (btnEditorAutoCapSentence == null) break lookup;

			missingId = R.id.btnEditorAutoFirstLineIndent;
			LinearLayout btnEditorAutoFirstLineIndent = (LinearLayout) FileUtils.findChildViewById(view, missingId);
			if (btnEditorAutoFirstLineIndent == null) break lookup;

			missingId = R.id.btnEditorCursorPosition;
			LinearLayout btnEditorCursorPosition = (LinearLayout) FileUtils.findChildViewById(view, missingId);
			if (btnEditorCursorPosition == null) break lookup;

			missingId = R.id.btnEditorDocumentTextLengthExceedNotification;
			LinearLayout btnEditorDocumentTextLengthExceedNotification = (LinearLayout) FileUtils.findChildViewById(view, missingId);
			if (btnEditorDocumentTextLengthExceedNotification == null) break lookup;

			missingId = R.id.btnEditorLayoutTransformer;
			LinearLayout btnEditorLayoutTransformer = (LinearLayout) FileUtils.findChildViewById(view, missingId);
			if (btnEditorLayoutTransformer == null) break lookup;

			missingId = R.id.btnEditorMarkdownEngine;
			LinearLayout btnEditorMarkdownEngine = (LinearLayout) FileUtils.findChildViewById(view, missingId);
			if (btnEditorMarkdownEngine == null) break lookup;

			missingId = R.id.btnEditorProtectiveAutoSaving;
			LinearLayout btnEditorProtectiveAutoSaving = (LinearLayout) FileUtils.findChildViewById(view, missingId);
			if (btnEditorProtectiveAutoSaving == null) break lookup;

			missingId = R.id.btnEditorScrollBar;
			LinearLayout btnEditorScrollBar = (LinearLayout) FileUtils.findChildViewById(view, missingId);
			if (btnEditorScrollBar == null) break lookup;

			missingId = R.id.btnEditorSpellCheck;
			LinearLayout btnEditorSpellCheck = (LinearLayout) FileUtils.findChildViewById(view, missingId);
			if (btnEditorSpellCheck == null) break lookup;

			missingId = R.id.btnSamsungKeyboardIssue;
			LinearLayout btnSamsungKeyboardIssue = (LinearLayout) FileUtils.findChildViewById(view, missingId);
			if (btnSamsungKeyboardIssue == null) break lookup;

			missingId = R.id.containerLetterSpacingTexts;
			LinearLayout containerLetterSpacingTexts = (LinearLayout) FileUtils.findChildViewById(view, missingId);
			if (containerLetterSpacingTexts == null) break lookup;

			missingId = R.id.seekBarEditorLetterSpacing;
			AppCompatSeekBar seekBarEditorLetterSpacing = (AppCompatSeekBar) FileUtils.findChildViewById(view, missingId);
			if (seekBarEditorLetterSpacing == null) break lookup;

			missingId = R.id.seekBarEditorLineSpacing;
			AppCompatSeekBar seekBarEditorLineSpacing = (AppCompatSeekBar) FileUtils.findChildViewById(view, missingId);
			if (seekBarEditorLineSpacing == null) break lookup;

			missingId = R.id.seekBarEditorTextSize;
			AppCompatSeekBar seekBarEditorTextSize = (AppCompatSeekBar) FileUtils.findChildViewById(view, missingId);
			if (seekBarEditorTextSize == null) break lookup;

			missingId = R.id.seekBarEditorTitleSize;
			AppCompatSeekBar seekBarEditorTitleSize = (AppCompatSeekBar) FileUtils.findChildViewById(view, missingId);
			if (seekBarEditorTitleSize == null) break lookup;

			missingId = R.id.textViewDesAutoFirstLineIndent;
			TextView textViewDesAutoFirstLineIndent = (TextView) FileUtils.findChildViewById(view, missingId);
			if (textViewDesAutoFirstLineIndent == null) break lookup;

			missingId = R.id.textViewDesDocumentTextLengthExceedNotification;
			TextView textViewDesDocumentTextLengthExceedNotification = (TextView) FileUtils.findChildViewById(view, missingId);
			if (textViewDesDocumentTextLengthExceedNotification == null) break lookup;

			missingId = R.id.textViewDesEditorAutoCapSentence;
			TextView textViewDesEditorAutoCapSentence = (TextView) FileUtils.findChildViewById(view, missingId);
			if (textViewDesEditorAutoCapSentence == null) break lookup;

			missingId = R.id.textViewDesEditorCursorPosition;
			TextView textViewDesEditorCursorPosition = (TextView) FileUtils.findChildViewById(view, missingId);
			if (textViewDesEditorCursorPosition == null) break lookup;

			missingId = R.id.textViewDesEditorLayoutTransformer;
			TextView textViewDesEditorLayoutTransformer = (TextView) FileUtils.findChildViewById(view, missingId);
			if (textViewDesEditorLayoutTransformer == null) break lookup;

			missingId = R.id.textViewDesEditorProtectiveAutoSaving;
			TextView textViewDesEditorProtectiveAutoSaving = (TextView) FileUtils.findChildViewById(view, missingId);
			if (textViewDesEditorProtectiveAutoSaving == null) break lookup;

			missingId = R.id.textViewDesEditorScrollBar;
			TextView textViewDesEditorScrollBar = (TextView) FileUtils.findChildViewById(view, missingId);
			if (textViewDesEditorScrollBar == null) break lookup;

			missingId = R.id.textViewDesEditorSpellCheck;
			TextView textViewDesEditorSpellCheck = (TextView) FileUtils.findChildViewById(view, missingId);
			if (textViewDesEditorSpellCheck == null) break lookup;

			missingId = R.id.textViewDesMarkdownEngine;
			TextView textViewDesMarkdownEngine = (TextView) FileUtils.findChildViewById(view, missingId);
			if (textViewDesMarkdownEngine == null) break lookup;

			missingId = R.id.textViewDesSamsungKeyboardIssue;
			TextView textViewDesSamsungKeyboardIssue = (TextView) FileUtils.findChildViewById(view, missingId);
			if (textViewDesSamsungKeyboardIssue == null) break lookup;

			missingId = R.id.textViewEditorLetterSpacingValue;
			TextView textViewEditorLetterSpacingValue = (TextView) FileUtils.findChildViewById(view, missingId);
			if (textViewEditorLetterSpacingValue == null) break lookup;

			missingId = R.id.textViewEditorLineSpacingValue;
			TextView textViewEditorLineSpacingValue = (TextView) FileUtils.findChildViewById(view, missingId);
			if (textViewEditorLineSpacingValue == null) break lookup;

			missingId = R.id.textViewEditorSampleText;
			TextView textViewEditorSampleText = (TextView) FileUtils.findChildViewById(view, missingId);
			if (textViewEditorSampleText == null) break lookup;

			missingId = R.id.textViewEditorSampleTitle;
			TextView textViewEditorSampleTitle = (TextView) FileUtils.findChildViewById(view, missingId);
			if (textViewEditorSampleTitle == null) break lookup;

			missingId = R.id.textViewEditorTextSizeValue;
			TextView textViewEditorTextSizeValue = (TextView) FileUtils.findChildViewById(view, missingId);
			if (textViewEditorTextSizeValue == null) break lookup;

			missingId = R.id.textViewEditorTitleSizeValue;
			TextView textViewEditorTitleSizeValue = (TextView) FileUtils.findChildViewById(view, missingId);
			if (textViewEditorTitleSizeValue == null) break lookup;

			// The root cast requires the layout's top view to be a ScrollView, and the arguments
			// must follow the constructor's parameter order.
			this.binding = new EditorSettingsBinding((ScrollView) view,
					btnEditorAutoCapSentence, btnEditorAutoFirstLineIndent, btnEditorCursorPosition,
					btnEditorDocumentTextLengthExceedNotification, btnEditorLayoutTransformer,
					btnEditorMarkdownEngine, btnEditorProtectiveAutoSaving, btnEditorScrollBar,
					btnEditorSpellCheck, btnSamsungKeyboardIssue, containerLetterSpacingTexts,
					seekBarEditorLetterSpacing, seekBarEditorLineSpacing, seekBarEditorTextSize,
					seekBarEditorTitleSize, textViewDesAutoFirstLineIndent,
					textViewDesDocumentTextLengthExceedNotification, textViewDesEditorAutoCapSentence,
					textViewDesEditorCursorPosition, textViewDesEditorLayoutTransformer,
					textViewDesEditorProtectiveAutoSaving, textViewDesEditorScrollBar,
					textViewDesEditorSpellCheck, textViewDesMarkdownEngine, textViewDesSamsungKeyboardIssue,
					textViewEditorLetterSpacingValue, textViewEditorLineSpacingValue, textViewEditorSampleText,
					textViewEditorSampleTitle, textViewEditorTextSizeValue, textViewEditorTitleSizeValue);
			// The defaults below are what the screen shows for a key never stored. For example,
			// text size 14, title size 20, line spacing 22, and cursor type 2, which shows the
			// last-edit-position label.
			this.preferences = PreferencesProvider.getPreferences(requireContext());

			textSize = this.preferences.getInt("TextSize", 14);
			titleSize = this.preferences.getInt("TitleSize", 20);
			lineSpacing = this.preferences.getInt("CLINE_SPACING", 22);
			letterSpacing = this.preferences.getInt("CLETTER_SPACING", 0);
			spellCheckEnabled = this.preferences.getBoolean("CSPELLCHECK", true);
			autoCapSentenceEnabled = this.preferences.getBoolean("CAUTOCAP_SENTENCE", true);
			scrollBarEnabled = this.preferences.getBoolean("CSCROLL_BAR_EDITOR", true);
			cursorPositionReloadType = this.preferences.getInt("EDITOR_CURSOR_POSITION_RELOAD_TYPE", 2);
			layoutTransformerEnabled = this.preferences.getBoolean("EDITOR_LAYOUT_TRANSFORMER_ENABLED", true);
			protectiveSavingEnabled = this.preferences.getBoolean("EDITOR_PROTECTIVE_SAVING_ENABLED", false);
			autoFirstLineIndentEnabled = this.preferences.getBoolean("EDITOR_AUTO_FIRST_LINE_INDENT", false);
			markdownParsingEnabled = this.preferences.getBoolean("EDITOR_REAL_TIME_MD_PARSING_ENGINE", false);
			fontName = this.preferences.getString("CFONT_NAME", "free__roboto.ttf");
			documentLengthExceedNotification = this.preferences.getBoolean("EDITOR_RECOMMENDED_DOCUMENT_TEXT_LENGTH_EXCEED_NOTIFICATION", true);

			// setTextSize with one argument treats the number as sp, so a stored 14 renders the
			// sample at 14sp; the same integer becomes the seek bar position.
			this.binding.textViewEditorSampleText.setTextSize(textSize);
			this.binding.textViewEditorSampleTitle.setTextSize(titleSize);

			this.binding.textViewEditorTextSizeValue.setText(String.valueOf(textSize));
			this.binding.textViewEditorTitleSizeValue.setText(String.valueOf(titleSize));

			this.binding.seekBarEditorTextSize.setProgress(textSize);
			this.binding.seekBarEditorTitleSize.setProgress(titleSize);

			// Line spacing is added as extra space with a 1.0 multiplier, so 22 adds 22 pixels
			// between sample lines.
			this.binding.textViewEditorSampleText.setLineSpacing(lineSpacing, 1.0F);
			this.binding.textViewEditorLineSpacingValue.setText(String.valueOf(lineSpacing));
			this.binding.seekBarEditorLineSpacing.setProgress(lineSpacing);

			// TextView.setLetterSpacing exists from API 21 on, so older devices skip it; the
			// stored integer is converted by AppUtils.toScale before use.
			if (Build.VERSION.SDK_INT >= 21) {
				this.binding.textViewEditorSampleText.setLetterSpacing(AppUtils.toScale(letterSpacing));
			}

			this.binding.textViewEditorLetterSpacingValue.setText(String.valueOf(letterSpacing));
			this.binding.seekBarEditorLetterSpacing.setProgress(letterSpacing);

			// Fills the on/off and cursor-position descriptions from the fields just loaded; these
			// calls depend on the binding assigned above.
			updateSpellCheckLabel();
			updateAutoCapLabel();
			updateScrollBarLabel();
			updateLayoutTransformerLabel();
			updateProtectiveSavingLabel();
			updateCursorPositionLabel();
			updateAutoFirstLineIndentLabel();
			updateMarkdownParsingLabel();

			// Only a null typeface from loadTypeface leaves the samples in their default font; the
			// binding was assigned above.
			Typeface tf = AppUtils.loadTypeface(requireContext(), fontName);

			if (this.binding != null && tf != null) {
				this.binding.textViewEditorSampleTitle.setTypeface(tf);
				this.binding.textViewEditorSampleText.setTypeface(tf);
			}

			// The document-length label is filled after the typeface step, but like the others it
			// only reads its field.
			updateDocumentLengthLabel();

			// Listeners are attached after setProgress, so the initial positions set above never
			// reach them.
			this.binding.seekBarEditorTitleSize.setOnSeekBarChangeListener(new TitleSizeChangeListener(this));
			this.binding.seekBarEditorTextSize.setOnSeekBarChangeListener(new TextSizeChangeListener(this));
			this.binding.seekBarEditorLineSpacing.setOnSeekBarChangeListener(new LineSpacingChangeListener(this));

			// Below API 21 the letter-spacing text and seek bar are hidden and get no listener,
			// matching the skipped setLetterSpacing call.
			if (Build.VERSION.SDK_INT < 21) {
				this.binding.containerLetterSpacingTexts.setVisibility(View.GONE);
				this.binding.seekBarEditorLetterSpacing.setVisibility(View.GONE);
			} else {
				this.binding.seekBarEditorLetterSpacing.setOnSeekBarChangeListener(new LetterSpacingChangeListener(this));
			}

			// Each listener gets this fragment and an index, and rows sharing a listener class
			// differ only by that index, so every class and index pair here is distinct. Which
			// setting an index handles is decided inside the listener class.
			this.binding.btnEditorSpellCheck.setOnClickListener(new ToggleClickListener(this, 0));
			this.binding.btnEditorAutoCapSentence.setOnClickListener(new OptionClickListener(this, 0));
			this.binding.btnEditorScrollBar.setOnClickListener(new ChoiceClickListener(this, 0));

			this.binding.btnEditorLayoutTransformer.setOnClickListener(new ToggleClickListener(this, 1));
			this.binding.btnEditorProtectiveAutoSaving.setOnClickListener(new OptionClickListener(this, 1));
			this.binding.btnEditorCursorPosition.setOnClickListener(new ChoiceClickListener(this, 1));

			this.binding.btnEditorAutoFirstLineIndent.setOnClickListener(new ToggleClickListener(this, 2));

			this.binding.btnEditorMarkdownEngine.setOnClickListener(new OptionClickListener(this, 2));
			this.binding.btnEditorDocumentTextLengthExceedNotification.setOnClickListener(new ChoiceClickListener(this, 2));

			this.binding.btnSamsungKeyboardIssue.setOnClickListener(new ToggleClickListener(this, 3));

			// Needed for onCreateOptionsMenu and onOptionsItemSelected to be called for this
			// fragment.
			setHasOptionsMenu(true);

			return this.binding.root;
		}
		// Reached only through a break; getResourceName turns the failing id into its resource
		// name for the message.
		String resourceName = view.getResources().getResourceName(missingId);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Releases the views; label methods and the save item's navigation read binding and must
		// not run after this.
		this.binding = null;
	}
}
