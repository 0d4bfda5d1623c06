/*
 * Keeps each document as a directory under rootDir named after the document, holding a .docmeta
 * file, a body file for type 1 entries, and optional Media, growth and History subdirectories.
 * loadEntry and saveEntry are the only methods that read and write the meta and body files, and
 * most queries walk entryIterator, which lists rootDir through listDocumentNames and loads each
 * directory lazily. The tree exists only as parent names inside each meta, with the literal name
 * "root" ending every chain, so isDescendant and pathTitles climb it one load at a time. Export
 * copies entries into a scratch store, renames them to random UUIDs there and zips them with a
 * serialized spec as the archive comment.
 */
package app.docs;

import android.content.Context;

import com.valvarel.WordCounter.free.filesystem.WjDocBody;
import com.valvarel.WordCounter.free.filesystem.WjDocGrowth.WjDocGrowth;
import com.valvarel.WordCounter.free.filesystem.WjDocMeta;
import com.valvarel.WordCounter.free.filesystem.WjExportedFileSpec;

import app.util.FileUtils;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.UUID;

import app.util.AppUtils;

/**
 * Local storage
 */
public class DocumentStore2 implements DocumentStore, DocumentQuery {

    /**
     * Fixed cache path for the zip built by getDocumentFile; each export deletes and rewrites it,
     * so a File returned earlier is replaced by the next export.
     */
    public final File exportFile;
    public final File importFile;
    /**
     * Parent of every document directory; each child directory's name is the document's name and
     * must match the name stored in its meta.
     */
    public final File rootDir;
    public final Context context;

    /**
     * Creates rootDir under the app's private files directory if it is absent; directory selects
     * an independent store, as getDocumentFile does with "tempDir".
     */
    public DocumentStore2(Context context, String directory) {
        this.context = context;
        exportFile = new File(context.getCacheDir().getPath(), "ExportedWjDocs.zip");
        importFile = new File(context.getCacheDir().getPath(), "ImportedWjDocs.zip");
        File txtFile = new File(context.getCacheDir().getPath(), "ImportedTxt.txt");
        File mdFile = new File(context.getCacheDir().getPath(), "ImportedMd.md");
        //storage root dir
        rootDir = new File(context.getFilesDir(), directory);
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
    }

    /**
     * Same path that loadEntry and saveEntry use for the body; builds the path only and creates
     * nothing.
     */
    public File bodyFile(String name) {
        return new File(docDir(name).getPath() + File.separator + "body");
    }

    public File docDir(String name) {
        return new File(rootDir, name);
    }

    /**
     * Guarantees a directory: a plain file at the path is deleted, then the directory is made with
     * mkdir, which only succeeds if the document directory already exists. Because calling it
     * creates the folder, exists() checks on its result, as in copyAttachments, are true whenever
     * creation succeeded.
     */
    public File growthDir(String name) {
        File dir = new File(docDir(name), "growth");
        if (dir.exists() && dir.isFile()) {
            dir.delete();
        }
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir;
    }

    /**
     * Only type 1 entries are handled; anything else returns null. The old directory stays in
     * place, so the result is a copy under a fresh random name, with Media, growth and History
     * copied over.
     */
    @Override
    public String regenerateName(String name) {
        // The entry must exist, since loadEntry returns null for a missing or unreadable one.
        // Loading with the body lets saveEntry write the body under the new name.
        Document document = loadEntry(name, false);
        if (document.meta.getType() == 1) {
            //generate a new random name
            document.meta.generateRandomName();
            //save under the new name
            saveEntry(document, false);
            String newName = document.meta.getName();
            try {
                // If copying attachments fails, the new directory is removed so no half-copied
                // entry remains; the original is untouched.
                copyAttachments(name, newName);
            } catch (IOException e) {
                //delete a new name folder
                FileUtils.deleteRecursively(docDir(newName));
                return null;
            }
            return newName;
        }
        return null;
    }

