/*
 * Holds a test screen's buttons, file name view, progress bar and text field. Only the EditText
 * keeps a concrete type.
 */
package databinding;

import android.view.View;
import android.widget.EditText;

/**
 * View binding of fragment_googledrive_test.
 */
public final class GoogleDriveTestBinding {
    /**
     * Typed as plain View, so callers must cast before widget-specific calls such as setText or
     * setProgress. A wrong cast fails at run time with ClassCastException.
     */
    public final View root;
    public final View downloadButton;
    public final View selectFileButton;
    public final View uploadButton;
    public final View uploadLargeFileButton;
    public final View fileName;
    public final View progressBar;
    public final EditText text;

    public GoogleDriveTestBinding(View root, View downloadButton, View selectFileButton, View uploadButton,
                                  View uploadLargeFileButton, View fileName, View progressBar, EditText text) {
        this.root = root;
        this.downloadButton = downloadButton;
        this.selectFileButton = selectFileButton;
        this.uploadButton = uploadButton;
        this.uploadLargeFileButton = uploadLargeFileButton;
        this.fileName = fileName;
        this.progressBar = progressBar;
        this.text = text;
    }
}
