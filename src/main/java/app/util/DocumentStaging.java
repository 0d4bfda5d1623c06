package app.util;

import android.content.Context;
import android.os.Build;

import com.valvarel.WordCounter.free.Utility.workers.DocumentSaver;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class DocumentStaging {
    public interface SaveCallback {

    }

    /**
     * Both staging files sit in the "pendingSaveDoc" folder under the cache dir, named by the
     * document name plus a suffix, so "notes" becomes "notesplain_text". mkdir creates only that
     * last folder level.
     */
    public static File getPlainTextFile(Context context, String documentName) {
        File cacheDir = context.getCacheDir();
        File directory = new File(cacheDir, "pendingSaveDoc");
        if (!directory.exists()) directory.mkdir();
        String name = documentName + "plain_text";
        return new File(directory,name);
    }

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
        // Null content returns false before any file is created or written.
        if (spans == null || document == null) return false;

        try {
            File spanFile = getSpansFile(context,documentName);
            File documentFile = getPlainTextFile(context,documentName);

            // Spans are written before the plain text, so if the second write throws, the span
            // file may already hold new content while the method returns false.
            u.d_2.P0(spanFile, spans);
            u.d_2.P0(documentFile, document);
        } catch (IOException e) {
            return false;
        }

        return true;
    }

    public static void enqueueSave(Context context, String documentName) {
        n1.p_2.a_2 that = new n1.k_2.a_2(DocumentSaver.class);
        if (Build.VERSION.SDK_INT >=31) {
            that.b.q = true;
            that.b.r_3 = 1;
        }
        // The document name is passed to the worker under the key "DocumentName".
        HashMap<String,String> data = new HashMap<>();
        data.put("DocumentName",documentName);

        androidx.work.Data bu = new androidx.work.Data(data);
        androidx.work.Data.c(bu);
        that.b.e = bu;

        // The work key is "DocumentSaver" followed by the document name, so each document has its
        // own key.
        o1.j_2.d(context).b("DocumentSaver" + documentName,n1.d_2.KEEP, (n1.k_2) that.a());

    }


}
