package docx.document;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.archive.j_2;
import html.TagCounter;
import m8.h_2;
import m8.l_2;
import m8.o_2;

import n8.k_2;

import p2.g;

import util.FileUtils;

public class HtmlToDocx
{
	 public String html;
	 public final DocxDocument document;
	 public final TagCounter openTags;
	 public DocxParagraph currentParagraph;
	 
	 public HtmlToDocx(File workingDirectory)
	 {
		document = new DocxDocument(workingDirectory);
		openTags = new TagCounter(new String[]{"b", "i", "u", "del", "blockquote"});
	 }
	
	// font sizes (in half points)
	public static final HashMap<String, Integer> fontSizes = new HashMap<String, Integer>();
	static { fontSizes.put("+1", 25); fontSizes.put("+2", 30); fontSizes.put("+3", 40); };
	
	// indent sizes (in twentieth of a typographic point)
	public static final HashMap<String, Integer> indentSizes = new HashMap<String, Integer>();
	static { indentSizes.put("25px", 540); indentSizes.put("50px", 1080); indentSizes.put("75px", 1620); };
 
 	// HTML tags after which a new paragraph is started
 	 public static final ArrayList<String> paragraphTags = new ArrayList<String>();
	
 	public final void applyIndentStyle(h_2 element)
 	{
 		if (element.q("style"))
		{
			String style = element.e("style") + ";"; HashMap<String,String> styleAttributes = new HashMap<String,String>();
					
			Matcher styles = Pattern.compile("(\\w.*?):\\s*(.*?);").matcher(style);
			while (styles.find()) {styleAttributes.put(styles.group(1), styles.group(2));}
			if (styleAttributes.containsKey("text-indent")) currentParagraph.setFirstLineIndent(540);
		}
 	}
	
	// converts the html into a docx file written to the output stream
	public void convert(String input_html, OutputStream output)
	{
		html = input_html;
		
        k_2 parser = new n8.b_2();
        n8.f_2 parse_tree = new n8.f_2(parser);
        m8.f_2 input_document = parser.f(new StringReader(html), "", parse_tree);
        
        Iterator<h_2> iterator = input_document.e0().O().iterator();
        
		while (iterator.hasNext()) convertElement(iterator.next());		

		// finalize document, create the various needed files
		DocxDocument doc = document;
		if (!doc.documentFile.exists()) throw new RuntimeException("Cannot find document.xml file");
		try
		{
  		 String document_xml = doc.renderXml();
		 File document_file = doc.documentFile;
         PrintWriter docxDocument = new PrintWriter(document_file, "utf-8");
         docxDocument.println(document_xml); docxDocument.flush(); docxDocument.close();
		
		 String document_rels = DocxDocument.relationshipsXml;
		 File document_rels_file = doc.relsFile;
		 PrintWriter docxRels = new PrintWriter(document_rels_file, "utf-8");
         docxRels.println(document_rels); docxRels.flush(); docxRels.close();
		
		 // add all files and folders of the template folder to the zip file
		 z7.a_2 writer = new z7.a_2(doc.zipFile);
		 j_2 writer_config = new j_2(); writer_config.d = 8; writer_config.e = 5; writer_config.f = false;
		 for (File e : doc.tempDir.listFiles())
		 {
		 	if (e.isFile()) writer.a(e, writer_config);
		 	else if (e.isDirectory()) writer.b(e, writer_config);
		 }
		
		 // copy the archive into the supplied output stream
		 InputStream archive = new FileInputStream(doc.zipFile);
		 FileUtils.copy(archive, output);
		 archive.close(); output.close();
		 
		 // clean up the temporary files
		 FileUtils.deleteDirectory(doc.mediaDir); doc.zipFile.delete();
		} catch (IOException e) {throw new RuntimeException("Failed to generate docx file");}
		catch (d8.a_2 e) {throw new RuntimeException("Failed to generate docx file");}
	}
	
	// start a new paragraph and add it to the document
	public final void startParagraph(){DocxParagraph paragraph = new DocxParagraph(document); document.elements.add(paragraph); currentParagraph = paragraph;}
	
