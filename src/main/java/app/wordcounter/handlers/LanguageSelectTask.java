/*
 * Finishes a language choice in two delayed steps on the fragment's handler. Mode 0 shows the
 * language name on guessButton and posts mode 1 one second later. Mode 1 publishes the code under
 * the fragment result key LANGUAGE_CHOOSED, shows the name in a toast and navigates up.
 */
package app.wordcounter.handlers;

import android.os.Bundle;
import android.widget.Button;
import android.widget.Toast;

import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.fragment.ChooseTextLanguage;

import databinding.FragChooseTextLanguageBinding;

import java.util.Objects;

/**
 * Task that shows the chosen language and then hands it back to the
 * caller before navigating up.
 */
public final class LanguageSelectTask implements Runnable {
	public final int mode;

	public final ChooseTextLanguage fragment;

	/**
	 * A string resource id for the language name, passed to getString.
	 */
	public final int index;

	public final String language;

	/**
	 * The argument order picks the mode: int before String gives mode 0, and String before int
	 * gives mode 1.
	 */
	public LanguageSelectTask(ChooseTextLanguage fragment, int index, String language) {
		this.mode = 0;
		this.fragment = fragment;
		this.index = index;
		this.language = language;
	}

	public LanguageSelectTask(ChooseTextLanguage fragment, String language, int index) {
		this.mode = 1;
		this.fragment = fragment;
		this.language = language;
		this.index = index;
	}

	@Override
	public final void run() {
		switch(this.mode) {
			case 0:
				ChooseTextLanguage fragment = this.fragment;

				final int index = this.index;

				final String language = this.language;

				FragChooseTextLanguageBinding binding = fragment.binding;

				// If binding is null, neither the text nor the second step happens, so no result
				// is published.
				if(binding != null) {
					Button button = (Button) binding.guessButton;

					String text = fragment.getString(
							R.string.setting_language) + fragment.requireContext().getString(index);

					button.setText(text);

					fragment.handler.postDelayed(
							new LanguageSelectTask(fragment, language, index), 1000);
				}

				break;
			default:
				final ChooseTextLanguage fragment2 = this.fragment;
				final String language2 = this.language;
				final int index2 = this.index;

				Objects.requireNonNull(fragment2);

				final Bundle bundle = new Bundle();

				bundle.putString("INPUT_TEXT_LANG", language2);
				// The result goes to the parent fragment manager, where a listener registered for
				// LANGUAGE_CHOOSED receives a Bundle whose INPUT_TEXT_LANG holds the code.
				fragment2.getParentFragmentManager().setFragmentResult("LANGUAGE_CHOOSED", bundle);

				final String name = fragment2.requireContext().getString(index2);

				Toast.makeText(fragment2.getContext(), name, Toast.LENGTH_SHORT).show();

				final FragChooseTextLanguageBinding binding2 = fragment2.binding;

				// The result and the toast are given even when binding is null; only the
				// navigation needs the binding.
				if(binding2 != null) {
					final NavController controller = Navigation
							.findNavController(binding2.getRoot());

					controller.navigateUp();
				}

				break;
		}
	}
}
