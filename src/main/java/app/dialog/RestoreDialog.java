package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;

import app.backup.InfoDialog;
import app.export.ContentExporter;
import app.listener.MessageListener;
import app.listener.ProgressListener;

import com.valvarel.WordCounter.free.R;

import com.valvarel.WordCounter.free.ui.bsd.ActionClickListener;

/**
 * Non-cancelable status dialog for restores; RestoreCheckTask modes 1 and 2 make its OK button
 * visible.
 */
public class RestoreDialog implements MessageListener {
    /**
     * When set, backup creation closes the dialog and reports 100 here instead of showing OK.
     */
    public ProgressListener progressListener;
    /**
     * Worker tasks post all view updates through this handler.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Context context;
    public final ContentExporter binding;
    public final d.g dialog;

    public RestoreDialog(Context context) {
        this.context = context;
        // Inflate the view
        View inflated = LayoutInflater.from(context).inflate(R.layout.dialog_restore_backup, null, false);
        // i holds the ID being checked, so the exception below names the first missing view.
        int i = R.id.BtnOk;
        Button okButton = (Button) u.d_2.H(inflated, R.id.BtnOk);
        if (okButton != null) {
            i = R.id.ImportantMsg;
            TextView importantMsgTextView = (TextView) u.d_2.H(inflated, R.id.ImportantMsg);
            if (importantMsgTextView != null) {
                i = R.id.StatusMsg;
                TextView statusMsgTextView = (TextView) u.d_2.H(inflated, R.id.StatusMsg);
                if (statusMsgTextView != null) {

                    this.binding = new ContentExporter((LinearLayout) inflated, okButton, importantMsgTextView, statusMsgTextView, 8);

                    int MaterialAlertDialog = d.g.c(context, 0);
                    ContextThemeWrapper wrapper = new ContextThemeWrapper(context, d.g.c(context, MaterialAlertDialog));
                    AlertController.b_2 params = new AlertController.b_2(wrapper);
                    params.j = binding.getRoot();
                    // Back press and outside touch cannot close it; the user leaves through OK.
                    params.f = false;
                    d.g alertDialog = new d.g(wrapper, MaterialAlertDialog);
                    params.a(alertDialog.f);
                    alertDialog.setCancelable(params.f);
                    // Never true here, since params.f was just cleared.
                    if (params.f) {
                        alertDialog.setCanceledOnTouchOutside(true);
                    }
                    alertDialog.setOnCancelListener(null);
                    alertDialog.setOnDismissListener(null);
                    DialogInterface.OnKeyListener onKeyListener = params.g;
                    if (onKeyListener != null) {
                        alertDialog.setOnKeyListener(onKeyListener);
                    }
                    this.dialog = alertDialog;
                    ((Button) binding.okButton).setOnClickListener(new ActionClickListener(RestoreDialog.this, 5));
                    return;
                }
            }
        }
        // Reached only when one of the three required views is absent from the layout.
        throw new NullPointerException("Missing required view with ID: ".concat(inflated.getResources().getResourceName(i)));
    }

    @Override
    public void onMessage(String message) {
        // Posted so worker threads can report messages.
        this.mainHandler.post(new InfoDialog(this, message, 3));
    }

    /**
     * Posts mode 2, which only makes OK visible; nothing here dismisses the dialog.
     */
    public final void scheduleDismiss() {
        mainHandler.post(new RestoreCheckTask(RestoreDialog.this, 2));
    }

}