	public final void convertElement(h_2 element)
	{
		if ("img".equals(element.g_2.d))
		{
			String src = element.g().m("src");
			File image = new File(src);
			
			// images get their own centered paragraph
			startParagraph();
			
			currentParagraph.getOrCreateElement("w__pPr", "w__jc").f("w:val", "center");
			DocxImage rui = new DocxImage(document.relsFile, document.mediaDir);
			currentParagraph.runs.add(rui);
			
			if (!image.exists()) {rui.template = "";}
			else
			{
				int[] size = null;
				try // attempt to get the size and density of image in standard metadata (exif, etc)
				{
					Iterator directories = h2.c.a(image).b.iterator();
					int width = 0, height = 0, x_dpi = 300, y_dpi = 300;
					while (directories.hasNext()) 
					{       
						for (g tag : Collections.unmodifiableCollection(((p2.b_2) directories.next()).b)) 
						{ 
							if (tag.b().equals("Exif Image Width") || "Image Width".equals(tag.b())) width = Integer.parseInt(tag.a().replaceAll("\\D","")); 
							else if (tag.b().equals("Exif Image Height") || "Image Height".equals(tag.b())) height = Integer.parseInt(tag.a().replaceAll("\\D",""));
							else if (tag.b().equals("X Resolution")) {x_dpi = Integer.parseInt(tag.a().replaceAll("\\D","")); if (x_dpi < 72) x_dpi = 300;}
							else if (tag.b().equals("Y Resolution")) {y_dpi = Integer.parseInt(tag.a().replaceAll("\\D","")); if (y_dpi < 72) y_dpi = 300;}
						} 
					}  if (width > 0 && height > 0) {size = new int[]{width, height, x_dpi, y_dpi};}
					else {size = rui.readImageSize(image);}
				}
				catch (h2.d_2 e) {size = rui.readImageSize(image);}
				catch (IOException e) {size = rui.readImageSize(image);}
				
				if (size == null) {rui.template = "";}
				else
				{
					int width = size[0], height = size[1], x_dpi = size[2], y_dpi = size[3];
					String name = image.getName();
					String baseName = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
					String relationId = "rId" + String.valueOf(rui.id);
					
					// copy the image into the media folder of the document
					if (!rui.mediaDir.exists()) rui.mediaDir.mkdirs();
					File copy = rui.imageFile = new File(rui.mediaDir, "image" + String.valueOf(rui.id) + ".jpeg");
					try {FileUtils.copy(new FileInputStream(image), new FileOutputStream(copy));}
					catch (IOException e) {throw new RuntimeException("Copy image file failed");}
					
					// image size in EMU (914400 per inch), limited to the page width
					int cx = (int) ((float) width / x_dpi * 914400);
					int cy = (int) ((float) height / y_dpi * 914400);
					float ratio = (float) cy / cx;
					if (cx > 5274310) {cy = (int) (5274310 * ratio); cx = 5274310;}
					
					String template = rui.template.replaceAll("(?<=\\w):", "__");
					n8.f_2 drawing_parser = n8.f_2.b();
					m8.f_2 drawing = drawing_parser.a.f(new StringReader(template), "", drawing_parser);
					
					// register the image in the document relationships
					String document_rels = DocxDocument.relationshipsXml;
					n8.f_2 rels_parser = n8.f_2.b();
					h_2 relationships = rels_parser.a.f(new StringReader(document_rels), "", rels_parser);
					relationships.Z("Relationships")
							.I("<Relationship Id=\"#rId#\" Target=\"media/#name#\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/image\"/>"
							.replaceFirst("#rId#", relationId).replaceFirst("#name#", rui.imageFile.getName()));
					DocxDocument.relationshipsXml = relationships.S();
					
					l_2 extent = FileUtils.findElement(drawing, "w__r", "w__drawing", "wp__inline", "wp__extent");
					extent.f("cx", String.valueOf(cx));
					extent.f("cy", String.valueOf(cy));
					l_2 docProperties = FileUtils.findElement(drawing, "wp__docPr");
					docProperties.f("id", String.valueOf(rui.id));
					docProperties.f("name", baseName);
					docProperties.f("descr", name);
					l_2 pictureProperties = FileUtils.findElement(drawing, "pic__cNvPr");
					pictureProperties.f("name", name);
					pictureProperties.f("id", String.valueOf(rui.id));
					FileUtils.findElement(drawing, "a__blip").f("r__embed", relationId);
					l_2 transformExtent = FileUtils.findElement(drawing, "a__xfrm", "a__ext");
					transformExtent.f("cx", String.valueOf(cx));
					transformExtent.f("cy", String.valueOf(cy));
					rui.xml = drawing.S();
				}
			}
			
			// start a new paragraph after the image
			startParagraph();
			return;
		}
		else if ("br".equals(element.g_2.d))
		{
			// line breaks are only added inside blockquote or p
			if (openTags.isOpen("blockquote") || openTags.isOpen("p")) 
			{
				if (currentParagraph == null) startParagraph();
				currentParagraph.runs.add(new DocxRun("<w__r><w__br/></w__r>"));
			}
		}
		else if ("hr".equals(element.g_2.d))
		{
				if (currentParagraph == null) startParagraph();
				l_2 paragraphBorder = currentParagraph.getOrCreateElement("w__pPr", "w__pBdr", "w__bottom");
				paragraphBorder.f("w:space",String.valueOf(4));
				paragraphBorder.f("w:sz",String.valueOf(4));
				paragraphBorder.f("w:val","single");
				return;
		}
		// increment tag usage counts while the children of the element are converted
		if (openTags.counts.containsKey(element.g_2.d))
		{
			HashMap counts = openTags.counts;
			counts.put(element.g_2.d, ((Integer) counts.get(element.g_2.d)) + 1);
		}
		
		if (element.g_2.d.equals("p"))
		{
			startParagraph();

			if (element.q("style"))
			{
				String style = element.e("style") + ";"; HashMap<String,String> styleAttributes = new HashMap<String,String>();
				
				Matcher styles = Pattern.compile("(\\w.*?):\\s*(.*?);").matcher(style);
				while (styles.find()) {styleAttributes.put(styles.group(1), styles.group(2));}
				if (styleAttributes.containsKey("margin-left"))
				{
					String test_result = styleAttributes.get("margin-left");
					if (indentSizes.containsKey(test_result)) currentParagraph.setLeftIndent(indentSizes.get(test_result));
				}
				else if (styleAttributes.containsKey("text-align")) 
				{
					String paragraphAlignment = styleAttributes.get("text-align");
					currentParagraph.getOrCreateElement("w__pPr", "w__jc");
					currentParagraph.paragraph.Z("w__pPr").Z("w__jc").f("w:val", paragraphAlignment);
				}
				if (styleAttributes.containsKey("text-indent")) currentParagraph.setFirstLineIndent(540);
			}
			
			l_2 font_element;
			// only the first font tag is used, its text becomes one bold run
			if ((font_element = element.Z("font")) != null) 
			{
				String fontSize = font_element.e("size");
				int fontHalfPoint = fontSizes.get(fontSize);
				String renderText = element.b0();
				if (currentParagraph == null) startParagraph();
				DocxRun run = new DocxRun();
				currentParagraph.runs.add(run);
				run.element.Z("w__sz").f("w__val", String.valueOf(fontHalfPoint));
				run.setFlagProperty("w__b", true);
				run.element.Z("w__t").c0(renderText);
				return;
			}
		}
		else if ("blockquote".equals(element.g_2.d))
		{
			startParagraph();
			applyIndentStyle(element);
			
			currentParagraph.setLeftIndent(540);
			h_2 borders = currentParagraph.getOrCreateElement("w__pPr", "w__pBdr", "w__left");
			borders.f("w:space",String.valueOf(8));
			borders.Z("w__left").f("w:sz",String.valueOf(4));
			borders.Z("w__left").f("w:val","thinThickLargeGap");
		}
		else if ("li".equals(element.g_2.d))
		{
			startParagraph();
			applyIndentStyle(element);
			
			// get the status of the parent (ul or ol) reference when rendering the li element
			h_2 list = ((h_2)element.d);
			if (list != null) 
			{
				if (list.g_2.d.equals("ul")) 
				{
					currentParagraph.getOrCreateElement("w__pPr", "w__numPr", "w__ilvl").f("w:val", "0");
					currentParagraph.getOrCreateElement("w__pPr", "w__numPr", "w__numId").f("w:val", "2");
					currentParagraph.setLineSpacing(360);
				}
				else if (list.g_2.d.equals("ol")) 
				{
					currentParagraph.getOrCreateElement("w__pPr", "w__numPr", "w__ilvl").f("w:val", "0");
					currentParagraph.getOrCreateElement("w__pPr", "w__numPr", "w__numId").f("w:val", "1");
					currentParagraph.setLineSpacing(360);
				}
			}
		}
		// render the inner text as runs and convert the child tags
		List<l_2> contents = element.l();
		if (contents.size() > 0)
		{
			for (l_2 content : contents)
			{
				if (content instanceof o_2)
				{
					o_2 text = (o_2)content;
					String data = text.N();
					
					if (currentParagraph == null) {startParagraph();}
					DocxRun run = new DocxRun();
					currentParagraph.runs.add(run);
					run.setFlagProperty("w__b", openTags.isOpen("b"));
					run.setFlagProperty("w__i", openTags.isOpen("i"));
					run.setFlagProperty("w__strike", openTags.isOpen("del"));
					if (openTags.isOpen("u"))
					{
						run.element.Z("w__rPr").I(FileUtils.emptyElement("w__u"));
						run.element.Z("w__rPr").Z("w__u").f("w__val","single");
					}
					run.element.Z("w__t").c0(data);
				}
				else if (content instanceof h_2) {convertElement((h_2)content);}
			}
		}
		
		// start a new paragraph after paragraph tags
		if (paragraphTags.contains(element.g_2.d)) startParagraph();
		
		// decrement tag usage count once the element is closed
		if (openTags.counts.containsKey(element.g_2.d))
		{
			HashMap counts = openTags.counts;
			counts.put(element.g_2.d, ((Integer) counts.get(element.g_2.d)) - 1);
		}
	}
}
