/*
 * Builds a bottom sheet from the choose-a-number layout and binds its title, message, value label,
 * value description, seek bar and two buttons. The constructor looks up each required child in a
 * fixed order and throws NullPointerException naming the first one missing. Otherwise it fills the
 * views through updateValues, which can also be called later to reconfigure the same sheet. A
 * change listener keeps progress at or above minValue and mirrors it in the value label. Cancel
 * only dismisses, through ActionClickListener mode 0. OK dismisses and reports the progress
 * through MultiActionClickListener mode 0.
 */
package com.valvarel.WordCounter.free.ui.actions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.valvarel.WordCounter.free.R;

import app.util.FileUtils;
import bindings.NumberPickerBinding;

/** Bottom sheet for choosing a number with a seek bar that cannot go below a minimum value. */
public class NumberPickerDialog extends BottomSheetDialog {
    public interface ValueSelectedListener {
        void onValueSelected(int value);
    }
    /**
     * The OK handler reads this field at click time, so replacing it through updateValues changes
     * who receives the value.
     */
    public ValueSelectedListener listener;
    /**
     * Lower bound enforced only by the change listener; the seek bar's own range still starts at
     * 0.
     */
    public int minValue;
    public final NumberPickerBinding binding;

    public NumberPickerDialog(Context context, int titleText, int message, int desc, int maxValue, int defaultValue, int min, ValueSelectedListener listener) {
        super(context);
        final View root = LayoutInflater.from(context).inflate(R.layout.bsd_choose_a_number,null,false);
        // id is advanced before each lookup, so when a lookup returns null it still names that
        // view in the exception message.
        int id = R.id.btnCancel;
        Button btnCancel = (Button) FileUtils.findChildViewById(root, R.id.btnCancel);
        if (btnCancel != null) {
            id = R.id.btnOk;
            Button btnOk = (Button) FileUtils.findChildViewById(root, R.id.btnOk);
            if (btnOk != null) {
                id = R.id.seekBar;
                SeekBar seekBar = (SeekBar) FileUtils.findChildViewById(root, R.id.seekBar);
                if (seekBar != null) {
                    id = R.id.textMessage;
                    TextView textMessage = (TextView) FileUtils.findChildViewById(root, R.id.textMessage);
                    if (textMessage != null) {
                        id = R.id.textTitle;
                        TextView textTitle = (TextView) FileUtils.findChildViewById(root, R.id.textTitle);
                        if (textTitle != null) {
                            id = R.id.textValue;
                            TextView textValue = (TextView) FileUtils.findChildViewById(root, R.id.textValue);
                            if (textValue != null) {
                                id = R.id.textValueDes;
                                TextView textValueDes = (TextView) FileUtils.findChildViewById(root, R.id.textValueDes);
                                if (textValueDes != null) {
                                    ConstraintLayout layout = (ConstraintLayout) root;
                                    // binding must be assigned before updateValues runs, since
                                    // that method writes through it.
                                    binding = new NumberPickerBinding(layout, btnCancel, btnOk,
                                            seekBar, textMessage, textTitle, textValue, textValueDes);
                                    updateValues(titleText, message, desc, maxValue, defaultValue, min, listener);

                                    seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                        @Override
                                        public void onProgressChanged(SeekBar bar, int value, boolean fromUser){
                                            int progress = bar.getProgress();
                                            int minimum = minValue;
                                            // Progress below the minimum is pushed back up.
                                            // setProgress fires this callback again, and the label
                                            // then shows the corrected value. Example: with min 5,
                                            // dragging to 2 resets progress to 5 and displays 5.
                                            if(progress < minimum){
                                                bar.setProgress(minimum);
                                            }
                                            binding.textValue
                                                    .setText(String.valueOf(bar.getProgress()));
                                        }

                                        @Override
                                        public void onStartTrackingTouch(SeekBar bar){ }

                                        @Override
                                        public void onStopTrackingTouch(SeekBar bar){ }
                                    });
                                    btnCancel.setOnClickListener(new ActionClickListener(this, 0));
                                    // OK closes the sheet and reports the progress, while Cancel
                                    // only closes it.
                                    btnOk.setOnClickListener(new MultiActionClickListener(this, listener, 0));

                                    setContentView(layout);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required child is missing; id holds that child's resource id.
        String message2 = "Missing required view with ID: ".concat(root.getResources().getResourceName(id));
        throw new NullPointerException(message2);
    }

    /**
     * The texts are string resource ids. Max is set before progress, so a default above the
     * previous maximum is not clamped by it. Example: with an old max of 100, a new max of 500 and
     * a default of 300, progress becomes 300.
     */
    public void updateValues(final int titleText,final int message,final int desc,
                             final int maxValue, final int defaultValue, final int min,ValueSelectedListener listener){
        this.listener = listener;
        minValue = min;
        binding.textTitle
                .setText(titleText);
        binding.textMessage
                .setText(message);
        binding.textValueDes
                .setText(desc);
        binding.textValue
                .setText(String.valueOf(defaultValue));
        binding.seekBar
                .setMax(maxValue);
        binding.seekBar
                .setProgress(defaultValue);
    }
}
