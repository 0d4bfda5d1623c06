package findreplace;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;

/**
 * Views of the find and replace panel included in fragment_home.
 */
public final class FindReplaceBinding {
    public final LinearLayoutCompat rootView;
    public final ImageView btnClose;
    public final ImageView btnNext;
    public final ImageView btnPrevious;
    public final Button btnReplace;
    public final ImageView btnToggleReplace;
    public final LinearLayout containerReplace;
    public final EditText editTextFind;
    public final EditText editTextReplace;

    public FindReplaceBinding(LinearLayoutCompat rootView, ImageView btnClose, ImageView btnNext, ImageView btnPrevious,
                              Button btnReplace, ImageView btnToggleReplace, LinearLayout containerReplace,
                              EditText editTextFind, EditText editTextReplace) {
        this.rootView = rootView;
        this.btnClose = btnClose;
        this.btnNext = btnNext;
        this.btnPrevious = btnPrevious;
        this.btnReplace = btnReplace;
        this.btnToggleReplace = btnToggleReplace;
        this.containerReplace = containerReplace;
        this.editTextFind = editTextFind;
        this.editTextReplace = editTextReplace;
    }

    public LinearLayoutCompat getRoot() {
        return rootView;
    }
}
