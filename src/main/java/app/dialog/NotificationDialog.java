/*
 * Abstract base for a one-button notice. The constructor puts the title, the message and an
 * optional icon into the notification layout and creates the dialog. The OK button runs the
 * subclass hook onOkClicked and then dismisses. Subclasses supply the hook, and callers show the
 * public dialog.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvarel.WordCounter.free.R;

public abstract class NotificationDialog {

    public AlertDialog dialog;
    public AlertDialog.Builder builder;

    public View contentView;

    public NotificationDialog(Context context, String title, String message, Integer iconId) {
        this.builder = new AlertDialog.Builder(context);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        contentView = layoutInflater.inflate(R.layout.dialog_notification, null, false);

        ((TextView) contentView.findViewById(R.id.TextViewTitle)).setText(title);
        ((TextView) contentView.findViewById(R.id.TextViewContent)).setText(message);

        // A null iconId hides the image view with GONE, so it takes no space in the layout.
        if (iconId != null) {
            ((ImageView) contentView.findViewById(R.id.ImageViewIcon)).setImageResource(iconId);
        }else{
            contentView.findViewById(R.id.ImageViewIcon).setVisibility(View.GONE);
        }

        contentView.findViewById(R.id.BtnOk).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The hook runs before dismiss, so it sees the dialog still open.
                onOkClicked();
                dialog.dismiss();
            }
        });

        this.builder.setView(contentView);
        dialog = builder.create();
    }


    public abstract void onOkClicked();
}
