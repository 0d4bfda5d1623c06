/*
 * Pairs a display title with the command text template that parseCommand accepts.
 */
package app.recovery;

public class RecoveryAction {
   public final String title;
   public final String command;

   public RecoveryAction(String title, String command) {
      this.title = title;
      this.command = command;
   }
}
