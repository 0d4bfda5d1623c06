package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valvarel.WordCounter.free.R;

/**
 * Base for dialogs saying a feature is premium only; nothing here shows the dialog, callers call
 * dialog.show().
 */
public abstract class LockedFeatureDialog {

    /**
     * The builder used to create the base dialog.
     */
    public AlertDialog.Builder builder;

    /**
     * The dialog that is displayed to the user.
     */
    public AlertDialog dialog;

    /**
     * Constructs a new LockedFeatureDialog instance.
     *
     * @param context the context in which the dialog is created
     */
    public LockedFeatureDialog(Context context) {
        String explain_premium_only_feature = context.getString(R.string.explain_premium_only_feature);

        this.builder = new AlertDialog.Builder(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated without a parent; the builder's setView below gives it its place in the dialog.
        View contentView = layoutInflater.inflate(R.layout.dialog_feature_locked, null, false);

        TextView explanationTextView = contentView.findViewById(R.id.TextViewExplanation);
        explanationTextView.setText(explain_premium_only_feature);

        // The listener reads dialog at click time, so it works even though dialog is only assigned
        // at the end of this constructor.
        contentView.findViewById(R.id.BtnOk).setOnClickListener(new DismissClickListener(LockedFeatureDialog.this));

        this.builder.setView(contentView);
        this.dialog = builder.create();
    }
}
