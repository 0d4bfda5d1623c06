/*
 * Wraps one w:r text run as a jsoup document. The default constructor gives Arial, colour 000000,
 * size 20 half-points (10 pt) and an empty w:t that keeps spaces; the other constructor takes
 * ready run XML such as a line break. toXml returns the markup unchanged.
 */
package docx.document;


import app.util.FileUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;

public class DocxRun extends DocxElement
{
	public Document element;
    
	public DocxRun()
	{
		String run_script = "<w__r><w__rPr><w__rFonts w__ascii=\"arial\" w__cs=\"arial\" w__eastAsia=\"arial\" w__hAnsi=\"arial\"/><w__color w__val=\"000000\"/><w__sz w__val=\"20\"/></w__rPr><w__t xml:space=\"preserve\"></w__t></w__r>";
		element = Jsoup.parse(run_script, "", Parser.xmlParser());
	}
	
	public DocxRun(String xml_data)
	{
		element = Jsoup.parse(xml_data, "", Parser.xmlParser());
	}
	
	@Override
	public String toXml()
	{
		String result = element.outerHtml();
    	return result;
	}
	
	// adds the named run property with value true when the flag is set
	public final void setFlagProperty(String name, boolean flag)
	{
		// False adds nothing and removes nothing; each true call appends another element.
		if (flag)
		{
			element.selectFirst("w__rPr").append(FileUtils.emptyElement(name));
			element.selectFirst("w__rPr").selectFirst(name).attr("w__val", "true");
		}
	}
	
}
