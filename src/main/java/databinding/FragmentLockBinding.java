/*
 * Holds the PIN pad's views under a FrameLayout root: ten digit buttons, close and new-setup
 * buttons, an image, two message labels and four indicator buttons. Callers reach the root
 * directly through rootView.
 */
package databinding;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.button.MaterialButton;

/**
 * View binding of fragment_lock, the master PIN pad.
 */
public final class FragmentLockBinding {
    public final FrameLayout rootView;
    /**
     * Ten separate fields rather than an array. Turning a tapped button into its digit needs
     * explicit code for each field, since the binding records no digit value.
     */
    public final MaterialButton btn0, btn1, btn2, btn3, btn4, btn5, btn6, btn7, btn8, btn9;
    public final Button btnClose;
    public final Button btnNewSetup;
    public final ImageView imgLock;
    public final TextView textViewMsg;
    public final TextView textViewNewSetupMsg;
    /**
     * Four separate indicator fields. Code that lights them by position, say position 3 for
     * indicator03, needs a branch or its own array to reach each one.
     */
    public final AppCompatButton indicator01, indicator02, indicator03, indicator04;

    /**
     * Takes twenty views by position, with the ten MaterialButtons first in the order btn0 to
     * btn9. Swapping two of them still compiles but stores a key under the wrong field.
     */
    public FragmentLockBinding(FrameLayout rootView, MaterialButton btn0, MaterialButton btn1, MaterialButton btn2,
                               MaterialButton btn3, MaterialButton btn4, MaterialButton btn5, MaterialButton btn6,
                               MaterialButton btn7, MaterialButton btn8, MaterialButton btn9, Button btnClose,
                               Button btnNewSetup, ImageView imgLock, TextView textViewMsg, TextView textViewNewSetupMsg,
                               AppCompatButton indicator01, AppCompatButton indicator02, AppCompatButton indicator03,
                               AppCompatButton indicator04) {
        this.rootView = rootView;
        this.btn0 = btn0;
        this.btn1 = btn1;
        this.btn2 = btn2;
        this.btn3 = btn3;
        this.btn4 = btn4;
        this.btn5 = btn5;
        this.btn6 = btn6;
        this.btn7 = btn7;
        this.btn8 = btn8;
        this.btn9 = btn9;
        this.btnClose = btnClose;
        this.btnNewSetup = btnNewSetup;
        this.imgLock = imgLock;
        this.textViewMsg = textViewMsg;
        this.textViewNewSetupMsg = textViewNewSetupMsg;
        this.indicator01 = indicator01;
        this.indicator02 = indicator02;
        this.indicator03 = indicator03;
        this.indicator04 = indicator04;
    }
}
