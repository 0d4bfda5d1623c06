/*
 * Keeps the import settings screen's root and its encoding button, the one view reachable by field
 * after the layout is found.
 */
package bindings;

import android.view.View;

/**
 * View binding of fragment_import_settings.
 */
public final class ImportSettingsBinding {
    public final View root;
    public final View btnSetEncoding;

    public ImportSettingsBinding(View root, View btnSetEncoding, View textViewImportSettings, View textviewEncoding, int kind) {
        this.root = root;
        this.btnSetEncoding = btnSetEncoding;
    }

    public View getRoot() {
        return root;
    }
}
