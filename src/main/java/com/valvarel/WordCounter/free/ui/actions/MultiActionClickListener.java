/*
 * Routes a click to one of several behaviours picked by an integer mode; each behaviour pairs a
 * typed target with a second argument held as Object. The branches confirm a number picker, copy
 * text to the clipboard, dismiss a sheet and forward the click, navigate, apply a two-way
 * preference choice, restore a document version from its history database, open a history item's
 * menu, start a backup import, or choose an export folder. The casts in each branch fix which
 * types a caller must supply; a mismatch throws ClassCastException at click time. Every branch
 * runs inside onClick, on the UI thread, including the database read in mode 9.
 */
package com.valvarel.WordCounter.free.ui.actions;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.document.DocumentListAdapter;
import com.valvarel.WordCounter.free.ui.fragment.FragmentDevCommand;
import com.valvarel.WordCounter.free.ui.fragment.FragmentHistory;
import com.valvarel.WordCounter.free.ui.fragment.FragmentTag;
import com.valvarel.WordCounter.free.ui.preference.FragmentAppPreference;

import java.io.File;

import androidx.documentfile.provider.DocumentFile;

import callback.ResultCallback;
import app.dialog.SeekValueDialog;
import app.docs.Document;
import app.docs.DocumentStore2;
import app.wordcounter.handlers.BackupFragment2;
import app.wordcounter.handlers.HistoryItemClickListener;
import app.wordcounter.handlers.ImportUriTask;
import app.util.FileUtils;
import app.history.HistoryConstants;
import app.history.VersionRecord;
import app.pref.ui.PreferenceCallback;
import app.recovery.RecoveryAction;
import app.util.AppUtils;
import app.util.DocumentStaging;

/** Click listener shared by several views; {@code mode} selects the action performed on {@code target} with {@code arg}. */
public final class MultiActionClickListener implements android.view.View.OnClickListener {
        /**
         * Values outside 0 to 11 fall to the default branch, which expects a FragmentAppPreference
         * target and an ExplainerSheet argument.
         */
        public final int mode;
        public final Object target;
        /**
         * The second operand's type also depends on mode: a listener, a context, a string, a view
         * holder, a list item, a recovery action, a file or a sheet.
         */
        public final Object arg;
        public MultiActionClickListener(Object target, Object arg, int mode){
            this.mode = mode;
            this.target=target;
            this.arg = arg;
        }

