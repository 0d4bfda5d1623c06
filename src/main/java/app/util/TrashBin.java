/*
 * Keeps the documents that DocumentManager lists as trashed under a byte cap chosen from a stored
 * preference. trimToLimit first sums the sizes of all trashed documents, then purges them in
 * listing order until the total drops below the cap.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

import app.document.DocumentManager;
import app.docs.Document;
import prefs.PreferencesProvider;

import java.util.ArrayList;

public class TrashBin {
    public DocumentManager store;
    public long maxSize = 0L;
    public SharedPreferences prefs;

    public TrashBin(Context context) {
        prefs = PreferencesProvider.getPreferences(context);
        store = new DocumentManager(context);

        if (prefs != null) {
            // Index 1 is the default and gives 100,000,000 bytes; 2 through 4 give larger caps,
            // and any other value gives 20,000,000. With null prefs, maxSize stays 0.
            int bindex = prefs.getInt("CTRASH_BIN_SIZE", 1);
            switch (bindex) {
                case 1: maxSize = 100_000_000L;
                    break;
                case 2: maxSize = 500_000_000L;
                    break;
                case 3: maxSize = 1_024_000_000L;
                    break;
                case 4: maxSize = 2_048_000_000L;
                    break;
                default: maxSize = 20_000_000L;
            }
        }
    }

    /**
     * Purges trashed documents until the total trash size falls below the limit.
     */
    public void trimToLimit() {
        long tSize = 0;
        ArrayList<Document> list = (ArrayList<Document>) store.listTrashed();
        for (Document doc : list) {
                tSize += store.getDocumentSize(doc.meta.getName());
        }

        // Returns only when the total is strictly below the cap. For example, with a 100,000,000
        // cap, trash of 60M plus 50M sums to 110M; purging the first item leaves 50M and the loop
        // stops.
        if (maxSize > tSize) return;
        for (Document doc : (ArrayList<Document>) store.listTrashed()) {
            long size = store.getDocumentSize(doc.meta.getName());
            store.purgeDocument(doc.meta.getName());
            tSize = tSize - size;
            if (tSize < maxSize) break;
        }
    }
}
