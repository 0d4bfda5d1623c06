/*
 * Gives typed access to the preference screen's views under a LinearLayout root. The constructor
 * only stores them. Reading the choices, applying them and saving them all happen in code that
 * uses this binding.
 */
package databinding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

/**
 * View binding of fragment_preference (ui/FragmentPreference): theme and language choices, the
 * text size slider with its sample, the three speeds and the save button.
 */
public final class FragmentPreferenceBinding {
    public final LinearLayout rootView;
    /**
     * The three speed entries are TextViews despite their btn names. Any TextView accepts a click
     * listener, and each entry has a separate textView speed label for its value.
     */
    public final TextView btnReadingSpeed;
    public final Button btnSave;
    public final TextView btnSpeakingSpeed;
    public final TextView btnWritingSpeed;
    /**
     * Radio buttons are held one by one and also through their RadioGroup. Checking one through
     * the group unchecks its siblings only if they are direct children of that group.
     */
    public final RadioButton radioBtnLangEnglish;
    public final RadioButton radioBtnLangSystemLanguage;
    public final RadioButton radioButtonThemeDarkGrey;
    public final RadioButton radioButtonThemeDeepBlue;
    public final RadioButton radioButtonThemeWhite;
    public final RadioGroup radioGroupLanguage;
    public final RadioGroup radioGroupTheme;
    /**
     * Its progress is a plain int, so any text size derived from it is computed by callers. The
     * sample label changes only when they set its size.
     */
    public final AppCompatSeekBar seekBarTextSize;
    public final TextView textViewReadingSpeed;
    public final TextView textViewSpeakingSpeed;
    public final TextView textViewTextSizeSample;
    public final TextView textViewWritingSpeed;

    /**
     * Seventeen parameters with runs of the same type, such as five RadioButtons in a row and
     * several TextViews. A swapped pair compiles silently, so keep call sites in this order.
     */
    public FragmentPreferenceBinding(LinearLayout rootView, TextView btnReadingSpeed, Button btnSave,
                                     TextView btnSpeakingSpeed, TextView btnWritingSpeed, RadioButton radioBtnLangEnglish,
                                     RadioButton radioBtnLangSystemLanguage, RadioButton radioButtonThemeDarkGrey,
                                     RadioButton radioButtonThemeDeepBlue, RadioButton radioButtonThemeWhite,
                                     RadioGroup radioGroupLanguage, RadioGroup radioGroupTheme, AppCompatSeekBar seekBarTextSize,
                                     TextView textViewReadingSpeed, TextView textViewSpeakingSpeed,
                                     TextView textViewTextSizeSample, TextView textViewWritingSpeed) {
        this.rootView = rootView;
        this.btnReadingSpeed = btnReadingSpeed;
        this.btnSave = btnSave;
        this.btnSpeakingSpeed = btnSpeakingSpeed;
        this.btnWritingSpeed = btnWritingSpeed;
        this.radioBtnLangEnglish = radioBtnLangEnglish;
        this.radioBtnLangSystemLanguage = radioBtnLangSystemLanguage;
        this.radioButtonThemeDarkGrey = radioButtonThemeDarkGrey;
        this.radioButtonThemeDeepBlue = radioButtonThemeDeepBlue;
        this.radioButtonThemeWhite = radioButtonThemeWhite;
        this.radioGroupLanguage = radioGroupLanguage;
        this.radioGroupTheme = radioGroupTheme;
        this.seekBarTextSize = seekBarTextSize;
        this.textViewReadingSpeed = textViewReadingSpeed;
        this.textViewSpeakingSpeed = textViewSpeakingSpeed;
        this.textViewTextSizeSample = textViewTextSizeSample;
        this.textViewWritingSpeed = textViewWritingSpeed;
    }
}
