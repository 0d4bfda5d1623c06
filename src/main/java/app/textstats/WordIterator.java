/*
 * Yields a text's words one at a time by regex: runs of letters, digits, @ or +, joined through
 * connectors such as hyphens, periods, apostrophes or slashes, so "e-mail" or "3.14" is one word.
 * Null text acts as empty, and hasMore holds the result of the next find in advance.
 */
package app.textstats;

import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WordIterator extends AbstractTextIterator {

		public final Matcher WORD_MATCHER;

		public boolean hasMore;

		public WordIterator(String text) {
			WORD_MATCHER = Pattern.compile("[@+\\p{javaLetterOrDigit}]+([-.:/'\\p{M}\\u2032\\u00A0\\u200C\\u200D~]+[@+\\p{javaLetterOrDigit}]+)*").matcher(
					text == null ? "" : text
			);
			hasMore = WORD_MATCHER.find();
		}

		@Override
		public boolean hasNext() {
			return hasMore;
		}

		@Override
		public String next() {
			if (!hasMore) {
				throw new NoSuchElementException();
			}
			String temp = WORD_MATCHER.group();
			hasMore = WORD_MATCHER.find();
			return temp;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}
