/*
 * Wraps HomeFragment as a DocumentStaging.SaveCallback and declares no methods of its own.
 */
package com.valvarel.WordCounter.free.ui.home;

import app.util.DocumentStaging;

public class HomeCallbacks implements DocumentStaging.SaveCallback {

    public final HomeFragment fragment;

    public HomeCallbacks(final HomeFragment fragment) {
        this.fragment = fragment;
    }

}
