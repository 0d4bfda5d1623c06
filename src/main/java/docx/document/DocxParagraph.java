/*
 * Holds one w:p paragraph as its own small jsoup XML document, with a list of runs. Setters reach
 * property elements through getOrCreateElement, which builds missing elements in place; toXml then
 * appends the rendered runs into w:p. The paragraph starts with spacing before 220 and after 140
 * twentieths of a point and auto line spacing 360, which is 1.5 lines.
 */
package docx.document;

import java.util.ArrayList;

import app.util.FileUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;

public class DocxParagraph extends DocxElement
{
	public DocxDocument document;
	public Document paragraph;
	public ArrayList<DocxElement> runs;
	
	public DocxParagraph(DocxDocument documentParent)
	{
	    String basic_paragraph = "<w__p><w__pPr><w__spacing w:before=\"220\" w:after=\"140\" w:line=\"360\" w:lineRule=\"auto\"w:beforeAutospacing=\"0\" w:afterAutospacing=\"0\"/></w__pPr></w__p>";
	    paragraph = Jsoup.parse(basic_paragraph, "", Parser.xmlParser());
		document = documentParent;
		runs = new ArrayList<DocxElement>();
	}
	
	@Override
	public String toXml()
	{
		String _runs = "";
		for (DocxElement run : runs) _runs += run.toXml();
		// Runs are appended after w:pPr, so properties stay first.
		paragraph.selectFirst("w__p").append(_runs);
		String result = paragraph.outerHtml();
		return result;
	}
	
	// returns the existing element of the given hierarchy or creates the elements that don't exist yet
	public Element getOrCreateElement(String ... hierarchy)
	{
		// Walks the names in order; the first is searched anywhere in the paragraph, each later
		// one within the element found before. Missing middle names are appended as elements; a
		// missing last name is appended as text from FileUtils.emptyElement. Example: ("w__pPr",
		// "w__jc") on a new paragraph finds pPr, adds jc inside it, then returns it. At least one
		// name is required, since e stays null otherwise.
		Element e = null; int count = 1;
		for (String t : hierarchy)
		{
			if (e == null)
			{
				Element test = paragraph.selectFirst(t);
				if (test == null)
				{
					if (count == hierarchy.length)
					{
						// A single missing name goes straight under w:p.
						e = paragraph.selectFirst("w__p");
						e.append(FileUtils.emptyElement(t));
					}
					else e = paragraph.selectFirst("w__p").appendElement(t);
				}	
				else e = paragraph.selectFirst(t);
			}
			else
			{
				Element test = e.selectFirst(t);
				if (test == null)
				{
					if (count == hierarchy.length)
					{
						e.append(FileUtils.emptyElement(t));
					}
					else e = e.appendElement(t);
				}
				else e = e.selectFirst(t);
			}
			
			count++;
		}

		// Re-selects the last name because an appended last element is not assigned to e; jsoup's
		// selectFirst also matches the element it is called on.
		e = e.selectFirst(hierarchy[hierarchy.length-1]);
		return e;
	}
	
	/**
	 * Value in twentieths of a point; 540 gives 27 points.
	 */
	public void setFirstLineIndent(int distance) {getOrCreateElement("w__pPr", "w__ind"); paragraph.selectFirst("w__pPr").selectFirst("w__ind").attr("w:firstLine", String.valueOf(distance));}
	
	// set left indent size (in twentieth of a typographic point)
	public void setLeftIndent(int distance) {getOrCreateElement("w__pPr", "w__ind"); paragraph.selectFirst("w__pPr").selectFirst("w__ind").attr("w:left", String.valueOf(distance));}
	
	// set line spacing
	public void setLineSpacing(int distance) {getOrCreateElement("w__pPr", "w__spacing").attr("w:line", String.valueOf(distance));}
}
