/*
 * Splits text into sentences using the default locale's sentence BreakIterator. A break that comes
 * right after a title abbreviation is joined to the next sentence, and segments that are only a
 * newline are skipped. The iterator reads one sentence ahead: start and end bound the next
 * sentence, advance moves them, and an end of BreakIterator.DONE marks exhaustion.
 */
package app.textstats;

import java.text.BreakIterator;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.regex.Pattern;

public class SentenceIterator extends AbstractTextIterator {
	public final String text;
	public final BreakIterator breakIterator;
	public final Pattern abbreviationPattern = Pattern.compile("(?:Mrs?|Ms|Dr|Rev)\\.\\s*$");
	public int start, end;

	public SentenceIterator(String text) {
		Locale locale = Locale.getDefault();
		this.text = text;
		breakIterator = BreakIterator.getSentenceInstance(locale);
		breakIterator.setText(text);
		start = end = breakIterator.first();
		advance();
	}

	public final void advance() {
		start = end;
		Objects.requireNonNull(text);
		while (true) {
			// skip empty breaks and breaks right after a title abbreviation
			while (hasNext() && (end == start || abbreviationPattern.matcher(text.substring(start, end)).find())) {
				int next = breakIterator.next();
				// Past the last break, next returns DONE; keeping the current end makes a final
				// segment that still ends in an abbreviation the last sentence instead of dropping
				// it.
				if (next == BreakIterator.DONE && end != start) {
					break;
				}
				end = next;
			}
			if (end == BreakIterator.DONE || !text.substring(start, end).equals("\n")) {
				return;
			}
			start = end;
		}
	}

	@Override
	public final boolean hasNext() {
		return end != BreakIterator.DONE;
	}

	@Override
	public String next() {
		if (!hasNext()) {
			throw new NoSuchElementException();
		}
		// Runs of whitespace collapse to one space, so "Dr. Smith\n  left." is returned as "Dr.
		// Smith left.".
		String result = text.substring(start, end).replaceAll("\\s+", " ");
		advance();
		return result;
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException();
	}
}
