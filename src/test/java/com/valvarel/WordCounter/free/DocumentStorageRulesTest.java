/*
 * Exercises the document store's rules through a DocumentManager built on the Robolectric
 * application. The store covers trash states, moving, the tag index, folder renaming and locked
 * folders. Every test starts from the "root" folder saved in setUp and adds folders (type 2) and
 * notes (type 1) under it with save. Results are checked by counting names in the lists the store
 * returns. The deleted-time field carries the trash state: -1 while live, a positive stamp once
 * trashed, and -2 after a purge is asked for. Two tests reach below the manager by casting its
 * index to TagIndex and its storage to DocumentStore2.
 */
package com.valvarel.WordCounter.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import app.docs.Document;
import app.docs.DocumentStore2;
import app.docs.TagIndex;
import app.document.DocumentManager;

/**
 * The storage rules the document lists rest on, through the store every list uses.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentStorageRulesTest {

    /**
     * Built anew for each test in setUp, so documents saved by one test are reached only through
     * that test's own names.
     */
    DocumentManager store;

    @Before
    public void setUp() {
        // The "root" folder has type 2 and an empty parent name, and every test saves its first
        // documents under "root", so it has to be stored before any of them.
        store = new DocumentManager(RuntimeEnvironment.getApplication());
        Document root = new Document();
        root.meta.setType(2);
        root.meta.setName("root");
        root.meta.setParentName("");
        store.saveDocument(root);
    }

    /**
     * Creates a note under the parent, then overwrites its type, so the same helper makes folders
     * (2) and notes (1); returns the generated name that every later store call uses to address
     * the document.
     */
    String save(String parent, int type, String title, String content) {
        Document document = Document.createNote(parent);
        document.meta.setType(type);
        document.meta.setTitle(title);
        document.body.setContent(content);
        store.saveDocument(document);
        return document.meta.getName();
    }

    /**
     * Counts the list entries whose name equals the given one, casting each element to Document: 0
     * means absent and 1 present once, so a duplicate entry would show as 2.
     */
    static int count(ArrayList<?> documents, String name) {
        int n = 0;
        for (Object document : documents) {
            n += ((Document) document).meta.getName().equals(name) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void trashStatesLiveTrashedAndPurgePending() {
        String folder = save("root", 2, "Folder", "");
        String note = save(folder, 1, "Note", "text");
        // A freshly saved note starts in the live state, -1.
        assertEquals(-1, store.loadDocument(note).meta.getDeletedTime());

        // Trashing a folder stamps its notes too: they leave the lists for the trash bin
        store.trashDocument(folder);
        // Only the folder was trashed, yet its note now carries a positive deleted time as well.
        assertTrue(store.loadDocument(note).meta.getDeletedTime() > 0);
        // The trashed folder no longer appears among root's children.
        assertEquals(0, count(store.getChildren("root"), folder));
        assertEquals(1, count(store.listTrashed(), note));
        // The trash listing holds the stamped note but not the trashed folder itself.
        assertEquals(0, count(store.listTrashed(), folder));

        // Restoring the note alone brings it back to -1 even though its folder stays trashed.
        store.restoreDocument(note);
        assertEquals(-1, store.loadDocument(note).meta.getDeletedTime());

        // Deleting from the trash leaves -2 until the purge removes the files
        store.trashDocument(note);
        // The note has to be trashed before purgeDeleted is called on it, matching "deleting from
        // the trash".
        store.purgeDeleted(note);
        assertEquals(-2, store.loadDocument(note).meta.getDeletedTime());
        // A purge-pending note (-2) is no longer listed as trashed.
        assertEquals(0, count(store.listTrashed(), note));
    }

    @Test
    public void moveRefusesADescendantAndKeepsTheContentSearchable() {
        String outer = save("root", 2, "Outer", "");
        String inner = save(outer, 2, "Inner", "");
        String note = save("root", 1, "Note", "a findable sentence");

        // Moving a folder into its own child would make the folder its own ancestor, so the move
        // returns false and the parent name stays "root".
        assertFalse(store.moveDocument(outer, inner));
        assertEquals("root", store.loadDocument(outer).meta.getParentName());

        // A valid move returns true and puts the note among the target folder's children.
        assertTrue(store.moveDocument(note, inner));
        assertEquals(1, count(store.getChildren(inner), note));
        // Content search still finds the note by a word of its body after the move.
        assertEquals(1, count(store.searchContent("findable"), note));
    }

    @Test
    public void tagIndexAddsAndRemoves() {
        String note = save("root", 1, "Note", "");
        // With an empty tag list the untagged note is among the names returned.
        assertTrue(store.getMissingNames(new ArrayList<>()).contains(note));

        // setHashtags takes the old and the new tag string, both written as "#tag#tag"; here the
        // old one is empty.
        store.setHashtags(note, "", "#a#b");
        // Asked for tag "a", exactly the one tagged note comes back.
        assertEquals(Collections.singletonList(note), store.getMissingNames(new ArrayList<>(Collections.singletonList("a"))));
        // Once tagged, the note drops out of the result for an empty tag list.
        assertFalse(store.getMissingNames(new ArrayList<>()).contains(note));

        // Going from "#a#b" to "#b" must take the note out of tag "a" and leave it in "b".
        store.setHashtags(note, "#a#b", "#b");
        assertTrue(store.getMissingNames(new ArrayList<>(Collections.singletonList("a"))).isEmpty());
        assertEquals(Collections.singletonList(note), store.getMissingNames(new ArrayList<>(Collections.singletonList("b"))));
    }

    @Test
    public void tagIndexMatchesWholeNames() {
        // Works on the index directly; each addDocumentTag appends "#" plus the document name to
        // the tag's entry.
        TagIndex tags = (TagIndex) store.index;
        tags.addDocumentTag("t", "ab");
        tags.addDocumentTag("t", "a");
        // Names are kept in the order added: "ab" first, then "a".
        assertEquals("#ab#a", tags.getTagDocuments("t"));
        tags.removeDocumentTag("t", "a");
        // Removal matches whole names: taking out "a" leaves "#ab", whereas cutting the first "#a"
        // substring would have left "b#a".
        assertEquals("#ab", tags.getTagDocuments("t"));
    }

    @Test
    public void regeneratingFolderNamesKeepsTheNesting() {
        String outer = save("root", 2, "Outer", "");
        String inner = save(outer, 2, "Inner", "");
        save(inner, 1, "Note", "text");
        // Folder renaming lives in the storage layer, so the test reaches it through this cast.
        DocumentStore2 storage = (DocumentStore2) store.storage;

        // The new names come back as the folder's, then its subtree's; nesting stays as it was
        ArrayList<String> names = storage.regenerateFolderNames(outer);
        // The first returned name belongs to the folder itself; the others are told apart by type
        // (2 for the inner folder, anything else for the note) rather than by their position.
        String newInner = null;
        String newNote = null;
        // Skips index 0, the outer folder's new name.
        for (String name : names.subList(1, names.size())) {
            if (storage.loadEntry(name, true).meta.getType() == 2) {
                newInner = name;
            } else {
                newNote = name;
            }
        }
        // The inner folder's parent is the outer folder's new name, and the note's parent is the
        // inner folder's new name.
        assertEquals(names.get(0), storage.loadEntry(newInner, true).meta.getParentName());
        assertEquals(newInner, storage.loadEntry(newNote, true).meta.getParentName());
    }

    @Test
    public void aLockedFolderHidesWhatIsInIt() {
        String folder = save("root", 2, "Folder", "");
        String inner = save(folder, 2, "Inner", "");
        String note = save(inner, 1, "Note", "");
        // Nothing is locked yet, so a note two levels down is not in a locked folder.
        assertFalse(store.isInLockedFolder(note));

        Document locked = store.loadDocument(folder);
        locked.meta.setLocked(true);
        // The lock is set on the loaded copy and only takes effect once updateDocumentMeta stores
        // it.
        store.updateDocumentMeta(locked);
        // A lock on the outer folder reaches the note through the unlocked inner folder.
        assertTrue(store.isInLockedFolder(note));
        // The top folder has no folder above it, so it is never inside a locked one.
        assertFalse(store.isInLockedFolder("root"));
    }
}
