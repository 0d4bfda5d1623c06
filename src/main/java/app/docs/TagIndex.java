/*
 * Keeps a SQLite table that maps each hashtag to the names of the documents carrying it, so tags
 * can be looked up without scanning the store. The names sit in one text column as "#"-prefixed
 * entries, such as "#a#b"; addDocumentTag and removeDocumentTag read that string through
 * getTagDocuments, edit it and write it back. Documents with a deleted time are not added, and
 * reindexDocument removes a trashed document's name from its tags.
 */
package app.docs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Index documents by hashtag
 */
public class TagIndex extends SQLiteOpenHelper  implements DocumentRepository {

    /**
     * store and index refer to the same DocumentDatabase, used through two interfaces.
     */
    public final DocumentStore store;
    public final DocumentQuery index;
    public final SQLiteDatabase database;

    /**
     * Opening the writable database here runs onCreate on first use, so the tags table exists
     * before any other method runs.
     */
    public TagIndex(Context context, DocumentDatabase store) {
        super(context, "tagging.db", null, 1);
        this.store = store;
        index = store;
        database = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createTableSQL = "create table tags (tag text primary key,"
                + "document_names text not null)";
        db.execSQL(createTableSQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    /**
     * Skips any document whose deleted time is not -1. It only adds names, so tags the document no
     * longer carries keep its name.
     */
    public void indexDocument(Document document){
        if(document.meta.getDeletedTime() != -1){
            return;
        }
        java.util.ArrayList<String> tagList = document.meta.obtainHashTagArray();
        for(String tag : tagList){
            addDocumentTag(tag, document.meta.getName());
        }
    }

    public void reindexDocument(Document document){
        boolean isDeleted = !document.meta.checkIsUndeleted();
        if(!isDeleted){
            java.util.ArrayList<String> tagList = document.meta.obtainHashTagArray();
            for(String tag : tagList){
                addDocumentTag(tag, document.meta.getName());
            }
        }else{
            java.util.ArrayList<String> tagList = document.meta.obtainHashTagArray();
            for(String tag : tagList){
                removeDocumentTag(tag, document.meta.getName());
            }
        }
    }

    /**
     * Adding "#" at the end before searching makes the match exact: "#ab#abc" + "#" contains
     * "#ab#", but searching for "b" needs "#b#" and finds nothing. A tag with no row gets a new
     * row whose value starts with "#".
     */
    public final void addDocumentTag(String tag, String documentName){
        String documentNames = getTagDocuments(tag);
        if(documentNames != null){
            if(!(documentNames + "#").contains("#" + documentName + "#")){
                updateTagDocuments(tag, documentNames + "#" + documentName);
            }
        }else if(documentNames == null){
            ContentValues values = new ContentValues();
            values.put("tag", tag);
            values.put("document_names", "#" + documentName);
            database.insert("tags", null, values);
        }
    }

    public final String getTagDocuments(String tag){
        // Column 1 is document_names, by the column order in onCreate; returns null when the tag
        // has no row.
        Cursor c = database.rawQuery("select * from tags where tag = ? limit 1", new String[]{tag});
        if(c.moveToFirst()){
            String documents = c.getString(1);
            c.close();
            return documents;
        }
        c.close();
        return null;
    }

    public final void updateTagDocuments(String tag, String newString){
        ContentValues values = new ContentValues();
        values.put("document_names", newString);
        database.update("tags", values, "tag = ?", new String[]{tag});
    }

    /**
     * Removes one exact name: "#a#b" + "#" is "#a#b#", replacing "#a#" with "#" gives "#b#", and
     * dropping the last character leaves "#b". Removing the only name leaves an empty string, and
     * the row is kept.
     */
    public final void removeDocumentTag(String tag, String documentName){
        String documentNames = getTagDocuments(tag);
        if(documentNames != null){
            if((documentNames + "#").contains("#" + documentName + "#")){
                String newString = (documentNames + "#").replace("#" + documentName + "#", "#");
                newString = newString.substring(0, newString.length() - 1);
                if(!newString.isEmpty()){
                    updateTagDocuments(tag, newString);
                }else{
                    updateTagDocuments(tag, "");
                }
            }
        }
    }

    /**
     * Uses the document's current hashtags, so tags it carried earlier keep its name; a document
     * that cannot be loaded is ignored.
     */
    public void removeDocumentTags(String doc) {
        Document document = store.loadDocument(doc);
        if(document == null)return;
        java.util.ArrayList<String> tags = document.meta.obtainHashTagArray();
        for(String tag : tags){
            removeDocumentTag(tag, doc);
        }
    }
}
