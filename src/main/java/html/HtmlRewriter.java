package html;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

import m8.f_2;
import m8.h_2;
import m8.l_2;
import m8.o_2;

import n8.k_2;

/**
 * Turns markup with custom tags such as header1, bullet or align-center into plain HTML, building
 * the result in output.
 */
public class HtmlRewriter {
  //#region TagStyle
  public static HashMap<String, TagStyle> tagStyles = new HashMap<>();
  /**
   * Header tags never get the first-line indent.
   */
  public static ArrayList<String> headerTags;
  /**
   * These are written without a closing tag.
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
  public f_2 document;
  public StringBuilder output;

  /**
   * A <br> right after one of these, or ending one, is dropped. These tags also end an open
   * paragraph.
   */
  public ArrayList<String> blockTags;

  public HtmlRewriter(String html) {
    this.html = html;
    // convert later finds this wrapper to insert the head, html attributes and title, or strips it
    // for fragments.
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


  public boolean fragmentOnly = false;
  public String convert(HtmlStyle style) {
    html = "<html><head></head>" + html + "</html>";

    html = html.replaceAll("<br>\\s*<kfhr>\\s*-\\s*</kfhr>\\s*<br>", "<hr>");
    // Header contents are bolded unless already bold. The lookarounds keep <b> from being doubled.
    html = html.replaceAll("<header(\\d)>(?!<b>)", "<header$1><b>");
    html = html.replaceAll("(?<!</b>)</header(\\d)>", "</b></header$1>");

    n8.f_2 parser = n8.f_2.a();
    f_2 doc = parser.a.f(new StringReader(html), "", parser);

    // Paragraph bounds go in as <popen>/<pclose> marker elements, which become <p> and </p> after
    // serialising.
    for (l_2 elm : doc.e0().l()) {

      if (elm.u().equals("p") || !blockTags.contains(elm.u())) {
        //open
        if (elm.B() == null) {
          elm.i("<popen>");
        }
        //close
        else if (elm.t() == null) {
          elm.d("<pclose>");
        }
      } else {
        //open
        if (elm.B() != null) {
          elm.i("<pclose>");
        }
        //close
        elm.d("<popen>");
      }

    }
    String jsoupHtml = doc.S();


    // An open marker followed directly by a close marker is an empty paragraph and is removed
    // first.
    jsoupHtml = jsoupHtml.replaceAll("<popen></popen><pclose></pclose>","");

    jsoupHtml = jsoupHtml.replaceAll("<popen></popen>", "<p>");
    jsoupHtml = jsoupHtml.replaceAll("<pclose></pclose>", "</p>");

    // A <br> at the start or end of a paragraph is dropped.
    jsoupHtml = jsoupHtml.replaceAll("<p><br>", "<p>");
    jsoupHtml = jsoupHtml.replaceAll("<br></p>", "</p>");

    // Only the first item of a run gets the list opening tag and only the last gets the closing
    // one. For example, <bullet>a</bullet><bullet>b</bullet> becomes
    // <ul><bullet>a</bullet><bullet>b</bullet></ul>. Whitespace between items splits the run.
    jsoupHtml = jsoupHtml.replaceAll("(?<!</bullet>)<bullet>", "<ul><bullet>");
    jsoupHtml = jsoupHtml.replaceAll("</bullet>(?!<bullet>)", "</bullet></ul>");
    jsoupHtml = jsoupHtml.replaceAll("(?<!</number>)<number>", "<ol><number>");
    jsoupHtml = jsoupHtml.replaceAll("</number>(?!<number>)", "</number></ol>");

    // Four &nbsp; mark a first-line indent. The empty <fli> is never written itself; its parent
    // gets text-indent instead.
    jsoupHtml = jsoupHtml.replaceAll("&nbsp;&nbsp;&nbsp;&nbsp;", "<fli></fli>");
    k_2 treeBuilder = new n8.b_2();
    f_2 jsoupDoc = treeBuilder.f(new StringReader(jsoupHtml), "", new n8.f_2(treeBuilder));
    document = jsoupDoc;
    // normalise head and body of the parsed document
    h_2 htmlElm = jsoupDoc.h0();
    h_2 jsouphead = jsoupDoc.g0();
    jsoupDoc.e0();

    jsoupDoc.j0(jsouphead);
    jsoupDoc.j0(htmlElm);
    jsoupDoc.j0(jsoupDoc);

    jsoupDoc.i0("head", htmlElm);
    jsoupDoc.i0("body", htmlElm);


    for (h_2 element : document.e0().O()) {
      appendElement(element);
    }


    output.append("</body></html>");


    String result = output.toString();
    // Only a full document gets the styled head.
    if (!fragmentOnly) {
        result = result.replaceFirst("<head></head>", style.headHtml());
    }

    // Empty paragraphs become one <br>, and <br>s after a </p> move inside it.
    result = result.replaceAll("<p>\\s*<\\/p>", "<br>");
    result = result.replaceAll("<\\/p>\\s*((<br>\\s*)+)", "$1</p>");

    String[] elms = new String[]{"/blockquote", "hr"};

    for (String elm : elms) {
      result = result.replaceAll("(?<=<" + elm + ">)\\s*<br>\\s*(((<br>)*)|())", "<p>$1</p>"); //turn the <br>s following these tags into a paragraph
    }

    // With fragmentOnly, the wrapper <body> is gone before the title step below.
    if (fragmentOnly) {
      result = result.replaceFirst("<html><head></head><body>", "");
      result = result.replaceFirst("</body></html>", "");
    }
    else {
      String html = "<html dir='#direction#' lang='#language#'>";
      html = html.replaceFirst("#direction#", style.rtl ? "rtl" : "ltr");
      html = html.replaceFirst("#language#", style.language);

      // The first <html> is the wrapper's, since output starts with it.
      result = result.replaceFirst("<html>", html);
    }

    if (style.showTitle) {
      StringBuilder centered = new StringBuilder("<body>");
      centered.append("<center><font size='+3'><b>");
      centered.append(style.title);
      centered.append("</b></font><br></center><br>");
      // quoteReplacement keeps $ and \ in the title literal.
      result = result.replaceFirst("<body>", Matcher.quoteReplacement(centered.toString()));
    }
    return result;
  }

  //writes the element and its children to the output, mapping the custom tags to html tags
  public final void appendElement(h_2 element) {

    List<l_2> elements = element.l();
    if (element.g_2.d.equals("br")) //fix paragraphs ended with one <br> or more <br>s
    {
      h_2 prev = element.Y();
      if (prev != null && !prev.g_2.d.equals("br") && blockTags.contains(prev.g_2.d)) {
        //made the <br> *after* a block element unnecessary
        return;
      }
      else {
        h_2 parent = (h_2) element.d;
        if (parent != null && blockTags.contains(parent.g_2.d)) {
          h_2 next = null;
          if (element.d != null) {
            List siblings = ((h_2) element.d).N();
            int index = h_2.T(element, siblings);
            if (siblings.size() > index + 1) {
              next = (h_2) siblings.get(index + 1);
            }
          }
          if (next == null) { //made the <br> before the end of a block element unnecessary
            return;
          }
        }
      }
    }

    String tag = element.g_2.d;
    HashMap<String, String> attributes = new HashMap<>();
    // Only src is kept from an img. Every other element loses its own attributes.
    if (element.g_2.d.equals("img")) {
      attributes.put("src", element.e("src"));
    }
    else if (element.g_2.d.equals("fli")) {
      return;
    }

    if (tagStyles.containsKey(element.g_2.d)) {
      TagStyle s = tagStyles.get(element.g_2.d);
      String openTag = s.tagName;

      HashMap<String, String> styledAttributes = new HashMap<>();
      styledAttributes.putAll(s.attributes);

      // The marker counts anywhere in the element's HTML, nested children included. The indent is
      // appended to any existing style, e.g. small-indent gives "margin-left: 25px;text-indent:
      // 25px;".
      if (!headerTags.contains(element.g_2.d) && element.S().contains("<fli></fli>")) {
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
      // HashMap order, so the order of attributes in the output is not fixed.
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
      for (l_2 child : elements) {
        // Only o_2 and h_2 children are written; o_2 text is taken from N() as is.
        if (child instanceof o_2) {
          output.append(((o_2) child).N());
        }
        else if (child instanceof h_2) {
          appendElement((h_2) child);
        }
      }
    }



    // Styled tags close with their output tag, e.g. header1 closes with </font>.
    if (!voidTags.contains(element.g_2.d)) {
      if (tagStyles.containsKey(element.g_2.d)) {
        output.append(tagStyles.get(element.g_2.d).closingTag());
      }
      else {
        output.append("</" + tag + ">");
      }
    }
  }
}