    /**
     * Folder counterpart of regenerateName: copies a type 2 entry and every descendant to fresh
     * random names, keeping the tree shape. Returns the new folder name first, then each new child
     * name in getChildren order; null when the entry is not type 2.
     */
    @Override
    public ArrayList<String> regenerateFolderNames(String name) {
        Document document = loadEntry(name, false);
        if (document.meta.getType() == 2) {
            //generate a new name
            document.meta.generateRandomName();
            saveEntry(document, false);
            String newFolderName = document.meta.getName();
            //rename children and copy their accessories
            ArrayList<Document> children = getChildren(name, false);
            ArrayList<String> newNames = new ArrayList<>();
            newNames.add(newFolderName);
            // Old-to-new name map, filled completely by the first loop before any parent link is
            // rewritten, so a child whose parent folder comes later in the list still finds that
            // folder's new name. Example: folder A becomes A', subfolder B becomes B', document C
            // with parent B gets renamed.get("B") = B'.
            HashMap<String, String> renamed = new HashMap<>();
            renamed.put(name, newFolderName);
            ArrayList<String> oldNames = new ArrayList<>();
            for (Document child : children) {
                String oldName = child.meta.getName();
                oldNames.add(oldName);
                child.meta.generateRandomName();
                renamed.put(oldName, child.meta.getName());
            }
            for (int i = 0; i < children.size(); i++) {
                Document child = children.get(i);
                String oldName = oldNames.get(i);
                child.meta.setParentName(renamed.get(child.meta.getParentName()));
                saveEntry(child, false);
                try {
                    copyAttachments(oldName, child.meta.getName());
                } catch (IOException e) {
                    // A failed copy removes only that child's new directory; its name is still
                    // added to the result and the loop continues.
                    FileUtils.deleteRecursively(docDir(child.meta.getName()));
                }
                newNames.add(child.meta.getName());
            }
            return newNames;
        }
        return null;
    }

    @Override
    public void compact() {
        if (!rootDir.exists()) {
            rootDir.mkdir();
        }
    }

    @Override
    public boolean hasDocument(String compressedName) {
        // Counts any entry whose .docmeta can be read, including trashed ones.
        return !(loadEntry(compressedName, true) == null);
    }

    @Override
    public ArrayList<Document> searchContent(String text) {
        Iterator<Document> iterator = entryIterator(false);
        ArrayList<Document> list = new ArrayList<>();
        while(iterator.hasNext()){
            Document document = iterator.next();
            if(document == null) continue;
            if(!document.meta.checkIsUndeleted()) continue;
            if(document.body.getContent().contains(text)){
                list.add(document);
            }
        }
        return list;
    }

    @Override
    public ArrayList<String> getMissingNames(ArrayList<String> names) {
        return new ArrayList<>();
    }

    @Override
    public ArrayList<Document> getModifiedSince(long time) {
        Iterator<Document> iterator = entryIterator(true);
        ArrayList<Document> list = new ArrayList<>();
        while(iterator.hasNext()){
            Document document = iterator.next();
            if(document == null) continue;
            if(!document.meta.checkIsUndeleted() || !(document.meta.getModifiedDate() > time) ) continue;
            list.add(document);
        }
        return list;
    }

    @Override
    public boolean saveGrowthStats(String documentName, WjDocGrowth growth, boolean metaOnly) {
        try {
            //export bodies
            if(!metaOnly){
                String json = growth.serializeBodies();
                File gbody = new File(growthDir(documentName), "gbody");
                writeFile(gbody, json);
            }
            //export metas
            String json = null;
            json = growth.serializeMetas();
            File gmeta = new File(growthDir(documentName), ".gmeta");
            writeFile(gmeta, json);
            return true;
        } catch (IOException e) {

        }
        return false;
    }

