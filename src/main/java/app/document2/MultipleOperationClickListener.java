/*
 * Handles the action buttons of the multiple-selection screen, with listenerViews picking the
 * action. 0 starts DeleteSelectedTask with the trash texts. 1 clones every selected item through
 * documentRepository and returns to the previous screen. Any other value passes the selected names
 * to the choose-folder destination.
 */
package app.document2;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.Navigation;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.document.DeleteSelectedTask;
import com.valvarel.WordCounter.free.ui.document.FragmentMultipleOperation;

import java.util.ArrayList;

import app.util.AppUtils;

public final class MultipleOperationClickListener implements android.view.View.OnClickListener
{
    public final int listenerViews;
    public final FragmentMultipleOperation multipleOperation;

    public MultipleOperationClickListener(FragmentMultipleOperation multipleOperation, int listenerViews) {
        this.multipleOperation = multipleOperation;
        this.listenerViews=listenerViews;
    }

    @Override
    public void onClick(View view) {
        switch(listenerViews){
            case 0:  new DeleteSelectedTask(multipleOperation, multipleOperation.requireContext(), multipleOperation.getString(R.string.trash),
                        multipleOperation.getString(R.string.move_to_trash_bin), Boolean.TRUE)
                         .show2();
                         break;

            case 1:  ArrayList<DocumentSummary> toBeCancelled = multipleOperation.getSelectedItems();
                       for (DocumentSummary documentSummary : toBeCancelled){
            // Type 1 is cloned as a document and type 2 as a folder; other types are skipped.
            if(documentSummary.type == 1){
                multipleOperation.documentRepository.regenerateName(documentSummary.name);
            }
            else if(documentSummary.type == 2){
                multipleOperation.documentRepository.regenerateFolderNames(documentSummary.name);
            }
        }

          // The success toast is skipped for an empty selection, but navigateUp runs either way.
          if(!toBeCancelled.isEmpty())
          AppUtils.showToast(multipleOperation.requireContext(),multipleOperation.getString(R.string.successfully_cloned));

        Navigation.findNavController( multipleOperation.binding
            .getRoot()).navigateUp();
        break;

            default:  ArrayList<DocumentSummary> selectedData = multipleOperation.getSelectedItems();
                  // Only names are passed on, as a string list under the key CDOCUMENTS_TOBEMOVED,
                  // which the destination must read with the same key.
                  ArrayList<String> names = new ArrayList<>();
        for (DocumentSummary summary : selectedData)
        {
      names.add(summary.name);
        }

        Bundle bundle = new Bundle();
                bundle.putStringArrayList("CDOCUMENTS_TOBEMOVED", names);

      // The action id leads from this fragment to the folder chooser with the bundle as arguments;
      // no navigation options are given.
      Navigation.findNavController(multipleOperation.binding.getRoot())
                      .navigate(R.id.action_fragment_multiple_operation_to_choose_folder, bundle, null);
        }
    }
}
