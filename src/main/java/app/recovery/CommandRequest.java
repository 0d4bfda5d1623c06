/*
 * Pairs the command text being parsed with the parameter map filled from it; KEY_VALUE_PATTERN
 * captures a key before a colon and a value up to the next comma.
 */
package app.recovery;

import java.util.HashMap;
import java.util.regex.Pattern;

public class CommandRequest {
   public static final Pattern KEY_VALUE_PATTERN;
   public String command;
   public HashMap<String, String> params;

   static {
      KEY_VALUE_PATTERN = Pattern.compile("([\\w\\s].*?):\\s*(.*?),");
   }

   public CommandRequest(String command) {
      this.command = command;
      this.params = new HashMap();
   }
}