    @Override
    public WjDocGrowth loadGrowthStats(String compressedName, boolean metaOnly) {
        try {
            WjDocGrowth growth = new WjDocGrowth();
            if(!metaOnly){
                String bodyJson = readFile(new File(growthDir(compressedName), "gbody"));
                growth.loadBodies(bodyJson);
            }
            String metaJson = readFile(new File(growthDir(compressedName), ".gmeta"));
            growth.loadMetas(metaJson);
            return growth;
        } catch (IOException e) {
            return new WjDocGrowth();
        }
    }

    @Override
    public WjDocGrowth getGrowthStats(String compressedName) {
        return new WjDocGrowth();
    }

    @Override
    public boolean deleteGrowthStats(String compressedName) {
        return FileUtils.deleteRecursively(growthDir(compressedName));
    }

    @Override
    public ArrayList<Document> findConflicts(ConflictedDocInfo documentInfo, String loaderId, String root, boolean metaOnly) {
        return null;
    }

    @Override
    public ConflictedDocInfo readConflictInfo(InputStream inputStream, String loaderId, String rootName, ArrayList<String> existingNames) {
        return null;
    }

    @Override
    public boolean isInLockedFolder(String name) {
        if("root".equals(name)) return false;
        Document document = loadEntry(name, true);
        if(document.meta.getLocked()){
            return true;
        }
        return isInLockedFolder(document.meta.getParentName());
    }

    @Override
    public int countUntaggedDocuments() {
        return 0;
    }

    /**
     * Returns all descendants at any depth, not only direct children, in directory listing order;
     * null when the entry is missing or not type 2. Each candidate costs one load plus one load
     * per ancestor in isDescendant.
     */
    public ArrayList<Document> getChildren(String documentName, boolean metaOnly) {
        Document parent = loadEntry(documentName, true);
        if(parent == null) return null;
        if(parent.meta.getType() != 2) return null;
        ArrayList<Document> children = new ArrayList<>();
        Iterator<Document> iterator = entryIterator(metaOnly);
        while(iterator.hasNext()){
            Document document = iterator.next();
            if(isDescendant(document, documentName)){
                children.add(document);
            }
        }
        return children;
    }

    @Override
    public ArrayList<Document> getChildren(String documentName) {
        ArrayList<Document> result = new ArrayList<>();
        Iterator<Document> iterator = entryIterator(true);
        while(iterator.hasNext()){
            Document document = iterator.next();
            if(document == null) continue;
            if(document.meta.checkIsUndeleted() && (document.meta.getParentName().equals(documentName))){
                result.add(document);
            }
        }
        return result;
    }

    @Override
    public ArrayList<Document> getDescendants(String documentName, boolean metaOnly) {
        return new ArrayList<>();
    }

    @Override
    public String getDocumentPath(String compressedName) {
        ArrayList<String> tree = pathTitles(compressedName, new ArrayList<String>());
        Collections.reverse(tree);
        StringBuilder stringBuilder = new StringBuilder();
        for(String string : tree){
            stringBuilder.append(string).append("/");
        }
        return stringBuilder.toString();
    }

    @Override
    public ArrayList<String> getUntaggedNames() {
        ArrayList<String> list = new ArrayList<>();
        Iterator<Document> iterator = entryIterator(true);
        while(iterator.hasNext()){
            Document document = iterator.next();
            if(!document.meta.checkIsDocument()) continue;
            if(document.meta.getHashtags().equals("")){
                list.add(document.meta.getName());
            }
        }
        return list;
    }

    @Override
    public void close() {

    }

    @Override
    public long getDocumentSize(String name) {
        try{
            File file = docDir(name);
            if(file.exists()){
                ArrayList<String> files = listFilesRecursive(file, new ArrayList<String>());
                long size = 0;
                Iterator<String> iterator = files.iterator();
                while(iterator.hasNext()){
                    File next = new File(iterator.next());
                    size += next.length();
                }
                return size;
            }
        }catch (Exception e){

        }
        return 0;
    }

