/*
 * Closes the options dialog and shows the "text saved" toast through HomeFragment.showToast.
 * Nothing is saved here.
 */
package com.valvarel.WordCounter.free.ui.home;

import android.view.View;

import com.valvarel.WordCounter.free.R;

public class SavedNoticeListener implements View.OnClickListener {

    public final HomeOptions owner;

    public SavedNoticeListener(final HomeOptions owner) {
        this.owner = owner;
    }

    @Override public void onClick(View v) {
        owner.optionsPerformer.dialog.dismiss();
        final HomeFragment f = ((HomeOptionsPopup) owner).fragment;
        HomeFragment.showToast(f, f.getString(R.string.text_saved));
    }
}
