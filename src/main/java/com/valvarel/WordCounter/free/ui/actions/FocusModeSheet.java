package com.valvarel.WordCounter.free.ui.actions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.textview.MaterialTextView;
import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.home.HomeFragment;
import com.valvarel.WordCounter.free.ui.home.OptionsDialog;

import app.util.FileUtils;
import app.util.AppUtils;

/**
 * Offers sentence and paragraph focus modes. onClick requires the subclass to be an OptionsDialog.
 */
public abstract class FocusModeSheet implements View.OnClickListener {
    public final BottomSheetDialog dialog;

    public FocusModeSheet(Context context) {
        this.dialog = new BottomSheetDialog(context);
        View view = LayoutInflater.from(context).inflate(R.layout.bsd_focus_mode_options, null, false);
        int missingId = R.id.BtnParagraphFocusMode;
        TextView paragraphButton = (MaterialTextView) FileUtils.findChildViewById(view, R.id.BtnParagraphFocusMode);
        if (paragraphButton != null) {
            missingId = R.id.BtnSentenceFocusMode;
            TextView sentenceButton = (MaterialTextView) FileUtils.findChildViewById(view, R.id.BtnSentenceFocusMode);
            if (sentenceButton != null) {
                this.dialog.setContentView((LinearLayout) view);

                sentenceButton.setOnClickListener(this);         // sentence
                paragraphButton.setOnClickListener(this);        // paragraph
                return;
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Any other subclass fails the cast with ClassCastException. Without valid settings, the
     * premium dialog shows and nothing changes. Sentence stores 1 and paragraph 2 in prefs, and
     * the editor then takes the stored mode, so the two stay in step.
     */
    public void onClick(View view) {
        int id = view.getId();
        OptionsDialog options = (OptionsDialog) this;

        if (!AppUtils.isSettingsValid(options.owner.fragment.prefs)) {
            AppUtils.showPremiumDialog(options.owner.fragment.requireContext());
        } else {

            if (id == R.id.BtnSentenceFocusMode) {
                options.owner.fragment.prefs.edit().putInt("EDITOR_FOCUS_MODE", 1).apply();

            } else if (id == R.id.BtnParagraphFocusMode) {
                options.owner.fragment.prefs.edit().putInt("EDITOR_FOCUS_MODE", 2).apply();
            }

            // Runs for every click with valid settings, even when the id matches neither button.
            // The stored mode is applied to the editor and its highlight refreshed.
            HomeFragment.applyEditorFocusMode(options.owner.fragment);
        }

        // The sheet is dismissed in every case.
        this.dialog.dismiss();
    }

}
