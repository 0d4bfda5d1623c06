package markdown;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import m8.h_2;
import m8.l_2;
import m8.o_2;

import n8.b_2;
import n8.f_2;
import n8.k_2;

public class HtmlToMarkdown {
    public static final HashMap<String, String> simpleTagMarkers;
    static {
        simpleTagMarkers = new HashMap<String, String>();
        // Opening markers carry a leading space and closing ones a trailing space, because trimmed
        // text otherwise sticks to neighbouring words.
        simpleTagMarkers.put("b", " **");
        simpleTagMarkers.put("i", " *");
        simpleTagMarkers.put("hr", "\n----------\n");
    }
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
        // Keys are values of the size attribute on a paragraph's font element; "+1" gives the
        // deepest heading, "###".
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

    public boolean inBlockquote = false;

    public String html;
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
        // Output is reset on each call, so repeated convert() calls do not accumulate output.
        output = new StringBuilder("");
        k_2 treeBuilder = new b_2();
        List<h_2> topLevelTags = treeBuilder.f(new StringReader(this.html), "", new f_2(treeBuilder)).e0().O();
        for (h_2 el : topLevelTags) {
            appendTag(el);
        }
        String outputString = output.toString();
        // Joins adjacent markers from nested bold and italic. For example, <b><i>x</i></b> first
        // becomes " ** *x* ** " and then " ***x*** ".
        return outputString.replaceAll("\\* \\*", "**");
    }

    public final void appendTag(h_2 el) {
        System.out.println("Processing tag:" + el.g_2.d);
        // Block tags start on a new line before any other marker is written.
        if(blockTags.contains(el.g_2.d)) {
            output.append("\n");
        }
        if(el.g_2.d.equals("p")) {
            l_2 fontNode = el.Z("font");
            if (fontNode != null) {
                String headingSize = fontNode.e("size");
                String headingMarker = headingMarkers.get(headingSize);
                // The heading is written from el.b0() and the method returns early, so children
                // are not walked and no closing marker is added.
                output.append(headingMarker).append(" ").append(el.b0());
                return;
            }
        }
        else if(el.g_2.d.equals("li")) {
            // The prefix depends on the tag name of el.d. Ordered items all use "1.", and other
            // tags get no prefix.
            if (((h_2) el.d).g_2.d.equals("ul")) {
                output.append("\n - ");
            } else if (((h_2) el.d).g_2.d.equals("ol")) {
                output.append("\n 1. ");
            }
        }
        else if(el.g_2.d.equals("blockquote")) {
            output.append(">");
            inBlockquote = true;
        }
        else if(el.g_2.d.equals("br")) {
            // Inside a blockquote a break keeps an explicit <br> so that the quoted lines stay
            // together.
            if(((h_2) el.d) != null && inBlockquote == true) {
                output.append("<br>\n");
            }
            else output.append("\n");
        }
        else if(preservedTags.contains(el.g_2.d)) {
            // Underline and strikethrough are written as raw HTML tags, and their closing tags
            // come from closingMarkers.
            output.append("<").append(el.g_2.d).append(">");
        }
        else if(simpleTagMarkers.containsKey(el.g_2.d)) {
            output.append(simpleTagMarkers.get(el.g_2.d));
        } else if(imageTags.contains(el.g_2.d)) {
            // Images return before children and closing markers, so nothing is written for them.
            return; // ignore images
        }

        List<l_2> childNodes = el.l();
        if (childNodes.size() > 0) {
            for (l_2 childNode : childNodes) {
                if (childNode instanceof o_2) {
                    // text placed directly inside ul and ol tags is skipped
                    if(!el.g_2.d.equals("ul") && !el.g_2.d.equals("ol")) {
                        // Text is trimmed, so spacing between words comes only from the markers.
                        output.append(((o_2) childNode).N().trim());
                    }
                    continue;
                }
                if (childNode instanceof h_2) {
                    // recursively call appendTag
                    this.appendTag((h_2)childNode);
                }
            }
        }

        if (el.g_2.d.equals("blockquote")) {
            inBlockquote = false;
        }

        // Runs after the children, so the closing marker follows the element's content.
        if(closingMarkers.containsKey(el.g_2.d)) {
            output.append(closingMarkers.get(el.g_2.d));
        }
    }

}
