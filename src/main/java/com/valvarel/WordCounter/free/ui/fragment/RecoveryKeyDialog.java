/*
 * Checks a recovery key typed into an input dialog against a hash of the stored install ID. On a
 * match, it shows the master lock value saved in FragmentDevTools' preferences.
 */
package com.valvarel.WordCounter.free.ui.fragment;

import android.content.Context;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.bsd.MessageBottomSheet;

import app.dialog.InputDialog;
import app.util.AppUtils;
import spans.SpansSerializer;

import java.util.Locale;


public class RecoveryKeyDialog extends InputDialog {

    public final FragmentDevTools tools;

    public RecoveryKeyDialog(FragmentDevTools tools, Context context, String title, String docName) {
        super(context, title, null, docName, R.drawable.ic_lock_24);
        this.tools = tools;
    }

    @Override
    public void onConfirm(String key) {

        if (key != null) {
            key = key.trim();
        }

        String uniqueInstallId = tools.prefs.getString("UNIQUE_INSTALL_ID", "NOT_SET");

        // "NOT_SET" stands for a missing install ID. That case and a null key both end in the
        // fatal-error toast.
        if (!uniqueInstallId.equals("NOT_SET") && key != null) {
            try {
                // The hash is upper-cased and then compared ignoring case, so a key typed in
                // either case matches.
                String combined = SpansSerializer.hash(uniqueInstallId).toUpperCase(Locale.US);
                if (combined.equalsIgnoreCase(key)) {
                    String pasPas = tools.prefs.getString("CLOCKPASS", "NOT_SET");
                    MessageBottomSheet dialog = new MessageBottomSheet(tools.requireContext(), tools.getString(R.string.master_lock), pasPas);
                    dialog.show();
                } else {
                    AppUtils.showToast(tools.requireContext(), "Wrong recovery key");
                }
            } catch (Exception e) {
                AppUtils.showToast(tools.requireContext(), tools.getString(R.string.operation_failed_fatal_error));
            }
        } else {
            AppUtils.showToast(tools.requireContext(), tools.getString(R.string.operation_failed_fatal_error));
        }
    }
}
