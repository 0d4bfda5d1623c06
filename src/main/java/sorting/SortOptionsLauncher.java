package sorting;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvarel.WordCounter.free.ui.actions.SortTypeSheet;
import com.valvarel.WordCounter.free.ui.document.FragmentDocumentPage;

/**
 * Opens the sort sheet for a document page that offers only the given sort types (the "tags"
 * sheet: created date, modified date, title). The stored sort type is highlighted when it is one
 * of them, else type 0; a choice is stored and applied to the page.
 */
public final class SortOptionsLauncher {

    private SortOptionsLauncher() {
    }

    public static void launch(Context context, SharedPreferences preferences, final FragmentDocumentPage documentPage, int... sortTypes) {
        SortTypeSheet sheet = new SortTypeSheet(context, "tags") {
            @Override
            public void onSortTypeSelected(int sortType) {
                documentPage.adapter.setSortType(sortType, true);
                documentPage.adapter.notifyDataSetChanged();
                documentPage.runLayoutAnimation();
            }
        };
        int sortType = preferences.getInt("NotesSortType", 0);
        boolean validSortType = false;
        for (int type : sortTypes) {
            if (sortType == type) {
                validSortType = true;
                break;
            }
        }
        if (!validSortType)
            sortType = 0;
        sheet.highlightOption(sortType);
        sheet.show();
    }
}
