/*
 * Replies with the stored UNIQUE_INSTALL_ID preference, or NOT_SET when that preference is absent.
 */
package app.recovery;

import util.task.MapRunnable;

public class GetInstallIdTask extends MapRunnable {
   public final CommandHandler handler;

   public GetInstallIdTask(CommandHandler handler) {
      this.handler = handler;
   }

   public void run() {
      String installId = this.handler.preferences.getString("UNIQUE_INSTALL_ID", "NOT_SET");
      CommandHandler.reply(this.handler, installId);
   }
}
