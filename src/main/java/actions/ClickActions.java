package actions;

import android.view.View;

import com.valvarel.WordCounter.free.ui.bsd.MessageBottomSheet;
import com.valvarel.WordCounter.free.ui.fragment.FragmentDevTools;

/**
 * "Get install id" of the developer tools (mode 9): shows the install id, selectable, so it can
 * be sent to support for a recovery key.
 */
public final class ClickActions implements View.OnClickListener {
    public final FragmentDevTools fragment;
    public final int mode;

    public ClickActions(FragmentDevTools fragment, int mode) {
        this.fragment = fragment;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        String installId = fragment.prefs.getString("UNIQUE_INSTALL_ID", "NOT_SET");
        new MessageBottomSheet(fragment.requireContext(), "Install id", installId, true).show();
    }
}
