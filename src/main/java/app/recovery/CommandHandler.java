/*
 * Holds the shared state that the recovery tasks act on, and turns typed command text into
 * key/value parameters. The constructor builds one DocumentManager and exposes it through three
 * fields typed as different views of the same object. Next to those it keeps the context, the
 * preferences and the listener. Tasks read these fields and report progress through reply.
 * parseCommand flattens whitespace and upper-cases the text. Only when the result starts with
 * "COMMAND:" does it split the text into pairs using the pattern in CommandRequest. registry is a
 * static name-to-task map shared by all instances.
 */
package app.recovery;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.docs.DocumentQuery;
import app.docs.DocumentStore;
import app.document.DocumentManager;
import app.listener.MessageListener;
import prefs.PreferencesProvider;
import util.task.MapRunnable;

public class CommandHandler {
   public boolean running;
   public static final HashMap<String, MapRunnable> registry;
   public final DocumentQuery documentIndex;
   public final SharedPreferences preferences;
   public final DocumentStore store;
   public final Context context;
   public final MessageListener listener;
   public final DocumentManager documentStore;

   static {
      Pattern.compile("([\\w\\s].*?):\\s*(.*?),");
      registry = new HashMap();
   }

   public CommandHandler(Context context, MessageListener listener) {
      this.running = false;
      this.listener = listener;
      this.documentStore = new DocumentManager(context);
      this.store = this.documentStore;
      this.documentIndex = (DocumentQuery)this.store;
      this.context = context;
      this.preferences = PreferencesProvider.getPreferences(context);
   }

   /**
    * Returns null for null input, for text that does not start with COMMAND: after normalising, or
    * when matching throws. Example: "command:fix format,\ndocument id:ab" becomes "COMMAND:FIX
    * FORMAT,DOCUMENT ID:AB,", which gives {COMMAND=FIX FORMAT, DOCUMENT ID=AB}. Values come back
    * upper-cased, so tasks lower-case ids before lookup.
    */
   public static HashMap<String, String> parseCommand(String text) {
      if (text == null) {
         return null;
      }

      CommandRequest request = new CommandRequest(text);
      request.command = request.command.replaceAll("\n", "").replaceAll("\\s+", " ");
      request.command = request.command.toUpperCase(Locale.ENGLISH);
      boolean parsed = false;
      if (request.command.startsWith("COMMAND:")) {
         try {
            // The pattern ends each value at a comma, so without this the last pair would never
            // match.
            if (!request.command.endsWith(",")) {
               request.command += ",";
            }

            Matcher matcher = CommandRequest.KEY_VALUE_PATTERN.matcher(request.command);

            while(matcher.find()) {
               String key = matcher.group(1);
               if (key != null) {
                  key = key.trim().toUpperCase(Locale.US);
               }

               String value = matcher.group(2);
               if (value != null) {
                  value = value.trim().toUpperCase(Locale.US);
               }

               key.equals("COMMAND");
               // A repeated key overwrites the value stored for it earlier.
               request.params.put(key, value);
            }

            parsed = true;
         } catch (Exception e) {
         }
      }

      if (parsed) {
         return request.params;
      } else {
         return null;
      }
   }

   /**
    * Sends nothing when the handler was built without a listener.
    */
   public static void reply(CommandHandler handler, String message) {
      MessageListener listener = handler.listener;
      if (listener != null) {
         listener.onMessage(message);
      }

   }
}
