/*
 * Replies with the saved CLOCKPASS preference when the supplied RECOVERY KEY equals the
 * upper-cased hash of the install id. A missing install id, a missing key or a thrown exception
 * each reply only "Error", while a mismatch replies "Wrong recovery key".
 */
package app.recovery;

import java.util.HashMap;
import java.util.Locale;

import spans.SpansSerializer;
import util.task.MapRunnable;

public class RecoverMasterPinTask extends MapRunnable {
   public final CommandHandler handler;

   public RecoverMasterPinTask(CommandHandler handler) {
      this.handler = handler;
   }

   public void run() {
      HashMap<String, String> params = this.params;
      if (params != null) {
         String recoveryKey = params.get("RECOVERY KEY");
         String installId = this.handler.preferences.getString("UNIQUE_INSTALL_ID", "NOT_SET");
         if (installId.equals("NOT_SET")) {
            CommandHandler.reply(this.handler, "Error");
            return;
         }

         if (recoveryKey == null) {
            CommandHandler.reply(this.handler, "Error");
            return;
         }

         try {
            // The key from parseCommand is already upper-cased, so the hash is upper-cased too,
            // putting both sides in the same case before equals.
            if (SpansSerializer.hash(installId).toUpperCase(Locale.US).equals(recoveryKey)) {
               CommandHandler handler = this.handler;
               CommandHandler.reply(handler, handler.preferences.getString("CLOCKPASS", "NOT_SET"));
            } else {
               CommandHandler.reply(this.handler, "Wrong recovery key");
            }
         } catch (Exception e) {
            CommandHandler.reply(this.handler, "Error");
         }
      }

   }
}
