/*
 * Restore and backup dialog shared by BackupFileTask, RestoreCheckTask and RestoreCallback through
 * its public context, mainHandler, binding and progressListener. The constructor inflates the
 * restore layout, checks the OK and two message views and builds a non-cancelable dialog. OK is
 * wired to an ActionClickListener. Messages from any thread are posted as InfoDialog runnables to
 * the main handler. scheduleDismiss does not close the dialog; it only reveals OK.
 */
package app.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.backup.InfoDialog;
import app.export.ContentExporter;
import app.listener.MessageListener;
import app.listener.ProgressListener;
import app.util.FileUtils;

import com.valvarel.WordCounter.free.R;

import com.valvarel.WordCounter.free.ui.actions.ActionClickListener;

public class RestoreDialog implements MessageListener {
    /**
     * This is left null here. When set, a finished backup dismisses the dialog and reports 100
     * instead of revealing OK.
     */
    public ProgressListener progressListener;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final Context context;
    public final ContentExporter binding;
    public final AlertDialog dialog;

    public RestoreDialog(Context context) {
        this.context = context;
        // Inflate the view
        View inflated = LayoutInflater.from(context).inflate(R.layout.dialog_restore_backup, null, false);
        // The variable tracks the id being checked, so the exception names the first missing view.
        int i = R.id.BtnOk;
        Button okButton = (Button) FileUtils.findChildViewById(inflated, R.id.BtnOk);
        if (okButton != null) {
            i = R.id.ImportantMsg;
            TextView importantMsgTextView = (TextView) FileUtils.findChildViewById(inflated, R.id.ImportantMsg);
            if (importantMsgTextView != null) {
                i = R.id.StatusMsg;
                TextView statusMsgTextView = (TextView) FileUtils.findChildViewById(inflated, R.id.StatusMsg);
                if (statusMsgTextView != null) {

                    this.binding = new ContentExporter((LinearLayout) inflated, okButton, importantMsgTextView, statusMsgTextView, 8);

                    AlertDialog alertDialog = new AlertDialog.Builder(context)
                            .setView(binding.getRoot())
                            .setCancelable(false)
                            .create();
                    this.dialog = alertDialog;
                    binding.okButton.setOnClickListener(new ActionClickListener(RestoreDialog.this, 5));
                    return;
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflated.getResources().getResourceName(i)));
    }

    @Override
    public void onMessage(String message) {
        this.mainHandler.post(new InfoDialog(this, message, 3));
    }

    /**
     * Posts RestoreCheckTask mode 2, which makes OK visible, rather than dismissing directly.
     */
    public final void scheduleDismiss() {
        mainHandler.post(new RestoreCheckTask(RestoreDialog.this, 2));
    }

}
