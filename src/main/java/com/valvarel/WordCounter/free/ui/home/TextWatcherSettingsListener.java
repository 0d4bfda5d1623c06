/*
 * Closes the options dialog, clears the fragment's showSavedToast flag, hides the keyboard, and
 * navigates from home to the text watcher settings screen.
 */
package com.valvarel.WordCounter.free.ui.home;

import android.view.View;

import androidx.navigation.Navigation;

import com.valvarel.WordCounter.free.R;

public class TextWatcherSettingsListener implements View.OnClickListener {

    public final HomeOptions owner;

    public TextWatcherSettingsListener(final HomeOptions owner) {
        this.owner = owner;
    }

    @Override public void onClick(View v) {
        owner.optionsPerformer.dialog.dismiss();
        final HomeOptionsPopup popup = (HomeOptionsPopup) owner;
        final HomeFragment f = popup.fragment;
        f.showSavedToast = false;
        f.hideKeyboard();
        // The navigation uses the home-to-text-watcher-settings action with no arguments and no
        // navigation options.
        Navigation.findNavController(popup.fragment.requireView()).navigate(R.id.action_nav_home_to_fragment_textwatcher_settings, null, null);
    }
}
