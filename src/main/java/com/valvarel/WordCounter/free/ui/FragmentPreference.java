/*
 * Builds the settings screen, loading theme, language, text size and three speed values from the
 * preferences that PreferencesProvider returns and showing them in the views wired up in
 * onCreateView. Speed values are edited through InputDialog popups that write back into text
 * views, and the seek bar previews the text size on a sample line as it moves. Nothing is stored
 * until Save is pressed. The save handler compares each on-screen value with what was loaded or
 * stored, writes the changes, posts at most one fragment result naming the kind of change, and
 * always navigates home.
 */
package com.valvarel.WordCounter.free.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.valvarel.WordCounter.free.R;

import databinding.FragmentPreferenceBinding;

import app.util.FileUtils;

import prefs.PreferencesProvider;

import app.dialog.InputDialog;

public class FragmentPreference extends Fragment {

    /**
     * Set in onCreateView and cleared in onDestroyView, so it is only usable while the view
     * exists.
     */
    public FragmentPreferenceBinding viewBinding;
    /**
     * These three values are read once at creation and are the baseline the save handler compares
     * against to decide what changed.
     */
    public int textSize;
    public String theme;
    public String language;
    public SharedPreferences preferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_preference, container, false);
        TextView btnReadingSpeed = (TextView) findRequiredView(root, R.id.BtnReadingSpeed);
        Button btnSave = (Button) findRequiredView(root, R.id.BtnSave);
        TextView btnSpeakingSpeed = (TextView) findRequiredView(root, R.id.BtnSpeakingSpeed);
        TextView btnWritingSpeed = (TextView) findRequiredView(root, R.id.BtnWritingSpeed);
        RadioButton radioBtnLangEnglish = (RadioButton) findRequiredView(root, R.id.RadioBtnLangEnglish);
        RadioButton radioBtnLangSystemLanguage = (RadioButton) findRequiredView(root, R.id.RadioBtnLangSystemLanguage);
        RadioButton radioButtonThemeDarkGrey = (RadioButton) findRequiredView(root, R.id.RadioButtonThemeDarkGrey);
        RadioButton radioButtonThemeDeepBlue = (RadioButton) findRequiredView(root, R.id.RadioButtonThemeDeepBlue);
        RadioButton radioButtonThemeWhite = (RadioButton) findRequiredView(root, R.id.RadioButtonThemeWhite);
        RadioGroup radioGroupLanguage = (RadioGroup) findRequiredView(root, R.id.RadioGroupLanguage);
        RadioGroup radioGroupTheme = (RadioGroup) findRequiredView(root, R.id.RadioGroupTheme);
        AppCompatSeekBar seekBarTextSize = (AppCompatSeekBar) findRequiredView(root, R.id.SeekBarTextSize);
        TextView textViewReadingSpeed = (TextView) findRequiredView(root, R.id.TextViewReadingSpeed);
        TextView textViewSpeakingSpeed = (TextView) findRequiredView(root, R.id.TextViewSpeakingSpeed);
        TextView textViewTextSizeSample = (TextView) findRequiredView(root, R.id.TextViewTextSizeSample);
        TextView textViewWritingSpeed = (TextView) findRequiredView(root, R.id.TextViewWritingSpeed);
        // The root is cast to LinearLayout, so the layout's root element must be one or this
        // throws ClassCastException; later code reaches every widget through this object.
        viewBinding = new FragmentPreferenceBinding((LinearLayout) root, btnReadingSpeed, btnSave,
                btnSpeakingSpeed, btnWritingSpeed, radioBtnLangEnglish, radioBtnLangSystemLanguage,
                radioButtonThemeDarkGrey, radioButtonThemeDeepBlue, radioButtonThemeWhite,
                radioGroupLanguage, radioGroupTheme, seekBarTextSize, textViewReadingSpeed,
                textViewSpeakingSpeed, textViewTextSizeSample, textViewWritingSpeed);

        preferences = PreferencesProvider.getPreferences(requireContext());
        // The defaults here must match the fallback cases of the switches below and in the save
        // handler, so that a missing key and an explicit default select the same button.
        theme = preferences.getString("Theme", "ThemeDeepBlue");
        language = preferences.getString("AppLanguage", "LangSystem");
        textSize = preferences.getInt("TextSize", 17);

        // Any unrecognized or missing theme string falls to the default branch and checks Deep
        // Blue.
        switch (theme) {
            case "ThemeWhite": viewBinding.radioGroupTheme.check(R.id.RadioButtonThemeWhite); break;
            case "ThemeDarkGrey": viewBinding.radioGroupTheme.check(R.id.RadioButtonThemeDarkGrey); break;
            default: viewBinding.radioGroupTheme.check(R.id.RadioButtonThemeDeepBlue);
        }

        switch (language) {
            case "LangEnglish": viewBinding.radioGroupLanguage.check(R.id.RadioBtnLangEnglish); break;
            default: viewBinding.radioGroupLanguage.check(R.id.RadioBtnLangSystemLanguage);
        }
        // The seek bar listener is attached only later, so this call does not update the sample;
        // the sample size is set separately after the listener is attached.
        viewBinding.seekBarTextSize.setProgress(textSize);

        // Speeds are kept as strings and shown verbatim; the same defaults are reused on save so
        // an untouched default is not seen as a change.
        final String speedReading = preferences.getString("SpeedReading", "275");
        final String speedSpeaking = preferences.getString("SpeedSpeaking", "180");
        final String speedWriting = preferences.getString("SpeedWriting", "70");
        viewBinding.textViewReadingSpeed.setText(speedReading);
        viewBinding.textViewSpeakingSpeed.setText(speedSpeaking);
        viewBinding.textViewWritingSpeed.setText(speedWriting);

        viewBinding.btnReadingSpeed.setOnClickListener(v -> {
            // The dialog is seeded with the current field text, and the onConfirm override writes
            // its result back into the field only, not into preferences.
            new InputDialog(requireContext(), getString(R.string.reading_speed), null, R.drawable.ic_text_24, viewBinding.textViewReadingSpeed.getText().toString(), null) {
                @Override
                public void onConfirm(String valueTarget) {
                    viewBinding.textViewReadingSpeed.setText(valueTarget);
                }
            }.show();
        });

        viewBinding.btnSpeakingSpeed.setOnClickListener(v -> {
            new InputDialog(requireContext(), getString(R.string.speaking_speed), null, R.drawable.ic_text_24, viewBinding.textViewSpeakingSpeed.getText().toString(), null) {
                @Override
                public void onConfirm(String valueTarget) {
                    viewBinding.textViewSpeakingSpeed.setText(valueTarget);
                }
            }.show();
        });

        viewBinding.btnWritingSpeed.setOnClickListener(v -> {
            new InputDialog(requireContext(), getString(R.string.writing_speed), null, R.drawable.ic_text_24, viewBinding.textViewWritingSpeed.getText().toString(), null) {
                @Override
                public void onConfirm(String valueTarget) {
                    viewBinding.textViewWritingSpeed.setText(valueTarget);
                }
            }.show();
        });

        viewBinding.seekBarTextSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Clamps the minimum to 10. Dragging to 6 resets the bar to 10, which fires this
                // callback again with 10, and the sample is drawn at 10 sp.
                if(progress < 10) {
                    seekBar.setProgress(10);
                    progress = 10;
                }
                viewBinding.textViewTextSizeSample.setTextSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Applies the loaded size to the sample, because the listener was not attached when the
        // progress was first set.
        viewBinding.textViewTextSizeSample.setTextSize(textSize);

        //Button save
        viewBinding.btnSave.setOnClickListener(view -> {

            //Get saved values from the user selections
            String savedTheme, savedLanguage;
            int savedTextSize;
            // Set whenever a speed or text size edit is placed in the editor; it decides the last
            // branch only.
            boolean savePreferences = false;
            // Carries only TextSize, and only when the size changed, so receivers may get an empty
            // bundle.
            Bundle bundleSelection = new Bundle();
            SharedPreferences.Editor editor = preferences.edit();

            // getCheckedRadioButtonId returns -1 when nothing is checked, which lands in the
            // default branch.
            switch (viewBinding.radioGroupTheme.getCheckedRadioButtonId()) {
                case R.id.RadioButtonThemeDeepBlue: savedTheme = "ThemeDeepBlue"; break;
                case R.id.RadioButtonThemeDarkGrey: savedTheme = "ThemeDarkGrey"; break;
                case R.id.RadioButtonThemeWhite: savedTheme = "ThemeWhite"; break;
                default: savedTheme = "ThemeDeepBlue";
            }
            switch (viewBinding.radioGroupLanguage.getCheckedRadioButtonId()) {
                case R.id.RadioBtnLangSystemLanguage: savedLanguage = "LangSystem"; break;
                case R.id.RadioBtnLangEnglish: savedLanguage = "LangEnglish"; break;
                default: savedLanguage = "LangSystem";
            }
            savedTextSize = viewBinding.seekBarTextSize.getProgress();

            //Save speed changes if changed
            if(!preferences.getString("SpeedReading", "275").equals(viewBinding.textViewReadingSpeed.getText().toString())) {
                editor.putString("SpeedReading", viewBinding.textViewReadingSpeed.getText().toString());
                savePreferences = true;
            }
            if(!preferences.getString("SpeedWriting", "70").equals(viewBinding.textViewWritingSpeed.getText().toString())) {
                editor.putString("SpeedWriting", viewBinding.textViewWritingSpeed.getText().toString());
                savePreferences = true;
            }
            if(!preferences.getString("SpeedSpeaking", "180").equals(viewBinding.textViewSpeakingSpeed.getText().toString())) {
                editor.putString("SpeedSpeaking", viewBinding.textViewSpeakingSpeed.getText().toString());
                savePreferences = true;
            }


            // The comparison uses the size loaded at creation, not a fresh read. Moving from 17 to
            // 22 puts 22 in both the bundle and the editor.
            if(textSize != savedTextSize) {
                bundleSelection.putInt("TextSize", savedTextSize);
                editor.putInt("TextSize", savedTextSize);
                savePreferences = true;
            }
            // Only one branch runs, and the language check comes first. Its commit also writes any
            // theme change and any speed and text size edits already placed in the editor.
            if (!language.equals(savedLanguage)) {
                editor.putString("AppLanguage", savedLanguage);
                if (!theme.equals(savedTheme)) {
                    editor.putString("Theme", savedTheme);
                }
                // commit writes synchronously before the result is posted, so code reacting to
                // AppLangChanged reads the new values.
                editor.commit();
                // This result and ThemeChanged are posted on the activity's fragment manager,
                // while SettingsChanged goes to the parent fragment manager, so their listeners
                // must be registered on the matching manager.
                requireActivity().getSupportFragmentManager().setFragmentResult("AppLangChanged", bundleSelection);
            } else if (!theme.equals(savedTheme)) {
                editor.putString("Theme", savedTheme);
                editor.commit();
                requireActivity().getSupportFragmentManager().setFragmentResult("ThemeChanged", bundleSelection);
            }
            else if(savePreferences) {
                // apply writes in the background. If nothing changed, no branch runs, the editor
                // is discarded and no result is posted.
                editor.apply();
                getParentFragmentManager().setFragmentResult("SettingsChanged", bundleSelection);
            }
            // Runs after every save press, whether or not anything was written.
            Navigation.findNavController(viewBinding.rootView).navigate(R.id.action_preference_to_home, null, null);
        });
        return viewBinding.rootView;
    }

    // Looks up a child view of the inflated layout and fails if the layout lacks it
    private static View findRequiredView(View root, int id) {
        // A null result means the layout lacks the id, which is turned into an exception naming
        // the missing resource.
        View child = FileUtils.findChildViewById(root, id);
        if (child == null) {
            // getResourceName gives the full package:id/name form, so the message identifies
            // exactly which view is absent.
            String resourceName = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return child;
    }

    @Override
    public void onDestroyView() {
        // Drops the binding so the fragment holds no view references after its view is torn down;
        // a new binding is built if the view is created again.
        viewBinding = null;
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
