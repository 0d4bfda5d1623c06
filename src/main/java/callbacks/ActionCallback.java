/*
 * Routes clicks from the embedded local document list: onItemClick looks up the clicked name in
 * the adapter's current items and, for a type 1 entry, treats the click as a choice by calling
 * onItemLongClick; every other click goes to the local fragment's own handler.
 */
package callbacks;

import android.os.Bundle;
import android.widget.Toast;

import androidx.navigation.Navigation;

import app.document2.DocumentSummary;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.document.FragmentChooseADocument;
import com.valvarel.WordCounter.free.ui.document.FragmentLocalDocument;

/**
 * Pick-mode listener of the local document list embedded in FragmentChooseADocument (kind 7):
 * folders open as usual, a picked note is sent back under FragmentChooseADocumentRequestKey with
 * ACTION and CHOSEN_DOCUMENT_NAME, and the chooser closes.
 */
public final class ActionCallback implements com.valvarel.WordCounter.free.ui.document.DocumentListAdapter.DocumentItemListener {
    public final FragmentChooseADocument fragment;
    public final int kind;

    public ActionCallback(FragmentChooseADocument fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onItemClick(String name) {
        FragmentLocalDocument local = fragment.localDocumentFragment;
        // A match needs both the name and type 1; an item of that name with another type falls
        // through to the local handler.
        for (DocumentSummary item : local.documentPage.adapter.items) {
            if (item.name.equals(name) && item.type == 1) {
                onItemLongClick(name);
                return;
            }
        }
        local.onItemClick(name);
    }

    @Override
    public void onItemLongClick(String name) {
        // Without a binding there is no root to find the NavController from, so nothing is sent
        // and the chooser stays.
        if (fragment.binding == null)
            return;
        Bundle result = new Bundle();
        result.putString("ACTION", fragment.action);
        result.putString("CALLER", fragment.caller);
        result.putString("CHOSEN_DOCUMENT_NAME", name);
        // The result is set before navigating up, so it is already waiting under the key when the
        // calling screen is shown again.
        fragment.getParentFragmentManager().setFragmentResult("FragmentChooseADocumentRequestKey", result);
        Navigation.findNavController(fragment.binding.getRoot()).navigateUp();
    }

    @Override
    public void onUnlockRequested() {
        Toast.makeText(fragment.requireContext(), fragment.getString(R.string.you_must_verify_master_pin_first), Toast.LENGTH_LONG).show();
    }
}
