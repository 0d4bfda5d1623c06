/*
 * Holds the folder browser's views, given once to the constructor and never reassigned. getRoot
 * returns the LinearLayout to use as the screen's view; the other fields let callers reach buttons
 * and containers without looking them up again.
 */
package app.databinding;

import android.view.View;
import android.widget.LinearLayout;

/**
 * View binding of fragment_local, the folder browser.
 */
public final class FragmentLocalBinding {
    public final LinearLayout rootView;
    public final View btnBack;
    public final View btnCreateFolder;
    public final View btnCreateNote;
    public final View pageContainer;
    public final View pathInfo;

    public FragmentLocalBinding(LinearLayout rootView, View btnBack, View btnCreateFolder, View btnCreateNote,
                                View pageContainer, View pathInfo) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnCreateFolder = btnCreateFolder;
        this.btnCreateNote = btnCreateNote;
        this.pageContainer = pageContainer;
        this.pathInfo = pathInfo;
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
