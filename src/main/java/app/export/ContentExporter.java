package app.export;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View binding of dialog_restore_backup: the OK button, the important-notice text and the status
 * line.
 */
public final class ContentExporter {
    public final LinearLayout root;
    public final Button okButton;
    public final TextView importantMsg;
    public final TextView statusMsg;

    public ContentExporter(LinearLayout root, Button okButton, TextView importantMsg, TextView statusMsg, int layoutTag) {
        this.root = root;
        this.okButton = okButton;
        this.importantMsg = importantMsg;
        this.statusMsg = statusMsg;
    }

    public LinearLayout getRoot() {
        return root;
    }
}