    /**
     * Appends file paths depth-first into the supplied list and returns that same list;
     * directories themselves add nothing.
     */
    public final ArrayList<String> listFilesRecursive(File file, ArrayList<String> files){
        if(file.exists()){
            File[] list = file.listFiles();
            if(list != null){
                for(File listFile : list){
                    if(listFile.isFile()){
                        files.add(listFile.getPath());
                    }else{
                        listFilesRecursive(listFile, files);
                    }
                }
            }
        }
        return files;
    }

    @Override
    public ArrayList<Document> getPinnedDocuments() {
        ArrayList<Document> list = new ArrayList<>();
        Iterator<Document> iterator = entryIterator(true);
        while(iterator.hasNext()){
            Document document = iterator.next();
            if(document == null) continue;
            if(document.meta.checkIsPined()){
                list.add(document);
            }
        }
        return list;
    }

    @Override
    public Document loadDocument(String compressedName) {
        return loadEntry(compressedName, true);
    }

    @Override
    public boolean moveDocument(String child, String targetParent) {
        Document document = loadEntry(child, true);
        if(document == null) return false;
        document.meta.setParentName(targetParent);
        saveEntry(document, true);
        return true;
    }

    @Override
    public void setHashtags(String name, String id, String text) {
        Document document = loadEntry(name, true);
        if(document == null) return;
        document.meta.setHashtags(text);
        saveEntry(document, true);
    }

    @Override
    public boolean importDocument(String compressedName, String loaderId, InputStream stream, String reference, String cursor, ArrayList<String> folderNames) {
        return false;
    }

    @Override
    public ArrayList<Document> queryDocuments(boolean metaOnly, boolean documentsOnly, boolean undeletedOnly) {
        Iterator<Document> iterator = entryIterator(metaOnly);
        ArrayList<Document> list = new ArrayList<>();
        while(iterator.hasNext()){
            Document document = iterator.next();
            if(document == null) continue;
            if(documentsOnly && !document.meta.checkIsDocument()) continue;
            if(undeletedOnly && !document.meta.checkIsUndeleted()) continue;
            list.add(document);
        }
        return list;
    }

    @Override
    public boolean saveDocument(Document document) {
        return saveEntry(document, false);
    }

    @Override
    public void trashDocument(String compressedName) {
        Document document = loadEntry(compressedName, true);
        document.meta.setDeletedTime(AppUtils.currentTimeMillis());
        saveEntry(document, true);
        if(document.meta.getType() == 1) return;
        ArrayList<Document> children = getChildren(document.meta.getName(), true);
        for(Document child : children){
            child.meta.setDeletedTime(AppUtils.currentTimeMillis());
            saveEntry(child, true);
        }
    }

    /**
     * Hard delete. For a type 2 entry, every descendant directory is collected before any is
     * removed, because isDescendant loads ancestors and would stop finding grandchildren once
     * their parent folder was gone. Returns true even when the entry was missing.
     */
    public boolean deleteDocument(String name) {
        Document document = loadEntry(name, true);
        if(document != null){
            //delete each children
            if(document.meta.getType() == 2){
                ArrayList<File> files = new ArrayList<>();
                Iterator<Document> iterator = entryIterator(true);
                while(iterator.hasNext()){
                    Document document1 = iterator.next();
                    if(isDescendant(document1, name)){
                        files.add(docDir(document1.meta.getName()));
                    }
                }
                for(File child : files){
                    FileUtils.deleteRecursively(child);
                }
            }
            //delete content
            FileUtils.deleteRecursively(docDir(name));
        }
        return true;
    }

