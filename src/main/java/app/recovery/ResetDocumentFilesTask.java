/*
 * For a DOCUMENT ID that names an existing document, deletes that document's staged spans file and
 * plain-text file, then asks the user to reopen it. The stored document is only read here, never
 * rewritten.
 */
package app.recovery;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import app.docs.Document;
import app.util.DocumentStaging;
import util.task.MapRunnable;

public class ResetDocumentFilesTask extends MapRunnable {
   public final CommandHandler handler;

   public ResetDocumentFilesTask(CommandHandler handler) {
      this.handler = handler;
   }

   public void run() {
      HashMap<String, String> params = this.params;
      if (params != null) {
         String documentId = params.get("DOCUMENT ID");
         if (documentId == null) {
            CommandHandler.reply(this.handler, "No document id specified");
            return;
         }

         documentId = documentId.toLowerCase(Locale.US);
         CommandHandler.reply(this.handler, "Reading document with ID:" + documentId);
         // The id was lower-cased above, so the lookup and the staging file paths use the same
         // form.
         Document document = this.handler.store.getDocument(documentId);
         if (document != null && document.meta.checkIsDocument()) {
            File spansFile = DocumentStaging.getSpansFile(this.handler.context, documentId);
            File plainTextFile = DocumentStaging.getPlainTextFile(this.handler.context, documentId);
            // Each file is deleted only if present, so a document with neither file still gets the
            // success reply.
            if (spansFile.exists()) {
               spansFile.delete();
            }

            if (plainTextFile.exists()) {
               plainTextFile.delete();
            }

            CommandHandler.reply(this.handler, "Hopefully it is fixed now. Please try to reopen it again.");
         } else {
            CommandHandler.reply(this.handler, "Document not found with ID:" + documentId);
         }
      }

   }
}
