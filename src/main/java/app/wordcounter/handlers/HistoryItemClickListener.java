/*
 * Handles the two rows of a history version's option dialog, and both first dismiss the dialog.
 * Mode 0 navigates to the document previewer with a bundle naming the document and the version.
 * Any other mode opens the document's HistoryMeta SQLite database and reads the row of the current
 * version. If that row exists, it shows a DocumentVersionSheet comparing its modified date and
 * text length with those of the selected version.
 */
package app.wordcounter.handlers;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.actions.DocumentVersionSheet;
import com.valvarel.WordCounter.free.ui.actions.FlowOptionsDialog;
import com.valvarel.WordCounter.free.ui.actions.MultiActionClickListener;
import com.valvarel.WordCounter.free.ui.fragment.FragmentHistory;

import binding.HistoryBinding;
import app.docs.DocumentStore2;
import app.util.FileUtils;
import app.history.VersionRecord;

import java.io.File;
import java.util.Objects;

/**
 * A click listener used to handle options to
 * access the history of each document.
 */
public final class HistoryItemClickListener implements View.OnClickListener {
	public final int mode;

	public final FragmentHistory history;

	public final FlowOptionsDialog dialog;

	/**
	 * The chosen history item, whose versionId, modifiedDate and textLength are read here.
	 */
	public final FragmentHistory.HistoryVersionItem listener;

	public HistoryItemClickListener(FragmentHistory history,
	                                FlowOptionsDialog dialog,
	                                FragmentHistory.HistoryVersionItem listener,
	                                int mode) {
		this.mode = mode;
		this.history = history;
		this.dialog = dialog;
		this.listener = listener;
	}

	@Override
	public final void onClick(View view) {
		switch(this.mode) {
			case 0:
				final FragmentHistory history = this.history;
				final FlowOptionsDialog dialog = this.dialog;
				final FragmentHistory.HistoryVersionItem listener = this.listener;

				Objects.requireNonNull(history);

				dialog.dismiss();

				final HistoryBinding binding = history.viewBinding;

				// Without a view binding there is no view from which to find the NavController, so
				// nothing happens after the dismissal.
				if(binding != null) {
					final NavController controller = Navigation.findNavController(binding.getRoot());
					final String name = history.currentDocument.meta.getName();
					final String id = listener.versionId;

					final Bundle bundle = new Bundle();

					bundle.putString("DOCUMENT_SOURCE",
							"DOCUMENT_SOURCE_LOCALROOT_DOCUMENT_HISTORY_VERSION");

					bundle.putString("DocumentName", (String) name);

					// The version id is added only when present; otherwise the previewer gets no
					// HistoryVersionId key.
					if(id != null) {
						bundle.putString("HistoryVersionId", (String) id);
					}

					controller.navigate(
							R.id.action_history_to_document_previewer, bundle,
							null);
				}

				return;
			default:
				final FragmentHistory history2 = this.history;
				final FlowOptionsDialog dialog2 = this.dialog;
				final FragmentHistory.HistoryVersionItem listener2 = this.listener;

				Objects.requireNonNull(history2);

				dialog2.dismiss();

				final DocumentStore2 storage = history2.documentStorage;
				final String name2 = history2.currentDocument.meta.getName();

				Objects.requireNonNull(storage);

				final String meta = "HistoryMeta";

				// The database is HistoryMeta.db inside the document's history directory;
				// openOrCreateDatabase creates the file when it is missing.
				final File directory = storage.historyDir(name2);
				final File file = new File(directory, meta + ".db");

				final SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(
						file, null);

				database.beginTransaction();

				// A new database gets its table here, so the query below cannot fail on a missing
				// table. The column order fixed here is what the cursor reads as indexes 0 to 6,
				// so the two must change together.
				if(!FileUtils.tableExists(database, meta)) {
					database.execSQL(
							"create table " + meta + " (" + "version_id" + " text primary key" + "," + "text_length" + " INTEGER" + "," + "modified_date" + " INTEGER" + "," + "last_edit_pos" + " INTEGER" + "," + "formatting_version"+ " INTEGER" + "," + "last_edit_preview_text"+ " text NOT NULL" + "," + "plain_text"+ " text NOT NULL)");
				}

				// The current version is keyed by its modified date as text; for example, a
				// modified date of 42 looks up version_id "42".
				final String lastModified = String
						.valueOf(history2.currentDocument.meta
								.getModifiedDate());

				Cursor cursor = database.rawQuery(
						"SELECT * FROM " + meta + " where version_id = ? limit 1",
						new String[]{ lastModified });

				VersionRecord record2 = null;

				// Only the first row is read; limit 1 and the primary key allow at most one.
				if(cursor.moveToFirst()) {
					VersionRecord record = new VersionRecord();

					record.versionId = cursor.getString(0);
					record.textLength = cursor.getLong(1);
					record.modifiedDate = cursor.getLong(2);
					record.lastEditPos = cursor.getInt(3);
					record.formattingVersion = cursor.getInt(4);
					record.previewText = cursor.getString(5);
					record.plainText = cursor.getString(6);

					record2 = record;
				}

				cursor.close();
				// Marking the transaction successful makes endTransaction commit any table created
				// above.
				database.setTransactionSuccessful();
				database.endTransaction();
				database.close();

				// When no row is stored for the current version, no sheet is shown.
				if(record2 != null) {
					new DocumentVersionSheet(history2.requireActivity(),
							history2.currentDocument.meta.getModifiedDate(), listener2.modifiedDate,
							record2.textLength, listener2.textLength,
							new MultiActionClickListener(history2,
									listener2, 9)).show();
				}
		}
	}
}
