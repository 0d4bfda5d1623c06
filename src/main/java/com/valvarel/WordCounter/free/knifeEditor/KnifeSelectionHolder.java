/*
 * Shared selection state for a KnifeText editor: the previous and current cursor positions, a
 * selection mode that starts at bold, and two listener slots.
 */
package com.valvarel.WordCounter.free.knifeEditor;

import android.graphics.Typeface;

public class KnifeSelectionHolder {
	
	public int previousCursor, currentCursor;
	public int selectionMode = Typeface.BOLD;
	
	public SelectionModeListener modeListener;
	
	public ParagraphChangeListener paragraphListener;
	
	public final KnifeText editor;
	
	public KnifeSelectionHolder(KnifeText editor) {
		this.editor = editor;
	}
	
	public interface SelectionModeListener {
	}
	
	
	public interface ParagraphChangeListener {
	}
}
