/*
 * Runs the two outcomes of guessing the text's language. Mode 0 detects the language of the
 * fragment's text. One second later it hands a success to LanguageSelectTask, or a failure to a
 * mode 1 instance of this class. Mode 1 shows the failure message on guessButton.
 */
package app.wordcounter.handlers;

import android.widget.Button;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.fragment.ChooseTextLanguage;

import databinding.FragChooseTextLanguageBinding;

import app.textstats.TextStatistics;
import app.wordcount.StatsConfig;

/**
 * Task to guess and display the language.
 */
public final class LanguageGuessTask implements Runnable {
	public final int mode;

	public final ChooseTextLanguage fragment;

	public LanguageGuessTask(ChooseTextLanguage fragment, int mode) {
		this.mode = mode;
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		switch(mode) {
			case 0:
				ChooseTextLanguage fragment1 = fragment;

				// lang is a language code, and null means no guess.
				final String lang = TextStatistics.detectLanguage(fragment.requireContext(), fragment1.text, 250);

				if(lang != null) {
					// The registry maps the code to a string resource id, which LanguageSelectTask
					// later shows.
					int index = StatsConfig.languageRegistry.findByCode(lang).nameResId;

					fragment1.handler.postDelayed(
							new LanguageSelectTask(fragment1, index, lang), 1000);
				} else {
					// loaded is set only on this failure path.
					fragment1.loaded = true;
					fragment1.handler.postDelayed(
							new LanguageGuessTask(fragment1, 1), 1000);
				}

				break;
			default:
				final FragChooseTextLanguageBinding binding = fragment.binding;

				if(binding != null) {
					Button button = (Button) binding.guessButton;

					button.setText(R.string.failed_to_guess_language);
				}
		}
	}
}