    /**
     * Climbs parent names one load at a time until it meets parent (true) or reaches "root" or a
     * failed load (false). Example: C under B under A, isDescendant(C, "A"): C's parent B is not
     * A, so B is loaded, and B's parent is A, giving true. The root entry is never a descendant.
     */
    public final boolean isDescendant(Document child, String parent){
        if(child == null)return false;
        if(child.meta.getName().equals("root")){
            return false;
        }
        if(child.meta.getParentName().equals(parent)) return true;
        if("root".equals(child.meta.getParentName())){
            return false;
        }
        return isDescendant(loadDocument(child.meta.getParentName()), parent);
    }

    /**
     * Appends the entry's title, then recurses on its parent until the literal "root", so dest
     * runs from leaf to root and ends with "root".
     */
    public final ArrayList<String> pathTitles(String name, ArrayList<String> dest){
        if("root".equals(name)){
            dest.add("root");
            return dest;
        }
        Document document = loadEntry(name, true);
        dest.add(document.meta.getTitle());
        return pathTitles(document.meta.getParentName(), dest);
    }

    /**
     * Central read: parses .docmeta and, for type 1 with metaOnly false, also parses body. Any
     * IOException, such as a missing directory or file, gives null. On a full load,
     * upgradeFormatting may change the document, which is then saved straight back, so a read can
     * write to disk.
     */
    public final Document loadEntry(String compressedName, boolean metaOnly) {
        try {
            File metafile = new File(docDir(compressedName), ".docmeta");
            String json = readFile(metafile);
            Document document = new Document();
            document.meta = WjDocMeta.fromSerializedString(json);
            if(document.meta.getType() == 1 && !metaOnly){
                File bodyFile = new File(docDir(compressedName), "body");
                json = readFile(bodyFile);
                document.body = WjDocBody.fromSerialiedString(json);
            }
            if(!metaOnly){
                if(document.upgradeFormatting()){
                    saveEntry(document, false);
                }
            }
            return document;
        } catch (IOException ignored) {
        }
        return null;
    }

    /**
     * Reads line by line with the platform default charset and appends "\n" after every line, so a
     * non-empty file's text always ends with a newline and "\r\n" endings become "\n".
     */
    public final String readFile(File file) throws IOException {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
        String s = null;
        try {
            while((s = reader.readLine()) != null){
                builder.append(s).append("\n");
            }
        } finally {
            reader.close();
        }
        return builder.toString();
    }

    /**
     * Moves the directory, then sets the meta name so the directory name and the meta name agree;
     * returns null without changes when newName already has a readable entry. For a type 2 entry,
     * undeleted direct children found under the old name get their parent link repointed.
     */
    public String renameDocument(String name, String newName){
        boolean exists = hasDocument(newName);
        if(exists) return null;
        File parent = new File(rootDir.getPath() + File.separator + newName);
        FileUtils.moveDirectory(docDir(name), parent);

        Document document = loadEntry(newName, true);
        document.meta.setName(newName);
        saveEntry(document, true);
        if(document.meta.getType() == 2){
            ArrayList<Document> childs = getChildren(name);
            for(Document iterator : childs){
                iterator.meta.setParentName(newName);
                saveEntry(iterator, true);
            }
        }
        return newName;
    }

    @Override
    public boolean updateDocumentMeta(Document document) {
        return saveEntry(document, true);
    }

    @Override
    public boolean updateDocumentWithBody(Document document) {
        return saveEntry(document, false);
    }

    @Override
    public Document getDocument(String compressedName) {
        return loadEntry(compressedName, false);
    }

    /**
     * Central write: makes sure the directory named by the meta exists, writes .docmeta, and for
     * type 1 with metaOnly false and a body present also writes body. Returns false if the
     * directory cannot be created or a write fails; a body failure leaves the new .docmeta already
     * written.
     */
    public final boolean saveEntry(Document document, boolean metaOnly) {
        File parent = null;
        boolean b = false;
        parent = new File(docDir(document.meta.getName()).getPath());
        b = parent.exists();
        if(!b){
            b = parent.mkdirs();
        }
        if(!b) return false;
        File metafile = null;
        String json = null;
        try {
            String name = document.meta.getName();
            parent = new File(docDir(name).getPath());
            metafile = new File(parent, ".docmeta");
            json = document.meta.toSerializedString();
            writeFile(metafile, json);
            if(document.meta.getType() == 1){
                if(!metaOnly && document.body != null){
                    String title = document.meta.getName();
                    File bodyFile = new File(docDir(title).getPath() + File.separator + "body");
                    json = document.body.toSerializedString();
                    writeFile(bodyFile, json);
                }
            }
            return true;
        } catch (IOException ignored) {
            return false;
        }
    }

