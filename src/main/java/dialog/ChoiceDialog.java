package dialog;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import listener.OnChoiceSelectedListener;

/**
 * A single-choice dialog with a title and a message; a pick closes it and goes to
 * onChoiceSelected and then to the listener.
 */
public abstract class ChoiceDialog {
    public final Context context;
    public String title;
    public String message;
    public String[] items = new String[0];
    public OnChoiceSelectedListener listener;
    public AlertDialog dialog;

    public ChoiceDialog(Context context, String title, String message) {
        this.context = context;
        this.title = title;
        this.message = message;
    }

    public abstract void onChoiceSelected(int which);

    public void setTitle(Integer titleRes) {
        title = titleRes == null ? null : context.getString(titleRes);
    }

    public void setMessage(Integer messageRes) {
        message = messageRes == null ? null : context.getString(messageRes);
    }

    public void setItems(String[] items) {
        this.items = items;
    }

    /**
     * Shows the choices with the one at checkedIndex marked.
     */
    public void show(int checkedIndex) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // a message and a choice list cannot share an AlertDialog, so the message heads the title
        builder.setTitle(message == null ? title : title + "\n" + message);
        builder.setSingleChoiceItems(items, checkedIndex, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                onChoiceSelected(which);
                if (listener != null) {
                    listener.onChoiceSelected(which);
                }
            }
        });
        dialog = builder.create();
        dialog.show();
    }
}
