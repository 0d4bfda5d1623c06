/*
 * Builds an alert dialog from the language-guess-failed layout, whose OK button dismisses it;
 * callers show it through the public dialog field.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.valvarel.WordCounter.free.R;

public class LanguageGuessFailedDialog {

    public final AlertDialog dialog;

    public LanguageGuessFailedDialog(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View contentView = layoutInflater.inflate(R.layout.dialog_language_guess_failed, null, false);

        contentView.findViewById(R.id.BtnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener reads the field only when clicked, after the constructor has
                // assigned it. The checks skip dismissing a dialog that is null or already hidden.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        builder.setView(contentView);
        this.dialog = builder.create();
    }

}
