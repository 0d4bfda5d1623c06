/*
 * Focus mode sheet that keeps the HomeOptionsPopup that opened it and adds no behaviour of its
 * own.
 */
package com.valvarel.WordCounter.free.ui.home;

import android.content.Context;

import com.valvarel.WordCounter.free.ui.actions.FocusModeSheet;

public class OptionsDialog extends FocusModeSheet {

    public final HomeOptionsPopup owner;

    public OptionsDialog(final HomeOptionsPopup owner, Context context) {
        super(context);
        this.owner = owner;

    }

}
