/*
 * Holds the current text, the change start and the prior length, along with a list of listeners
 * that receive before-change and change callbacks.
 */
package com.valvarel.WordCounter.free.knifeEditor;

import java.util.ArrayList;

public class TextChangeDispatcher {
	public CharSequence text;
	
	public int start = 0;
	public int before = 0;
	
	public final ArrayList<TextChangeListener> listeners = new ArrayList<>();
	
	public interface TextChangeListener {
		public void onTextChanged2(CharSequence charSequence, CharSequence s, int start, int count);
		public void onBeforeTextChanged(CharSequence s, CharSequence start, int end, int newText);
	}
}
