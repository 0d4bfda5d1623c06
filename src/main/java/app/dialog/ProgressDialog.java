/*
 * Abstract base that shows a processing dialog while subclass work runs on a worker thread. The
 * constructor inflates the processing layout, checks the four child views and wraps them in a
 * DocumentManager binding. show2 attaches a show listener, and each show starts runInBackground on
 * a fresh single-thread executor. When that returns, onFinished and dismiss are posted to the main
 * thread. Subclasses implement both hooks and start the work by calling show2.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.document.DocumentManager;
import app.util.FileUtils;

import com.valvarel.WordCounter.free.R;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class ProgressDialog {

    public final AlertDialog dialog;
    /**
     * The handler is bound to the main looper, so onFinished and dismiss run on the UI thread.
     */
    public final Handler mainHandler=new Handler(Looper.getMainLooper());
    /**
     * The code uses binding.database as the Cancel button and sets the title on binding.context
     * and the message on binding.index.
     */
    public DocumentManager binding;

    public abstract void runInBackground();


    public abstract void onFinished();


    public ProgressDialog(Context activity, Integer title, Integer msg, boolean cancelable) {
        this(activity, activity.getString(title), activity.getString(msg), cancelable);
    }

    public ProgressDialog(Context activity, String title, String msg, boolean cancelable) {
        // Inflate the layout using view binding
        View inflated = LayoutInflater.from(activity).inflate(R.layout.dialog_processing, null, false);
        // The variable tracks the id being checked, so the exception names the first missing view.
        // If TextMsg is absent, for example, i holds R.id.TextMsg.
        int i = R.id.BtnCancel;
        Button buttonCancel = (Button) FileUtils.findChildViewById(inflated, R.id.BtnCancel);
        if (buttonCancel != null) {
            i = R.id.TextMsg;
            TextView textViewMessage = (TextView) FileUtils.findChildViewById(inflated, R.id.TextMsg);
            if (textViewMessage != null) {
                i = R.id.TextTitle;
                TextView textViewTitle = (TextView) FileUtils.findChildViewById(inflated, R.id.TextTitle);
                if (textViewTitle != null) {
                    i = R.id.progressBar;
                    ProgressBar progressBar = (ProgressBar) FileUtils.findChildViewById(inflated, R.id.progressBar);
                    if (progressBar != null) {

                        binding = new DocumentManager((LinearLayout) inflated, buttonCancel, textViewMessage, textViewTitle, progressBar, 3);

                        // A non-cancelable dialog hides Cancel with GONE, so only the finished
                        // work closes it.
                        if (!cancelable) {
                            ((Button) binding.database).setVisibility(View.GONE);
                        }

                        ((Button) binding.database).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The click dismisses only a dialog that is still showing; the
                                // background work is not stopped.
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        ((TextView) binding.context).setText(title);
                        ((TextView) binding.index).setText(msg);

                        // Back press and outside touch follow the cancelable argument. Cancel and
                        // dismiss listeners are left unset; show2 drives the work through its own
                        // show listener.
                        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                                .setView(binding.getRootLayout())
                                .setCancelable(cancelable)
                                .create();
                        // Outside touches follow the same flag as back press.
                        alertDialog.setCanceledOnTouchOutside(cancelable);
                        this.dialog = alertDialog;
                        return;
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflated.getResources().getResourceName(i)));
    }

    public void show2() {
        // The listener is set before showing, so the first show triggers the work. It stays
        // attached, so any later show of this dialog runs the work again.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialogInterface) {
                        // A new executor is created for each show. shutdown lets the queued task
                        // finish and then lets its thread end.
                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                runInBackground();
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onFinished();
                                        // dismiss can throw IllegalArgumentException when the
                                        // dialog's window is no longer attached; that exception is
                                        // ignored here.
                                        try{
                                            dialog.dismiss();
                                        }catch (IllegalArgumentException e){

                                        }

                                    }
                                });
                            }
                        });
                        executor.shutdown();
                    }
                }
        );

        // If the dialog is already showing, no show event fires, so this call only replaces the
        // listener and starts no work.
        if(!dialog.isShowing()) {
            dialog.show();
        }
    }


}
