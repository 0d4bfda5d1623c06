/*
 * Handles the Preview choice in a recovery zone item's option sheet. It closes the sheet and
 * navigates to the document previewer, passing arguments built from the document name. The mode
 * decides the listener type and the navigation action, because the list page and its search page
 * each have their own action to the previewer.
 */
package com.valvarel.WordCounter.free.ui.bsd;

import android.view.View;

import androidx.navigation.Navigation;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.actions.FlowOptionsDialog;
import com.valvarel.WordCounter.free.ui.document.RecoveryZoneItemListener;
import com.valvarel.WordCounter.free.ui.document.SearchItemListener;
import com.valvarel.WordCounter.free.ui.fragment.FragmentDocumentPreviewer;

/**
 * Preview option of the recovery zone's item menu: 2 for the recovery zone list, 3 for its search.
 * The sheet closes and the document opens in the previewer while the page's view exists.
 */
public final class PreviewAction implements View.OnClickListener {
    public final Object listener;
    public final FlowOptionsDialog menu;
    public final String name;
    /**
     * 2 means the recovery zone list; any other value is treated as the search page.
     */
    public final int mode;

    public PreviewAction(Object listener, FlowOptionsDialog menu, String name, int mode) {
        this.listener = listener;
        this.menu = menu;
        this.name = name;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        menu.dismiss();
        if (mode == 2) {
            RecoveryZoneItemListener itemListener = (RecoveryZoneItemListener) listener;
            // binding is null once the page's view has been destroyed, and then nothing happens.
            // findNavController needs the live root view to locate the controller.
            if (itemListener.zone.binding != null)
                Navigation.findNavController(itemListener.zone.binding.getRoot()).navigate(R.id.action_trash_bin_to_fragment_previewer,
                        FragmentDocumentPreviewer.makeArguments(name), null);
        } else {
            // The cast throws ClassCastException if listener is not a SearchItemListener.
            SearchItemListener itemListener = (SearchItemListener) listener;
            if (itemListener.search.binding != null)
                Navigation.findNavController(itemListener.search.binding.getRoot()).navigate(R.id.action_trash_bin_search_to_fragment_previewer,
                        FragmentDocumentPreviewer.makeArguments(name), null);
        }
    }
}
