package docx.document;

import java.io.StringReader;
import java.util.ArrayList;

import m8.h_2;
import util.FileUtils;

public class DocxParagraph extends DocxElement
{
	public DocxDocument document;
	public m8.f_2 paragraph;
	public ArrayList<DocxElement> runs;
	
	public DocxParagraph(DocxDocument documentParent)
	{
	    n8.f_2 parser_var = n8.f_2.b();
	    String basic_paragraph = "<w__p><w__pPr><w__spacing w:before=\"220\" w:after=\"140\" w:line=\"360\" w:lineRule=\"auto\"w:beforeAutospacing=\"0\" w:afterAutospacing=\"0\"/></w__pPr></w__p>";
	    paragraph = parser_var .a.f(new StringReader(basic_paragraph), "", parser_var);
		document = documentParent;
		runs = new ArrayList<DocxElement>();
	}
	
	@Override
	public String toXml()
	{
		String _runs = "";
		for (DocxElement run : runs) _runs += run.toXml();
		paragraph.Z("w__p").I(_runs);
		String result = paragraph.v();
		return result;
	}
	
	// returns the existing element of the given hierarchy or creates the elements that don't exist yet
	public h_2 getOrCreateElement(String ... hierarchy)
	{
		h_2 e = null; int count = 1;
		for (String t : hierarchy)
		{
			if (e == null)
			{
				h_2 test = paragraph.Z(t);
				if (test == null)
				{
					if (count == hierarchy.length)
					{
						e = paragraph.Z("w__p");
						e.I(FileUtils.emptyElement(t));
					}
					else e = paragraph.Z("w__p").K(t);
				}	
				else e = paragraph.Z(t);
			}
			else
			{
				h_2 test = e.Z(t);
				if (test == null)
				{
					if (count == hierarchy.length)
					{
						e.I(FileUtils.emptyElement(t));
					}
					else e = e.K(t);
				}
				else e = e.Z(t);
			}
			
			count++;
		}

		e = e.Z(hierarchy[hierarchy.length-1]);
		return e;
	}
	
	public void setFirstLineIndent(int distance) {getOrCreateElement("w__pPr", "w__ind"); paragraph.Z("w__pPr").Z("w__ind").f("w:firstLine", String.valueOf(distance));}
	
	// set left indent size (in twentieth of a typographic point)
	public void setLeftIndent(int distance) {getOrCreateElement("w__pPr", "w__ind"); paragraph.Z("w__pPr").Z("w__ind").f("w:left", String.valueOf(distance));}
	
	// set line spacing
	public void setLineSpacing(int distance) {getOrCreateElement("w__pPr", "w__spacing").f("w:line", String.valueOf(distance));}
}
