/*
 * A progress-dialog task that waits for a document's staged plain-text file to disappear, then
 * loads the document into the home screen. If the file stays, it shows a failure toast and
 * navigates back instead. runInBackground polls and sets fileReady; onFinished reads it
 * afterwards, and the callback must be a HomeCallbacks.
 */
package app.util;

import android.content.Context;

import app.docs.Document;
import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.home.HomeCallbacks;
import com.valvarel.WordCounter.free.ui.home.HomeFragment;
import app.dialog.ProgressDialog;

public class PollingLoadTask extends ProgressDialog {

    public final String fileName;
    public final Context appContext;
    public boolean fileReady;
    public int maxAttempts;
    public int delayMs;
    public final DocumentStaging.SaveCallback callback;

    public PollingLoadTask(Context context, Integer title, Integer message, boolean indeterminate, Context appContext, String targetFile, DocumentStaging.SaveCallback callback) {
        super(context, title, message, indeterminate);
        this.fileReady = false;
        // With 5 attempts and 2000 ms between them, the task gives up after about 10 seconds.
        this.maxAttempts = 5;
        this.delayMs = 2000;
        this.appContext = appContext;
        this.fileName = targetFile;
        this.callback = callback;
    }

    @Override
    public void runInBackground() {
        int attempts = 0;
        while (attempts < maxAttempts) {
            try {
                // Ready means the staged file no longer exists; if it is already gone, the method
                // returns at once without sleeping.
                if (!DocumentStaging.getPlainTextFile(appContext, fileName).exists()) {
                    fileReady = true;
                    return;
                }
                Thread.sleep(delayMs);
                // After the fifth sleep the loop ends with fileReady still false.
                attempts++;
            } catch (InterruptedException e) {
                fileReady = false; // Thread was interrupted.
                return;
            }
        }
    }

    @Override
    public void onFinished() {
        if (callback != null) {
            // Any other callback type throws ClassCastException here.
            HomeCallbacks homeCallbacks = (HomeCallbacks) callback;
            if (!fileReady) {
                HomeFragment fragment = homeCallbacks.fragment;
                HomeFragment.showToast(fragment, fragment.getString(R.string.failed_to_load_the_document));
                // Pops the current destination after the failure toast.
                androidx.navigation.Navigation.findNavController(homeCallbacks.fragment.binding.getRoot()).popBackStack();
            } else {
                HomeFragment fragment = homeCallbacks.fragment;
                // The document is looked up by the fragment's current name, not by fileName.
                Document document = fragment.documentRepository.getDocument(fragment.currentDocName);
                homeCallbacks.fragment.loadDocument(document);
            }
        }
    }
}
