package databinding;

import android.widget.Button;
import android.widget.LinearLayout;

/**
 * View binding of fragment_liveanalyser_explain: the root and the supported-languages button.
 */
public final class FragmentLiveanalyserExplainBinding {
    public final LinearLayout rootView;
    public final Button view;

    public FragmentLiveanalyserExplainBinding(LinearLayout rootView, Button view, int kind) {
        this.rootView = rootView;
        this.view = view;
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
