/*
 * Handles taps on preference screen rows, with the action code given at construction choosing what
 * happens. Most codes open the shared enable/disable dialog with the current value preselected and
 * a PreferenceCallback carrying a per-setting code. Others open option dialogs or a number picker
 * that are built lazily and kept on the fragment, navigate to sub-screens, or start email and
 * share intents. Any code without its own case falls to the default branch, which checks the saved
 * home folder before offering the auto-backup dialog.
 */
package app.pref.ui;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.documentfile.provider.DocumentFile;
import androidx.navigation.Navigation;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.actions.ExplainerSheet;
import com.valvarel.WordCounter.free.ui.actions.MultiActionClickListener;
import com.valvarel.WordCounter.free.ui.actions.NumberPickerDialog;
import com.valvarel.WordCounter.free.ui.preference.FragmentAppPreference;

import app.dialog.NotificationDialog;
import app.util.AppUtils;

import java.io.File;
import java.util.List;

public final class PreferenceClickListener implements View.OnClickListener {
	/**
	 * Row selector read by the switch in onClick; 0 to 25 have their own cases, and any other
	 * value means auto backup.
	 */
	public final int action;
	public final FragmentAppPreference preference;

	public PreferenceClickListener(FragmentAppPreference preference, int action) {
		this.action = action;
		this.preference = preference;
	}

