/*
 * Converts an HTML page into a .docx written to an output stream. convert walks the body's child
 * elements through convertElement, which recurses into children, opens DocxParagraph objects for
 * p, blockquote, li and img, and turns each text node into a DocxRun. Bold, italic, underline and
 * strike on a run come from openTags, whose per-tag counts are raised on entering an element and
 * lowered after its children. After the walk, convert writes document.xml and the static
 * relationships into the template folder, zips that folder and copies the archive to the stream.
 */
package docx.document;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.util.FileUtils;
import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.Tag;
import html.TagCounter;
import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;
import org.jsoup.parser.Parser;

public class HtmlToDocx
{
	 public String html;
	 public final DocxDocument document;
	 /**
	  * Counts of currently entered b, i, u, del, blockquote and p elements, updated only inside
	  * convertElement.
	  */
	 public final TagCounter openTags;
	 /**
	  * Paragraph receiving new runs; null until the first startParagraph.
	  */
	 public DocxParagraph currentParagraph;
	 
	 public HtmlToDocx(File workingDirectory)
	 {
		document = new DocxDocument(workingDirectory);
		openTags = new TagCounter(new String[]{"b", "i", "u", "del", "blockquote", "p"});
	 }
	
	// font sizes (in half points)
	public static final HashMap<String, Integer> fontSizes = new HashMap<String, Integer>();
	static { fontSizes.put("+1", 25); fontSizes.put("+2", 30); fontSizes.put("+3", 40); };
	
	// indent sizes (in twentieth of a typographic point)
	public static final HashMap<String, Integer> indentSizes = new HashMap<String, Integer>();
	static { indentSizes.put("25px", 540); indentSizes.put("50px", 1080); indentSizes.put("75px", 1620); };
 
 	// HTML tags after which a new paragraph is started
 	 public static final ArrayList<String> paragraphTags = new ArrayList<String>();
	
 	public final void applyIndentStyle(Element element)
 	{
 		if (element.hasAttr("style"))
		{
			// A ";" is appended so the last declaration is matched even without its own semicolon,
			// e.g. "text-indent: 2em" yields key "text-indent" and value "2em".
			String style = element.attr("style") + ";"; HashMap<String,String> styleAttributes = new HashMap<String,String>();
					
			Matcher styles = Pattern.compile("(\\w.*?):\\s*(.*?);").matcher(style);
			while (styles.find()) {styleAttributes.put(styles.group(1), styles.group(2));}
			// Only the presence of text-indent matters; any value gives a first-line indent of 540
			// twentieths (27 pt).
			if (styleAttributes.containsKey("text-indent")) currentParagraph.setFirstLineIndent(540);
		}
 	}
	
	// converts the html into a docx file written to the output stream
	public void convert(String input_html, OutputStream output)
	{
		html = input_html;
		
        // children() yields elements only, so text lying directly in body is not converted.
        Document input_document = Jsoup.parse(html);
        
        Iterator<Element> iterator = input_document.body().children().iterator();
        
		while (iterator.hasNext()) convertElement(iterator.next());		

		// finalize document, create the various needed files
		DocxDocument doc = document;
		if (!doc.documentFile.exists()) throw new RuntimeException("Cannot find document.xml file");
		try
		{
  		 // Rendered after the whole walk, since every paragraph and run must exist first.
  		 String document_xml = doc.renderXml();
		 File document_file = doc.documentFile;
         PrintWriter docxDocument = new PrintWriter(document_file, "utf-8");
         docxDocument.println(document_xml); docxDocument.flush(); docxDocument.close();
		
		 // Includes one image relationship for each picture added during convertElement.
		 String document_rels = DocxDocument.relationshipsXml;
		 File document_rels_file = doc.relsFile;
		 PrintWriter docxRels = new PrintWriter(document_rels_file, "utf-8");
         docxRels.println(document_rels); docxRels.flush(); docxRels.close();
		
		 // add all files and folders of the template folder to the zip file
		 ZipFile writer = new ZipFile(doc.zipFile);
		 // Method 8 is the standard ZIP deflate method.
		 ZipParameters writer_config = new ZipParameters(); writer_config.setCompressionMethod(8); writer_config.setCompressionLevel(5); writer_config.setEncryptFiles(false);
		 // Top-level entries of tempDir become archive roots, so word/document.xml keeps its path
		 // inside the package.
		 for (File e : doc.tempDir.listFiles())
		 {
		 	if (e.isFile()) writer.addFile(e, writer_config);
		 	else if (e.isDirectory()) writer.addFolder(e, writer_config);
		 }
		
		 // copy the archive into the supplied output stream
		 InputStream archive = new FileInputStream(doc.zipFile);
		 // The finally block closes the caller's stream too, even when the copy fails.
		 try {FileUtils.copy(archive, output);}
		 finally
		 {
		  // Only media and the archive are removed; document.xml and the relationships stay and
		  // are overwritten by the next conversion.
		  archive.close(); output.close();
		 
		  // clean up the temporary files
		  FileUtils.deleteRecursively(doc.mediaDir); doc.zipFile.delete();
		 }
		} catch (IOException e) {throw new RuntimeException("Failed to generate docx file");}
		catch (ZipException e) {throw new RuntimeException("Failed to generate docx file");}
	}
	
