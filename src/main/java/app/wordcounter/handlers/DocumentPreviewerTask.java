/*
 * Progress dialog for the document previewer that does no background work. When it finishes, it
 * loads the previewer's previewHtml into its KnifeText editor under documentName, so both fields
 * must be set before onFinished runs.
 */
package app.wordcounter.handlers;

import android.content.Context;

import com.valvarel.WordCounter.free.knifeEditor.KnifeText;
import com.valvarel.WordCounter.free.ui.fragment.FragmentDocumentPreviewer;

import app.dialog.ProgressDialog;

public class DocumentPreviewerTask extends ProgressDialog {
	public final FragmentDocumentPreviewer previewer;

	@Override
	public void runInBackground() {
	}

	public DocumentPreviewerTask(FragmentDocumentPreviewer previewer,
	                             Context context, Integer title, Integer subMessage,
	                             boolean cancelable) {
		super(context, title, subMessage, cancelable);

		this.previewer = previewer;
	}

	@Override
	public void onFinished() {
		FragmentDocumentPreviewer fragment = previewer;

		((KnifeText) fragment.binding.editor).loadHtml(fragment.previewHtml,
				fragment.documentName);
	}
}
