/*
 * Inflates the live analyser explanation screen and wires its one button. Each click builds the
 * language list again from string resources and shows it in an ExplainerSheet titled with the
 * supported-languages string. The binding is set in onCreateView and cleared in onDestroyView.
 */
package com.valvarel.WordCounter.free.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.actions.ExplainerSheet;

import databinding.FragmentLiveanalyserExplainBinding;
import app.wordcount.StatsConfig;
import app.util.FileUtils;

/**
 * Explains the live analyser and offers a button that lists every language in StatsConfig.languageRegistry
 * in a sheet.
 */
public class FragmentLiveAnalyserExplain extends Fragment {

    public FragmentLiveanalyserExplainBinding binding;

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {
            View inflate = inflater.inflate(R.layout.fragment_liveanalyser_explain, container, false);

            int id = R.id.BtnSupportedLanguages;
            // If the button is missing, a NullPointerException names the id's resource instead of
            // returning a half-built view.
            Button btn = (Button) FileUtils.findChildViewById(inflate, id);
            if (btn == null) {
                throw new NullPointerException(
                        "Missing required view with ID: ".concat(inflate.getResources().getResourceName(id)));
            }
            // The button is stored in the binding's view field, which the next statement casts
            // back to Button.
            binding = new FragmentLiveanalyserExplainBinding((LinearLayout) inflate, btn, 16);

            ((Button) binding.view).setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // The text is rebuilt on every click, so it follows the current registry
                    // contents and the strings of the current locale.
                    StringBuilder sb = new StringBuilder();
                    for (StatsConfig.LanguageEntry entry : StatsConfig.languageRegistry.languages) {
                        // Each language name is resolved from its resource id and followed by a
                        // newline. Two languages give "A\nB\n", and an empty registry gives an
                        // empty message.
                        sb.append(getString(entry.nameResId)).append("\n");
                    }
                    // The sheet takes the context, a title and the body text, and is shown
                    // immediately.
                    new ExplainerSheet(
                            requireContext(),
                            getString(R.string.supported_languages),
                            sb.toString()).show();
                }
            });

            return binding.getRoot();
    }

    @Override
    public void onDestroyView() {
        // Clearing the binding lets the destroyed view tree be released; onCreateView sets it
        // again.
        binding = null;
        super.onDestroyView();
    }

}
