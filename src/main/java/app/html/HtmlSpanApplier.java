/*
 * Turns custom tags into spans on the output while Html.fromHtml parses. Opening a tag drops an
 * empty marker object of a tag-specific class at the current end of the text. Closing it finds the
 * latest such marker, removes it, and sets the real span from the marker's position to the current
 * end. Block-level tags first force a newline so their span starts a fresh line. Ordered-list
 * numbering is shared state: setSpanSpectator picks each item's number and applySpans records
 * where the last item ended.
 */
package app.html;

import android.text.Editable;
import android.text.Spannable;

import org.xml.sax.Attributes;

import spans.AlignmentMarkerSpan;
import spans.BlockquoteMarkerSpan;
import spans.BulletMarkerSpan;
import spans.IndentMarkerSpan;
import spans.LineBreakMarkerSpan;
import spans.NumberMarkerSpan;
import app.text.spans.BoldItalicSpan;
import app.text.spans.HeaderSpan;
import app.text.spans.StrikeSpan;
import app.text.spans.UnderlineSpan2;

/**
 * Applies HTML tag spans into a Spannable during Html.fromHtml parsing.
 */
public class HtmlSpanApplier implements SpanTagHandler.TagCallback {

	/**
	 * Color handed to bullet, number, blockquote and rule spans.
	 */
	public int color;

	/** Number of the current ordered list item and where the last one ended. */
	public int orderedItemCount = 0;
	/**
	 * Output length when the last number item closed; -1 until one has.
	 */
	public int orderedItemEnd = -1;

	public HtmlSpanApplier(int color) {
		this.color = color;
	}

	/**
	 * Adds a newline only when the text is non-empty and does not already end in one, so nothing
	 * is added at the very start.
	 */
	public final void ensureNewline(Editable output) {
		if (output.length() > 0 && output.charAt(output.length() - 1) != '\n') {
			output.append("\n");
		}
	}

