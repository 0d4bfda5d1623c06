/*
 * Holds the language picker's guess button and list under a LinearLayout root, which getRoot
 * returns.
 */
package databinding;

import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * View binding of frag_choose_text_language: the guess button and the language list.
 */
public final class FragChooseTextLanguageBinding {
    public final LinearLayout rootView;
    public final Button guessButton;
    /**
     * No adapter or layout manager is set here, so whoever uses this binding must supply both.
     */
    public final RecyclerView recyclerView;

    public FragChooseTextLanguageBinding(LinearLayout rootView, Button guessButton, RecyclerView recyclerView, int kind) {
        this.rootView = rootView;
        this.guessButton = guessButton;
        this.recyclerView = recyclerView;
    }

    public LinearLayout getRoot() {
        return rootView;
    }
}
