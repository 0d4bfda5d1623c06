package app.html;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BulletSpan;
import android.text.style.CharacterStyle;
import android.text.style.QuoteSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.docs.DocumentStore;
import app.text.spans.MarkupSpan;
import app.util.FileUtils;

public class HtmlUtils {

	/**
	 * @param tag the simple string tag name (e.g. "bold", "italic")
	 *             representing the type of markup the span belongs to
	 * @return a span to use for the corresponding markup tag, or null
	 *             if no such span is defined.
	 */
	public static Object spanForTag(final String tag) {
		if (tag.equals("bold")) {
            return new StyleSpan(Typeface.BOLD);
        } else if (tag.equals("bold.italic")) {
            return new StyleSpan(Typeface.BOLD_ITALIC);
        } else if (tag.equals("italic")) {
            return new StyleSpan(Typeface.ITALIC);
        } else if (tag.equals("underline")) {
            return new UnderlineSpan();
        } else if (tag.equals("strike")) {
            return new StrikethroughSpan();
        } else if (tag.equals("header")) {
            return new RelativeSizeSpan(1.3f);
        } else if (tag.equals("bullet")) {
            return new BulletSpan();
        } else if (tag.equals("quote")) {
            return new QuoteSpan();
        } else {
            return null;
        }
	}

	public static String insertHeader(String title, String html) {
		// quoteReplacement keeps '$' and '\' in the title literal. Only the first <body> gets the
		// header, and html without <body> is unchanged.
		return html.replaceFirst("<body>", Matcher.quoteReplacement("<body><align-center><header1>"
				+ TextUtils.htmlEncode(title) + "</header1><br></align-center><br>"));
	}

	public static String replaceImagePaths(String documentId, DocumentStore fileStore, String html) {
		if (html == null) {
			return html;
		}
		for (String imgSrc : ImageUtils.extractImageSources(html)) {
			// Resolves the _xxSuffixOriginalImage name in place of _xxSuffixSmallImage.
			File finalFile = fileStore.resolveFile(documentId, "image", imgSrc.replaceFirst("_xxSuffixSmallImage", "_xxSuffixOriginalImage"));
			html = html.replaceFirst(Pattern.quote(imgSrc), Matcher.quoteReplacement(finalFile.getPath()));
		}
		return html;
	}

	/**
	 * Appends an HTML-escaped version of the specified range of text to the
	 * specified StringBuilder. Includes standard HTML markup tags to mark up
	 * the text style.
	 *
	 * <p>To ensure that the generated HTML is valid with respect to the
	 * W3C DOM standard, you should ensure that the range start and end offsets
	 * neither partition a '\n' character from other text nor divide a surrogate
	 * pair.</p>
	 *
	 * @param out the output builder
	 * @param text input text; must not be null
	 * @param start the start position in text, inclusive
	 * @param end the end position in text, exclusive
	 *
	 * @see TextUtils#htmlEncode(String)
	 */
	public static void appendHtml(StringBuilder out, Spanned text, int start, int end) {
        int next;
        for (int i = start; i < end; i = next) {
            // Each pass handles one paragraph: text up to the next run of newlines, then one <br>
            // per newline.
            next = TextUtils.indexOf(text, '\n', i, end);
            if (next < 0) {
                next = end;
            }

            int nl = 0;
            while (next < end && text.charAt(next) == '\n') {
                next++;
                nl++;
            }

            // Excludes the newlines counted in nl. E.g. "ab\n\ncd" from 0: next 4, nl 2,
            // sectionEnd 2.
            final int sectionEnd = next - nl;

            // Split sections of the paragraph where span sets differ.
            int spanEnd;
            for (int j = i; j < sectionEnd; j = spanEnd) {
                // Within each run the set of CharacterStyle spans is the same. They open before
                // its text and close after it.
                spanEnd = text.nextSpanTransition(j, sectionEnd, CharacterStyle.class);

                CharacterStyle[] spans = text.getSpans(j, spanEnd, CharacterStyle.class);
                for (int k = 0; k < spans.length; k++) {
                    if (spans[k] instanceof MarkupSpan) {
                    	MarkupSpan mark = (MarkupSpan) spans[k];
                    	out.append(mark.openTag());
                    } else if (spans[k] instanceof HorizontalRuleSpan) {
                    	out.append(FileUtils.openTag("kfhr"));
                    } else if (spans[k] instanceof SourcedImageSpan) {
                    	out.append("<img src=\"");
						out.append(((SourcedImageSpan) spans[k]).source);
						out.append("\">");
                    	// Moving j to spanEnd makes the character loop write nothing for this run,
                    	// so only the img tag stands for it.
                    	j = spanEnd;
                    }
                }

                for (int k = j; k < spanEnd; k++) {
                    char c = text.charAt(k);

                    if (c == '<') {
                        out.append("&lt;");
                    } else if (c == '>') {
                        out.append("&gt;");
                    } else if (c == '&') {
                        out.append("&amp;");
                    } else if (c >= 0xD800 && c <= 0xDFFF) {
                        if (c < 0xDC00 && k + 1 < spanEnd) {
                            char d = text.charAt(k + 1);
                            if (d >= 0xDC00 && d <= 0xDFFF) {
                                k++;
                                int codepoint = 0x00010000 + ((int) c - 0xD800 << 10 | (int) d - 0xDC00);
                                out.append("&#").append(codepoint).append(";");
                            }
                        }
                    } else if (c == ' ') {
                        // n spaces become n - 1 &nbsp; and one plain space, so HTML does not
                        // collapse them.
                        while (k + 1 < spanEnd && text.charAt(k + 1) == ' ') {
                            out.append("&nbsp;");
                            k++;
                        }

                        out.append(' ');
                    } else {
                        out.append(c);
                    }
                }

                // Closes in reverse order of opening so the tags nest.
                for (int k = spans.length - 1; k >= 0; k--) {
                    if (spans[k] instanceof MarkupSpan) {
                    	MarkupSpan mark = (MarkupSpan) spans[k];
                    	out.append(mark.closeTag());
                    } else if (spans[k] instanceof HorizontalRuleSpan) {
                    	out.append(FileUtils.closeTag("kfhr"));
                    }
                }
            }

            for (int k = 0; k < nl; k++) {
                out.append("<br>");
            }
        }
    }
}
