/*
 * Converts markup that uses custom tags (header1–3, align and indent tags, bullet, number, kfhr)
 * into standard HTML. convert wraps and regex-edits the input, parses it with jsoup, and puts
 * popen/pclose markers around top-level body nodes so loose inline content becomes paragraphs. It
 * then serialises, turns the markers and list runs into real tags, reparses, and lets
 * appendElement recursively write every body element into the shared output builder before a final
 * round of regex clean-up. Both html and output are changed in place, so a second convert call
 * wraps html again and appends to the same output.
 */
package html;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Entities;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

public class HtmlRewriter {
  //#region TagStyle
  public static HashMap<String, TagStyle> tagStyles = new HashMap<>();
  /**
   * Custom tags that never get a first-line indent.
   */
  public static ArrayList<String> headerTags;
  /**
   * Tags written without a closing tag.
   */
  public static ArrayList<String> voidTags;

  static {
    TagStyle header1 = new TagStyle("font");
    header1.attributes.put("size", "+3");
    tagStyles.put("header1", header1);
    TagStyle header2 = new TagStyle("font");
    header2.attributes.put("size", "+2");
    tagStyles.put("header2", header2);
    TagStyle header3 = new TagStyle("font");
    header3.attributes.put("size", "+1");
    tagStyles.put("header3", header3);
    TagStyle alignCenter = new TagStyle("p");
    alignCenter.attributes.put("style", "text-align:center;");
    tagStyles.put("align-center", alignCenter);
    TagStyle alignOpposite = new TagStyle("p");
    alignOpposite.attributes.put("style", "text-align:right;");
    tagStyles.put("align-opposite", alignOpposite);
    TagStyle smallIndent = new TagStyle("p");
    smallIndent.attributes.put("style", "margin-left: 25px;");
    tagStyles.put("small-indent", smallIndent);
    TagStyle mediumIndent = new TagStyle("p");
    mediumIndent.attributes.put("style", "margin-left: 50px;");
    tagStyles.put("medium-indent", mediumIndent);
    TagStyle largeIndent = new TagStyle("p");
    largeIndent.attributes.put("style", "margin-left: 75px;");
    tagStyles.put("large-indent", largeIndent);
    tagStyles.put("bullet", new TagStyle("li"));
    tagStyles.put("number", new TagStyle("li"));
    tagStyles.put("p", new TagStyle("p"));


    headerTags = new ArrayList<>();
    headerTags.add("header1");
    headerTags.add("header2");
    headerTags.add("header3");

    voidTags = new ArrayList<>();
    voidTags.add("br");
    voidTags.add("hr");
    voidTags.add("img");
  }
  //#endregion

  public String html;
  public Document document;
  public StringBuilder output;

  /**
   * Used to decide which top-level nodes start or end a paragraph, and which br elements
   * appendElement drops.
   */
  public ArrayList<String> blockTags;

  public HtmlRewriter(String html) {
    this.html = html;
    output = new StringBuilder("<html><head></head><body>");

    blockTags = new ArrayList<>();
    blockTags.add("bullet");
    blockTags.add("number");
    blockTags.add("align-center");
    blockTags.add("align-opposite");
    blockTags.add("small-indent");
    blockTags.add("medium-indent");
    blockTags.add("large-indent");
    blockTags.add("blockquote");
    blockTags.add("ul");
    blockTags.add("ol");
    blockTags.add("br");
    blockTags.add("p");
  }


