/*
 * Holds the state that one migration run shares: the context, a rich-text editor, the version
 * preferences and a status listener. It also has two helpers that inspect existing SQLite
 * databases.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.valvarel.WordCounter.free.knifeEditor.KnifeText;

public class DatabaseMigrator {
	public StatusListener listener;
	public Context context;
	public KnifeText editor;
	public SharedPreferences prefs;
	/**
	 * Read when an instance is built, and 7 if no Version is stored. Because it is static, the
	 * newest instance sets it for every reader.
	 */
	public static int storedVersion;
	public interface StatusListener {
		public void onMigrationFinished();
		public void showStatus(String status);
	}
	public DatabaseMigrator(Context context) {
		this.context = context;
		editor = new KnifeText(context);
		prefs = this.context.getSharedPreferences("VersionManager", Context.MODE_PRIVATE);
		DatabaseMigrator.storedVersion = prefs.getInt("Version", 7);
	}
	
	
	/**
	 * Compares the second table_info column, the column name, exactly and with case. An unknown
	 * table gives no rows, so the result is false.
	 */
	public final boolean hasColumn(SQLiteDatabase database, String table, String column) {
		boolean found = false;
		Cursor cursor = database.rawQuery("PRAGMA table_info(" + table + ")", null);
		if (cursor.moveToFirst()) do {
			String name = cursor.getString(1);
			if (column.equals(name)) {
				found = true;
				break;
			}
		} while (cursor.moveToNext());
		cursor.close();
		return found;
	}
	
	/**
	 * Gives -1 if the database is not listed or fails to open, and its user version otherwise.
	 * Listing first keeps this method from creating a database that is not there.
	 */
	public final int getDatabaseVersion(String name) {
		String[] arr = context.databaseList();
		boolean stored = false;
		for (String ar: arr) {
			if (ar.equals(name)) {
				stored = true;
			}
		}
		
		if (!stored) {
			return -1;
		}
		int version = -1;
		try {
			SQLiteDatabase database = context.openOrCreateDatabase(name, Context.MODE_PRIVATE, null);
			version = database.getVersion();
			database.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return version;
	}

}
