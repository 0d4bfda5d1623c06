/*
 * Finishes a document save in the background. It loads the stored document by the name passed in
 * the work input, replaces its text and spans with the contents of two staged files, writes it
 * back, and deletes the staged files. It then queues a GrowthDataSaver run for the same document.
 * If a staged file can't be read, the job fails before anything is stored or deleted.
 */
package com.valvarel.WordCounter.free.Utility.workers;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.OutOfQuotaPolicy;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.io.IOException;

import app.docs.Document;
import app.docs.DocumentStore;
import app.document.DocumentManager;
import app.util.DocumentStaging;

import app.util.FileUtils;

public class DocumentSaver extends Worker {
    public final Context context;
    public final DocumentStore documentRepository;
    public final String documentName;

    public DocumentSaver(Context context, WorkerParameters params) {
        super(context, params);
        this.context = context;
        Data workData = params.getInputData();
        // The key is "DocumentName"; if the caller omitted it, the value is null.
        documentName = workData.getString("DocumentName");
        documentRepository = new DocumentManager(context);
    }

    @NonNull
    @Override
    public Result doWork() {
        Document document = documentRepository.getDocument(documentName);
        try {
            // The plain text and the spans HTML are read from two separate staged files for this
            // document.
            String contentString = FileUtils.readText(DocumentStaging.getPlainTextFile(context, this.documentName));
            String spansInfoString = FileUtils.readText(DocumentStaging.getSpansFile(context, this.documentName));
            document.body.setContent(contentString);
            document.body.applyKnifeHtmlToSpansInfo(spansInfoString);
        } catch (IOException e) {
            return new Result.Failure();
        }
        documentRepository.updateDocumentWithBody(document);
        // The staged files are deleted only after the update call, so a failed read leaves them in
        // place.
        DocumentStaging.getPlainTextFile(context, documentName).delete();
        DocumentStaging.getSpansFile(context, documentName).delete();

        // Update the growth statistics of the saved document in the background
        OneTimeWorkRequest.Builder taskSpec = new OneTimeWorkRequest.Builder(GrowthDataSaver.class);
        Data inputData = new Data.Builder()
                .putString(GrowthDataSaver.ARG_DOCUMENT_NAME, documentName)
                .build();
        taskSpec.setInputData(inputData);
        // Expedited work needs API 31 or later here; when the expedited quota is used up, the
        // request runs as ordinary work instead of being dropped.
        if (Build.VERSION.SDK_INT >= 31) {
            taskSpec.setExpedited(OutOfQuotaPolicy.RUN_AS_NON_EXPEDITED_WORK_REQUEST);
        }
        // The unique name is per document, and KEEP ignores this request while growth work for the
        // same document is still pending or running, so rapid saves do not stack duplicate runs.
        WorkManager.getInstance(context).enqueueUniqueWork(
                "GrowthDataSaver" + documentName,
                ExistingWorkPolicy.KEEP,
                taskSpec.build()
        );
        return new Result.Success();
    }
}
