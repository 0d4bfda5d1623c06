/*
 * Converts an HTML fragment to Markdown by parsing it with Jsoup and walking the body's elements
 * depth-first, appending to one shared StringBuilder. convert() resets the builder and passes each
 * top-level element to appendTag. appendTag writes an opening marker chosen from the static
 * tables, recurses into child elements and trimmed text, then writes the tag's entry from
 * closingMarkers. The inBlockquote flag carries state across nested calls, and convert() must run
 * before appendTag because only convert() creates output.
 */
package markdown;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

public class HtmlToMarkdown {
    /**
     * Written before the children. Each key has a matching entry in closingMarkers except hr,
     * which is written once and never closed.
     */
    public static final HashMap<String, String> simpleTagMarkers;
    static {
        simpleTagMarkers = new HashMap<String, String>();
        simpleTagMarkers.put("b", " **");
        simpleTagMarkers.put("i", " *");
        simpleTagMarkers.put("hr", "\n----------\n");
    }
    /**
     * These tags are re-emitted as literal HTML open tags, and their close tags come from
     * closingMarkers.
     */
    public static final ArrayList<String> preservedTags;
    static {
        preservedTags = new ArrayList<String>();
        preservedTags.add("u");
        preservedTags.add("del");
    }
    public static final HashMap<String, String> closingMarkers;
    static {
        closingMarkers = new HashMap<String, String>();
        closingMarkers.put("b", "** ");
        closingMarkers.put("i", "* ");
        closingMarkers.put("u", "</u>");
        closingMarkers.put("del", "</del>");
        closingMarkers.put("ul", "\n");
        closingMarkers.put("ol", "\n");
    }
    // heading tags are a bit special:
    public static final HashMap<String, String> headingMarkers;
    static {
        headingMarkers = new HashMap<String, String>();
        // Keys are the size attribute text of a font inside a p, and a larger +n gives fewer #
        // characters, so "+3" yields "#".
        headingMarkers.put("+1", "###");
        headingMarkers.put("+2", "##");
        headingMarkers.put("+3", "#");
    }
    public static final ArrayList<String> blockTags;
    static {
        blockTags = new ArrayList<String>();
        blockTags.add("p");
        blockTags.add("blockquote");
        blockTags.add("ul");
        blockTags.add("ol");
    }
    public static final ArrayList<String> imageTags;
    static {
        imageTags = new ArrayList<String>();
        imageTags.add("img");
    }

    /**
     * Set when a blockquote opens and reset after its children are written. Only the br case reads
     * it.
     */
    public boolean inBlockquote = false;

    public String html;
    /**
     * Replaced by each convert() call, so the builder never carries text from an earlier
     * conversion.
     */
    public StringBuilder output;
    /**
     * Creates a HtmlToMarkdown converter instance
     * @param html input
     */
    public HtmlToMarkdown(String html) {
        this.html = html;
    }
    /**
     * Converts the HTML input to Markdown output
     * @return markdown string
     */
    public String convert() {
        output = new StringBuilder("");
        // children() returns elements only, so text sitting directly under body is dropped.
        List<Element> topLevelTags = Jsoup.parse(this.html).body().children();
        for (Element el : topLevelTags) {
            appendTag(el);
        }
        String outputString = output.toString();
        // Merges stacked emphasis markers. For example, <b><i>x</i></b> first becomes " ** *x* **
        // ", and each "* *" collapses to "**", giving " ***x*** ".
        return outputString.replaceAll("\\* \\*", "**");
    }

    public final void appendTag(Element el) {
        System.out.println("Processing tag:" + el.tagName());
        // Block tags start on a new line before any marker, so a blockquote's ">" begins that
        // line.
        if(blockTags.contains(el.tagName())) {
            output.append("\n");
        }
        if(el.tagName().equals("p")) {
            // selectFirst searches every descendant, so a font nested at any depth inside the
            // paragraph decides the heading.
            Element fontNode = el.selectFirst("font");
            if (fontNode != null) {
                String headingSize = fontNode.attr("size");
                // A missing size gives "" and an unknown size gives no entry, so headingMarker is
                // null and the paragraph is written as plain text.
                String headingMarker = headingMarkers.get(headingSize);
                // The heading is written from el.text() and the method returns early, so children
                // are not walked and no closing marker is added.
                if (headingMarker != null) {
                    output.append(headingMarker).append(" ").append(el.text());
                    return;
                }
            }
        }
        else if(el.tagName().equals("li")) {
            // The prefix depends on the tag name of el.parent(). Ordered items all use "1.", and
            // other tags get no prefix.
            if (el.parent().tagName().equals("ul")) {
                output.append("\n - ");
            } else if (el.parent().tagName().equals("ol")) {
                output.append("\n 1. ");
            }
        }
        else if(el.tagName().equals("blockquote")) {
            output.append(">");
            inBlockquote = true;
        }
        else if(el.tagName().equals("br")) {
            // Inside a blockquote the break is kept as a literal <br> followed by a newline, and
            // elsewhere only a newline is written.
            if(el.parent() != null && inBlockquote == true) {
                output.append("<br>\n");
            }
            else output.append("\n");
        }
        else if(preservedTags.contains(el.tagName())) {
            output.append("<").append(el.tagName()).append(">");
        }
        else if(simpleTagMarkers.containsKey(el.tagName())) {
            output.append(simpleTagMarkers.get(el.tagName()));
        } else if(imageTags.contains(el.tagName())) {
            return; // ignore images
        }

        List<Node> childNodes = el.childNodes();
        if (childNodes.size() > 0) {
            for (Node childNode : childNodes) {
                if (childNode instanceof TextNode) {
                    // text placed directly inside ul and ol tags is skipped
                    if(!el.tagName().equals("ul") && !el.tagName().equals("ol")) {
                        // Trimming drops the spaces between text and inline tags, which is why the
                        // b and i markers carry their own spaces.
                        output.append(((TextNode) childNode).text().trim());
                    }
                    continue;
                }
                if (childNode instanceof Element) {
                    // recursively call appendTag
                    this.appendTag((Element)childNode);
                }
            }
        }

        // Cleared only after the children, so br tags at any depth inside the quote still see the
        // flag.
        if (el.tagName().equals("blockquote")) {
            inBlockquote = false;
        }

        // ul and ol end with a newline after their last item, while p, li and blockquote have no
        // closing marker.
        if(closingMarkers.containsKey(el.tagName())) {
            output.append(closingMarkers.get(el.tagName()));
        }
    }

}
