package app.html;

import android.text.Spannable;

import com.valvarel.WordCounter.free.knifeEditor.KnifeSelectionHolder;
import com.valvarel.WordCounter.free.knifeEditor.KnifeText;

import spans.LineBreakMarkerSpan;

/**
 * Re-applies the editor's focused paragraph span: exclusive at both ends
 * for mode 2, inclusive at both ends otherwise.
 */
public final class KnifeSpanAdapter implements KnifeSelectionHolder.SelectionModeListener, KnifeSelectionHolder.ParagraphChangeListener {

	public final KnifeText editor;

	public KnifeSpanAdapter(KnifeText editor) {
		this.editor = editor;
	}

	/**
	 * Any op other than 2, including 0 or a negative value, takes the inclusive branch.
	 */
	public void reapplyParagraphSpan(int op) {
		if (op == 2) {
			LineBreakMarkerSpan span = editor.focusedParaSpan;
			editor.replaceSpan(span, span, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} else {
			LineBreakMarkerSpan span = editor.focusedParaSpan;
			editor.replaceSpan(span, span, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		}
	}
}
