package app.html;

import com.valvarel.WordCounter.free.knifeEditor.KnifeText;

/**
 * Caches whether the cursor is indented or follows a character other than a
 * newline. {@link #refresh()} recomputes the flag when {@link #pending} is set.
 */
public class LineStartTracker {

    public final KnifeText editor;

    /** True when the cursor is indented or not preceded by a newline. */
    public boolean atLineStart;

    /** When set, {@link #refresh()} recomputes {@link #atLineStart}. */
    public boolean pending;

    public LineStartTracker(KnifeText editor) {
        this.editor = editor;
        int pos = editor.getSelectionStart();
        // pos > 0 keeps charAt(pos - 1) in range; at position 0 only indentation decides the flag.
        atLineStart = editor.isIndentedAtCursor() || (pos > 0 && editor.getEditableText().charAt(pos - 1) != '\n');
    }

    /** Recomputes the cached flag if a refresh is pending. */
    public void refresh() {
        int selectionStart = editor.getSelectionStart();
        // pending is never cleared here, so once set every later call recomputes the flag.
        if (!pending) {
            return;
        }
        atLineStart = editor.isIndentedAtCursor() || (selectionStart > 0 && editor.getEditableText().charAt(selectionStart - 1) != '\n');
    }
}
