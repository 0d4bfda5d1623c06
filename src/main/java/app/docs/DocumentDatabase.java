/*
 * SQLite-backed store for notes (type 1) and folders (type 2) in a single document table, where
 * each row points to its parent through parent_name and the literal "root" ends upward walks for
 * paths, orphan checks and locks. Reads map cursor columns by position in one of two layouts, the
 * 17-column summary select or the full select *, through readDocuments and readDocument; writes
 * build their row through buildContentValues. Trashing stores a timestamp in deleted_time while -1
 * marks a live row, which many queries filter on, and folder operations recurse over parent_name.
 */
package app.docs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.valvarel.WordCounter.free.filesystem.WjDocGrowth.WjDocGrowth;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import app.util.AppUtils;

public class DocumentDatabase extends SQLiteOpenHelper implements DocumentQuery, DocumentStore {

	/**
	 * Opened once in the constructor and shared by every query and write in this class.
	 */
	public final SQLiteDatabase database;
	public File databaseFile;
	/**
	 * Root of per-document media files, filesDir/<databaseName>/media; getChildFile and
	 * resolveFile build their paths beneath it.
	 */
	public final File mediaDir;

	public DocumentDatabase(Context context, String databaseName) {
		// Schema version 1 with an empty onUpgrade, so onCreate's table layout is the only one
		// this class handles.
		super(context, databaseName + ".db", null, 1);
		mediaDir = new File(context.getFilesDir().getPath() + File.separator + databaseName + File.separator + "media");
		databaseFile = context.getDatabasePath(databaseName + ".db");
		// Opening here runs onCreate on first use, so the table exists before any method queries
		// it.
		database = getWritableDatabase();
	}

