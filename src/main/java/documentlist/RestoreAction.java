package documentlist;

import android.view.View;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.actions.FlowOptionsDialog;
import com.valvarel.WordCounter.free.ui.document.RecoveryZoneItemListener;
import com.valvarel.WordCounter.free.ui.document.RecoveryZoneRestoreTask;
import com.valvarel.WordCounter.free.ui.document.SearchItemListener;
import com.valvarel.WordCounter.free.ui.document.SearchRestoreTask;

/**
 * Restore option of the recovery zone's item menu: 0 for the recovery zone list, 1 for its search.
 * The sheet closes, then the restore is confirmed in a dialog.
 */
public final class RestoreAction implements View.OnClickListener {
    public final Object listener;
    public final FlowOptionsDialog menu;
    public final String name;
    public final int mode;

    public RestoreAction(Object listener, FlowOptionsDialog menu, String name, int mode) {
        this.listener = listener;
        this.menu = menu;
        this.name = name;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        menu.dismiss();
        if (mode == 0) {
            RecoveryZoneItemListener itemListener = (RecoveryZoneItemListener) listener;
            new RecoveryZoneRestoreTask(itemListener, itemListener.zone.requireContext(), itemListener.zone.getString(R.string.restore),
                    itemListener.zone.getString(R.string.restore_explain), true, name).show2();
        } else {
            SearchItemListener itemListener = (SearchItemListener) listener;
            new SearchRestoreTask(itemListener, itemListener.search.requireContext(), itemListener.search.getString(R.string.restore),
                    itemListener.search.getString(R.string.restore_explain), true, name).show2();
        }
    }
}