    /**
     * Overwrites the whole file with the default charset; close runs in finally, so the stream is
     * released even if write throws.
     */
    public final void writeFile(File file, String json) throws IOException {
        OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(file));
        try {
            osw.write(json);
        } finally {
            osw.close();
        }
    }

    @Override
    public File getDocumentFile(String compressedName) {
        Document document = loadEntry(compressedName, true);
        if(document == null) return null;
        //create document store
        DocumentStore2 tempStore = new DocumentStore2(context, "tempDir");
        // Clears leftovers from an earlier export so only this export's entries get zipped;
        // compact then recreates the empty root.
        FileUtils.deleteRecursively(tempStore.rootDir);
        tempStore.compact();
        //import to temp storage
        WjExportedFileSpec spec = new WjExportedFileSpec();
        spec.setOriginalRootDocumentName(compressedName);
        if(document.meta.getType() == 1){
            spec.setFileType(1);
            tempStore.importDocument(this, compressedName);
            String newName = tempStore.renameDocument(compressedName, UUID.randomUUID().toString());
            spec.setRootDocumentName(newName);
        }else if(document.meta.getType() == 2){
            spec.setFileType(2);
            tempStore.importDocument(this, compressedName);
            // Descendants at any depth, read from this store; each one is copied under its own
            // name first.
            ArrayList<Document> variants = getChildren(compressedName, true);
            for(Document child : variants){
                tempStore.importDocument(this, child.meta.getName());
            }
            // Each rename also repoints the parent links of that entry's undeleted direct
            // children, so once every entry is renamed those links use the new names, whatever
            // order the renames run in.
            String newRootName = tempStore.renameDocument(compressedName, UUID.randomUUID().toString());
            for(Document child : variants){
                String newChildName = tempStore.renameDocument(child.meta.getName(), UUID.randomUUID().toString());
            }
            spec.setRootDocumentName(newRootName);
        }
        //add included documents to list
        try{
            //zip files
            if(exportFile.exists()){
                exportFile.delete();
            }
            ZipFile writer = new ZipFile(exportFile);
            ZipParameters config = new ZipParameters();
            config.setCompressionMethod(8);
            config.setCompressionLevel(5);
            config.setEncryptFiles(false);
            Iterator<Document> iterator = tempStore.entryIterator(true);
            while(iterator.hasNext()){
                Document doc = iterator.next();
                spec.addDocument(doc.meta.getName());
                File sourceDir = tempStore.docDir(doc.meta.getName());
                // Adds each entry directory to the archive as its own folder, named by the entry's
                // UUID.
                writer.addFolder(sourceDir, config);
            }
            String serialized = spec.toSerializedString();
            writer.setComment(serialized);
            //delete temporary store
            FileUtils.deleteRecursively(tempStore.rootDir);
        }catch (Exception e){
            // Any failure while zipping discards the temporary store and returns null; exportFile
            // may be left partly written.
            FileUtils.deleteRecursively(tempStore.rootDir);
            return null;
        }
        return exportFile;
    }

    @Override
    public File getChildFile(String compressedName, String child) {
        return new File(docDir(compressedName).getPath() + File.separator + "Media" + File.separator + child);
    }

    @Override
    public File resolveFile(String compressedName, String parent, String child) {
        return new File(docDir(compressedName).getPath() + File.separator + "Media" + File.separator + parent + File.separator + child);
    }

    public File mediaDir(String name) {
        return new File(docDir(name).getPath() + File.separator + "Media");
    }

    /**
     * Copies a whole entry directory from another store into this rootDir under the same name.
     * Returns false when this store already holds that name, when the source is missing, or when
     * the copy throws.
     */
    public boolean importDocument(DocumentStore2 sourceStore, String name) {
        File source = sourceStore.docDir(name);
        //make sure dir exists
        if(!rootDir.exists()){
            rootDir.mkdir();
        }
        if(docDir(name).exists())return false;//do not override
        if(source.exists()){
            try {
                FileUtils.copyToDirectory(source, rootDir);
                return true;
            } catch (IOException e) {

            }
        }
        return false;
    }

    /**
     * Adds the directory size of every descendant at any depth, as listed by getChildren, to the
     * entry's own size.
     */
    public long sizeOf(String name) {
        long size = getDocumentSize(name);
        ArrayList<Document> children = getChildren(name, true);
        for(Document child : children){
            size += getDocumentSize(child.meta.getName());
        }
        return size;
    }

    /**
     * Classifies each subdirectory of rootDir by its files alone: .docmeta plus body is type 1,
     * .docmeta without body is type 2, and anything else is skipped. Order follows File.listFiles,
     * which is unspecified, so callers get no stable ordering.
     */
    public ArrayList<String> listDocumentNames(boolean useFolders, boolean useDocuments){
        ArrayList<String> sources = new ArrayList<>();
        File dir = rootDir;
        File[] list = dir.listFiles();
        if (list == null) return sources;
        for (File compressed : list) {
            int type = -1;
            if (compressed.exists()) {
                if (compressed.isDirectory()) {
                    File body = new File(compressed, "body");
                    File metafile = new File(compressed, ".docmeta");
                    boolean b = body.exists();
                    if (metafile.exists()) {
                        if (b) {
                            type = 1;
                        } else {
                            type = 2;
                        }
                    }
                }
            }
            if (useDocuments && type == 1) {
                sources.add(compressed.getName());
            } else if (type == 2 && useFolders) {
                sources.add(compressed.getName());
            }
        }
        return sources;
    }

    /**
     * Takes the names once, then loads each one on next(), so entries added later are missed and
     * an entry removed in the meantime comes back as null, which is why callers skip nulls. The
     * one-element array holds the cursor because the anonymous class can only capture effectively
     * final locals.
     */
    public Iterator<Document> entryIterator(boolean metaOnly){
        final ArrayList<String> list = listDocumentNames(true, true);
        final int[] iterator = {-1};
        return new Iterator(){

            @Override
            public boolean hasNext() {
                boolean b = (iterator[0] + 1 < list.size());
                return b;
            }

            @Override
            public Object next() {
                iterator[0] += 1;
                return loadEntry(list.get(iterator[0]), metaOnly);
            }
        };
    }

    /**
     * Copies Media, growth and History into the dst directory. growthDir and historyDir create
     * their directories in src as a side effect, so those two copies normally run even when empty,
     * and the first failing copy stops the rest.
     */
    public void copyAttachments(String src, String dst) throws IOException {
        File dstFile = docDir(dst);
        if(mediaDir(src).exists()) FileUtils.copyToDirectory(mediaDir(src), dstFile);
        if(growthDir(src).exists()) FileUtils.copyToDirectory(growthDir(src), dstFile);
        if(historyDir(src).exists()) FileUtils.copyToDirectory(historyDir(src), dstFile);
    }

    /**
     * Same create-on-demand behaviour as growthDir, for the History subdirectory.
     */
    public File historyDir(String name) {
        File file = new File(docDir(name), "History");
        if(file.exists() && file.isFile()){
            file.delete();
        }
        if(!file.exists()){
            file.mkdir();
        }
        return file;
    }
}
