/*
 * Rebuilds a document as plain text. It reads the raw body JSON file for the DOCUMENT ID, pulls
 * out the content string with a regex, escapes it and wraps it in a body tag. The result is saved
 * through applyKnifeHtmlToSpansInfo and updateDocumentWithBody. Each failure, from a missing id to
 * an unreadable file or unmatched content, replies with its own message.
 */
package app.recovery;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.docs.Document;
import app.docs.DocumentDatabase;
import app.docs.DocumentStore2;
import app.util.FileUtils;
import util.task.MapRunnable;

public class RecoverTextOnlyTask extends MapRunnable {
   public final CommandHandler handler;

   public RecoverTextOnlyTask(CommandHandler handler) {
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

         // Lower-cased because parseCommand upper-cased the value.
         documentId = documentId.toLowerCase(Locale.US);
         CommandHandler.reply(this.handler, "Reading document with ID:" + documentId);
         DocumentDatabase database = (DocumentDatabase)this.handler.documentStore.database;
         DocumentStore2 storage = (DocumentStore2)this.handler.documentStore.storage;
         // The lookup goes to the database view, while the body is read straight from the storage
         // file.
         Document document = database.getDocument(documentId);
         if (document != null && document.meta.checkIsDocument()) {
            File bodyFile = storage.bodyFile(document.meta.getName());

            try {
               String bodyJson = FileUtils.readText(bodyFile);
               // Reads the body JSON as plain text and depends on the exact spacing `content" :
               // "`. The greedy group runs to the last closing quote and comma that are followed
               // by "spansinfo".
               Matcher matcher = Pattern.compile("content\" : \"((?s).+)\",(\\s*)\"spansinfo\"").matcher(bodyJson);
               if (matcher.find()) {
                  // Escaping & first keeps the &lt; added next from being escaped twice. JSON \n
                  // becomes <br> and \" becomes a plain quote; other escapes stay as they are.
                  // Example: a<b\nsay \"hi\" becomes <body>a&lt;b<br>say "hi"</body>.
                  String text = "<body>" + matcher.group(1).replace("&", "&amp;").replace("<", "&lt;").replaceAll("\\\\n", "<br>").replaceAll("\\\\\"", "\"") + "</body>";
                  document.body.applyKnifeHtmlToSpansInfo(text);
                  this.handler.documentStore.updateDocumentWithBody(document);
                  CommandHandler.reply(this.handler, "Successfully recovered to only text for document:" + document.meta.getTitle());
               } else {
                  CommandHandler.reply(this.handler, "Error finding content info");
               }
            } catch (IOException e) {
               CommandHandler.reply(this.handler, "Error reading body file");
            }
         } else {
            CommandHandler.reply(this.handler, "Error finding document with id:" + documentId);
         }
      }

   }
}
