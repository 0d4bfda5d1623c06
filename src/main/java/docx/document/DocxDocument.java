/*
 * Builds the working folder and XML skeleton for a .docx: the constructor unpacks a bundled
 * template archive into docxT under the working directory, empties word/media, and sets up an
 * empty document body plus the base relationship list. Callers add DocxElement objects to
 * elements, and renderXml turns them into the text of word/document.xml. While the XML sits inside
 * jsoup, tag names use "w__" in place of "w:", so they can be selected by plain name; renderXml
 * turns every "w__" back into "w:". relationshipsXml is static and is rebuilt by each constructor
 * call, so all instances share the latest one.
 */
package docx.document;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.util.FileUtils;
import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.parser.Parser;

public class DocxDocument
{
	/**
	 * Body parts in output order; renderXml concatenates their toXml results into w:body.
	 */
	public ArrayList<DocxElement> elements;
	public Document document;
	
	/**
	 * All paths lie under the working directory; zipFile is first the template archive and later
	 * the output archive.
	 */
	public final File tempDir, zipFile, relsFile, documentFile, mediaDir;
    /**
     * Static, so each new DocxDocument resets it to the two base entries; HtmlToDocx appends one
     * image entry per picture and writes it to relsFile.
     */
    public static String relationshipsXml;
    
    public DocxDocument(File workingDirectory)
    {
    	// A path that does not exist yet is accepted and created by mkdirs; an existing plain file
    	// is rejected.
    	if (workingDirectory == null || workingDirectory.isFile()) throw new NullPointerException("DocxDocument needs a working directory to work with (not a file)");
    	tempDir = new File(workingDirectory, "docxT");
    	zipFile = new File(workingDirectory, "docxT.zip");
    	documentFile = new File(tempDir + File.separator + "word" + File.separator + "document.xml");
    	relsFile = new File(tempDir + File.separator + "word" + File.separator + "_rels" + File.separator + "document.xml.rels");
    	if (!tempDir.exists()) tempDir.mkdirs();
    	// Resolves to docxT/word/media and is deleted so pictures from an earlier conversion are
    	// not packed again.
    	mediaDir = new File(tempDir, File.separator + "word/media"); FileUtils.deleteRecursively(mediaDir); // reset media folder in docx file
        // Checked exceptions are wrapped so the constructor declares none.
        try {prepareTemplate();} catch (IOException e) {throw new RuntimeException(e);} catch (ZipException e) {throw new RuntimeException(e);}
    	
    	String default_document = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><w__document xmlns:m=\"http://schemas.openxmlformats.org/officeDocument/2006/math\" xmlns:o=\"urn:schemas-microsoft-com:office:office\" xmlns:r=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships\" xmlns:v=\"urn:schemas-microsoft-com:vml\" xmlns:ve=\"http://schemas.openxmlformats.org/markup-compatibility/2006\" xmlns:w=\"http://schemas.openxmlformats.org/wordprocessingml/2006/main\" xmlns:w10=\"urn:schemas-microsoft-com:office:word\" xmlns:wne=\"http://schemas.microsoft.com/office/word/2006/wordml\" xmlns:wp=\"http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing\"><w__body></w__body></w__document>";
    	document = Jsoup.parse(default_document, "", Parser.xmlParser());
    	// Base relationships rId1 (settings.xml) and rId2 (numbering.xml).
    	relationshipsXml = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\"?><Relationships xmlns=\"http://schemas.openxmlformats.org/package/2006/relationships\"><Relationship Id=\"rId1\" Target=\"settings.xml\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/settings\"/><Relationship Id=\"rId2\" Target=\"numbering.xml\" Type=\"http://schemas.openxmlformats.org/officeDocument/2006/relationships/numbering\"/></Relationships>";
		elements = new ArrayList<DocxElement>();	
    }
    
	public String renderXml()
	{
		String body = "";
		for (DocxElement element : elements) body += element.toXml();
		// html() replaces the body's children, so a second call does not duplicate earlier body
		// content.
		document.selectFirst("w__body").html(body);
		String result = document.outerHtml();
		return result.replaceAll("w__","w:");
	}
    
    public final void prepareTemplate() throws ZipException, IOException
    {
		// The template is extracted only into an empty or missing tempDir; listFiles returns null
		// when the folder does not exist.
		boolean copyTemplate = (tempDir.listFiles() == null || tempDir.listFiles().length == 0);
        if (copyTemplate) FileUtils.copy(DocxDocument.class.getResourceAsStream("/docxT.zip"), new FileOutputStream(zipFile));
		
		boolean unzip = (tempDir.listFiles() == null || tempDir.listFiles().length == 0);
		// zipFile lies outside tempDir, so the folder is still empty here and gets unzipped; the
		// archive is then deleted so convert later builds a fresh one at the same path.
		if (unzip) {new ZipFile(zipFile).extractAll(tempDir.getPath()); zipFile.delete();}
		
		// A non-empty tempDir without both files, for example from an interrupted run, is rejected
		// here.
		boolean status = (relsFile.exists() && documentFile.exists());
		if (!status) throw new RuntimeException("Unable to prepare Docx Template Files");
	}
	
}
