/*
 * Pairs an output tag name with its attributes and builds its closing tag.
 */
package html;

import java.util.HashMap;

public class TagStyle {
  public String tagName;
  public HashMap<String, String> attributes;

  public TagStyle(String tag) {
    this.tagName = tag;
    attributes = new HashMap<>();
  }

  public String closingTag() {
    return "</" + tagName + ">";
  }
}
