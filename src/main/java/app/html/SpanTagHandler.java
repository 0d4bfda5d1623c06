/*
 * Intercepts SAX events while Html.fromHtml parses. The first handleTag call installs this object
 * as the reader's content handler and keeps the original as delegate. After that, every element
 * start goes to HtmlSpanApplier first, and only starts it declines reach the delegate. A stack of
 * handled flags pairs each end with its start to decide whether to forward it, while the applier
 * is told of every end. All other events pass straight through.
 */
package app.html;

import android.text.Editable;
import android.text.Html;

import java.util.ArrayDeque;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class SpanTagHandler implements Html.TagHandler, ContentHandler {
	public ArrayDeque<Boolean> handledStack = new ArrayDeque<Boolean>();
	public ContentHandler delegate;
	public Editable editable;

	/**
	 * Cast to HtmlSpanApplier on each element event, so it must be one.
	 */
	public final TagCallback lineTracker;

	/** Marker for the object that applies spans for each tag; it is an {@link HtmlSpanApplier}. */
	public interface TagCallback {
	}

	/**
	 * @param lineTracker Receives open/close notifications for tags.
	 */
	public SpanTagHandler(TagCallback lineTracker) {
		this.lineTracker = lineTracker;
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		delegate.characters(ch, start, length);
	}

	@Override
	public void endDocument() throws SAXException {
		delegate.endDocument();
	}

	@Override
	public void endElement(String uri, String localName, String name)
			throws SAXException {
		// Pops the flag pushed by the matching startElement.
		boolean handled = handledStack.removeLast();
		if (!handled) {
			delegate.endElement(uri, localName, name);
		}

		((HtmlSpanApplier) lineTracker).applyTag(false, localName, editable, null);
	}

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
		delegate.endPrefixMapping(prefix);
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output,
			XMLReader xmlReader) {
		// Only the first call installs the handler.
		if (delegate == null) {
			editable = output;
			delegate = xmlReader.getContentHandler();
			xmlReader.setContentHandler(this);
			// The element that triggered this call has already started in the delegate, so false
			// is pushed to make its end be forwarded too.
			handledStack.addLast(false);
		}
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {
		delegate.ignorableWhitespace(ch, start, length);
	}

	@Override
	public void processingInstruction(String target, String data)
			throws SAXException {
		delegate.processingInstruction(target, data);
	}

	@Override
	public void setDocumentLocator(Locator locator) {
		delegate.setDocumentLocator(locator);
	}

	@Override
	public void skippedEntity(String name) throws SAXException {
		delegate.skippedEntity(name);
	}

	@Override
	public void startDocument() throws SAXException {
		delegate.startDocument();
	}

	@Override
	public void startElement(String uri, String localName, String name,
			Attributes atts) throws SAXException {
		boolean handled = ((HtmlSpanApplier) lineTracker).applyTag(true, localName, editable, atts);
		handledStack.addLast(handled);

		if (!handled) {
			delegate.startElement(uri, localName, name, atts);
		}
	}

	@Override
	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {
		delegate.startPrefixMapping(prefix, uri);
	}
}
