/*
 * Reacts to single-character inserts and asks a StyleTarget to style the Markdown span that the
 * insert completes. A typed '*' searches backwards, then forwards, for a matching "**" or single
 * '*', and passes on the span bounds and the marker length. A typed newline checks the line it
 * ends for a heading, quote, list or rule prefix. findChar and findString return -2 for no match,
 * and every caller tests for it.
 */
package com.valvarel.WordCounter.free.knifeEditor;

public class MarkdownWatcher implements TextChangeDispatcher.TextChangeListener {
	
	public StyleTarget target;
	
	public MarkdownWatcher(StyleTarget target) {
		this.target = target;
	}
	
	@Override
	public void onTextChanged2(CharSequence charSequence, CharSequence s, int start, int count) {
		if (count != 1) {
			return;
		}
		
		if ("*".contentEquals(s)) {
			int l = charSequence.length();
			// This looks back from two places before the new star for an opening "**". For
			// example, in "**ab**" with the last star at index 5, the search from 3 finds '*' at
			// 1, the slice 0..2 is "**", and tmp1 is 0. Index 6 is past the end and index 4 is
			// '*', so the call is apply("**", 0, 6, 2, false).
			int tmp1 = findString(charSequence, "**", start - 2, true);
			if (tmp1 == -2) {
				// With no opener behind, this looks ahead for a closing "**", which covers a pair
				// typed in front of existing text.
				tmp1 = findString(charSequence, "**", start + 2, false);
				if (tmp1 != -2) {
					if (start + 1 < l && charSequence.charAt(start + 1) == '*') {
						target.apply("**", start, tmp1 + 2, 2, false);
					} else if (start - 1 >= 0 && charSequence.charAt(start - 1) == '*') {
						target.apply("**", start - 1, tmp1 + 2, 2, false);
					}
					return;
				}
				// The single-star path runs only when the previous character is not '*', so half
				// of a typed pair is not taken as a single marker.
				if (start - 1 < 0 || charSequence.charAt(start - 1) != '*') {
					tmp1 = findChar(charSequence, '*', start - 1, true);
					if (tmp1 == -2) {
						// The forward search for a closing star is tried only when nothing matched
						// behind and the next character is not '*'.
						if (start + 1 < l && charSequence.charAt(start + 1) != '*') {
							tmp1 = findChar(charSequence, '*', start + 1, false);
							if (tmp1 != -2) {
								target.apply("*", start, tmp1 + 1, 1, false);
							}
							return;
						}
					}
					if (tmp1 != -2) {
						target.apply("*", tmp1, start + 1, 1, false);
					}
					return;
				}
				return;
			}
			
			if (start + 1 < l && charSequence.charAt(start + 1) == '*') {
				target.apply("**", tmp1, start + 2, 2, false);
			} else if (start - 1 >= 0 && charSequence.charAt(start - 1) == '*') {
				target.apply("**", tmp1, start + 1, 2, false);
			}
		} else if ("\n".contentEquals(s)) {
			// The search starts just before the newline, and -1 means the line began at index 0,
			// so idx + 1 is the line start in both cases.
			int idx = findChar(charSequence, '\n', start - 1, true);
			if (idx == -2) {
				return;
			}
			String prefix = charSequence.subSequence(idx + 1, start).toString();
			String style = null;
			// Each marker needs at least one character after it, for example "# " needs a line of
			// 3 or more characters.
			if (prefix.startsWith("# ") && start - idx - 1 > 2) {
				style = "# ";
			} else if (prefix.startsWith("## ") && start - idx - 1 > 3) {
				style = "## ";
			} else if (prefix.startsWith("### ") && start - idx - 1 > 4) {
				style = "### ";
			}
			else if (prefix.startsWith(">") && start - idx - 1 > 1) {
				style = ">";
			}
			else if (prefix.startsWith("- ") && start - idx - 1 > 2) {
				style = "- ";
			}
			else if (prefix.startsWith("1. ") && start - idx - 1 > 3) {
				style = "1. ";
			}
			else {
				// A line made only of hyphens, at least three of them, becomes a rule. An empty
				// line passes the loop but fails the length check.
				boolean draw = true;
				for (char c : prefix.toCharArray()) {
					if (c != '-') {
						draw = false;
						break;
					}
				}
				
				if (draw && prefix.length() >= 3) {
					style = "---";
				}
			}
			
			if (style != null) {
				// Only these line styles pass true as the last argument.
				target.apply(style, idx + 1, start, style.length(), true);
			}
		}
	}
	
	// Returns the index of ch, -1 when searching backwards for '\n' reaches the start, or -2 when not found
	public final int findChar(CharSequence charSequence, char ch, int start, boolean mundur) {
		int i = start;
		int size;
		if (mundur) {
			while (i >= 0) {
				if (charSequence.charAt(i) == ch) {
					return i;
				}
				i--;
			}
			
			if (ch == '\n' && i == -1) {
				return -1;
			}
		} else {
			size = charSequence.length();
			while (i < size) {
				if (charSequence.charAt(i) == ch) {
					return i;
				}
				i++;
			}
		}
		
		return -2;
	}
	
	// Returns the start index of str, or -2 when not found
	public final int findString(CharSequence charSequence, String str, int start, boolean mundur) {
		// Only the nearest candidate is checked: its last character when searching backwards, or
		// its first when searching forwards. For example, in "a*b**" a backward search from 4
		// finds '*' at 4, the slice 3..5 is "**", and the result is 3.
		int tmp1 = findChar(charSequence, mundur ? str.charAt(str.length() - 1) : str.charAt(0), start, mundur);
		if (tmp1 == -2) {
			return -2;
		}
		int tmp;
		if (mundur) {
			tmp = tmp1 - str.length() + 1;
			if (tmp < 0) {
				return -2;
			}
			if (str.contentEquals(charSequence.subSequence(tmp, tmp1 + 1))) {
				return tmp;
			}
		} else {
			tmp = tmp1 + str.length();
			if (tmp > charSequence.length()) {
				return -2;
			}
			if (str.contentEquals(charSequence.subSequence(tmp1, tmp))) {
				return tmp1;
			}
		}
		
		return -2;
	}
	
	public interface StyleTarget {
		void apply(String textStyleMarker, int rule_start, int rule_end, int prefix_length, boolean first_line_in_view);
	}
	
	@Override
	public void onBeforeTextChanged(CharSequence s, CharSequence start, int end, int newText) {
		
	}
}
