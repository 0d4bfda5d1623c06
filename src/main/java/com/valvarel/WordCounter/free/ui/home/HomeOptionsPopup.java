/*
 * Home-screen variant of HomeOptions that keeps its HomeFragment. Listeners cast their owner to
 * this type to reach the fragment's editor, preferences, binding and navigation.
 */
package com.valvarel.WordCounter.free.ui.home;

import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;

import base.BaseActivity;

import com.valvarel.WordCounter.free.knifeEditor.KnifeText;

public class HomeOptionsPopup extends HomeOptions {

    public final HomeFragment fragment;


    public HomeOptionsPopup(final HomeFragment fragment, final BaseActivity activity, final View button, final SharedPreferences prefs, final KnifeText editor, final Handler handler) {

        super(activity, button, prefs);
        // Set once and read by the click listeners through a cast from HomeOptions.
        this.fragment = fragment;


    }
}
