package app.html;

import android.text.Editable;
import android.text.TextWatcher;

import com.valvarel.WordCounter.free.knifeEditor.KnifeText;

import java.util.LinkedList;

/**
 * Records every change of the editor's text as an {@link EditItem} in {@link #history}. The host
 * walks the history for undo and redo: it raises {@link #isUndoOrRedo} around its own replace so
 * that the replace is not recorded, and then calls {@link #onTextReplaced}.
 */
public class UndoRedoHelper {

	public final KnifeText editor;
	public final EditHistory history = new EditHistory();
	public final Settings settings = new Settings();
	/** The host that walks the history. */
	public UndoRedoListener listener;
	/** True while the host replaces text for an undo or redo; such changes are not recorded. */
	public boolean isUndoOrRedo = false;

	public UndoRedoHelper(KnifeText editor) {
		this.editor = editor;
		editor.addTextChangedListener(new EditTextChangeListener());
	}

	/**
	 * Called after an undo or redo put text back into [start, end): images in it are turned into
	 * SourcedImageSpans again, the same as text loaded into the editor.
	 */
	public void onTextReplaced(Editable text, int start, int end) {
		editor.convertImageSpans(text, start, end);
	}

	/** Marker for the host of the undo and redo buttons. */
	public interface UndoRedoListener {
	}

	/** The recorded edits; position counts the items that are applied. */
	public static final class EditHistory {
		public int position = 0;
		/** At most this many items are kept; a negative value keeps all. */
		public int maxSize = -1;
		public final LinkedList<EditItem> items = new LinkedList<>();

		/** A new edit drops every item after position (the redo tail), then is appended. */
		public void add(EditItem item) {
			while (items.size() > position) {
				items.removeLast();
			}
			items.add(item);
			position++;
			if (maxSize >= 0) {
				trim();
			}
		}

		/** Drops the oldest items beyond maxSize. */
		public void trim() {
			while (maxSize >= 0 && items.size() > maxSize) {
				items.removeFirst();
				position--;
			}
			if (position < 0) {
				position = 0;
			}
		}
	}

	/** One change: at start, before was replaced by after. */
	public static final class EditItem {
		public final int start;
		public final CharSequence before;
		public final CharSequence after;

		public EditItem(int start, CharSequence before, CharSequence after) {
			this.start = start;
			this.before = before;
			this.after = after;
		}
	}

	/** History size; apply() passes it on to the history. */
	public final class Settings {
		public int capacity = -1;

		public void apply() {
			history.maxSize = capacity;
			history.trim();
		}
	}

	public final class EditTextChangeListener implements TextWatcher {
		public CharSequence beforeChange;

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			if (isUndoOrRedo) {
				return;
			}
			beforeChange = s.subSequence(start, start + count);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (isUndoOrRedo) {
				return;
			}
			history.add(new EditItem(start, beforeChange, s.subSequence(start, start + count)));
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
}
