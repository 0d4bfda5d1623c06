/*
 * Stages a document for saving by writing its serialized spans and its plain text as two UTF-8
 * files in a "pendingSaveDoc" folder under the app cache, then schedules a WorkManager job that
 * runs DocumentSaver. The two path helpers give both files from the document name, and
 * writeDocument fills them. enqueueSave passes only the name in the job's input data, so no text
 * travels with the request itself.
 */
package app.util;

import android.content.Context;
import android.os.Build;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkManager;

import com.valvarel.WordCounter.free.Utility.workers.DocumentSaver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class DocumentStaging {
    public interface SaveCallback {

    }

    /**
     * The name is formed by direct concatenation with no separator, so "notes" maps to
     * pendingSaveDoc/notesplain_text.
     */
    public static File getPlainTextFile(Context context, String documentName) {
        File cacheDir = context.getCacheDir();
        File directory = new File(cacheDir, "pendingSaveDoc");
        if (!directory.exists()) directory.mkdir();
        String name = documentName + "plain_text";
        return new File(directory,name);
    }

    /**
     * Uses the same folder as the plain-text file, so "notes" gives notesspans_text next to
     * notesplain_text.
     */
    public static File getSpansFile(Context context, String documentName) {
        File cacheDir = context.getCacheDir();
        File directory = new File(cacheDir,"pendingSaveDoc");
        if (!directory.exists()) directory.mkdir();
        String name = documentName + "spans_text";
        return new File(directory,name);
    }

    /**
     * Writes the spans and the plain text of a document to the pending-save cache.
     *
     * @param spans Serialized spans of the document
     * @param document Plain text of the document
     * @return true if save was success, false if saved failed.
     */
    public static boolean writeDocument(Context context, String documentName, String spans, String document) {
        // A null in either argument writes neither file and reports failure.
        if (spans == null || document == null) return false;

        try {
            File spanFile = getSpansFile(context,documentName);
            File documentFile = getPlainTextFile(context,documentName);

            // Files.write with default options creates or truncates, so a repeat save replaces
            // earlier content. Spans go first: an IOException on the text write returns false with
            // the spans file already rewritten.
            Files.write(spanFile.toPath(), spans.getBytes(StandardCharsets.UTF_8));
            Files.write(documentFile.toPath(), document.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return false;
        }

        return true;
    }

    public static void enqueueSave(Context context, String documentName) {
        OneTimeWorkRequest.Builder that = new OneTimeWorkRequest.Builder(DocumentSaver.class);
        // Expedited work is requested only from API 31. When expedited quota is exhausted, the job
        // falls back to running as ordinary work.
        if (Build.VERSION.SDK_INT >=31) {
            that.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST);
        }
        Data bu = new Data.Builder().putString("DocumentName", documentName).build();
        that.setInputData(bu);

        // The work name is unique per document and uses KEEP. A second enqueue for "notes" while
        // that job is pending or running is dropped, but a different document gets its own job.
        WorkManager.getInstance(context).enqueueUniqueWork("DocumentSaver" + documentName, ExistingWorkPolicy.KEEP, that.build());

    }


}
