/*
 * Handles the Delete choice in a recovery zone item's option sheet. It closes the sheet, then
 * opens a delete confirmation task for the named document, built from the page that owns the
 * listener. The mode decides which listener type the stored Object is cast to, and so which page
 * supplies the context and the strings.
 */
package com.valvarel.WordCounter.free.ui.bsd;

import android.view.View;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.actions.FlowOptionsDialog;
import com.valvarel.WordCounter.free.ui.document.RecoveryZoneDeleteTask;
import com.valvarel.WordCounter.free.ui.document.RecoveryZoneItemListener;
import com.valvarel.WordCounter.free.ui.document.SearchDeleteTask;
import com.valvarel.WordCounter.free.ui.document.SearchItemListener;

/**
 * Delete option of the recovery zone's item menu: 2 for the recovery zone list, 3 for its search.
 * The sheet closes, then the permanent delete is confirmed in a dialog.
 */
public final class DeleteAction implements View.OnClickListener {
    /**
     * Either a RecoveryZoneItemListener or a SearchItemListener. It must match mode, or the cast
     * in onClick throws ClassCastException.
     */
    public final Object listener;
    public final FlowOptionsDialog menu;
    public final String name;
    /**
     * 2 selects the recovery zone branch; any other value takes the search branch.
     */
    public final int mode;

    public DeleteAction(Object listener, FlowOptionsDialog menu, String name, int mode) {
        this.listener = listener;
        this.menu = menu;
        this.name = name;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        // Dismissed first, so the sheet is gone before the confirmation appears.
        menu.dismiss();
        if (mode == 2) {
            RecoveryZoneItemListener itemListener = (RecoveryZoneItemListener) listener;
            // requireContext throws IllegalStateException if the page is no longer attached. The
            // title and message come from the same page's resources.
            new RecoveryZoneDeleteTask(itemListener, itemListener.zone.requireContext(), itemListener.zone.getString(R.string.delete),
                    itemListener.zone.getString(R.string.permanent_delete_explain), true, name).show2();
        } else {
            SearchItemListener itemListener = (SearchItemListener) listener;
            new SearchDeleteTask(itemListener, itemListener.search.requireContext(), itemListener.search.getString(R.string.delete),
                    itemListener.search.getString(R.string.permanent_delete_explain), true, name).show2();
        }
    }
}
