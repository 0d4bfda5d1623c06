package app.textstats;

import java.util.Iterator;

/**
 * A skeleton implementation of a text iterator, used for words and sentences.
 */
public abstract class AbstractTextIterator implements Iterator<String>, Iterable<String> {

		/** Just return <tt>this</tt>. */
		@Override
		public Iterator<String> iterator() {
			// Returns itself, so a second for-each over the same object sees no elements.
			return this;
		}
}
