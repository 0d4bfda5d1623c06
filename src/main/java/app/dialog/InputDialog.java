package app.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valvarel.WordCounter.free.R;

/**
 * Dialog asking for one line of text: an icon, a title, an optional explanation and a text field.
 * OK closes it and hands the text to onConfirm; Cancel only closes it.
 */
public abstract class InputDialog {

    public final Context context;
    public final AlertDialog dialog;
    public final EditText input;

    /**
     * hint is shown in the empty field; info may be null, which hides it.
     */
    public InputDialog(Context context, String title, String info, String hint, int icon) {
        this(context, title, info, icon, null, null);
        if (hint != null) {
            input.setHint(hint);
        }
    }

    /**
     * text prefills the field (may be null); maxChar limits its length when not null.
     */
    public InputDialog(Context context, String title, String info, int icon, String text, Integer maxChar) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_input, null, false);
        ((ImageView) view.findViewById(R.id.ImageViewIcon)).setImageResource(icon);
        ((TextView) view.findViewById(R.id.TextViewTitle)).setText(title);
        TextView infoView = view.findViewById(R.id.TextViewInfo);
        if (info == null) {
            infoView.setVisibility(View.GONE);
        } else {
            infoView.setText(info);
        }
        input = view.findViewById(R.id.EditTextInput);
        if (maxChar != null) {
            input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxChar)});
        }
        if (text != null) {
            input.setText(text);
            input.setSelection(input.getText().length());
        }
        dialog = new AlertDialog.Builder(context).setView(view).create();
        ((Button) view.findViewById(R.id.BtnOk)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onConfirm(input.getText().toString());
            }
        });
        ((Button) view.findViewById(R.id.BtnCancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public abstract void onConfirm(String text);

    public void show() {
        dialog.show();
    }
}
