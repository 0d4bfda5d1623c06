package storage;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.util.FileUtils;

/**
 * Writes a file into shared storage under relativePath: on API 29+ through MediaStore
 * (Documents/relativePath), before that as a plain file under the external storage root.
 */
public final class DocumentFileWriter {

    private DocumentFileWriter() {
    }

    /**
     * Writes the stream into the file at previousUri when that still opens, else into a new file.
     * Returns the Uri written, or null when nothing could be written.
     */
    public static Uri writeFile(Context context, Uri previousUri, String relativePath, String fileName, String mimeType, InputStream input) throws IOException {
        ContentResolver resolver = context.getContentResolver();
        if (previousUri != null) {
            OutputStream previousOutput = null;
            try {
                previousOutput = resolver.openOutputStream(previousUri, "rwt");
            } catch (Exception ignored) {
                // the earlier file is gone or no longer ours: write a new one
            }
            if (previousOutput != null) {
                try (OutputStream output = previousOutput) {
                    FileUtils.copy(input, output);
                }
                return previousUri;
            }
        }
        if (Build.VERSION.SDK_INT >= 29) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOCUMENTS + File.separator + relativePath);
            Uri uri = resolver.insert(MediaStore.Files.getContentUri("external"), values);
            if (uri == null) {
                return null;
            }
            try (OutputStream output = resolver.openOutputStream(uri, "rwt")) {
                if (output == null) {
                    return null;
                }
                FileUtils.copy(input, output);
            }
            return uri;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), relativePath);
        if (!FileUtils.prepareDirectory(dir)) {
            return null;
        }
        File file = new File(dir, fileName);
        try (OutputStream output = new FileOutputStream(file)) {
            FileUtils.copy(input, output);
        }
        return Uri.fromFile(file);
    }
}
