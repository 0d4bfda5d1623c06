package com.valvarel.WordCounter.free.ui.fragment;

import android.content.Context;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.bsd.InputBottomSheet;
import com.valvarel.WordCounter.free.ui.bsd.MessageBottomSheet;

import common.CommonUtils;

import java.util.Locale;

import utils.UiUtils;

/**
 * Shows the stored master lock value when the entered key matches the uppercased hash of the
 * install id.
 */
public class RecoveryKeyDialog extends InputBottomSheet {

    public final FragmentDevTools tools;

    public RecoveryKeyDialog(FragmentDevTools tools, Context context, String title, String docName) {
        super(context, title, docName);
        this.tools = tools;
    }

    @Override
    public void onConfirm(String key) {

        // Surrounding whitespace is dropped, and the comparison below ignores case.
        if (key != null) {
            key = key.trim();
        }

        String uniqueInstallId = tools.prefs.getString("UNIQUE_INSTALL_ID", "NOT_SET");

        // A missing install id or a null key goes straight to the error toast without hashing.
        if (!uniqueInstallId.equals("NOT_SET") && key != null) {
            try {
                String combined = CommonUtils.hash(uniqueInstallId).toUpperCase(Locale.US);
                if (combined.equalsIgnoreCase(key)) {
                    String pasPas = tools.prefs.getString("CLOCKPASS", "NOT_SET");
                    MessageBottomSheet dialog = new MessageBottomSheet(tools.requireContext(), tools.getString(R.string.master_lock), pasPas);
                    dialog.show();
                } else {
                    UiUtils.showToast(tools.requireContext(), "Wrong recovery key");
                }
            } catch (Exception e) {
                UiUtils.showToast(tools.requireContext(), tools.getString(R.string.operation_failed_fatal_error));
            }
        } else {
            UiUtils.showToast(tools.requireContext(), tools.getString(R.string.operation_failed_fatal_error));
        }
    }
}
