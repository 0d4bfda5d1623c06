package bindings;

import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

/**
 * View binding shared by bsd_explainer (type 1) and bsd_dev_command_executor (type 0): a title, a
 * message text and one button.
 */
public final class SheetBinding {
    public final NestedScrollView root;
    public final Button button;
    public final TextView textContent;
    public final TextView title;
    public final int type;

    public SheetBinding(NestedScrollView root, Button button, TextView message, TextView title, int type) {
        this.root = root;
        this.button = button;
        this.textContent = message;
        this.title = title;
        this.type = type;
    }

    public NestedScrollView getRoot() {
        return root;
    }
}
