/*
 * Permanently removes documents whose row has deleted_time equal to -2. It first collects their
 * names with a query, then deletes each stored document through DocumentStore2, and finally
 * deletes the matching rows from the document table.
 */
package app.util;

import android.database.Cursor;

import app.docs.DocumentDatabase;
import app.docs.DocumentStore2;
import app.document.DocumentManager;

import java.util.ArrayList;

/**
 * Task class to remove documents marked for deletion from the trash bin.
 * */
public class TrashPurgeTask implements Runnable{
    public final TrashBin trashBin;

    public TrashPurgeTask(TrashBin trashBin) {
        this.trashBin = trashBin;
    }

    @Override
    public void run() {
        DocumentManager store = trashBin.store;
        DocumentDatabase database = (DocumentDatabase) store.database;
        ArrayList<String> names = new ArrayList<>();
        // The -2 value is passed as a bound string argument, not spliced into the SQL text.
        Cursor cursor = database.database.rawQuery("select name,deleted_time from document where deleted_time = ?",
                new String[]{String.valueOf(-2)});
        // The count check skips an empty result. moveToFirst followed by do-while then reads
        // column 0, the name, from every row.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                names.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        // All names are gathered and the cursor is closed before any deletion. The row delete runs
        // only after every file deletion, using the same -2 condition.
        cursor.close();
        for (String name : names) {
            ((DocumentStore2) store.storage).deleteDocument(name);
        }
        ((DocumentDatabase) store.database).database.delete("document", "deleted_time = ?", new String[]{String.valueOf(-2)});
    }
}
