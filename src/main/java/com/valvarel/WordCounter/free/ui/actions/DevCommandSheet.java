/*
 * Shows a bottom sheet for one typed recovery command and runs it. The constructor inflates the
 * sheet and keeps the command text. executeCommand then opens the sheet, parses the text, looks up
 * the task registered under its COMMAND value and runs that task on a background thread. Results
 * and errors come back as messages posted to the main-thread handler, so the sheet can show them
 * while the task is still running.
 */
package com.valvarel.WordCounter.free.ui.actions;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import bindings.SheetBinding;
import common.MessageRunnable;
import app.listener.MessageListener;
import app.recovery.CommandHandler;
import app.recovery.DeleteGrowthDataTask;
import app.recovery.FixDocumentFormatTask;
import app.recovery.GetInstallIdTask;
import app.recovery.RecoverMasterPinTask;
import app.recovery.RecoverMissingDocumentsTask;
import app.recovery.RecoverTextOnlyTask;
import app.recovery.ResetDocumentFilesTask;
import app.recovery.TroubleshootTask;
import app.util.FileUtils;
import util.task.MapRunnable;
import app.wordcount.DocumentViewModel;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.valvarel.WordCounter.free.R;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DevCommandSheet extends BottomSheetDialog {

    /**
     * Bound to the main looper so that messages from the background task reach the UI thread.
     */
    public final Handler handler;
    public final ClipboardManager clipboardManager;
    public SheetBinding binding;
    public DocumentViewModel viewModel;

    public String command;

    public DevCommandSheet(Context context, String str, DocumentViewModel documentViewModel) {
        super(context);
        this.handler = new Handler(Looper.getMainLooper());
        this.viewModel = documentViewModel;
        View view = LayoutInflater.from(context).inflate(R.layout.bsd_dev_command_executor, null, false);
        // missingId tracks the view being looked up, so the exception at the end names the first
        // one missing from the layout.
        int missingId = R.id.btnCopy;
        Button button = (Button) FileUtils.findChildViewById(view, R.id.btnCopy);
        if (button != null) {
            missingId = R.id.message;
            TextView messageView = (TextView) FileUtils.findChildViewById(view, R.id.message);
            if (messageView != null) {
                missingId = R.id.title;
                TextView titleView = (TextView) FileUtils.findChildViewById(view, R.id.title);
                if (titleView != null) {
                    this.binding = new SheetBinding((NestedScrollView) view, button, messageView, titleView, 0);

                    this.clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

                    this.command = str;

                    this.binding.button.setOnClickListener(new MultiActionClickListener(this, context, 1));

                    SheetBinding sheetBinding = this.binding;
                    NestedScrollView root;
                    switch (sheetBinding.type) {
                        case 0:
                            root = sheetBinding.root;
                            break;
                        default:
                            root = sheetBinding.root;
                            break;
                    }
                    setContentView(root);
                    return;
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * The sheet is shown first so that the messages posted below have somewhere to appear. Three
     * cases end in the same "Unrecognized command" message: a null command, text that parseCommand
     * rejects, and a COMMAND with no registered task.
     */
    public void executeCommand() {
        if (!isShowing()) {
            show();
        }

        String str = this.command;
        if (str == null) {
            this.handler.post(new MessageRunnable(this, "Unrecognized command", 1));
        } else if (CommandHandler.parseCommand(str) != null) {

            // clear any editor and DocumentMeta
            this.viewModel.editorText.setValue(null);
            this.viewModel.docMeta.setValue(null);

            // Tasks report through this listener from their worker thread, so each message is
            // reposted to the main handler rather than touching the sheet directly.
            MessageListener messageListener = new MessageListener() {
                public void onMessage(String str) {
                    DevCommandSheet.this.handler.post(new MessageRunnable(DevCommandSheet.this, str, 1));
                }
            };
            String command = this.command;

            CommandHandler commandHandler = new CommandHandler(getContext(), messageListener);
            String str2 = command;
            // The registry is a static map on CommandHandler, and put replaces any entry with the
            // same key. While this handler's running flag is clear, all eight tasks are rebound to
            // this handler, and then the flag is set.
            if (!commandHandler.running) {
                HashMap<String, MapRunnable> registry = CommandHandler.registry;
                registry.put("DELETE ALL GROWTH", new DeleteGrowthDataTask(commandHandler));
                registry.put("GET INSTALL ID", new GetInstallIdTask(commandHandler));
                registry.put("RECOVER MASTER PIN", new RecoverMasterPinTask(commandHandler));
                registry.put("FIX FORMAT", new FixDocumentFormatTask(commandHandler));
                registry.put("FIX NOT OPENING", new ResetDocumentFilesTask(commandHandler));
                registry.put("RECOVER TO ONLY TEXT", new RecoverTextOnlyTask(commandHandler));
                registry.put("RECOVER MISSING DOCUMENT", new RecoverMissingDocumentsTask(commandHandler));
                registry.put("TROUBLESHOOT", new TroubleshootTask(commandHandler));
                commandHandler.running = true;
            }
            HashMap<String, String> parseCommand = CommandHandler.parseCommand(str2);
            if (parseCommand != null) {
                String str3 = parseCommand.get("COMMAND");
                // This is a plain map lookup, so the parsed COMMAND must equal a registered key
                // such as "FIX FORMAT" exactly.
                MapRunnable mapRunnable = CommandHandler.registry.get(str3);
                if (mapRunnable != null) {
                    // The task receives the whole parsed map, so any keys besides COMMAND reach it
                    // as parameters.
                    mapRunnable.params = parseCommand;
                    // A fresh single-thread executor runs the task. shutdown lets the queued task
                    // finish and then lets the thread end, so no executor is kept between
                    // commands.
                    ExecutorService executor = Executors.newSingleThreadExecutor();
                    executor.execute(mapRunnable);
                    executor.shutdown();
                    return;
                }
                messageListener.onMessage("Unrecognized command");
            }
        } else {
            this.handler.post(new MessageRunnable(this, "Unrecognized command", 1));
        }
    }
}