	/**
	 * Closes a tag: every object in spans is set over the text between the marker for markClass
	 * and the current end.
	 */
	public final void applySpans(Editable output, Class<?> markClass, Object[] spans) {
		Object obj = getLast(output, markClass);
		if (obj instanceof NumberTag) {
			// Recorded before the marker is removed, so the next number item can tell whether it
			// follows directly.
			orderedItemEnd = output.length();
		}
		int where = output.getSpanStart(obj);
		int len = output.length();
		output.removeSpan(obj);

		// Empty element: the marker is already gone and no span is set.
		if (where == len) {
			return;
		}

		// Skip blank lines (only newlines).
		if (spans.length == 1 && spans[0] instanceof LineBreakMarkerSpan) {
			char[] text = output.subSequence(where, len).toString().toCharArray();
			// Becomes true on the first character that is not a newline. A range like "\n\n"
			// returns with no line-break span, while "a\n" gets one.
			boolean safeToSkip = false;
			for (char c : text) {
				if (c != '\n') {
					safeToSkip = true;
					break;
				}
			}
			if (!safeToSkip) {
				return;
			}
		}

		for (Object o : spans) {
			try {
				// Line-break spans are inclusive at the start, so text inserted there joins the
				// span; every other span is exclusive at both ends. A failing setSpan is ignored
				// and the remaining spans are still set.
				if (o instanceof LineBreakMarkerSpan) {
					output.setSpan(o, where, len, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				} else {
					output.setSpan(o, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			} catch (Exception e) {
				// Ignore.
			}
		}
	}

	/**
	 * Returns the last entry from getSpans of the given kind whose flags equal SPAN_MARK_MARK
	 * exactly, or null if there is none.
	 */
	private Object getLast(Editable text, Class<?> kind) {
		Object[] objs = text.getSpans(0, text.length(), kind);
		if (objs.length == 0) {
			return null;
		}
		for (int i = objs.length; i > 0; i--) {
			if (text.getSpanFlags(objs[i - 1]) == Spannable.SPAN_MARK_MARK) {
				return objs[i - 1];
			}
		}
		return null;
	}

	/**
	 * Returns false for img and br, so SpanTagHandler forwards them to the default handler. Every
	 * other tag, known here or not, returns true and is handled here alone.
	 */
	public boolean applyTag(boolean start, String tag, Editable output,
			Attributes atts) {
		if (tag.equalsIgnoreCase("img")) return false;
		if (tag.equalsIgnoreCase("br")) return false;

		if (start) {
			if (tag.equalsIgnoreCase("b")) {
				setSpanSpectator(output, new BoldTag());
			} else if (tag.equalsIgnoreCase("i")) {
				setSpanSpectator(output, new ItalicTag());
			} else if (tag.equalsIgnoreCase("u")) {
				setSpanSpectator(output, new UnderlineTag());
			} else if (tag.equalsIgnoreCase("del")) {
				setSpanSpectator(output, new StrikeTag());
			} else if (tag.equalsIgnoreCase("bullet")) {
				// Block tags like this one call ensureNewline before placing the marker, so the
				// span begins on its own line.
				ensureNewline(output);
				setSpanSpectator(output, new BulletTag());
			} else if (tag.equalsIgnoreCase("number")) {
				ensureNewline(output);
				setSpanSpectator(output, new NumberTag());
			} else if (tag.equalsIgnoreCase("header1")) {
				setSpanSpectator(output, new Header1Tag());
			} else if (tag.equalsIgnoreCase("header2")) {
				setSpanSpectator(output, new Header2Tag());
			} else if (tag.equalsIgnoreCase("header3")) {
				setSpanSpectator(output, new Header3Tag());
			} else if (tag.equalsIgnoreCase("kfhr")) {
				setSpanSpectator(output, new HorizontalRuleTag());
			} else if (tag.equalsIgnoreCase("blockquote")) {
				ensureNewline(output);
				setSpanSpectator(output, new BlockquoteTag());
			} else if (tag.equalsIgnoreCase("align-center")) {
				ensureNewline(output);
				setSpanSpectator(output, new AlignCenterTag());
			} else if (tag.equalsIgnoreCase("align-opposite")) {
				ensureNewline(output);
				setSpanSpectator(output, new AlignOppositeTag());
			} else if (tag.equalsIgnoreCase("small-indent")) {
				ensureNewline(output);
				setSpanSpectator(output, new SmallIndentTag());
			} else if (tag.equalsIgnoreCase("medium-indent")) {
				ensureNewline(output);
				setSpanSpectator(output, new MediumIndentTag());
			} else if (tag.equalsIgnoreCase("large-indent")) {
				ensureNewline(output);
				setSpanSpectator(output, new LargeIndentTag());
			}
		} else {
			if (tag.equalsIgnoreCase("b")) {
				applySpans(output, BoldTag.class, wrap(new BoldItalicSpan(0)));
			} else if (tag.equalsIgnoreCase("i")) {
				applySpans(output, ItalicTag.class, wrap(new BoldItalicSpan(1)));
			} else if (tag.equalsIgnoreCase("u")) {
				applySpans(output, UnderlineTag.class, wrap(new UnderlineSpan2()));
			} else if (tag.equalsIgnoreCase("del")) {
				applySpans(output, StrikeTag.class, wrap(new StrikeSpan()));
			} else if (tag.equalsIgnoreCase("bullet")) {
				applySpans(output, BulletTag.class, new Object[]{new BulletMarkerSpan(color)});
			} else if (tag.equalsIgnoreCase("number")) {
				// The count was fixed in setSpanSpectator when this item opened.
				applySpans(output, NumberTag.class, new Object[]{new NumberMarkerSpan(color, orderedItemCount)});
			} else if (tag.equalsIgnoreCase("header1")) {
				// Headers scale text by 1.8, 1.4 and 1.2 for levels 1 to 3.
				applySpans(output, Header1Tag.class, new Object[]{new HeaderSpan(1.8f)});
			} else if (tag.equalsIgnoreCase("header2")) {
				applySpans(output, Header2Tag.class, new Object[]{new HeaderSpan(1.4f)});
			} else if (tag.equalsIgnoreCase("header3")) {
				applySpans(output, Header3Tag.class, new Object[]{new HeaderSpan(1.2f)});
			} else if (tag.equalsIgnoreCase("blockquote")) {
				applySpans(output, BlockquoteTag.class, wrap(new BlockquoteMarkerSpan(color)));
			} else if (tag.equalsIgnoreCase("kfhr")) {
				applySpans(output, HorizontalRuleTag.class, new Object[]{new HorizontalRuleSpan(color)});
			} else if (tag.equalsIgnoreCase("align-center")) {
				// Centre maps to alignment value 1 and opposite to 2; the indent tags below map to
				// 25, 50 and 75.
				applySpans(output, AlignCenterTag.class, new Object[]{new AlignmentMarkerSpan(1)});
			} else if (tag.equalsIgnoreCase("align-opposite")) {
				applySpans(output, AlignOppositeTag.class, new Object[]{new AlignmentMarkerSpan(2)});
			} else if (tag.equalsIgnoreCase("small-indent")) {
				applySpans(output, SmallIndentTag.class, new Object[]{new IndentMarkerSpan(25)});
			} else if (tag.equalsIgnoreCase("medium-indent")) {
				applySpans(output, MediumIndentTag.class, new Object[]{new IndentMarkerSpan(50)});
			} else if (tag.equalsIgnoreCase("large-indent")) {
				applySpans(output, LargeIndentTag.class, new Object[]{new IndentMarkerSpan(75)});
			}
		}
		return true;
	}

	/**
	 * Marks where a tag opens. For a number item, the count continues when the previous item
	 * closed exactly at the current length or none has closed yet, and otherwise restarts at 1.
	 * For example, an item closing at 10 followed by one opening at 10 gets 2, but one opening at
	 * 15 gets 1.
	 */
	public final void setSpanSpectator(Editable text, Object obj) {
		if (obj instanceof NumberTag) {
			if (orderedItemEnd != text.length() && orderedItemEnd != -1) {
				orderedItemCount = 1;
			} else {
				orderedItemCount++;
			}
		}
		// A zero-length SPAN_MARK_MARK span stays put when text is appended at its offset, so it
		// keeps marking where the element began.
		text.setSpan(obj, text.length(), text.length(), Spannable.SPAN_MARK_MARK);
	}

	public final Object[] wrap(Object span) {
		return new Object[]{span};
	}

	// ========================================================================
	// Marker classes -- empty classes used as sentinels during Html.fromHtml
	// so the parser can track which SPAN_MARK_MARK entries correspond to which
	// element. They have no behavior of their own.
	// ========================================================================

	public static class BoldTag { }
	public static class ItalicTag { }
	public static class UnderlineTag { }
	public static class StrikeTag { }
	public static class BulletTag { }
	public static class NumberTag { }
	public static class Header1Tag { }
	public static class Header2Tag { }
	public static class Header3Tag { }
	public static class HorizontalRuleTag { }
	public static class BlockquoteTag { }
	public static class AlignCenterTag { }
	public static class AlignOppositeTag { }
	public static class SmallIndentTag { }
	public static class MediumIndentTag { }
	public static class LargeIndentTag { }
}
