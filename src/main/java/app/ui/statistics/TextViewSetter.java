/*
 * Wraps a TextView as a lifecycle Observer, so each value the observed LiveData emits is cast to
 * String and written into that view's text.
 */
package app.ui.statistics;

import android.widget.TextView;

import androidx.lifecycle.Observer;

public final class TextViewSetter implements Observer {
    public final int mode;
    public final TextView textView;

    public TextViewSetter(TextView textView, int mode) {
        this.mode = mode;
        this.textView = textView;
    }

    // Every mode shows the observed string in the text view.
    @Override
    public final void onChanged(Object obj) {
        switch (mode) {
            default:
                textView.setText((String) obj);
                return;
        }
    }
}
