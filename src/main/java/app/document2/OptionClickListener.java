/*
 * Runs one entry of the trash bin's item menu for the document name it was built with. Option 0
 * opens a restore confirmation and option 1 a permanent-delete confirmation. Both get the shared
 * TrashItemMenuListener and the bin fragment's context and strings. Any other option value
 * navigates from the bin to the previewer with arguments built from name.
 */
package app.document2;

import android.view.View;

import androidx.navigation.Navigation;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.actions.FlowOptionsDialog;
import com.valvarel.WordCounter.free.ui.document.DeleteItemDialog;
import com.valvarel.WordCounter.free.ui.document.FragmentTrashBin;
import com.valvarel.WordCounter.free.ui.document.RestoreDialog;
import com.valvarel.WordCounter.free.ui.document.TrashItemMenuListener;
import com.valvarel.WordCounter.free.ui.fragment.FragmentDocumentPreviewer;

/**
 * One option of the trash bin's item menu: 0 asks to restore the document, 1 asks to delete it
 * for good, 2 opens it in the previewer. The sheet closes first.
 */
public final class OptionClickListener implements View.OnClickListener {
    public final TrashItemMenuListener listener;
    public final FlowOptionsDialog dialog;
    public final String name;
    public final int option;

    public OptionClickListener(TrashItemMenuListener listener, FlowOptionsDialog dialog, String name, int option) {
        this.listener = listener;
        this.dialog = dialog;
        this.name = name;
        this.option = option;
    }

    @Override
    public void onClick(View view) {
        // The sheet is closed before any branch runs, so it never stays open behind the next
        // dialog or screen.
        dialog.dismiss();
        FragmentTrashBin bin = listener.bin;
        if (option == 0) {
            // The confirmation receives name so the restore acts on this document, and the
            // listener so it can report back.
            new RestoreDialog(listener, bin.requireContext(), bin.getString(R.string.restore),
                    bin.getString(R.string.restore_explain), true, name).show2();
        } else if (option == 1) {
            new DeleteItemDialog(listener, bin.requireContext(), bin.getString(R.string.delete),
                    bin.getString(R.string.permanent_delete_explain), true, name).show2();
        } else if (bin.binding != null) {
            Navigation.findNavController(bin.binding.getRoot()).navigate(R.id.action_trash_bin_to_fragment_previewer,
                    FragmentDocumentPreviewer.makeArguments(name), null);
        }
    }
}
