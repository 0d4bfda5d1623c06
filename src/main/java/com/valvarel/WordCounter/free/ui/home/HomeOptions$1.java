package com.valvarel.WordCounter.free.ui.home;

import android.view.View;

import base.BaseActivity;

import com.valvarel.WordCounter.free.ui.bsd.DocumentOptionsPerformer;

/**
 * Options performer whose handleAction always returns false. The outer HomeOptions argument is not
 * stored.
 */
class HomeOptions$1 extends DocumentOptionsPerformer {
    public HomeOptions$1(final HomeOptions outer, final BaseActivity activity, final boolean documentMustHaveText, final View button, final int menuId) {
        super(activity, documentMustHaveText, button, menuId);
    }

    @Override
    public boolean handleAction(String item, int index, boolean isLocked) {
        return false;
    }
}
