package app.document2;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.q;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.document.FragmentMultipleOperation;

import java.util.ArrayList;

import util.TextUtil;

/**
 * listenerViews selects the action. 0 moves the selection to the trash, 1 clones it, and any other
 * value hands the selected names to the folder-choosing action.
 */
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
            case 0:  new FragmentMultipleOperation.DeleteSelectedTask(multipleOperation, multipleOperation.m0(), multipleOperation.I(R.string.trash),
                        multipleOperation.I(R.string.move_to_trash_bin), Boolean.TRUE)
                         .execute();
                         break;

            case 1:  ArrayList<DocumentSummary> toBeCancelled = multipleOperation.getSelectedItems();
                       for (DocumentSummary documentSummary : toBeCancelled){
            // Type 2 is cloned as a document and type 1 as a folder; other types are skipped.
            if(documentSummary.type == 2){
                multipleOperation.documentRepository.cloneDocument(documentSummary.name);
            }
            else if(documentSummary.type == 1){
                multipleOperation.documentRepository.cloneFolder(documentSummary.name);
            }
        }

          // The toast is skipped for an empty selection, but the call after it always runs.
          if(!toBeCancelled.isEmpty())
          TextUtil.showToast(multipleOperation.m0(),multipleOperation.I(R.string.successfully_cloned));

        q.b( multipleOperation.binding
            .a()).i();
        break;

            default:  ArrayList<DocumentSummary> selectedData = multipleOperation.getSelectedItems();
                  ArrayList<String> names = new ArrayList<>();
        for (DocumentSummary summary : selectedData)
        {
      names.add(summary.name);
        }

        Bundle bundle = new Bundle();
                // Only the names travel, under this key, to the destination of the action below.
                bundle.putStringArrayList("CDOCUMENTS_TOBEMOVED", names);

      q.b(multipleOperation.binding.a())
                      .f(R.id.action_fragment_multiple_operation_to_choose_folder, bundle, null);
        }
    }
}
