/*
 * Rewrites a document's stored HTML so that each listed block tag closes with a line break on both
 * sides, then saves the body. It needs the DOCUMENT ID parameter and stops silently when params is
 * null.
 */
package app.recovery;

import java.util.HashMap;
import java.util.Locale;

import app.docs.Document;
import util.task.MapRunnable;

public class FixDocumentFormatTask extends MapRunnable {
   public final CommandHandler handler;

   public FixDocumentFormatTask(CommandHandler handler) {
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

         CommandHandler.reply(this.handler, "Reading document with ID:" + documentId);
         // parseCommand upper-cases values, so the id is lower-cased here before lookup.
         Document document = this.handler.store.getDocument(documentId.toLowerCase(Locale.US));
         if (document != null && document.meta.checkIsDocument()) {
            String html = document.body.obtainOriginalKnifeHtml();
            String[] tags = new String[]{"blockquote", "align-center", "align-opposite", "small-indent", "medium-indent", "large-indent"};

            // The first replace adds <br> after a closing tag that lacks one, and the second
            // leaves exactly one <br> before it. Example: "x</blockquote>y" becomes
            // "x</blockquote><br>y" and then "x<br></blockquote><br>y". Running the task again
            // leaves that result unchanged. The bound 6 matches the tag array's length.
            for(int index = 0; index < 6; ++index) {
               String tag = tags[index];
               html = html.replaceAll("</" + tag + ">(?!<br>)", "</" + tag + "><br>");
               html = html.replaceAll("(?:<br>)?\\s*</" + tag + ">", "<br></" + tag + ">");
            }

            document.body.applyKnifeHtmlToSpansInfo(html);
            this.handler.store.updateDocumentWithBody(document);
            CommandHandler.reply(this.handler, "Format fixed for document:" + document.meta.getTitle());
         } else {
            CommandHandler.reply(this.handler, "Document not found with ID:" + documentId);
         }
      }

   }
}
