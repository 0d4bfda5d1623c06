/*
 * Holds the number chooser sheet's views: a title and message, a SeekBar with two value labels,
 * and Cancel and OK buttons; it stores the references and does nothing else.
 */
package bindings;

import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View binding of bsd_choose_a_number.
 */
public final class NumberPickerBinding {
    public final ConstraintLayout root;
    public final Button btnCancel;
    public final Button btnOk;
    public final SeekBar seekBar;
    public final TextView textMessage;
    public final TextView textTitle;
    public final TextView textValue;
    public final TextView textValueDes;

    public NumberPickerBinding(ConstraintLayout root, Button btnCancel, Button btnOk, SeekBar seekBar,
                               TextView textMessage, TextView textTitle, TextView textValue, TextView textValueDes) {
        this.root = root;
        this.btnCancel = btnCancel;
        this.btnOk = btnOk;
        this.seekBar = seekBar;
        this.textMessage = textMessage;
        this.textTitle = textTitle;
        this.textValue = textValue;
        this.textValueDes = textValueDes;
    }

    /**
     * Returns the ConstraintLayout given as root; the field is final, so the value never changes
     * after construction.
     */
    public ConstraintLayout getRoot() {
        return root;
    }
}
