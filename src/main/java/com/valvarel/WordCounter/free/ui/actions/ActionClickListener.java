/*
 * Dispatches a button click to one action, chosen by an integer mode fixed at construction, and
 * applies it to a target whose type depends on that mode. Most modes only dismiss a dialog or
 * sheet. Mode 4 replaces the document options dialog with a sheet of recovery commands for the
 * selected document. Mode 6 starts a language guess on a background thread, and the fallback
 * branch reveals the find-and-replace bar. Both fields are final, so an instance always performs
 * the same action on the same object.
 */
package com.valvarel.WordCounter.free.ui.actions;

import android.view.View;
import android.widget.Button;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.fragment.ChooseTextLanguage;
import com.valvarel.WordCounter.free.ui.home.HomeOptions;
import com.valvarel.WordCounter.free.ui.home.HomeOptionsPopup;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.dialog.RestoreDialog;
import app.wordcounter.handlers.LanguageGuessTask;
import findreplace.FindReplaceBinding;
import app.recovery.RecoveryAction;
import app.recovery.RecoveryActions;

/** Click listener shared by several views; {@code mode} selects the action performed on {@code target}. */
public final class ActionClickListener implements android.view.View.OnClickListener {
        public final int mode;
        /**
         * Held as Object and cast only inside onClick, so a wrong type is not detected until the
         * view is tapped.
         */
        public final Object target;
        public ActionClickListener(Object target, int mode){
            this.mode = mode;
            this.target=target;
        }

        @Override
        public final void onClick(View v) {
            // target must have the type each mode casts it to, or the click throws
            // ClassCastException; every mode other than 0 to 6 is treated as a HomeOptionsPopup.
            switch (mode) {
                case 0:
                    ((NumberPickerDialog) target).dismiss();
                    return;
                case 1: {
                    NotShowAgainDialog sheet = (NotShowAgainDialog) target;
                    // OK runs the noticed action before the sheet closes, and dismiss is skipped
                    // if the sheet is already gone.
                    sheet.proceed();
                    if (sheet.isShowing()) {
                        sheet.dismiss();
                    }
                    return;
                }
                case 2:
                    ((DocumentVersionSheet) target).dismiss();
                    return;
                case 3:
                    ((YesNoSheet) target).dismiss();
                    return;
                case 4: {
                    // The selected name is read once and captured by every option listener built
                    // below, so each recovery command acts on this document.
                    DocumentOptionsPerformer performer = (DocumentOptionsPerformer) target;
                    String documentName = performer.selectedName;
                    performer.dialog.dismiss();
                    LineByLineOptionsDialog sheet = new LineByLineOptionsDialog(performer.activity);
                    // The sheet gets one text option per entry in documentActions, each with the
                    // same code icon. Each option's listener is built with mode 7 together with
                    // the action it represents.
                    for (RecoveryAction action : RecoveryActions.documentActions) {
                        sheet.addTextOption(action.title, R.drawable.ic_code_24,
                                new OptionClickListener(performer, sheet, action, documentName, 7));
                    }
                    sheet.show();
                    return;
                }
                case 5:
                    ((RestoreDialog) target).dialog.dismiss();
                    return;
                case 6: {
                    ChooseTextLanguage fragment = (ChooseTextLanguage) target;
                    // The flag is set and the button label changed before the task is queued.
                    // While the flag stays set, further taps do nothing, which keeps a second
                    // guess from starting.
                    if (!fragment.isGuessing) {
                        fragment.isGuessing = true;
                        ((Button) fragment.binding.guessButton).setText(R.string.guessing_please_wait);
                        // A new single-thread executor on each accepted click runs the task off
                        // the UI thread. Calling shutdown right after execute still lets the
                        // queued task finish, and then lets the thread end.
                        ExecutorService executor = Executors.newSingleThreadExecutor();
                        executor.execute(new LanguageGuessTask(fragment, 0));
                        executor.shutdown();
                    }
                    return;
                }
                default: {
                    // The same object is cast to HomeOptions to reach the options dialog and to
                    // HomeOptionsPopup to reach the fragment, so it must be a HomeOptionsPopup.
                    HomeOptions menu = (HomeOptions) target;
                    // Closing the options dialog shows the editor's find bar.
                    menu.optionsPerformer.dialog.dismiss();
                    ((LinearLayoutCompat) ((FindReplaceBinding) ((HomeOptionsPopup) menu).fragment.binding.findAndReplace).rootView)
                            .setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
    }
