package com.valvarel.WordCounter.free.knifeEditor;

import android.graphics.Typeface;

public class KnifeSelectionHolder {
	
	public int selectionStart, selectionEnd;
	public int spanStyle = Typeface.BOLD;
	
	public StyleApplier styleApplier;
	
	public SelectionChangeListener selectionListener;
	
	public final KnifeText knifeText;
	
	public KnifeSelectionHolder(KnifeText knifeText) {
		this.knifeText = knifeText;
	}
	
	public interface StyleApplier {
	}
	
	
	public interface SelectionChangeListener {
	}
}
