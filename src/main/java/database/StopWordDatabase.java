package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * The stop word table: databases/stopwords.db, table stopwords(key, lang), which MigrationTask
 * installs from the assets. Until it is installed, an empty in-memory database stands in, so
 * look-ups fail with an SQLiteException (no such table) rather than creating an empty file.
 */
public class StopWordDatabase {

    public final SQLiteDatabase db;

    public StopWordDatabase(Context context) {
        File file = context.getDatabasePath("stopwords.db");
        if (file.exists()) {
            db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        } else {
            db = SQLiteDatabase.create(null);
        }
    }

    public void close() {
        db.close();
    }
}