  /**
   * When true, no head or style is inserted, the html/body wrapper is stripped and no dir or lang
   * is set.
   */
  public boolean fragmentOnly = false;
  public String convert(HtmlStyle style) {
    html = "<html><head></head>" + html + "</html>";

    // A dash inside kfhr between two br becomes a rule, e.g. "<br><kfhr> - </kfhr><br>" gives
    // "<hr>".
    html = html.replaceAll("<br>\\s*<kfhr>\\s*-\\s*</kfhr>\\s*<br>", "<hr>");
    // These two lines make header content bold unless it already starts with <b> or ends with
    // </b>, e.g. "<header2>Intro</header2>" gives "<header2><b>Intro</b></header2>".
    html = html.replaceAll("<header(\\d)>(?!<b>)", "<header$1><b>");
    html = html.replaceAll("(?<!</b>)</header(\\d)>", "</b></header$1>");

    Document doc = Jsoup.parse(html);
    // The markers and tags below are matched in the serialised text, so it is written unindented.
    doc.outputSettings().prettyPrint(false);

    // Iterates over a copy because before/after insert siblings into the live child list. jsoup
    // writes each marker as an empty unknown element, e.g. "<popen></popen>", which is what the
    // later regexes match.
    for (Node elm : new ArrayList<>(doc.body().childNodes())) {

      // Inline nodes and p get an open marker only when first and otherwise a close marker only
      // when last; a block node gets a close marker before it (unless first) and an open marker
      // after it. For text, ul, text this gives popen text pclose ul popen text pclose.
      if (elm.nodeName().equals("p") || !blockTags.contains(elm.nodeName())) {
        //open
        if (elm.previousSibling() == null) {
          elm.before("<popen>");
        }
        //close
        else if (elm.nextSibling() == null) {
          elm.after("<pclose>");
        }
      } else {
        //open
        if (elm.previousSibling() != null) {
          elm.before("<pclose>");
        }
        //close
        elm.after("<popen>");
      }

    }
    String jsoupHtml = doc.html();


    // Two block nodes in a row leave an open marker directly followed by a close marker, which
    // would make an empty paragraph, so the pair is dropped.
    jsoupHtml = jsoupHtml.replaceAll("<popen></popen><pclose></pclose>","");

    jsoupHtml = jsoupHtml.replaceAll("<popen></popen>", "<p>");
    jsoupHtml = jsoupHtml.replaceAll("<pclose></pclose>", "</p>");

    // A br at either edge of a paragraph is redundant.
    jsoupHtml = jsoupHtml.replaceAll("<p><br>", "<p>");
    jsoupHtml = jsoupHtml.replaceAll("<br></p>", "</p>");

    // Each run of adjacent bullet or number items is wrapped once:
    // "<bullet>a</bullet><bullet>b</bullet>" gives
    // "<ul><bullet>a</bullet><bullet>b</bullet></ul>". Whitespace between items breaks the run.
    jsoupHtml = jsoupHtml.replaceAll("(?<!</bullet>)<bullet>", "<ul><bullet>");
    jsoupHtml = jsoupHtml.replaceAll("</bullet>(?!<bullet>)", "</bullet></ul>");
    jsoupHtml = jsoupHtml.replaceAll("(?<!</number>)<number>", "<ol><number>");
    jsoupHtml = jsoupHtml.replaceAll("</number>(?!<number>)", "</number></ol>");

    // Four &nbsp; mark a first-line indent. The empty <fli> is never written itself; its parent
    // gets text-indent instead.
    jsoupHtml = jsoupHtml.replaceAll("&nbsp;&nbsp;&nbsp;&nbsp;", "<fli></fli>");
    // the parser gives a normalised head and body
    Document jsoupDoc = Jsoup.parse(jsoupHtml);
    document = jsoupDoc;


    // children() returns elements only, so text sitting directly in body is not written.
    for (Element element : document.body().children()) {
      appendElement(element);
    }


    output.append("</body></html>");


    String result = output.toString();
    if (!fragmentOnly) {
        // The head text is used as a regex replacement string.
        result = result.replaceFirst("<head></head>", style.headHtml());
    }

    // An empty paragraph becomes a single line break.
    result = result.replaceAll("<p>\\s*<\\/p>", "<br>");
    // Breaks that trail a paragraph are moved inside it: "</p><br><br>" gives "<br><br></p>".
    result = result.replaceAll("<\\/p>\\s*((<br>\\s*)+)", "$1</p>");

    String[] elms = new String[]{"/blockquote", "hr"};

    for (String elm : elms) {
      // After </blockquote> or <hr>, the first br is dropped and any further br are wrapped, e.g.
      // "<hr><br><br><br>" gives "<hr><p><br><br></p>", and "<hr><br>" gives "<hr><p></p>".
      result = result.replaceAll("(?<=<" + elm + ">)\\s*<br>\\s*(((<br>)*)|())", "<p>$1</p>"); //turn the <br>s following these tags into a paragraph
    }

    if (fragmentOnly) {
      result = result.replaceFirst("<html><head></head><body>", "");
      result = result.replaceFirst("</body></html>", "");
    }
    else {
      String html = "<html dir='#direction#' lang='#language#'>";
      html = html.replaceFirst("#direction#", style.rtl ? "rtl" : "ltr");
      html = html.replaceFirst("#language#", style.language);

      // Matches the opening tag the constructor wrote into output.
      result = result.replaceFirst("<html>", html);
    }

    if (style.showTitle) {
      StringBuilder centered = new StringBuilder("<body>");
      centered.append("<center><font size='+3'><b>");
      centered.append(Entities.escape(style.title));
      centered.append("</b></font><br></center><br>");
      // The title is escaped first; quoteReplacement keeps any $ or \ in it literal.
      result = result.replaceFirst("<body>", Matcher.quoteReplacement(centered.toString()));
    }
    return result;
  }