	@Override
	public final void onClick(View v) {
		switch (action) {
			case 0: {
				// Explains the home folder and offers a button handled by MultiActionClickListener
				// with code 12.
				final ExplainerSheet exp = new ExplainerSheet(preference.requireContext(), R.string.home_folder, R.string.home_directory_explain);
				exp.setButton(R.string.select_home, new MultiActionClickListener(preference, exp, 12));
				exp.show();
				break;
			}

			// Each toggle row follows the same order: showEnableDisableDialog with its own
			// callback code, then setSelection on preference.enableDisableDialog, then show. Index
			// 0 marks the setting as enabled and 1 as disabled, so a true devToolEnabled
			// preselects 0.
			case 1: preference.showEnableDisableDialog(R.string.dev_tool, R.string.dev_tool_explain, new PreferenceCallback(preference, 8)); preference.enableDisableDialog.setSelection(preference.devToolEnabled ? 0 : 1); preference.enableDisableDialog.dialog.show(); break;
			case 2: preference.showEnableDisableDialog(R.string.ui_animation, null, new PreferenceCallback(preference, 5)); preference.enableDisableDialog.setSelection(preference.uiAnimationEnabled ? 0 : 1); preference.enableDisableDialog.dialog.show(); break;

			case 3: {
				final int iteration = preference.versionHistoryIteration;
				// The picker is created once and then reused through updateValues, and each
				// opening reloads the current iteration. The picked value comes back to
				// PreferenceCallback.onValueSelected, which applies the limit of 4.
				final PreferenceCallback listener = new PreferenceCallback(preference, 16);
				if(preference.bottomSheet == null)
					preference.bottomSheet = new NumberPickerDialog(preference.requireActivity(), R.string.version_history_iteration, R.string.version_history_iteration_explain, R.string.version_history_iteration_value_des, 60, iteration, 1, listener);
				else preference.bottomSheet.updateValues(R.string.version_history_iteration, R.string.version_history_iteration_explain, R.string.version_history_iteration_value_des, 60, iteration, 1, listener);
				preference.bottomSheet.show();
				break;
			}

			case 4: preference.showEnableDisableDialog(R.string.spell_check, R.string.spell_check_explain, new PreferenceCallback(preference, 7)); preference.enableDisableDialog.setSelection(preference.spellCheckEnabled ? 0 : 1); preference.enableDisableDialog.dialog.show(); break;
			case 5: preference.showEnableDisableDialog(R.string.auto_caption_sentence, null, new PreferenceCallback(preference, 15)); preference.enableDisableDialog.setSelection(preference.autoCapSentenceEnabled ? 0 : 1); preference.enableDisableDialog.dialog.show(); break;
			case 6: preference.showEnableDisableDialog(R.string.scroll_bar, null, new PreferenceCallback(preference, 6)); preference.enableDisableDialog.setSelection(preference.editorScrollBarEnabled ? 0 : 1); preference.enableDisableDialog.dialog.show(); break;
			case 7: preference.showEnableDisableDialog(R.string.layout_transformer, R.string.layout_transformer_explain, new PreferenceCallback(preference, 12)); preference.enableDisableDialog.setSelection(preference.layoutTransformerEnabled ? 0 : 1); preference.enableDisableDialog.dialog.show(); break;
			case 8: preference.showEnableDisableDialog(R.string.protective_auto_saving, R.string.editor_protective_auto_saving_explain, new PreferenceCallback(preference, 3)); preference.enableDisableDialog.setSelection(preference.protectiveSavingEnabled ? 0 : 1); preference.enableDisableDialog.dialog.show(); break;

			case 9: {
				// Built once with three cursor-position labels and reused after that;
				// cursorPositionType is used directly as the selected index, so 0 to 2 match the
				// three labels.
				if(preference.backupPeriodDialog == null) {
					preference.backupPeriodDialog = new ModeOption(preference, preference.requireActivity(), R.string.cursor_position, R.string.cursor_position_explain);
					preference.backupPeriodDialog.setOptions(new String[]{preference.getString(FragmentAppPreference.cursorPositionLabels.get(0)), preference.getString(FragmentAppPreference.cursorPositionLabels.get(1)),
							preference.getString(FragmentAppPreference.cursorPositionLabels.get(2))});
				}
				preference.backupPeriodDialog.setSelection(preference.cursorPositionType);
				preference.backupPeriodDialog.dialog.show();
				break;
			}

			case 10: preference.showEnableDisableDialog(R.string.auto_first_line_indent, R.string.auto_first_line_indent_explain, new PreferenceCallback(preference, 2)); preference.enableDisableDialog.setSelection(preference.autoFirstLineIndentEnabled ? 0 : 1); preference.enableDisableDialog.dialog.show(); break;

			case 11:
				// Opens the language screen without calling saveSettings first, unlike the growth,
				// export, theme and font screens.
				Navigation.findNavController(preference.viewBinding.root)
						.navigate(R.id.action_preference_to_choose_app_language, null, null);
				break;

			case 12: preference.showEnableDisableDialog(R.string.markdown_parsing_engine, R.string.markdown_parsing_engine_explain, new PreferenceCallback(preference, 11)); preference.enableDisableDialog.setSelection(preference.markdownEngineEnabled ? 0 : 1); preference.enableDisableDialog.dialog.show(); break;

			case 13: {
				if(preference.themeDialog == null) {
					// Follows the same lazy pattern with four preview-text labels, and
					// previewTextType is used directly as the selected index.
					preference.themeDialog = new SpacingOption(preference, preference.requireActivity(), R.string.preview_text, R.string.preview_text_explain);
					preference.themeDialog.setOptions(new String[]{preference.getString(FragmentAppPreference.previewTextTypeLabels.get(0)), preference.getString(FragmentAppPreference.previewTextTypeLabels.get(1)),
							preference.getString(FragmentAppPreference.previewTextTypeLabels.get(2)), preference.getString(FragmentAppPreference.previewTextTypeLabels.get(3))});
				}
				preference.themeDialog.setSelection(preference.previewTextType);
				preference.themeDialog.dialog.show(); break;
			}

			// Shares the scroll bar title with action 6 but uses callback code 4 and
			// documentListScrollBarEnabled, so the two rows stay separate settings.
			case 14: preference.showEnableDisableDialog(R.string.scroll_bar, null, new PreferenceCallback(preference, 4)); preference.enableDisableDialog.setSelection(preference.documentListScrollBarEnabled ? 0 : 1); preference.enableDisableDialog.dialog.show(); break;
			case 15: preference.showEnableDisableDialog(R.string.remember_scroll_location, R.string.remember_scroll_location_explain, new PreferenceCallback(preference, 14)); preference.enableDisableDialog.setSelection(preference.rememberScrollLocationEnabled ? 0 : 1); preference.enableDisableDialog.dialog.show(); break;
			case 16: preference.showEnableDisableDialog(R.string.folder_different_color, R.string.folder_different_color_explain, new PreferenceCallback(preference, 13)); preference.enableDisableDialog.setSelection(preference.differentColorForFolderEnabled ? 0 : 1); preference.enableDisableDialog.dialog.show(); break;

			// Opens an email draft with a fixed recipient, subject and opening words through
			// AppUtils.sendEmail.
			case 17: AppUtils.sendEmail(preference.requireActivity(), "feedback@sampleapps.example", "Hi Sample Apps", "I want to "); break;

			case 18: {
				final Context context = preference.requireActivity();
				// Builds a plain-text share intent by hand, setting both the androidx and the
				// older support-library calling-package extras so that either reader finds them.
				final Intent shareIntent = new Intent().setAction(Intent.ACTION_SEND);
				shareIntent.putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", context.getPackageName());
				shareIntent.putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", context.getPackageName());
				shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
				// walk the context wrappers to find the hosting activity, if any
				Context current = context;
				Activity activity = null;
				// Stops at the first Activity in the wrapper chain; if none is found, the
				// calling-activity extras are left out.
				while (current instanceof ContextWrapper) {
					if (current instanceof Activity) {
						activity = (Activity) current;
						break;
					}
					current = ((ContextWrapper) current).getBaseContext();
				}
				if (activity != null) {
					final ComponentName componentName = activity.getComponentName();
					shareIntent.putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", componentName);
					shareIntent.putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY", componentName);
				}
				shareIntent.setType("text/plain");
				// The shared text is an app listing address built from this app's package name.
				shareIntent.putExtra(Intent.EXTRA_TEXT, (CharSequence) ("https://play.google.com/store/apps/details?id=" +
						preference.requireActivity().getPackageName()));
				shareIntent.setAction(Intent.ACTION_SEND);
				// The stream extra, the clip data and the read-grant flag are cleared so that only
				// text is shared and no URI access is granted.
				shareIntent.removeExtra(Intent.EXTRA_STREAM);
				shareIntent.setClipData(null);
				shareIntent.setFlags(shareIntent.getFlags() & ~Intent.FLAG_GRANT_READ_URI_PERMISSION);
				// Wrapping the intent in a chooser asks the user to pick the target app each time.
				context.startActivity(Intent.createChooser(shareIntent, "Share App"));
				break;
			}

			case 19: preference.showEnableDisableDialog(R.string.tagging_system, null, new PreferenceCallback(preference, 10)); preference.enableDisableDialog.setSelection(preference.taggingSystemEnabled ? 0 : 1); preference.enableDisableDialog.dialog.show(); break;

			case 20:
				// saveSettings runs before navigating away, both here and for the export, theme
				// and font screens below.
				preference.saveSettings();
				Navigation.findNavController(preference.viewBinding.root)
						.navigate(R.id.action_preference_to_growth_setting, null, null);
				break;

			case 21: {
				// These labels are passed as they are, without getString(). The chosen index is what
				// trashBinSize stores.
				if(preference.trashBinSizeDialog == null) {
					preference.trashBinSizeDialog = new TrashBinSizeDialog(preference, preference.requireActivity(), R.string.trash_bin, R.string.trash_bin_size_explain_detail);
					preference.trashBinSizeDialog.setOptions(new String[]{
							FragmentAppPreference.trashBinSizeLabels.get(0),
							FragmentAppPreference.trashBinSizeLabels.get(1),
							FragmentAppPreference.trashBinSizeLabels.get(2),
							FragmentAppPreference.trashBinSizeLabels.get(3),
							FragmentAppPreference.trashBinSizeLabels.get(4)
					});
				}
				// Reopening selects the stored trashBinSize as the index, and TrashBinSizeDialog
				// writes it back when a new option is picked.
				preference.trashBinSizeDialog.setSelection(preference.trashBinSize);
				preference.trashBinSizeDialog.dialog.show(); break;
			}

			case 22:
				preference.saveSettings();
				Navigation.findNavController(preference.viewBinding.root)
						.navigate(R.id.action_preference_to_export_settings, null, null);
				break;

			case 23:
				preference.saveSettings();
				Navigation.findNavController(preference.viewBinding.root)
						.navigate(R.id.action_preference_to_choose_theme, null, null);
				break;

			case 24:
				preference.saveSettings();
				Navigation.findNavController(preference.viewBinding.root)
						.navigate(R.id.action_preference_to_choose_font, null, null);
				break;

			case 25: preference.showEnableDisableDialog(R.string.auto_night_theme, R.string.auto_night_theme_explain, new PreferenceCallback(preference, 9)); preference.enableDisableDialog.setSelection(preference.autoNightThemeEnabled ? 0 : 1); preference.enableDisableDialog.dialog.show(); break;

			default: {
				// auto backup needs a valid home folder first
				final Uri uri = Uri.parse(preference.prefs.getString("EDUri", "null"));
				boolean isUriValid;
				isUriValid = false;
				if(!uri.toString().equals("null")) {
					// On KitKat the stored URI's path is checked as a plain file directory. On any
					// other API level the URI must be among the persisted grants, such as the one
					// PreferenceCallback takes after a folder is chosen.
					if (Build.VERSION.SDK_INT != Build.VERSION_CODES.KITKAT) {
						final List<UriPermission> uriPermissions = preference.requireContext().getContentResolver().getPersistedUriPermissions();
						if (uriPermissions != null) {
							boolean isPermitted = false;
							for (final UriPermission permission : uriPermissions){
								// Grants are matched against the stored value by exact URI string.
								if(permission.getUri().toString().equals(uri.toString())) {
									isPermitted = true;
									break;
								}
							}
							if(isPermitted) {
								final DocumentFile documentFile = DocumentFile.fromTreeUri(preference.requireContext(), uri);
								if(documentFile != null && documentFile.exists()){
									// isDirectory checks the DocumentsContract directory MIME
									// type. A URI that resolves to a single document is rejected
									// here.
									if(documentFile.isDirectory()) {
										Log.e("requested", "WriterJournal URI is valid:" + uri.getPath());
										// A valid folder is also copied into exportUri, so this
										// check refreshes the fragment's value as a side effect.
										preference.exportUri = uri.toString();
										isUriValid = true;
									}
								}
							}
						}
					}
					else {
						final File dir = new File(uri.getPath());
						if(dir.exists() && dir.isDirectory()) {
							preference.exportUri = uri.toString();
							isUriValid = true;
						}
					}
				}

				// Without a valid folder the backup dialog is not opened; HomeFolderMissingDialog
				// offers the folder chooser instead.
				if(!isUriValid) {
					final NotificationDialog dialog = new HomeFolderMissingDialog(preference, preference.requireActivity(), preference.getString(R.string.home_folder_is_not_selected), preference.getString(R.string.auto_backup_home_not_selected_explain), null);
					if(!dialog.dialog.isShowing()) dialog.dialog.show();
					break;
				}
				if(preference.masterLockDialog == null) {
					// Built once with "disable" at index 0 and three period labels at 1 to 3, so
					// backupPeriodType doubles as the selected index.
					preference.masterLockDialog = new AutoBackupDialog(preference, preference.requireActivity(), R.string.auto_backup, R.string.auto_backup_explain);
					preference.masterLockDialog.setOptions(new String[]{preference.getString(R.string.disable), preference.getString(FragmentAppPreference.backupPeriodLabels.get(1)), preference.getString(FragmentAppPreference.backupPeriodLabels.get(2)),
							preference.getString(FragmentAppPreference.backupPeriodLabels.get(3))});
				}
				// When backup is off, index 0 is selected whatever period is stored. For example,
				// disabled with type 2 opens on 0, while enabled with type 2 opens on 2.
				if(!preference.scheduledBackupEnabled) preference.masterLockDialog.setSelection(0);
				else preference.masterLockDialog.setSelection(preference.backupPeriodType);
				preference.masterLockDialog.dialog.show(); break;
			}
		}
	}
}
