/*
 * Keeps the export settings screen's root and the five views a caller acts on: the template
 * preview button, the line height and margin buttons, and two switches.
 */
package bindings;

import android.view.View;

/**
 * View binding of fragment_export_settings.
 */
public final class ExportSettingsBinding {
    public final View root;
    public final View btnPreviewTemplate;
    public final View btnSetTextLineHeight;
    public final View btnSetTextMargin;
    public final View switch1;
    public final View switch2;

    public ExportSettingsBinding(View root, View btnPreviewTemplate, View btnSetTextLineHeight, View btnSetTextMargin,
                                 View switch1, View switch2, View textViewExportSettings, View textViewIncludeTitle,
                                 View textViewJustifyText, View textviewLineHeight, View textviewMargin, int kind) {
        this.root = root;
        this.btnPreviewTemplate = btnPreviewTemplate;
        this.btnSetTextLineHeight = btnSetTextLineHeight;
        this.btnSetTextMargin = btnSetTextMargin;
        this.switch1 = switch1;
        this.switch2 = switch2;
    }

    /**
     * Every field is final and set once in the constructor, so the root returned here is the one
     * given at construction.
     */
    public View getRoot() {
        return root;
    }
}
