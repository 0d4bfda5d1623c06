package docx.document;

import java.io.StringReader;

import util.FileUtils;

public class DocxRun extends DocxElement
{
	public m8.f_2 element;
    
	public DocxRun()
	{
		n8.f_2 parser_var = n8.f_2.b();
		String run_script = "<w__r><w__rPr><w__rFonts w__ascii=\"arial\" w__cs=\"arial\" w__eastAsia=\"arial\" w__hAnsi=\"arial\"/><w__color w__val=\"000000\"/><w__sz w__val=\"20\"/></w__rPr><w__t xml:space=\"preserve\"></w__t></w__r>";
		element = parser_var.a.f(new StringReader(run_script), "", parser_var);
	}
	
	public DocxRun(String xml_data)
	{
		n8.f_2 parser_var = n8.f_2.b();
		element = parser_var.a.f(new StringReader(xml_data), "", parser_var);
	}
	
	@Override
	public String toXml()
	{
		String result = element.v();
    	return result;
	}
	
	// adds the named run property with value true when the flag is set
	public final void setFlagProperty(String name, boolean flag)
	{
		if (flag)
		{
			element.Z("w__rPr").I(FileUtils.emptyElement(name));
			element.Z("w__rPr").Z(name).f("w__val", "true");
		}
	}
	
}
