/*
 * Runs one entry of the trash search screen's item menu for the document name it was built with.
 * Option 0 opens a restore confirmation and option 1 a permanent-delete confirmation. Both are
 * bound to the shared TrashItemMenuListener, whose fragment supplies context and strings. Any
 * other option value navigates to the previewer with arguments built from name.
 */
package app.document2;

import android.view.View;

import androidx.navigation.Navigation;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.actions.FlowOptionsDialog;
import com.valvarel.WordCounter.free.ui.document.DeleteTask;
import com.valvarel.WordCounter.free.ui.document.FragmentTrashBinSearch;
import com.valvarel.WordCounter.free.ui.document.RestoreTask;
import com.valvarel.WordCounter.free.ui.document.TrashItemMenuListener;
import com.valvarel.WordCounter.free.ui.fragment.FragmentDocumentPreviewer;

/**
 * One option of the trash search's item menu: 0 asks to restore the document, 1 asks to delete it
 * for good, 2 opens it in the previewer. The sheet closes first.
 */
public final class MenuItemClickListener implements View.OnClickListener {
    public final TrashItemMenuListener listener;
    public final FlowOptionsDialog dialog;
    public final String name;
    public final int option;

    public MenuItemClickListener(TrashItemMenuListener listener, FlowOptionsDialog dialog, String name, int option) {
        this.listener = listener;
        this.dialog = dialog;
        this.name = name;
        this.option = option;
    }

    @Override
    public void onClick(View view) {
        // The sheet is dismissed first, whichever branch runs after it.
        dialog.dismiss();
        FragmentTrashBinSearch fragment = listener.fragment;
        if (option == 0) {
            // name is passed on so the confirmation acts on this document; the listener is passed
            // so it can be told the outcome.
            new RestoreTask(listener, fragment.requireContext(), fragment.getString(R.string.restore),
                    fragment.getString(R.string.restore_explain), true, name).show2();
        } else if (option == 1) {
            // The delete confirmation uses the permanent-delete explanation, unlike restore.
            new DeleteTask(listener, fragment.requireContext(), fragment.getString(R.string.delete),
                    fragment.getString(R.string.permanent_delete_explain), true, name).show2();
        } else if (fragment.binding != null) {
            Navigation.findNavController(fragment.binding.getRoot()).navigate(R.id.action_trash_bin_search_to_fragment_previewer,
                    FragmentDocumentPreviewer.makeArguments(name), null);
        }
    }
}
