package app.util;

/**
 * Small file, stream, asset, markup and view helpers shared across the app.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Reads a text asset whole, as UTF-8.
     */
    public static String readAsset(android.content.Context context, String path) throws java.io.IOException {
        try (java.io.InputStream input = context.getAssets().open(path)) {
            java.io.ByteArrayOutputStream output = new java.io.ByteArrayOutputStream();
            copy(input, output);
            return output.toString("UTF-8");
        }
    }

    /**
     * Copies the stream to its end; neither stream is closed.
     */
    public static void copy(java.io.InputStream input, java.io.OutputStream output) throws java.io.IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
    }

    /**
     * Copies a file, creating or replacing the target.
     */
    public static void copyFile(java.io.File source, java.io.File target) throws java.io.IOException {
        try (java.io.InputStream input = new java.io.FileInputStream(source);
             java.io.OutputStream output = new java.io.FileOutputStream(target)) {
            copy(input, output);
        }
    }

    /**
     * Deletes a file, or a folder with everything in it. Returns false when something stays.
     */
    public static boolean deleteRecursively(java.io.File file) {
        java.io.File[] children = file.listFiles();
        if (children != null) {
            for (java.io.File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete() || !file.exists();
    }

    /**
     * Finds a view by id among the descendants of root (not root itself), or null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends android.view.View> T findChildViewById(android.view.View root, int id) {
        if (!(root instanceof android.view.ViewGroup)) {
            return null;
        }
        android.view.ViewGroup group = (android.view.ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                return (T) found;
            }
        }
        return null;
    }

    /**
     * True when the database has a table of that name.
     */
    public static boolean tableExists(android.database.sqlite.SQLiteDatabase db, String table) {
        try (android.database.Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{table})) {
            return cursor.moveToFirst();
        }
    }

    /**
     * The opening markup tag of a name: "b" gives "&lt;b&gt;".
     */
    public static String openTag(String name) {
        return "<" + name + ">";
    }

    /**
     * The closing markup tag of a name: "b" gives "&lt;/b&gt;".
     */
    public static String closeTag(String name) {
        return "</" + name + ">";
    }

    /**
     * Copies a file into the stream; closes the stream afterwards when close is true.
     */
    public static void copyToStream(java.io.File source, java.io.OutputStream output, boolean close) throws java.io.IOException {
        try (java.io.InputStream input = new java.io.FileInputStream(source)) {
            copy(input, output);
            output.flush();
        } finally {
            if (close) {
                output.close();
            }
        }
    }

    /**
     * Makes sure the folder exists (creating it and its parents). Returns true when it does.
     */
    public static boolean prepareDirectory(java.io.File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Writes the text to the file as UTF-8, replacing what it held.
     */
    public static void writeText(java.io.File file, String text) throws java.io.IOException {
        try (java.io.OutputStream output = new java.io.FileOutputStream(file)) {
            output.write(text.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
    }

    /**
     * Moves a folder to a new path (which must not exist yet); copies and deletes when a rename
     * is not possible. Returns true when the folder stands at the new path.
     */
    public static boolean moveDirectory(java.io.File source, java.io.File target) {
        if (source.renameTo(target)) {
            return true;
        }
        try {
            copyDirectory(source, target);
        } catch (java.io.IOException e) {
            return false;
        }
        return deleteRecursively(source);
    }

    /**
     * Copies a file or a folder with everything in it into the folder target, under its own name.
     */
    public static void copyToDirectory(java.io.File source, java.io.File targetDir) throws java.io.IOException {
        if (!prepareDirectory(targetDir)) {
            throw new java.io.IOException("cannot create " + targetDir);
        }
        java.io.File target = new java.io.File(targetDir, source.getName());
        if (source.isDirectory()) {
            copyDirectory(source, target);
        } else {
            copyFile(source, target);
        }
    }

    /**
     * Copies a folder's content into target (created when missing), recursively.
     */
    public static void copyDirectory(java.io.File source, java.io.File target) throws java.io.IOException {
        java.io.File[] children = source.listFiles();
        if (children == null || !prepareDirectory(target)) {
            throw new java.io.IOException("cannot copy " + source);
        }
        for (java.io.File child : children) {
            if (child.isDirectory()) {
                copyDirectory(child, new java.io.File(target, child.getName()));
            } else {
                copyFile(child, new java.io.File(target, child.getName()));
            }
        }
    }

    /**
     * An empty, self-closed markup element: "w__u" gives "&lt;w__u/&gt;".
     */
    public static String emptyElement(String name) {
        return "<" + name + "/>";
    }

    /**
     * Follows the path of tag names down from node, each step taking the first element of that
     * name below the previous one; null when a step finds none.
     */
    public static org.jsoup.nodes.Element findElement(org.jsoup.nodes.Element node, String... path) {
        org.jsoup.nodes.Element found = node;
        for (String name : path) {
            if (found == null) {
                return null;
            }
            found = found.selectFirst(name);
        }
        return found;
    }

    /**
     * Reads a text file whole, as UTF-8.
     */
    public static String readText(java.io.File file) throws java.io.IOException {
        return new String(java.nio.file.Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8);
    }

    // END-OF-MEMBERS
}
