/*
 * Holds seven CheckBox filters and a result RecyclerView under a LinearLayout root. The
 * constructor only stores them, and getRoot returns the root.
 */
package databinding;

import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding of fragment_info_extractor: one check box per kind of item and the result list.
 */
public final class FragmentInfoExtractorBinding {
    public final LinearLayout rootView;
    /**
     * Each CheckBox keeps its own checked state and nothing here ties them together. Finding out
     * which kinds are selected means reading all seven boxes.
     */
    public final CheckBox checkBoxEmail;
    public final CheckBox checkBoxExclamations;
    public final CheckBox checkBoxHashtag;
    public final CheckBox checkBoxNormalSentence;
    public final CheckBox checkBoxPhoneNumbers;
    public final CheckBox checkBoxQuestions;
    /**
     * Spelled checkboxUrl, unlike its neighbours, so callers must use this exact name.
     */
    public final CheckBox checkboxUrl;
    public final RecyclerView recyclerviewInfoextractor;

    /**
     * Seven CheckBox parameters in a row share one type. A swapped pair still compiles and binds a
     * filter to the wrong box, so keep call sites in this order.
     */
    public FragmentInfoExtractorBinding(LinearLayout rootView, CheckBox checkBoxEmail, CheckBox checkBoxExclamations,
                                        CheckBox checkBoxHashtag, CheckBox checkBoxNormalSentence,
                                        CheckBox checkBoxPhoneNumbers, CheckBox checkBoxQuestions,
                                        CheckBox checkboxUrl, RecyclerView recyclerviewInfoextractor) {
        this.rootView = rootView;
        this.checkBoxEmail = checkBoxEmail;
        this.checkBoxExclamations = checkBoxExclamations;
        this.checkBoxHashtag = checkBoxHashtag;
        this.checkBoxNormalSentence = checkBoxNormalSentence;
        this.checkBoxPhoneNumbers = checkBoxPhoneNumbers;
        this.checkBoxQuestions = checkBoxQuestions;
        this.checkboxUrl = checkboxUrl;
        this.recyclerviewInfoextractor = recyclerviewInfoextractor;
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
