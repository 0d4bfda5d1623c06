/*
 * Walks every document in file storage and collects those the database has no entry for. It then
 * calls refreshDocumentLists on each by name, reporting progress and a final count.
 */
package app.recovery;

import java.util.ArrayList;
import java.util.Iterator;

import app.docs.Document;
import app.docs.DocumentDatabase;
import app.docs.DocumentStore2;
import util.task.MapRunnable;

public class RecoverMissingDocumentsTask extends MapRunnable {
   public final CommandHandler handler;

   public RecoverMissingDocumentsTask(CommandHandler handler) {
      this.handler = handler;
   }

   public void run() {
      CommandHandler.reply(this.handler, "Searching for missing documents");
      ArrayList<Document> missingDocuments = new ArrayList<>();
      Iterator<Document> iterator = ((DocumentStore2)this.handler.documentStore.storage).entryIterator(true);
      int missingCount = 0;

      while(iterator.hasNext()) {
         Document document = iterator.next();
         // A stored document that the database does not know about is missing
         if (!((DocumentDatabase)this.handler.documentStore.database).hasDocument(document.meta.getName())) {
            ++missingCount;
            missingDocuments.add(document);
            // One message is sent for each missing document found, carrying the running count.
            CommandHandler.reply(this.handler, "Found " + missingCount + " missing docs");
         }
      }

      if (missingCount > 0) {
         for (Document document : missingDocuments) {
            // Refreshing runs in a second pass over the collected list, after the storage
            // iteration has finished.
            this.handler.documentStore.refreshDocumentLists(document.meta.getName());
            CommandHandler.reply(this.handler, "Recovered document title:" + document.meta.getTitle());
         }
      }

      CommandHandler.reply(this.handler, "Recover complete:" + missingCount + " documents recovered");
   }
}
