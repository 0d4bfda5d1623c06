package app.html;

import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.valvarel.WordCounter.free.knifeEditor.KnifeText;

import androidx.core.graphics.ColorUtils;

/**
 * Dims the editor text, then redraws the sentence or paragraph around the cursor in the original
 * color through highlightSpan.
 */
public class SelectionHighlighter {

	public boolean active = false;
	public final int originalColor;
	public int lastCursor;
	public boolean highlighted;
	public final int highlightColor;
	public final ForegroundColorSpan highlightSpan;
	public int mode = MODE_SENTENCE;

	private static final int MODE_SENTENCE = 1;
	private static final int MODE_PARAGRAPH = 2;

	/**
	 * '\n' is included so a sentence never crosses a paragraph.
	 */
	public static final char[] sentenceBreaks = { '\n', '.', '?', '!', ';', ':', '\u3002', '\u0964', '\u1362', '\u104b', '\u00b7', '\u00bf', '\u00a1', '\u061f', '\u060c', '\u0e30' };

	public final KnifeText editor;

	public SelectionHighlighter(KnifeText editor) {
		this.editor = editor;
		originalColor = editor.getCurrentTextColor();
		highlightColor = ColorUtils.setAlphaComponent(originalColor, 50);
		highlightSpan = new ForegroundColorSpan(originalColor);
	}

	/**
	 * Sets the last selection position and sets pre-selection highlight color.
	 */
	public void beginSelection() {
		lastCursor = editor.getSelectionStart();
		highlighted = false;
		active = true;
		editor.setTextColor(highlightColor);
	}

	/**
	 * Return the text range within the given breaks.
	 *
	 * Current position is within text range if equal to a break
	 * value -- so this is a sort of downward inclusive search.
	 */
	public final int[] findRange(final int position, final char[] breakChars) {
		Editable text = editor.getEditableText();
		int length = text.length();

		if (length == 0) {
			return new int[]{-1, -1};
		}

		int currentPosition = position;
		int start, end;

		try {
			// The backward search starts at the character just before the cursor, the forward
			// search at the cursor. E.g. "Hi. Yo" with the cursor at 5 gives the range 3 to 6, " Yo".
			currentPosition -= 1;
			start = currentPosition;
			end = currentPosition + 1;
			// Start from the end to ensure we have a current char after removing an end char.
			if (start >= length) {
				start = length - 1;
			}
			// end may equal length; the forward loop then does not run, and end + 1 is clipped
			// back.
			if (end >= length) {
				end = length;
			}
			if (start < 0) {
				start = 0;
			}
			if (end < 0) {
				end = 0;
			}

			// Search backward for sentence break
			while (start >= 0) {
				boolean matched = false;
				for (char c : breakChars) {
					if (c == text.charAt(start)) {
						matched = true;
						break;
					}
				}
				if (matched) {
					break;
				}
				start--;
			}

			// Exclusive left side
			start += 1;

			// Search forward for sentence break, until string length
			while (end < length) {
				boolean matched = false;
				for (char c : breakChars) {
					if (c == text.charAt(end)) {
						matched = true;
						break;
					}
				}
				if (matched) {
					break;
				}
				end++;
			}

			// Inclusive right side (cuz we're searching)
			end += 1;
			if (end > length) {
				end = length;
			}
		} catch (IndexOutOfBoundsException e) {
			// An out-of-range index gives the same {-1, -1} as empty text.
			return new int[]{-1, -1};
		}

		return new int[]{start, end};
	}

	public final int[] findRangeForMode(int position) {
		if (mode == MODE_SENTENCE) {
			return findRange(position, sentenceBreaks);
		} else if (mode == MODE_PARAGRAPH) {
			return findRange(position, new char[]{'\n'});
		}
		// Any mode other than sentence or paragraph yields null.
		return null;
	}

	public void updateHighlight() {
		// Acts only on a collapsed cursor; a range selection leaves the highlight as it is.
		if (active && editor.getSelectionStart() == editor.getSelectionEnd()) {
			Editable text = editor.getEditableText();
			int pos = editor.getSelectionStart();
			int[] range = findRangeForMode(pos);
			int[] lastRange = findRangeForMode(lastCursor);

			if (range[0] != -1) {
				// The first call after beginSelection places the span. Later calls move it only
				// when the range differs from the one at the previous cursor.
				if (!highlighted && range[0] >= 0 && range[1] >= 0) {
					// Inclusive at both ends, so text typed at either edge stays highlighted.
					text.setSpan(highlightSpan, range[0], range[1], Spanned.SPAN_INCLUSIVE_INCLUSIVE);
					highlighted = true;
				} else {
					if (lastRange[0] != range[0] || lastRange[1] != range[1]) {
						if (highlighted) {
							text.removeSpan(highlightSpan);
						} else {
							highlighted = true;
						}
						text.setSpan(highlightSpan, range[0], range[1], Spanned.SPAN_INCLUSIVE_INCLUSIVE);
					}
				}
			}
			lastCursor = pos;
		}
	}
}
