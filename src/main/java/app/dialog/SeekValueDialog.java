package app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valvarel.WordCounter.free.ui.actions.MultiActionClickListener;

import java.util.ArrayList;

import callback.ResultCallback;

/**
 * A single-choice dialog: a title, a message and one radio row per option. A tap on a row goes
 * through MultiActionClickListener mode 6, which hands the pick to the callback when one is set,
 * or to selectIndex (and so onValueSelected) otherwise, and then closes the dialog.
 */
public abstract class SeekValueDialog {
    public final Context context;
    public final AlertDialog dialog;
    public final TextView titleView;
    public final TextView messageView;
    public final RadioGroup group;
    public final ArrayList<String> items = new ArrayList<>();
    public ResultCallback callback;

    public abstract void onValueSelected(int value);

    public SeekValueDialog(Context context, String title, String message) {
        this.context = context;
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        messageView = new TextView(context);
        group = new RadioGroup(context);
        content.addView(titleView);
        content.addView(messageView);
        content.addView(group);
        setText(titleView, title);
        setText(messageView, message);
        dialog = new AlertDialog.Builder(context).setView(content).create();
    }

    private static void setText(TextView view, CharSequence text) {
        view.setText(text);
        view.setVisibility(text == null || text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setOptions(String[] options) {
        setItems(options);
    }

    public void setItems(String[] options) {
        items.clear();
        group.removeAllViews();
        for (String option : options) {
            items.add(option);
            RadioButton button = new RadioButton(context);
            button.setId(View.generateViewId());
            button.setText(option);
            button.setOnClickListener(new MultiActionClickListener(this, option, 6));
            group.addView(button);
        }
    }

    /**
     * Checks the row at index; an index outside the options clears the check.
     */
    public void setSelection(int index) {
        if (index >= 0 && index < group.getChildCount()) {
            group.check(group.getChildAt(index).getId());
        } else {
            group.clearCheck();
        }
    }

    /**
     * The title, from a string resource; null hides it.
     */
    public void setSelectedValue(Integer titleRes) {
        setText(titleView, titleRes == null ? null : context.getString(titleRes));
    }

    /**
     * The message, from a string resource; null hides it.
     */
    public void setDefaultValue(Integer messageRes) {
        setText(messageView, messageRes == null ? null : context.getString(messageRes));
    }

    /**
     * A pick without callback: the row is checked and the subclass told.
     */
    public void selectIndex(int index) {
        setSelection(index);
        onValueSelected(index);
    }
}