  //writes the element and its children to the output, mapping the custom tags to html tags
  public final void appendElement(Element element) {

    List<Node> elements = element.childNodes();
    // A br is skipped when its previous element sibling is a block tag other than br, or when it
    // is the last element child of a block-tag parent. nextElementSibling ignores text, so a br
    // followed only by text also counts as last.
    if (element.tagName().equals("br")) //fix paragraphs ended with one <br> or more <br>s
    {
      Element prev = element.previousElementSibling();
      if (prev != null && !prev.tagName().equals("br") && blockTags.contains(prev.tagName())) {
        //made the <br> *after* a block element unnecessary
        return;
      }
      else {
        Element parent = element.parent();
        if (parent != null && blockTags.contains(parent.tagName())) {
          Element next = element.nextElementSibling();
          if (next == null) { //made the <br> before the end of a block element unnecessary
            return;
          }
        }
      }
    }

    String tag = element.tagName();
    HashMap<String, String> attributes = new HashMap<>();
    // Only an img's src survives, with its quotes escaped; every other source attribute is
    // dropped.
    if (element.tagName().equals("img")) {
      attributes.put("src", element.attr("src").replace("\"", "&quot;"));
    }
    else if (element.tagName().equals("fli")) {
      // fli writes nothing, including its children.
      return;
    }

    if (tagStyles.containsKey(element.tagName())) {
      TagStyle s = tagStyles.get(element.tagName());
      String openTag = s.tagName;

      HashMap<String, String> styledAttributes = new HashMap<>();
      // Copies so the shared static attributes are never changed.
      styledAttributes.putAll(s.attributes);

      // html() covers all descendants, so an fli anywhere inside triggers the indent;
      // medium-indent becomes "margin-left: 50px;text-indent: 25px;".
      if (!headerTags.contains(element.tagName()) && element.html().contains("<fli></fli>")) {
        //indent first line
        if (!styledAttributes.containsKey("style")) {
          styledAttributes.put("style", "text-indent: 25px;");
        }
        else {
          styledAttributes.put("style", styledAttributes.get("style") + "text-indent: 25px;");
        }
      }


      StringBuilder openStringBuilder = new StringBuilder();
      openStringBuilder.append("<" + openTag);
      // Attribute order follows HashMap iteration, not insertion order.
      Iterator it = styledAttributes.keySet().iterator();

      StringBuilder attrs = new StringBuilder("");

      while (it.hasNext()) {
        String key = (String) it.next();
        String value = styledAttributes.get(key);
        attrs.append(" " + key + "=\"" + value + "\"");
      }

      openStringBuilder.append(attrs.toString());

      openStringBuilder.append(">");

      output.append(openStringBuilder.toString());
    }
    else {
      StringBuilder openStringBuilder = new StringBuilder();
      openStringBuilder.append("<" + tag);
      Iterator it = attributes.keySet().iterator();

      StringBuilder attrs = new StringBuilder("");

      while (it.hasNext()) {
        String key = (String) it.next();
        String value = attributes.get(key);
        attrs.append(" " + key + "=\"" + value + "\"");
      }

      openStringBuilder.append(attrs.toString());
      openStringBuilder.append(">");

      output.append(openStringBuilder.toString());
    }


    if (elements.size() > 0) {
      for (Node child : elements) {
        // Only text and element children are written; text is written escaped.
        if (child instanceof TextNode) {
          output.append(Entities.escape(((TextNode) child).getWholeText()));
        }
        else if (child instanceof Element) {
          appendElement((Element) child);
        }
      }
    }



    if (!voidTags.contains(element.tagName())) {
      if (tagStyles.containsKey(element.tagName())) {
        // A styled tag closes with its output name, e.g. header1 closes with </font>.
        output.append(tagStyles.get(element.tagName()).closingTag());
      }
      else {
        output.append("</" + tag + ">");
      }
    }
  }
}
