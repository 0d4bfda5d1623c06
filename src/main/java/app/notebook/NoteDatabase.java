/*
 * Opens the "notebook" SQLite database at version 5 and maps rows of its single note table onto
 * Note objects. The constructor opens a writable connection at once and keeps it in database. On
 * first use, opening it creates the table through onCreate.
 */
package app.notebook;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class NoteDatabase extends SQLiteOpenHelper
{
    public SQLiteDatabase database;
    
    public NoteDatabase(Context context)
    {
        super(context, "notebook", null, 5);
        this.database = this.getWritableDatabase();
    }
    
    /**
     * Reads by position, so the cursor must return the 24 columns in the table's declared order,
     * from id at 0 through is_draft at 23.
     */
    public Note cursorToNote(Cursor cursor)
    {
        Note note = new Note();
        note.rowId = cursor.getLong(0);
        note.title = cursor.getString(1);
        note.content = cursor.getString(2);
        note.contentPreview = cursor.getString(3);
        note.charCount = cursor.getInt(4);
        note.wordCount = cursor.getInt(5);
        note.sentenceCount = cursor.getInt(6);
        note.paragraphCount = cursor.getInt(7);
        note.createdDate = cursor.getLong(8);
        note.modifiedDate = cursor.getLong(9);
        note.type = cursor.getInt(10);
        note.pid = cursor.getInt(11);
        note.extra = cursor.getString(12);
        note.hashtags = cursor.getString(13);
        boolean z = true;
        note.color = cursor.getInt(14);
        // Flags stored as integers count as true only when exactly 1, for is_locked, is_pinned and
        // is_draft alike.
        note.locked = cursor.getInt(15) == 1;
        note.encoding = cursor.getString(16);
        note.textWatcherProfile = cursor.getString(17);
        note.textLanguage = cursor.getString(18);
        note.spansInfo = cursor.getString(19);
        note.deletedTime = cursor.getLong(20);
        note.manualOrder = cursor.getInt(21);
        note.pinned = cursor.getInt(22) == 1;
        if (cursor.getInt(23) != 1)
            z = false;
        note.draft = z;
        return note;
    }
    
    @Override
    public void onCreate(SQLiteDatabase sQLiteDatabase)
    {
        // Column order here fixes the indexes used by cursorToNote; c, w, s and p are read into
        // charCount, wordCount, sentenceCount and paragraphCount.
        sQLiteDatabase.execSQL("create table note(id integer primary key autoincrement,title text,content text,content_preview text,c integer,w integer,s integer,p integer,created_date integer,modified_date integer,type integer,pid integer,extra text,hashtags text,color integer,is_locked integer,encoding text,text_watcher_profile text not null,text_language TEXT NOT NULL DEFAULT 'en',spans_info TEXT NOT NULL DEFAULT '',deleted_time integer NOT NULL DEFAULT -1,manual_order integer NOT NULL DEFAULT 0,is_pinned integer NOT NULL DEFAULT 0,is_draft integer NOT NULL DEFAULT 0)");
    }
    
    @Override
    public void onUpgrade(SQLiteDatabase sQLiteDatabase, int i, int i2)
    {
    }
}
