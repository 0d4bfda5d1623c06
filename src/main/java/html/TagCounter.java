package html;

import java.util.HashMap;

/**
 * Counts, for each tracked tag name, how many elements of that name are open around the node
 * being converted.
 */
public class TagCounter {
  public final HashMap<String, Integer> counts = new HashMap<>();

  public TagCounter(String[] tags) {
    for (String tag : tags) {
      counts.put(tag, 0);
    }
  }

  /**
   * True while at least one element of the tracked tag is open.
   */
  public boolean isOpen(String tag) {
    Integer count = counts.get(tag);
    return count != null && count > 0;
  }
}
