/*
 * Static lists of ready-made command templates: commonActions need no document, while
 * documentActions carry an (id) placeholder for the user to replace.
 */
package app.recovery;

import java.util.ArrayList;

public class RecoveryActions {
   public static final ArrayList<RecoveryAction> commonActions = new ArrayList<>();
   public static final ArrayList<RecoveryAction> documentActions;

   static {
      commonActions.add(new RecoveryAction("Get install id", "command:get install id"));
      // parseCommand strips the newline, and the comma ending the first line closes that value.
      commonActions.add(new RecoveryAction("Recover master pin", "command:recover master pin,\nrecovery key:paste your recovery key here"));
      commonActions.add(new RecoveryAction("Recover missing document", "command:recover missing document"));
      documentActions = new ArrayList<>();
      documentActions.add(new RecoveryAction("Fix bad format", "command:fix format,\ndocument id:(id)"));
      documentActions.add(new RecoveryAction("Fix not opening", "command:fix not opening,\ndocument id:(id)"));
      documentActions.add(new RecoveryAction("Recover to text only format", "command:recover to only text,\ndocument id:(id)"));
   }
}
