package itembinding;

import android.view.View;

/**
 * View binding of note_folder_item_v2, the document list card; the settings screen shows one as
 * the list preview.
 */
public final class DocumentItemBinding {
    public final View root;
    public final View date;
    public final View textContent;
    public final View textTitle;

    public DocumentItemBinding(View root, View btnMore, View firstSection, View date, View itemImage,
                               View noteExclusiveSection, View pinNote, View card, View textContent,
                               View textTitle, View titleArea, int kind) {
        this.root = root;
        this.date = date;
        this.textContent = textContent;
        this.textTitle = textTitle;
    }

    public View getRoot() {
        return root;
    }
}
