/*
 * Base type for body parts rendering themselves as WordprocessingML.
 */
package docx.document;

public abstract class DocxElement
{
	public abstract String toXml();
}
