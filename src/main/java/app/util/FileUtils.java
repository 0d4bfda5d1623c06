package app.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;

import org.jsoup.nodes.Element;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Small file, stream, asset, markup and view helpers shared across the app.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Reads a text asset whole, as UTF-8.
     */
    public static String readAsset(Context context, String path) throws IOException {
        try (InputStream input = context.getAssets().open(path)) {
            ByteArrayOutputStream output = new ByteArrayOutputStream();
            copy(input, output);
            return output.toString("UTF-8");
        }
    }

    /**
     * Copies the stream to its end; neither stream is closed.
     */
    public static void copy(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = input.read(buffer)) != -1) {
            output.write(buffer, 0, read);
        }
    }

    /**
     * Copies a file, creating or replacing the target.
     */
    public static void copyFile(File source, File target) throws IOException {
        try (InputStream input = new FileInputStream(source);
             OutputStream output = new FileOutputStream(target)) {
            copy(input, output);
        }
    }

    /**
     * Deletes a file, or a folder with everything in it. Returns false when something stays.
     */
    public static boolean deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete() || !file.exists();
    }

    /**
     * Finds a view by id among the descendants of root (not root itself), or null.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChildViewById(View root, int id) {
        if (!(root instanceof ViewGroup)) {
            return null;
        }
        ViewGroup group = (ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = group.getChildAt(i).findViewById(id);
            if (found != null) {
                return (T) found;
            }
        }
        return null;
    }

    /**
     * True when the database has a table of that name.
     */
    public static boolean tableExists(SQLiteDatabase db, String table) {
        try (Cursor cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[]{table})) {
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
    public static void copyToStream(File source, OutputStream output, boolean close) throws IOException {
        try (InputStream input = new FileInputStream(source)) {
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
    public static boolean prepareDirectory(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Writes the text to the file as UTF-8, replacing what it held.
     */
    public static void writeText(File file, String text) throws IOException {
        try (OutputStream output = new FileOutputStream(file)) {
            output.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /**
     * Moves a folder to a new path (which must not exist yet); copies and deletes when a rename
     * is not possible. Returns true when the folder stands at the new path.
     */
    public static boolean moveDirectory(File source, File target) {
        if (source.renameTo(target)) {
            return true;
        }
        try {
            copyDirectory(source, target);
        } catch (IOException e) {
            return false;
        }
        return deleteRecursively(source);
    }

    /**
     * Copies a file or a folder with everything in it into the folder target, under its own name.
     */
    public static void copyToDirectory(File source, File targetDir) throws IOException {
        if (!prepareDirectory(targetDir)) {
            throw new IOException("cannot create " + targetDir);
        }
        File target = new File(targetDir, source.getName());
        if (source.isDirectory()) {
            copyDirectory(source, target);
        } else {
            copyFile(source, target);
        }
    }

    /**
     * Copies a folder's content into target (created when missing), recursively.
     */
    public static void copyDirectory(File source, File target) throws IOException {
        File[] children = source.listFiles();
        if (children == null || !prepareDirectory(target)) {
            throw new IOException("cannot copy " + source);
        }
        for (File child : children) {
            if (child.isDirectory()) {
                copyDirectory(child, new File(target, child.getName()));
            } else {
                copyFile(child, new File(target, child.getName()));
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
    public static Element findElement(Element node, String... path) {
        Element found = node;
        for (String name : path) {
            if (found == null) {
                return null;
            }
            Element next = null;
            for (Element candidate : found.select(name)) {
                if (candidate != found) {
                    next = candidate;
                    break;
                }
            }
            found = next;
        }
        return found;
    }

    /**
     * Reads a text file whole, as UTF-8.
     */
    public static String readText(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
