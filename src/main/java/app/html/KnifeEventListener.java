package app.html;

/**
 * The editor's host: KnifeText reports here whether each formatting tool is active at the cursor
 * or selection, so the host can light up or dim the tool's button.
 */
public interface KnifeEventListener {

	/**
	 * @param formattingId    the tool id (as in FragmentEditorToolsSetting)
	 * @param formattingState true when that formatting is active
	 */
	void updateToolbarAlpha(int formattingId, boolean formattingState);
}