	public void compact() {}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order fixes the indexes readDocument uses for select *: name 0, content 3, type
		// 7, spans_info 14, deleted_time 15, last_sync_time 18; adding or reordering columns
		// shifts them.
		db.execSQL("create table document (name text primary key,parent_name text not null,title text not null,content text not null,content_preview text not null,created_date integer not null,modified_date integer not null,type integer not null DEFAULT 1,hashtags text not null,cursor_pos integer not null DEFAULT 0,is_locked integer not null DEFAULT 0,encoding text not null DEFAULT 'UTF-8',rta_profile text not null DEFAULT 'RTADEFAULT',text_language TEXT NOT NULL DEFAULT 'en',spans_info TEXT NOT NULL DEFAULT '',deleted_time integer NOT NULL DEFAULT -1,manual_order integer NOT NULL DEFAULT 0,is_pinned integer NOT NULL DEFAULT 0,last_sync_time integer NOT NULL DEFAULT 0)");
	}

    /**
     * Summary column list shared by several queries; its order sets readDocument's meta layout,
     * with type at index 6 and last_sync_time at 16. This query keeps live notes whose
     * modified_date is strictly greater than the argument.
     */
    private static final String QUERY_IDS_WITH_LAST_SYNC_NEWER = "select name, parent_name, title, content_preview, created_date, modified_date, type, hashtags, cursor_pos, is_locked, encoding, rta_profile, text_language, deleted_time, manual_order, is_pinned, last_sync_time from document where type = 1 and modified_date > ? and deleted_time =?";

    @Override
	public ArrayList<Document> getModifiedSince(long lastSyncTime) {
        String[] args = new String[] {String.valueOf(lastSyncTime), String.valueOf(-1)};
        Cursor cursor = database.rawQuery(QUERY_IDS_WITH_LAST_SYNC_NEWER, args);
        // Type 1 is already filtered in SQL, so the noFolders flag changes nothing here; meta true
        // matches the summary column list.
        ArrayList<Document> documents = readDocuments(cursor, true, true);
        cursor.close();
        return documents;
    }

    private static final String QUERY_PINNED = "select name, parent_name, title, content_preview, created_date, modified_date, type, hashtags, cursor_pos, is_locked, encoding, rta_profile, text_language, deleted_time, manual_order, is_pinned, last_sync_time from document where is_pinned = ? and deleted_time = ?";

    /**
     * The query does not filter on type, so only readDocuments' noFolders flag keeps pinned
     * folders out; trashed rows are excluded by deleted_time = -1.
     */
    public ArrayList<Document> getPinnedDocuments() {
        Cursor cursor = database.rawQuery(QUERY_PINNED, new String[]{"1", String.valueOf(-1)});
        ArrayList<Document> documents = readDocuments(cursor, true, true);
        cursor.close();
        return documents;
    }

	/**
	 * Returns the full row, content included, whether or not it is trashed, or null when no row
	 * has the name. Folder bodies stay empty because readDocument loads content only for type 1.
	 */
	@Override
	public Document getDocument(String name) {
		Cursor cursor = database.rawQuery("select * from document where name=? limit 1", new String[]{name});
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			Document document = readDocument(cursor, false);
			cursor.close();
			return document;
		}
		cursor.close();
		return null;
	}

	/**
	 * Metadata-only counterpart of getDocument that also ignores deleted_time; the tree walks here
	 * use it because they never need the body.
	 */
	@Override
	public Document loadDocument(String name) {
		String[] args = new String[]{name};
		String sql = "select name, parent_name, title, content_preview, created_date, modified_date, type, hashtags, cursor_pos, is_locked, encoding, rta_profile, text_language, deleted_time, manual_order, is_pinned, last_sync_time from document where name=? limit 1";
		Cursor cursor = database.rawQuery(sql, args);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			Document document = readDocument(cursor, true);
			cursor.close();
			return document;
		}
		cursor.close();
		return null;
	}

	/**
	 * Live notes anywhere below the given name: folders are walked through but left out of the
	 * result, and trashed rows, folders included, are skipped.
	 */
	public ArrayList<Document> getDescendants(String name, boolean summary) {
		ArrayList<Document> descendants = new ArrayList<Document>();
		collectChildren(name, summary, false, false, descendants);
		return descendants;
	}

	/**
	 * Every row below the given name, folders and trashed rows included, appended to the caller's
	 * list, which is also returned.
	 */
	public ArrayList<Document> collectDescendants(String name, boolean summary, ArrayList<Document> collected) {
		collectChildren(name, summary, true, true, collected);
		return collected;
	}

	/**
	 * Adds the named document first, then each parent in turn, and stops at the first name with no
	 * row.
	 */
	public final ArrayList<Document> collectAncestors(String name, ArrayList<Document> ancestors) {
		final Document document = loadDocument(name);
		if (document == null) {
			return ancestors;
		}

		ancestors.add(document);
		return collectAncestors(document.meta.getParentName(), ancestors);
	}

	/**
	 * Null for an unknown name, an empty list for a note, and for a folder every descendant
	 * including subfolders and trashed rows.
	 */
	public ArrayList<Document> listDescendants(String name, boolean summary) {
		Document document = loadDocument(name);
		if (document == null) {
			return null;
		}

		ArrayList<Document> descendants = new ArrayList<Document>();
		if (document.meta.getType() == 2) {
			descendants = collectDescendants(document.meta.getName(), summary, new ArrayList<Document>());
		}

		return descendants;
	}

	/**
	 * Direct, live children only, folders included, in summary layout.
	 */
	public ArrayList<Document> getChildren(String parentName) {
		Cursor cursor = database.rawQuery("select name, parent_name, title, content_preview, created_date, modified_date, type, hashtags, cursor_pos, is_locked, encoding, rta_profile, text_language, deleted_time, manual_order, is_pinned, last_sync_time from document where parent_name = ? and deleted_time =?", new String[]{parentName, String.valueOf(-1)});
		ArrayList<Document> children = readDocuments(cursor, false, true);
		cursor.close();
		return children;
	}

	public ArrayList<Document> getChildDocuments(String parentName) {
		return listDescendants(parentName, true);
	}

	/**
	 * Depth-first: all direct children are added before recursing into each child folder. Example:
	 * folder A holding note n1 and folder B with note n2 yields [n1, B, n2] with preserveFolders,
	 * or [n1, n2] without; deleteContentsWithFolder false adds the deleted_time = -1 filter, so
	 * trashed folders are not entered either.
	 */
	public ArrayList<Document> collectChildren(String parentName, boolean summary, boolean deleteContentsWithFolder, boolean preserveFolders, ArrayList<Document> descendants) {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("select ");
		if (summary) {
			stringBuilder.append("name, parent_name, title, content_preview, created_date, modified_date, type, hashtags, cursor_pos, is_locked, encoding, rta_profile, text_language, deleted_time, manual_order, is_pinned, last_sync_time from document ");
		} else {
			stringBuilder.append("* from document ");
		}
		stringBuilder.append("where parent_name = ?");
		if (!deleteContentsWithFolder) {
			stringBuilder.append(" and deleted_time = ").append(-1);
		}
		// String.valueOf turns a null parent name into the text "null" rather than binding a null
		// argument.
		Cursor cursor = database.rawQuery(stringBuilder.toString(), new String[]{String.valueOf(parentName)});
		// noFolders is false because the folders are needed below for recursion.
		ArrayList<Document> children = readDocuments(cursor, false, summary);
		cursor.close();
		ArrayList<Document> folders = new ArrayList<Document>();
		for (Document child : children) {
			if (child.meta.checkIsFolder()) {
				folders.add(child);
			}

			if (preserveFolders) {
				descendants.add(child);
			} else if (!child.meta.checkIsFolder()) {
				descendants.add(child);
			}
		}

		for (Document folder : folders) {
			// recur to descendants of folder
			collectChildren(folder.meta.getName(), summary, deleteContentsWithFolder, preserveFolders, descendants);
		}

		return descendants;
	}

	public boolean importDocument(String documentName, String parentName, InputStream inputStream, String title, String description, ArrayList<String> hashtags) {
		return false;
	}

	/**
	 * Inserts a full row with content and an empty spans_info; name is the primary key, so the
	 * name must not already be in the table.
	 */
	public boolean saveDocument(Document oldDocument) {
		try {
			ContentValues values = buildContentValues(oldDocument, false);
			database.insert("document", null, values);
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Writes every column, content included, to the row matching the document's name.
	 */
	public boolean updateDocumentWithBody(Document document) {
		try {
			ContentValues values = buildContentValues(document, false);
			database.update("document", values, "name=?", new String[]{String.valueOf(document.meta.getName())});
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Leaves content and spans_info untouched, because buildContentValues omits them when meta is
	 * true.
	 */
	public boolean updateDocumentMeta(Document document) {
		try {
			ContentValues values = buildContentValues(document, true);
			database.update("document", values, "name=?", new String[]{String.valueOf(document.meta.getName())});
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Replaces the hashtags of a stored document and saves metadata only; an unknown name is
	 * ignored.
	 */
	public void setHashtags(String name, String oldHashtags, String hashtags) {
		Document document = loadDocument(name);
		if (document == null) {
			return;
		}
		document.meta.setHashtags(hashtags);
		updateDocumentMeta(document);
	}

	public File getChildFile(String documentName, String filePath) {
		return new File(mediaDir.getPath() + File.separator + documentName + File.separator + filePath);
	}

	/**
	 * Path is mediaDir/referenceName/documentName/filePath, one level deeper than getChildFile's
	 * mediaDir/documentName/filePath.
	 */
	public File resolveFile(String referenceName, String documentName, String filePath) {
		return new File(mediaDir.getPath() + File.separator + referenceName + File.separator + documentName + File.separator + filePath);
	}

	/**
	 * Only the document's own parent_name changes; its descendants follow because they reference
	 * it by its unchanged name. Returns true without checking the update's result.
	 */
	public boolean moveDocument(String name, String parentName) {
		Document document = loadDocument(name);
		document.meta.setParentName(parentName);
		updateDocumentMeta(document);
		return true;
	}

	/**
	 * Walks parent names upward: false on reaching "root", true as soon as a name other than
	 * "root" has no row. Example: F whose parent G has no row gives true.
	 */
	public boolean isOrphaned(String parentName) {
		if ("root".equals(parentName)) {
			return false;
		}

		Document document = loadDocument(parentName);
		if (document == null) {
			return true;
		}

		return isOrphaned(document.meta.getParentName());
	}

	/**
	 * Hard delete, where an unknown name counts as success. A folder's row is removed first, then
	 * its children, trashed or not, are deleted recursively; rows with a type other than 1 or 2
	 * are left in place.
	 */
	public boolean deleteDocument(String name) {
		Document document = loadDocument(name);
		if (document == null) {
			return true;
		}

		if (document.meta.getType() == 1) {
			database.delete("document", "name=?", new String [] {name});
		} else if (document.meta.getType() == 2) {
			database.delete("document", "name=?", new String [] {name});
			ArrayList<String> childNames = new ArrayList<String>();
			// Child names are copied out and the cursor closed before recursing, so no cursor
			// stays open while nested deletes run.
			Cursor cursor = database.rawQuery("select name from document where parent_name = ?", new String[]{name});
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {
					String childName = cursor.getString(0);
					childNames.add(childName);
				} while (cursor.moveToNext());
			}
			cursor.close();

			for (String childName : childNames) {
				deleteDocument(childName);
			}
		}

		return true;
	}

	/**
	 * Stamps deleted_time with the current time; for a folder every descendant is stamped too,
	 * including subfolders and rows already trashed, each with its own clock reading.
	 */
	public void trashDocument(String name) {
        Document document = loadDocument(name);
        document.meta.setDeletedTime(AppUtils.currentTimeMillis());
        updateDocumentMeta(document);
		if (document.meta.getType() == 1) {
			return;
		}

        for (Document child : getChildDocuments(document.meta.getName())) {
            child.meta.setDeletedTime(AppUtils.currentTimeMillis());
            updateDocumentMeta(child);
        }
    }

	/**
	 * With meta true, content and spans_info are left out so an update keeps the stored body;
	 * otherwise spans_info is always written as an empty string. Booleans are stored as 1 or 0.
	 */
	public final ContentValues buildContentValues(Document document, boolean meta) {
		ContentValues values = new ContentValues();
		values.put("name", document.meta.getName());
		values.put("parent_name", document.meta.getParentName());
		values.put("title", document.meta.getTitle());
		if (!meta) {
			values.put("content", document.body.getContent());
		}
		values.put("content_preview", document.meta.getContentPreview());
		values.put("created_date", document.meta.getCreatedDate());
		values.put("modified_date", document.meta.getModifiedDate());
		values.put("type", document.meta.getType());
		values.put("hashtags", document.meta.getHashtags());
		values.put("cursor_pos", document.meta.getLastCursorPos());
		values.put("is_locked", document.meta.getLocked() ? 1 : 0);
		values.put("encoding", document.meta.getEncoding());
		values.put("rta_profile", document.meta.getRTAProfile());
		values.put("text_language", document.meta.getTextLanguage());
		if (!meta) values.put("spans_info", "");
		values.put("deleted_time", document.meta.getDeletedTime());
		values.put("manual_order", document.meta.getManualOrder());
		values.put("is_pinned", document.meta.getPinned() ? 1 : 0);
		values.put("last_sync_time", document.meta.getLastSyncTime());
		return values;
	}

	/**
	 * A null cursor gives an empty list. The type column sits at index 6 in the summary layout and
	 * at 7 in select *, so meta must match the query's columns; a continue inside the do-while
	 * still reaches moveToNext, so a skipped folder does not end the loop.
	 */
	public final ArrayList<Document> readDocuments(Cursor cursor, boolean noFolders, boolean meta) {
		ArrayList<Document> documents = new ArrayList<Document>();
		if (cursor == null) {
			return documents;
		}

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				if (noFolders && cursor.getInt(meta ? 6 : 7) == 2) continue;
				documents.add(readDocument(cursor, meta));
			} while (cursor.moveToNext());
		}
		return documents;
	}

	/**
	 * Reads by column position, so the cursor must come from the summary select when meta is true
	 * and from select * otherwise. In the full layout content is loaded only for type 1, and a
	 * read failure returns null after the catch below updates the row.
	 */
	public Document readDocument(Cursor cursor, boolean meta) {
		Document document = new Document();
		if (meta) {
			document.meta.setName(cursor.getString(0));
			document.meta.setParentName(cursor.getString(1));
			document.meta.setTitle(cursor.getString(2));
			document.meta.setContentPreview(cursor.getString(3));
			document.meta.setCreatedDate(cursor.getLong(4));
			document.meta.setModifiedDate(cursor.getLong(5));
			document.meta.setType(cursor.getInt(6));
			document.meta.setHashtags(cursor.getString(7));
			document.meta.setLastCursorPos(cursor.getInt(8));
			document.meta.setLocked(cursor.getInt(9) == 1);
			document.meta.setEncoding(cursor.getString(10));
			document.meta.setRTAProfile(cursor.getString(11));
			document.meta.setTextLanguage(cursor.getString(12));
			document.meta.setDeletedTime(cursor.getLong(13));
			document.meta.setManualOrder(cursor.getInt(14));
			document.meta.setPinned(cursor.getInt(15) == 1);
			document.meta.setLastSyncTime(cursor.getLong(16));
		} else {
			try {
				int type = cursor.getInt(7);
				document.meta.setName(cursor.getString(0));
				document.meta.setParentName(cursor.getString(1));
				document.meta.setTitle(cursor.getString(2));
				if (type == 1) {
					document.body.setContent(cursor.getString(3));
				}
				document.meta.setContentPreview(cursor.getString(4));
				document.meta.setCreatedDate(cursor.getLong(5));
				document.meta.setModifiedDate(cursor.getLong(6));
				document.meta.setType(type);
				document.meta.setHashtags(cursor.getString(8));
				document.meta.setLastCursorPos(cursor.getInt(9));
				document.meta.setLocked(cursor.getInt(10) == 1);
				document.meta.setEncoding(cursor.getString(11));
				document.meta.setRTAProfile(cursor.getString(12));
				document.meta.setTextLanguage(cursor.getString(13));
				if (type == 1) {
					document.body.setSpansInfo("");
				}
				document.meta.setDeletedTime(cursor.getLong(15));
				document.meta.setManualOrder(cursor.getInt(16));
				document.meta.setPinned(cursor.getInt(17) == 1);
				document.meta.setLastSyncTime(cursor.getLong(18));
			} catch (IllegalStateException e) {
				// the row could not be read: clear its spans info
				ContentValues contentValues = new ContentValues();
				contentValues.put("spans_info", "");
				database.update("document",
						contentValues,
						"name=?",
						new String[]{String.valueOf(cursor.getString(0))});
				document = null;
			}
		}
		return document;
	}

	/**
	 * Counts live notes whose hashtags column is empty, using the cursor's row count.
	 */
	public int countUntaggedDocuments() {
        Cursor cursor = database.rawQuery(
                "select hashtags,deleted_time,type from document where hashtags = ? and deleted_time = ? and type = ?",
                new String[]{"", String.valueOf(-1), String.valueOf(1)});
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

	/**
	 * True for trashed rows too, since deleted_time is not checked.
	 */
	public boolean hasDocument(String name) {
        Cursor cursor = database.rawQuery("select name from document where name = ? limit 1", new String[]{name});
        boolean isThere = cursor.getCount() > 0;
        cursor.close();
        return isThere;
    }

	/**
	 * Substring match through LIKE with the query wrapped in %, so a % or _ in the query acts as a
	 * wildcard; only live notes are searched, and rows come back in full layout with content.
	 */
	@Override
	public ArrayList<Document> searchContent(String query) {
		Cursor cursor = database.rawQuery("select * from document where type = 1 and deleted_time = ? and content like ?",
				new String[]{String.valueOf(-1), "%" + query + "%"});
		ArrayList<Document> documents = readDocuments(cursor, true, false);
		cursor.close();
		return documents;
	}

	/**
	 * Example: a note titled Draft in folder Work whose parent is root gives the titles Draft,
	 * Work, root, which are reversed and joined as "root/Work/Draft/". Returns null when the chain
	 * breaks before root.
	 */
	@Override
	public String getDocumentPath(String name) {
		ArrayList<String> paths = getTitlePath(name, new ArrayList<String>());
		if (paths == null) {
			return null;
		}
		Collections.reverse(paths);
		StringBuilder path = new StringBuilder();
		for (String aPath : paths) {
			path.append(aPath);
			path.append("/");
		}
		return path.toString();
	}

	// titles from the document up to "root"
	public final ArrayList<String> getTitlePath(String name, ArrayList<String> paths) {
		// The end marker is added as the text "root", not as a title loaded from a row.
		if ("root".equals(name)) {
			paths.add("root");
			return paths;
		}
		final Document document = loadDocument(name);
		if (document == null) {
			// A missing row anywhere below root makes the whole path null.
			return null;
		}
		paths.add(document.meta.getTitle());
		return getTitlePath(document.meta.getParentName(), paths);
	}

	// UNAVAILABLE METHODS
	@Override
	public ArrayList<String> getMissingNames(ArrayList<String> names) {
		return new ArrayList<String>();
	}

	@Override
	public long getDocumentSize(String name) {
		return 0;
	}

	@Override
	public WjDocGrowth getGrowthStats(String documentName) {
		return new WjDocGrowth();
	}

    // AVAILABLE

    /**
     * Query Document objects
     * @param summary is For choosing between calling readDocment(cursor, true/false);
     * @param excludeFolders includes only notes
     * @param excludeUndeleted includes only documents that are not trashed
     * @return list of Document objects, or objects with meta info only
     */
    @Override
    public ArrayList<Document> queryDocuments(boolean summary, boolean excludeFolders, boolean excludeUndeleted) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("select ");
        if (summary) {
            stringBuilder.append("name, parent_name, title, content_preview, created_date, modified_date, type, hashtags, cursor_pos, is_locked, encoding, rta_profile, text_language, deleted_time, manual_order, is_pinned, last_sync_time from document ");
        } else {
            stringBuilder.append("* from document ");
        }
        // Example: both flags true give "where type = 1 and deleted_time = -1", one flag gives its
        // single condition, and none returns every row including trashed ones; readDocuments gets
        // noFolders false because the type filter is already in the SQL.
        if (excludeFolders || excludeUndeleted) {
            stringBuilder.append("where");
            if (excludeFolders) {
                stringBuilder.append(" type = ").append(1);
            }
            if (excludeFolders && excludeUndeleted) {
                stringBuilder.append(" and");
            }
            if (excludeUndeleted) {
                stringBuilder.append(" deleted_time = ").append(-1);
            }
        }
        Cursor cursor = database.rawQuery(stringBuilder.toString(), null);
        ArrayList<Document> documents = readDocuments(cursor, false, summary);
        cursor.close();
        return documents;
    }

    /**
     * Same filter as countUntaggedDocuments, returning the names instead of a count.
     */
    @Override
    public ArrayList<String> getUntaggedNames() {
        ArrayList<String> untaggedNames = new ArrayList<String>();
        Cursor cursor = database.rawQuery("select name from document where type = ? and hashtags = ? and deleted_time = ?", new String[]{String.valueOf(1), "", String.valueOf(-1)});
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                untaggedNames.add(cursor.getString(0));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return untaggedNames;
    }

    // Conflict Resolution

    @Override
    public ConflictedDocInfo readConflictInfo(InputStream wfdFileIs, String name, String title, ArrayList<String> hashtags) {
        return null;
    }

    @Override
    public ArrayList<Document> findConflicts(ConflictedDocInfo additional, String importedDocName, String documentParentName, boolean importedDocIsLockedFolder) {
        return null;
    }

    /**
     * For a folder only: gives it a new random name and inserts a copy under that name, then does
     * the same for every descendant collected under the old name, whose row still exists since
     * nothing is deleted. Returns the new folder name first, then the descendants' new names, or
     * null for a note.
     */
    @Override
    public ArrayList<String> regenerateFolderNames(String folderName) {
        Document document = getDocument(folderName);
        if (document.meta.getType() == 2) {
            document.meta.generateRandomName();
            saveDocument(document);
            String newName = document.meta.getName();

            ArrayList<Document> collected = collectDescendants(folderName, false, new ArrayList<Document>());
            ArrayList<String> affectedNames = new ArrayList<String>();
            affectedNames.add(newName);
            for (Document m : collected) {
                m.meta.generateRandomName();
                saveDocument(m);
                affectedNames.add(m.meta.getName());
            }

            return affectedNames;
        }
        return null;
    }

    /**
     * Note counterpart of regenerateFolderNames: inserts the note under a fresh random name and
     * returns it, or null for a folder.
     */
    @Override
    public String regenerateName(String name) {
        Document document = getDocument(name);
        if (document.meta.getType() == 1) {
            document.meta.generateRandomName();
            saveDocument(document);
            return document.meta.getName();
        }
        return null;
    }

    /**
     * Checks the named document itself first, then each parent, returning true at the first locked
     * one and false on reaching "root".
     */
    @Override
    public boolean isInLockedFolder(String name) {
        if ("root".equals(name)) {
            return false;
        }

        Document document = loadDocument(name);
        if (document.meta.getLocked()) {
            return true;
        }
        return isInLockedFolder(document.meta.getParentName());
    }

    // NOT IMPLEMENTED FOR DOCUMENT DATABASE

    @Override
    public File getDocumentFile(String name) {
        return null;
    }

    @Override
    public boolean deleteGrowthStats(String test) {
        return false;
    }

    @Override
    public boolean saveGrowthStats(String documentName, WjDocGrowth growthStats, boolean majorChanges) {
        return false;
    }

    @Override
    public WjDocGrowth loadGrowthStats(String docName, boolean makeIfNone) {
        return null;
    }

    /**
     * Never runs while the version passed to the constructor stays at 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
