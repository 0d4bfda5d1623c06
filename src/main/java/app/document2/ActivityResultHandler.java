/*
 * Dispatches activity results to the document fragment, with typeListener, fixed at construction,
 * picking both the branch and the expected result type. Branch 0 takes a Boolean permission answer
 * and shows a toast. Branch 1 takes a picked file, works out its MIME type and hands it to
 * ImportFileTask. Branch 2 takes a picked folder tree and walks its subfolders breadth-first
 * through the content resolver. Any other value hands the result to ImportStreamTask. Branches
 * other than 0 act only on RESULT_OK with non-null data.
 */
package app.document2;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.DocumentsContract.Document;
import android.webkit.MimeTypeMap;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.document.FragmentLocalDocument;
import com.valvarel.WordCounter.free.ui.document.ImportFileTask;
import com.valvarel.WordCounter.free.ui.document.ImportStreamTask;

import java.util.LinkedList;

import androidx.documentfile.provider.DocumentFile;

import app.util.AppUtils;

public final class ActivityResultHandler implements ActivityResultCallback
{
    public final FragmentLocalDocument localDocument;
    /**
     * Must match the launcher this handler serves: 0 casts the result to Boolean and every other
     * value casts it to ActivityResult, so a mismatch throws ClassCastException.
     */
    public final int typeListener;

    public ActivityResultHandler(FragmentLocalDocument localDocument, int typeListener) {
        this.localDocument = localDocument;
        this.typeListener=typeListener;
    }

    @Override
    public void onActivityResult(Object o) {

        switch(typeListener){
            case 0:Boolean isGranted = (Boolean) o;
                   if (isGranted) {
            AppUtils.showToast(localDocument.requireContext(),"Permission granted,please try again");
          } else {
             AppUtils.showToast(localDocument.requireContext(),"Permission Denied");
                  }
                   break;
            case 1: ActivityResult result = (ActivityResult) o;
                    if (result.getResultCode() == Activity.RESULT_OK) {
                if (result.getData() != null) {
                    Context context = localDocument.requireContext();
                    Uri uri = result.getData().getData();
                    String mime;
                    if ("content".equals(uri.getScheme())) {
                        mime = context.getContentResolver().getType(uri);
                    } else {
                        // Own file types are not known to MimeTypeMap.
                        String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                        mime = extension.equals("wjdoc") ? "application/wjdoc"
                                : extension.equals("wjfolder") ? "application/wjfolder"
                                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
                    }

                    // The task gets the whole ActivityResult plus the resolved MIME type, which
                    // may be null.
                    new ImportFileTask(localDocument, localDocument.requireContext(), localDocument.getString(R.string.loading),
                            localDocument.getString(R.string.loading_please_wait), false, result, mime)
                            .show2();

                }
            }
                   break;
            case 2:ActivityResult result2 = (ActivityResult) o;
                    if (result2.getResultCode() == Activity.RESULT_OK) {
                if (result2.getData() != null) {
                    // Tree URIs and the DocumentsContract tree helpers need API 21, so older
                    // devices stop here.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                        return;
                    }
                    if (DocumentFile.fromTreeUri(localDocument.requireContext(), result2.getData().getData()) == null)
                        return;


                    Uri treeUri = result2.getData().getData();
                    ContentResolver contentResolver = localDocument.requireContext().getContentResolver();

                    Uri childrenUri = DocumentsContract.buildChildDocumentsUriUsingTree(treeUri,
                            DocumentsContract.getTreeDocumentId(treeUri));
                    // FIFO queue: remove(0) takes the oldest entry, so folders are listed level by
                    // level, and the loop ends once a level yields no further directories.
                    LinkedList<Uri> queue = new LinkedList<>();
                    queue.add(childrenUri);
                    while (!queue.isEmpty()) {
                        childrenUri = queue.remove(0);

                        // The projection order fixes the column indices read below: 0 document id,
                        // 1 display name, 2 MIME type. A null cursor skips that folder, and
                        // try-with-resources closes each cursor before the next query.
                        try (Cursor c = contentResolver.query(
                                childrenUri,
                                new String[]{Document.COLUMN_DOCUMENT_ID,
                                        Document.COLUMN_DISPLAY_NAME,
                                        Document.COLUMN_MIME_TYPE},
                                null, null, null)) {
                            while (c != null && c.moveToNext()) {
                                final String documentId = c.getString(0);
                                c.getString(1);


                                String documentMime = c.getString(2);

                                // Only entries with the directory MIME type are queued, each as
                                // the child listing of that directory under the same tree URI.
                                if (Document.MIME_TYPE_DIR.equals(documentMime)) {
                                    // Queue recursively
                                    queue.add(DocumentsContract.buildChildDocumentsUriUsingTree(treeUri, documentId));
                                }
                            }
                        }
                    }
                }
            }
                   break;
            default:ActivityResult result3 = (ActivityResult) o;
                    if (result3.getResultCode() == Activity.RESULT_OK) {
                if (result3.getData() != null) {
                    // Any exception while creating or showing the stream task becomes a
                    // fatal-error toast instead of propagating out of the callback.
                    try {
                        new ImportStreamTask(localDocument, localDocument.requireContext(), localDocument.getString(R.string.loading),
                                localDocument.getString(R.string.loading_please_wait), false, result3)
                                .show2();
                    } catch (Exception e) {
                        AppUtils.showToast(localDocument.requireContext(), localDocument.getString(R.string.operation_failed_fatal_error));
                    }
                }
            }
        }

    }
}
