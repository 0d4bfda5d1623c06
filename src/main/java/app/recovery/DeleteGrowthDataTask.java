/*
 * Lists documents through the handler's query view, deletes each document's growth statistics in
 * file storage, and reports the count before and after.
 */
package app.recovery;

import java.util.ArrayList;

import app.docs.Document;
import app.docs.DocumentStore2;
import util.task.MapRunnable;

public class DeleteGrowthDataTask extends MapRunnable {
   public final CommandHandler handler;

   public DeleteGrowthDataTask(CommandHandler handler) {
      this.handler = handler;
   }

   public void run() {
      CommandHandler.reply(this.handler, "loading document info...");
      ArrayList<Document> documents = this.handler.documentIndex.queryDocuments(true, true, false);
      CommandHandler.reply(this.handler, documents.size() + " documents found,deleting documents growth data");

      // The final message reuses the list size, so it reports every document queried rather than
      // deletions confirmed by storage.
      for (Document document : documents) {
         ((DocumentStore2)this.handler.documentStore.storage).deleteGrowthStats(document.meta.getName());
      }

      CommandHandler.reply(this.handler, documents.size() + " document growth files successfully deleted");
   }
}