	// start a new paragraph and add it to the document
	public final void startParagraph(){DocxParagraph paragraph = new DocxParagraph(document); document.elements.add(paragraph); currentParagraph = paragraph;}
	
	/**
	 * Recursive: counters rise before the children are converted and fall afterwards, so a text
	 * node sees the formatting of all its ancestors; img and hr return early and skip the counters
	 * and children.
	 */
	public final void convertElement(Element element)
	{
		if ("img".equals(element.tagName()))
		{
			String src = element.attributes().get("src");
			// src is used as a local file path; a relative path resolves against the process's
			// working directory.
			File image = new File(src);
			
			// images get their own centered paragraph
			startParagraph();
			
			currentParagraph.getOrCreateElement("w__pPr", "w__jc").attr("w:val", "center");
			// The image run is added before its size is known; on failure below its template is
			// emptied instead of removing it.
			DocxImage rui = new DocxImage(document.relsFile, document.mediaDir);
			currentParagraph.runs.add(rui);
			
			if (!image.exists()) {rui.template = "";}
			else
			{
				int[] size = null;
				try // attempt to get the size and density of image in standard metadata (exif, etc)
				{
					Iterator<Directory> directories = ImageMetadataReader.readMetadata(image).getDirectories().iterator();
					// Resolution defaults to 300 dpi when the metadata has none.
					int width = 0, height = 0, x_dpi = 300, y_dpi = 300;
					while (directories.hasNext()) 
					{       
						for (Tag tag : Collections.unmodifiableCollection(directories.next().getTags())) 
						{ 
							// Non-digits are stripped, e.g. "1024 pixels" gives 1024; later
							// directories overwrite earlier values, and resolutions under 72 fall
							// back to 300.
							if (tag.getTagName().equals("Exif Image Width") || "Image Width".equals(tag.getTagName())) width = Integer.parseInt(tag.getDescription().replaceAll("\\D","")); 
							else if (tag.getTagName().equals("Exif Image Height") || "Image Height".equals(tag.getTagName())) height = Integer.parseInt(tag.getDescription().replaceAll("\\D",""));
							else if (tag.getTagName().equals("X Resolution")) {x_dpi = Integer.parseInt(tag.getDescription().replaceAll("\\D","")); if (x_dpi < 72) x_dpi = 300;}
							else if (tag.getTagName().equals("Y Resolution")) {y_dpi = Integer.parseInt(tag.getDescription().replaceAll("\\D","")); if (y_dpi < 72) y_dpi = 300;}
						} 
					}  if (width > 0 && height > 0) {size = new int[]{width, height, x_dpi, y_dpi};}
					else {size = rui.readImageSize(image);}
				}
				catch (ImageProcessingException e) {size = rui.readImageSize(image);}
				catch (IOException e) {size = rui.readImageSize(image);}
				
				// Without a size no file is copied and no relationship is added.
				if (size == null) {rui.template = "";}
				else
				{
					int width = size[0], height = size[1], x_dpi = size[2], y_dpi = size[3];
					String name = image.getName();
					// Strips from the last dot only, e.g. "photo.v2.png" gives "photo.v2".
					String baseName = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
					String relationId = "rId" + String.valueOf(rui.id);
					
					// copy the image into the media folder of the document
					if (!rui.mediaDir.exists()) rui.mediaDir.mkdirs();
					// The copy is always named image<id>.jpeg, whatever the source format.
					File copy = rui.imageFile = new File(rui.mediaDir, "image" + String.valueOf(rui.id) + ".jpeg");
					try {FileUtils.copy(new FileInputStream(image), new FileOutputStream(copy));}
					catch (IOException e) {throw new RuntimeException("Copy image file failed");}
					
					// image size in EMU (914400 per inch), limited to the page width
					int cx = (int) ((float) width / x_dpi * 914400);
					// Example: 1200 by 900 pixels at 150 dpi gives 8 by 6 inches, cx 7315200 and
					// cy 5486400; ratio 0.75.
					int cy = (int) ((float) height / y_dpi * 914400);
					float ratio = (float) cy / cx;
					// Continuing the example, cx exceeds 5274310 and becomes 5274310, and cy
					// becomes 3955732, keeping the ratio.
					if (cx > 5274310) {cy = (int) (5274310 * ratio); cx = 5274310;}
					
					// Any colon after a word character becomes "__", e.g. "wp:inline" turns into
					// "wp__inline", so the selectors below can name prefixed tags and attributes.
					String template = rui.template.replaceAll("(?<=\\w):", "__");
					Document drawing = Jsoup.parse(template, "", Parser.xmlParser());
					
					// register the image in the document relationships
					String document_rels = DocxDocument.relationshipsXml;
					Document relationships = Jsoup.parse(document_rels, "", Parser.xmlParser());
					relationships.selectFirst("Relationships")
							.append("<Relationship Id=\"#rId#\" Target=\"media/#name#\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/image\"/>"
							.replaceFirst("#rId#", relationId).replaceFirst("#name#", rui.imageFile.getName()));
					// Written back to the static field so convert stores every image entry in
					// relsFile.
					DocxDocument.relationshipsXml = relationships.html();
					
					// The drawing's outer extent and the picture transform extent both get the
					// same EMU size.
					Element extent = FileUtils.findElement(drawing, "w__r", "w__drawing", "wp__inline", "wp__extent");
					extent.attr("cx", String.valueOf(cx));
					extent.attr("cy", String.valueOf(cy));
					Element docProperties = FileUtils.findElement(drawing, "wp__docPr");
					docProperties.attr("id", String.valueOf(rui.id));
					docProperties.attr("name", baseName);
					docProperties.attr("descr", name);
					Element pictureProperties = FileUtils.findElement(drawing, "pic__cNvPr");
					pictureProperties.attr("name", name);
					pictureProperties.attr("id", String.valueOf(rui.id));
					FileUtils.findElement(drawing, "a__blip").attr("r__embed", relationId);
					Element transformExtent = FileUtils.findElement(drawing, "a__xfrm", "a__ext");
					transformExtent.attr("cx", String.valueOf(cx));
					transformExtent.attr("cy", String.valueOf(cy));
					rui.xml = drawing.html();
				}
			}
			
			// start a new paragraph after the image
			startParagraph();
			// The image paragraph is closed by the new paragraph started above, so following
			// content does not join it.
			return;
		}
		else if ("br".equals(element.tagName()))
		{
			// line breaks are only added inside blockquote or p
			if (openTags.isOpen("blockquote") || openTags.isOpen("p")) 
			{
				// Inside a p or blockquote a paragraph normally exists already; this covers the
				// case where none was started yet.
				if (currentParagraph == null) startParagraph();
				currentParagraph.runs.add(new DocxRun("<w__r><w__br/></w__r>"));
			}
		}
		else if ("hr".equals(element.tagName()))
		{
				if (currentParagraph == null) startParagraph();
				// The rule becomes a bottom border on the current paragraph, not a paragraph of
				// its own; w:sz 4 is in eighths of a point, so half a point.
				Element paragraphBorder = currentParagraph.getOrCreateElement("w__pPr", "w__pBdr", "w__bottom");
				paragraphBorder.attr("w:space",String.valueOf(4));
				paragraphBorder.attr("w:sz",String.valueOf(4));
				paragraphBorder.attr("w:val","single");
				return;
		}
		// increment tag usage counts while the children of the element are converted
		if (openTags.counts.containsKey(element.tagName()))
		{
			HashMap counts = openTags.counts;
			// Raised before the children are converted so their text runs see this tag.
			counts.put(element.tagName(), ((Integer) counts.get(element.tagName())) + 1);
		}
		
		if (element.tagName().equals("p"))
		{
			startParagraph();

			if (element.hasAttr("style"))
			{
				String style = element.attr("style") + ";"; HashMap<String,String> styleAttributes = new HashMap<String,String>();
				
				Matcher styles = Pattern.compile("(\\w.*?):\\s*(.*?);").matcher(style);
				while (styles.find()) {styleAttributes.put(styles.group(1), styles.group(2));}
				if (styleAttributes.containsKey("margin-left"))
				{
					String test_result = styleAttributes.get("margin-left");
					// Only 25px, 50px and 75px map to indents (540, 1080, 1620 twentieths); other
					// margins are ignored.
					if (indentSizes.containsKey(test_result)) currentParagraph.setLeftIndent(indentSizes.get(test_result));
				}
				if (styleAttributes.containsKey("text-align")) 
				{
					String paragraphAlignment = styleAttributes.get("text-align");
					// CSS "justify" maps to "both"; other values such as "center" are copied as
					// given.
					if ("justify".equals(paragraphAlignment)) paragraphAlignment = "both";
					currentParagraph.getOrCreateElement("w__pPr", "w__jc");
					currentParagraph.paragraph.selectFirst("w__pPr").selectFirst("w__jc").attr("w:val", paragraphAlignment);
				}
				if (styleAttributes.containsKey("text-indent")) currentParagraph.setFirstLineIndent(540);
			}
			
			Element font_element;
			// only the first font tag is used, its text becomes one bold run
			if ((font_element = element.selectFirst("font")) != null) 
			{
				// Size "+1", "+2" and "+3" map to 25, 30 and 40 half-points; any other value keeps
				// the run's default 20.
				String fontSize = font_element.attr("size");
				Integer fontHalfPoint = fontSizes.get(fontSize);
				// text() takes all descendant text of the paragraph, so one font tag turns the
				// whole paragraph into a single bold run and its child elements are not converted.
				String renderText = element.text();
				if (currentParagraph == null) startParagraph();
				DocxRun run = new DocxRun();
				currentParagraph.runs.add(run);
				if (fontHalfPoint != null) run.element.selectFirst("w__sz").attr("w__val", String.valueOf(fontHalfPoint));
				run.setFlagProperty("w__b", true);
				run.element.selectFirst("w__t").text(renderText);
				HashMap counts = openTags.counts;
				// The early return skips the shared decrement at the end, so the p count raised
				// above is lowered here.
				counts.put("p", ((Integer) counts.get("p")) - 1);
				return;
			}
		}
		else if ("blockquote".equals(element.tagName()))
		{
			startParagraph();
			applyIndentStyle(element);
			
			// Every blockquote is indented 540 twentieths on the left and gets a left border 8
			// points from the text.
			currentParagraph.setLeftIndent(540);
			Element borders = currentParagraph.getOrCreateElement("w__pPr", "w__pBdr", "w__left");
			borders.attr("w:space",String.valueOf(8));
			borders.selectFirst("w__left").attr("w:sz",String.valueOf(4));
			borders.selectFirst("w__left").attr("w:val","thinThickLargeGap");
		}
		else if ("li".equals(element.tagName()))
		{
			startParagraph();
			applyIndentStyle(element);
			
			// get the status of the parent (ul or ol) reference when rendering the li element
			Element list = element.parent();
			if (list != null) 
			{
				if (list.tagName().equals("ul")) 
				{
					// ul items use numId 2 and ol items numId 1, both at level 0; the ids point
					// into numbering.xml, so nested lists are not deepened.
					currentParagraph.getOrCreateElement("w__pPr", "w__numPr", "w__ilvl").attr("w:val", "0");
					currentParagraph.getOrCreateElement("w__pPr", "w__numPr", "w__numId").attr("w:val", "2");
					currentParagraph.setLineSpacing(360);
				}
				else if (list.tagName().equals("ol")) 
				{
					currentParagraph.getOrCreateElement("w__pPr", "w__numPr", "w__ilvl").attr("w:val", "0");
					currentParagraph.getOrCreateElement("w__pPr", "w__numPr", "w__numId").attr("w:val", "1");
					currentParagraph.setLineSpacing(360);
				}
			}
		}
		// render the inner text as runs and convert the child tags
		List<Node> contents = element.childNodes();
		// Whitespace-only text nodes also become runs, since getWholeText keeps the whitespace.
		if (contents.size() > 0)
		{
			for (Node content : contents)
			{
				if (content instanceof TextNode)
				{
					TextNode text = (TextNode)content;
					String data = text.getWholeText();
					
					if (currentParagraph == null) {startParagraph();}
					DocxRun run = new DocxRun();
					currentParagraph.runs.add(run);
					// Flags are read from the counters at this moment, so e.g. text inside
					// <b><i>…</i></b> gets both bold and italic.
					run.setFlagProperty("w__b", openTags.isOpen("b"));
					run.setFlagProperty("w__i", openTags.isOpen("i"));
					run.setFlagProperty("w__strike", openTags.isOpen("del"));
					if (openTags.isOpen("u"))
					{
						// Underline needs the value "single" rather than "true", so it cannot use
						// setFlagProperty.
						run.element.selectFirst("w__rPr").append(FileUtils.emptyElement("w__u"));
						run.element.selectFirst("w__rPr").selectFirst("w__u").attr("w__val","single");
					}
					// text() stores the string as character data, so characters such as < and &
					// are escaped in the output XML.
					run.element.selectFirst("w__t").text(data);
				}
				else if (content instanceof Element) {convertElement((Element)content);}
			}
		}
		
		// start a new paragraph after paragraph tags
		if (paragraphTags.contains(element.tagName())) startParagraph();
		
		// decrement tag usage count once the element is closed
		if (openTags.counts.containsKey(element.tagName()))
		{
			HashMap counts = openTags.counts;
			// Lowered after the children so later siblings lose this tag's formatting.
			counts.put(element.tagName(), ((Integer) counts.get(element.tagName())) - 1);
		}
	}
}
