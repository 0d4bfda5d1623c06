/*
 * Builds one diagnostic report and sends it as a single reply after short progress messages. The
 * report holds a fixed version number, the Android API level and model, and the document counts
 * seen by file storage and by the database. It also holds the union of JSON keys found in the meta
 * and body files of up to ten documents.
 */
package app.recovery;

import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import app.docs.Document;
import app.docs.DocumentDatabase;
import app.docs.DocumentStore2;
import app.util.AppUtils;
import util.task.MapRunnable;

public class TroubleshootTask extends MapRunnable {
   public final CommandHandler handler;

   public TroubleshootTask(CommandHandler handler) {
      this.handler = handler;
   }

   public void run() {
      DocumentStore2 storage = (DocumentStore2)this.handler.documentStore.storage;
      DocumentDatabase database = (DocumentDatabase)this.handler.documentStore.database;
      CommandHandler.reply(this.handler, "Troubleshooting...");
      StringBuilder report = new StringBuilder();
      report.append("Version:");
      report.append(37);
      report.append("\n");
      report.append("Api Level:");
      report.append(Build.VERSION.SDK_INT);
      report.append("\n");
      report.append("Model:");
      report.append(Build.MODEL);
      report.append("\n");
      CommandHandler.reply(this.handler, "Loading documents info");
      int scanned = 0;
      // Comparing the two counts shows documents present on disk but absent from the database, or
      // the reverse.
      ArrayList<Document> storedDocuments = storage.queryDocuments(true, false, false);
      ArrayList<Document> databaseDocuments = database.queryDocuments(true, false, false);
      report.append("FDocuments:");
      report.append(storedDocuments.size());
      report.append("\n");
      report.append("DBDocuments:");
      report.append(databaseDocuments.size());
      report.append("\n");
      CommandHandler.reply(this.handler, "Loading extra info, this may take some time to finish...");
      ArrayList<String> names = storage.listDocumentNames(true, true);
      ArrayList<String> metaKeys = new ArrayList<>();
      ArrayList<String> bodyKeys = new ArrayList<>();

      // Only the first ten readable documents are sampled
      for (String name : names) {
         // The meta file path is the document directory followed by a file named .docmeta.
         File metaFile = new File(storage.docDir(name).getPath() + File.separator + ".docmeta");
         File bodyFile = storage.bodyFile(name);

         try {
            ArrayList<String> fileMetaKeys = AppUtils.extractJsonKeys(metaFile);
            ArrayList<String> fileBodyKeys = AppUtils.extractJsonKeys(bodyFile);

            // Checking contains before adding keeps first-seen order and drops duplicates, at a
            // linear cost per key.
            for (String key : fileMetaKeys) {
               if (!metaKeys.contains(key)) {
                  metaKeys.add(key);
               }
            }

            for (String key : fileBodyKeys) {
               if (!bodyKeys.contains(key)) {
                  bodyKeys.add(key);
               }
            }

            // scanned counts only documents whose two files were both read; an IOException skips a
            // document without counting it, so unreadable ones do not use up the ten.
            ++scanned;
            if (scanned < 10) {
               continue;
            }
         } catch (IOException e) {
            continue;
         }
         // Reached once scanned hits 10, which ends the loop.
         break;
      }

      StringBuilder metaKeysText = new StringBuilder();
      StringBuilder bodyKeysText = new StringBuilder();

      // Each key is followed by a comma, so a non-empty list ends with one and an empty key set
      // gives an empty string.
      for (String key : metaKeys) {
         metaKeysText.append(key);
         metaKeysText.append(",");
      }

      for (String key : bodyKeys) {
         bodyKeysText.append(key);
         bodyKeysText.append(",");
      }

      report.append("MetaKeys:");
      report.append(metaKeysText);
      report.append("\n");
      // Last line of the report, so no newline follows it.
      report.append("BodyKeys:");
      report.append(bodyKeysText);
      CommandHandler.reply(this.handler, report.toString());
   }
}