        @Override
        public final void onClick(View v) {
            switch(mode){
                case 0:
                    NumberPickerDialog target2 = (NumberPickerDialog)target;
                    NumberPickerDialog.ValueSelectedListener arg2 = (NumberPickerDialog.ValueSelectedListener)arg;
                    // The sheet closes first, then reports the bar's progress. The value goes to
                    // the dialog's own listener field, while arg only decides whether anything is
                    // reported.
                    target2.dismiss();
                    if(arg2!=null){
                        // The dialog's change listener lifts any progress below minValue, so the
                        // reported value is at least the minimum.
                        int value = target2.binding.seekBar.getProgress();
                        target2.listener.onValueSelected(value);
                    }
                    break;

                case 1:
                    DevCommandSheet target3 = (DevCommandSheet) target;
                    Context arg3 = (Context) arg;
                    // With a null binding the click does nothing at all: no copy, no toast, no
                    // dismiss.
                    if(target3.binding!=null) {
                        // The clip is the current text of textContent under the label "text". The
                        // toast uses arg as its context, not the sheet's.
                        ClipData clip = ClipData.newPlainText("text",target3.binding.textContent.getText());
                        target3.clipboardManager.setPrimaryClip(clip);
                        String message = arg3.getResources().getString(R.string.text_copied);
                        AppUtils.showToast(arg3,message);
                        if(target3.isShowing())
                            target3.dismiss();
                    }
                    break;

                case 2:
                    DocumentInfoSheet target4 = (DocumentInfoSheet) target;
                    String arg4 = (String) arg;
                    // The clipboard manager is fetched on first use and kept on the sheet, so
                    // later clicks reuse it.
                    if(target4.clipboardManager==null)
                        target4.clipboardManager = (ClipboardManager) target4.context.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("text",arg4);
                    target4.clipboardManager.setPrimaryClip(clip);
                    AppUtils.showToast(target4.context,target4.context.getString(R.string.text_copied));

                    break;

                case 3:
                    DocumentVersionSheet target5 = (DocumentVersionSheet) target;
                    View.OnClickListener arg5 = (View.OnClickListener) arg;
                    // The sheet closes before the forwarded callback runs, and that callback
                    // receives null for the view, so it must not read its argument.
                    target5.dismiss();
                    arg5.onClick(null);
                    break;

                case 4:
                    YesNoSheet target6 = (YesNoSheet) target;
                    View.OnClickListener arg6 = (View.OnClickListener) arg;
                    target6.dismiss();
                    // Unlike mode 3, the tapped view is passed through to the forwarded callback.
                    arg6.onClick(v);
                    break;

                case 5:
                    DocumentOptionsPerformer target7 = (DocumentOptionsPerformer) target;
                    // The explainer sheet is closed before navigation. The NavController is
                    // located from the performer's anchor view, and the destination is layoutId
                    // with no arguments or options.
                    ExplainerSheet sheet = (ExplainerSheet) arg;
                    sheet.dismiss();
                    View rootView = target7.anchorView;
                    NavController navController = Navigation.findNavController(rootView);
                    navController.navigate(target7.layoutId, null, null);
                    break;

                case 6:
                    SeekValueDialog target8 = (SeekValueDialog) target;
                    String arg7 = (String) arg;
                    // Each item is compared as a String with arg, and pos is the index of the
                    // match. Example: with two items and arg equal to the second, pos is 1, so the
                    // option chosen by requestCode becomes false.
                    for(int i = 0;i < target8.items.size();++i) {
                        String value = (String) target8.items.get(i);
                        if (value.equals(arg7)) {
                            int pos = i;
                            ResultCallback callback = target8.callback;
                            // Without a callback, the dialog only moves its own selection. With
                            // one, the callback must be a PreferenceCallback, whose preference
                            // fragment takes the new flag and refreshes that option's summary
                            // text.
                            if (callback == null) {
                                target8.selectIndex(pos);
                            } else {
                                PreferenceCallback cb = (PreferenceCallback) callback;
                                // For every option, index 0 means enabled; requestCode selects the
                                // preference, and any code not listed sets auto-capitalised sentences.
                                switch (cb.requestCode) {
                                case 2:
                                    cb.preference.autoFirstLineIndentEnabled = pos == 0;
                                    cb.preference.updateAutoFirstLineIndentText();
                                    break;
                                case 3:
                                    cb.preference.protectiveSavingEnabled = pos == 0;
                                    cb.preference.updateProtectiveSavingText();
                                    break;
                                case 4:
                                    cb.preference.documentListScrollBarEnabled = pos == 0;
                                    cb.preference.updateDocumentListScrollBarText();
                                    break;
                                case 5:
                                    cb.preference.uiAnimationEnabled = pos == 0;
                                    cb.preference.updateUiAnimationText();
                                    break;
                                case 6:
                                    cb.preference.editorScrollBarEnabled = pos == 0;
                                    cb.preference.updateEditorScrollBarText();
                                    break;
                                case 7:
                                    cb.preference.spellCheckEnabled = pos == 0;
                                    cb.preference.updateSpellCheckText();
                                    break;
                                case 8:
                                    // The old value is kept so that only a real change is written
                                    // with commit, which writes synchronously, and announced
                                    // through the AppNeedRestart fragment result. Picking the
                                    // current value again only refreshes the text.
                                    boolean oldEnabled = cb.preference.devToolEnabled;
                                    cb.preference.devToolEnabled = pos == 0;
                                    cb.preference.updateDevToolText();
                                    // Changing this option requires an app restart
                                    if (oldEnabled != cb.preference.devToolEnabled) {
                                        cb.preference
                                                .prefs
                                                .edit()
                                                .putBoolean("DEV_TOOL_ENABLED", cb.preference.devToolEnabled)
                                                .commit();
                                        cb.preference
                                                .requireActivity()
                                                .getSupportFragmentManager()
                                                .setFragmentResult("AppNeedRestart", new Bundle());
                                    }
                                    break;
                                case 9:
                                    cb.preference.autoNightThemeEnabled = pos == 0;
                                    cb.preference.updateAutoNightThemeText();
                                    break;
                                case 10:
                                    // Same flow as the developer tool option above, but stored
                                    // under the TAGGING_SYSTEM key.
                                    boolean oldEnabledx = cb.preference.taggingSystemEnabled;
                                    cb.preference.taggingSystemEnabled = pos == 0;
                                    cb.preference.updateTaggingSystemText();
                                    // Changing this option requires an app restart
                                    if (oldEnabledx != cb.preference.taggingSystemEnabled) {
                                        cb.preference
                                                .prefs
                                                .edit()
                                                .putBoolean("TAGGING_SYSTEM", cb.preference.taggingSystemEnabled)
                                                .commit();
                                        cb.preference
                                                .requireActivity()
                                                .getSupportFragmentManager()
                                                .setFragmentResult("AppNeedRestart", new Bundle());
                                    }
                                    break;
                                case 11:
                                    cb.preference.markdownEngineEnabled = pos == 0;
                                    cb.preference.updateMarkdownEngineText();
                                    break;
                                case 12:
                                    cb.preference.layoutTransformerEnabled = pos == 0;
                                    cb.preference.updateLayoutTransformerText();
                                    break;
                                case 13:
                                    cb.preference.differentColorForFolderEnabled = pos == 0;
                                    cb.preference.updateDocumentListFolderText();
                                    break;
                                case 14:
                                    cb.preference.rememberScrollLocationEnabled = pos == 0;
                                    cb.preference.updateRememberScrollText();
                                    break;
                                default:
                                    cb.preference.autoCapSentenceEnabled = pos == 0;
                                    cb.preference.updateAutoCapSentenceText();
                                }
                            }
                        }
                    }

                    // The dialog closes after every click, whether or not arg matched an item.
                    if (target8.dialog.isShowing())
                        target8.dialog.dismiss();
                    return;

                case 7:
                    // The tap has effect only while sortDateCreated is set. The item's name comes
                    // from the holder's position at click time rather than a position saved when
                    // the listener was made.
                    DocumentListAdapter target9 = (DocumentListAdapter) target;
                    RecyclerView.ViewHolder arg9 = (RecyclerView.ViewHolder) arg;

                    // Clicks have effect only while sortDateCreated is set; the listener gets the
                    // name of the item at the holder's position.
                    if (target9.sortDateCreated) {
                        ((TextView) v).setTextColor(AppUtils.resolveThemeAttr(target9.context, "colorPrimaryVariant"));
                        target9.listener.onItemLongClick(target9.items.get(arg9.getBindingAdapterPosition()).name);
                    }
                    break;

                case 8:
                    // The recovery action's command text is placed in the command field. Nothing
                    // here runs the command.
                    FragmentDevCommand target10 = (FragmentDevCommand)target;
                    RecoveryAction arg10 = (RecoveryAction)arg;
                    ((EditText)target10.binding.child)
                            .setText(arg10.command);
                    break;
                case 9:
                    FragmentHistory target11 = (FragmentHistory) target;
                    FragmentHistory.HistoryVersionItem arg11 = (FragmentHistory.HistoryVersionItem) arg;

                    // versionId identifies the snapshot both for loading its html and as the key
                    // of its metadata row.
                    String snapshot = arg11.versionId;
                    String activeDocument = target11.currentDocument.meta.getName();
                    // The version's editor html, which is what writeDocument stages for the save.
                    String restoredFile = HistoryConstants.loadVersionHtml(target11.documentStorage, activeDocument, snapshot);
                    Document document = target11.documentRepository.getDocument(target11.currentDocument.meta.getName());

                    // Read the stored metadata of the selected version
                    DocumentStore2 store = target11.documentStorage;
                    // Each document keeps HistoryMeta.db in its own history folder. Opening
                    // creates the file if it is absent and the table is created if missing, so a
                    // first restore against a new database finds no row and stops at the null
                    // check below.
                    SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(store.historyDir(target11.currentDocument.meta.getName()), "HistoryMeta.db"), (SQLiteDatabase.CursorFactory)null);
                    // The read is wrapped in a transaction, which is marked successful and ended
                    // before the database closes.
                    db.beginTransaction();
                    if (!FileUtils.tableExists(db, "HistoryMeta")) {
                        db.execSQL("create table HistoryMeta " + "(version_id text primary key," + "text_length INTEGER," + "modified_date INTEGER," + "last_edit_pos INTEGER," + "formatting_version INTEGER," + "last_edit_preview_text text NOT NULL," + "plain_text text NOT NULL)");
                    }

                    String[] selectionArgs = new String[]{snapshot};
                    Cursor cursor = db.rawQuery("SELECT * FROM HistoryMeta where version_id = ? limit 1", selectionArgs);
                    VersionRecord record = null;
                    // SELECT * is read by column index, so the order must match the create
                    // statement: version_id, text_length, modified_date, last_edit_pos,
                    // formatting_version, last_edit_preview_text, plain_text.
                    if(cursor.moveToFirst()) {
                        record = new VersionRecord();
                        record.versionId = cursor.getString(0);
                        record.textLength = cursor.getLong(1);
                        record.modifiedDate = cursor.getLong(2);
                        record.lastEditPos = cursor.getInt(3);
                        record.formattingVersion = cursor.getInt(4);
                        record.previewText = cursor.getString(5);
                        record.plainText = cursor.getString(6);
                    }

                    cursor.close();
                    db.setTransactionSuccessful();
                    db.endTransaction();
                    db.close();
                    // Without a matching row, nothing about the document changes.
                    if (record == null)
                        break;
                    // The restored cursor position, date, formatting version and preview are saved
                    // through the repository before the content write. They are therefore kept
                    // even when writeDocument returns false.
                    document.meta.setLastCursorPos(record.lastEditPos);
                    document.meta.setModifiedDate(record.modifiedDate);
                    document.meta.setFormattingVersion(record.formattingVersion);
                    document.meta.setContentPreview(record.previewText);
                    target11.documentRepository.updateDocumentMeta(document);
                    // On a successful staging write, the view model's docMeta is set to null only
                    // when it holds this same document. The save is then queued and a success
                    // toast shown. A failed write shows nothing.
                    if (DocumentStaging.writeDocument(target11.requireContext(), target11.currentDocument.meta.getName(), restoredFile, record.plainText)) {
                        if(target11.historyViewModel!=null&&target11.historyViewModel.getDocMeta()!=null)
                            if(target11.historyViewModel.getDocMeta().getName().equals(target11.currentDocument.meta.getName()))
                                  target11.historyViewModel.docMeta.setValue(null);
                        DocumentStaging.enqueueSave(target11.requireContext(), target11.currentDocument.meta.getName());
                        AppUtils.showToast(target11.requireContext(), target11.getString(R.string.success));
                    }

                    break;

                case 10:
                    FragmentHistory.HistoryAdapter target12 = (FragmentHistory.HistoryAdapter) target;
                    FragmentHistory.HistoryVersionItem arg12 = (FragmentHistory.HistoryVersionItem) arg;
                    // The listener is stored as FragmentTag but cast to FragmentHistory, so it
                    // must be one. A null listener means no menu opens.
                    FragmentTag tag = target12.listener;
                    if (tag != null) {
                        FragmentHistory fragment = (FragmentHistory) tag;
                        FlowOptionsDialog dialog = new FlowOptionsDialog(fragment.requireContext());
                        // Preview is always offered. Both entries use HistoryItemClickListener,
                        // with mode 0 for preview and 1 for rollback, and both are added with
                        // option mode 2.
                        dialog.addOptionForMode(R.string.preview, R.drawable.ic_preview_24, new HistoryItemClickListener(fragment, dialog, arg12, 0), 2);
                        // The current version cannot be rolled back to
                        String dateStr = String.valueOf(fragment.currentDocument.meta.getModifiedDate());
                        if(!dateStr.equals(arg12.versionId))
                            dialog.addOptionForMode(R.string.rollback, R.drawable.ic_restore_document, new HistoryItemClickListener(fragment, dialog, arg12, 1), 2);
                        dialog.show();
                    }
                    break;

                case 11:
                    BackupFragment2 target13 = (BackupFragment2) target;
                    DocumentFile arg13 = (DocumentFile) arg;
                    // The chosen DocumentFile is handed to ImportUriTask together with the restore
                    // title and warning strings, and show2 displays it from the fragment's
                    // context.
                    new ImportUriTask(target13, target13.requireContext(), target13.getString(R.string.restore), target13.getString(R.string.restore_warning), arg13).show2();
                    break;
                default:
                    FragmentAppPreference target14 = ((FragmentAppPreference) target);
                    ExplainerSheet arg14= ((ExplainerSheet) arg);
                    // On API levels above 19 the explainer closes and the folder chooser opens. On
                    // 19 and lower the sheet stays open and only an explanatory toast appears.
                    if (Build.VERSION.SDK_INT > 19) {
                        arg14.dismiss();
                        target14.chooseExportFolder();
                    } else {
                        String message = "No need to choose home directory for Android KitKat version, the home directory is automatically created in external storage, named Writer Journal";
                        AppUtils.showToast(target14.requireContext(),message);
                    }
                    break;
            }
        }
    }
