/*
 * Builds the home screen's options menu. The constructor creates an anonymous
 * DocumentOptionsPerformer that declines every action passed to handleAction. It then registers
 * the buttons and stock items one by one, and each button gets a listener that receives this
 * HomeOptions. The class is abstract, so it is only used through a subclass.
 */
package com.valvarel.WordCounter.free.ui.home;

import android.content.SharedPreferences;
import android.view.View;

import com.valvarel.WordCounter.free.R;
import com.valvarel.WordCounter.free.ui.actions.ActionClickListener;
import com.valvarel.WordCounter.free.ui.actions.DocumentOptionsPerformer;

import base.BaseActivity;

public abstract class HomeOptions {
    public final DocumentOptionsPerformer optionsPerformer;

    public HomeOptions(BaseActivity activity, View parentView, SharedPreferences preferences) {

        // The value is read but not used; the performer always gets false.
        preferences.getBoolean("DEV_TOOL_ENABLED", false);
        optionsPerformer = new DocumentOptionsPerformer(activity, false, parentView, 0) {
            // The home screen handles no document actions of its own.
            @Override
            public boolean handleAction(String item, int index, boolean isLocked) {
                return false;
            }
        };
        optionsPerformer.addButton(R.string.save, R.drawable.ic_save_24, new SavedNoticeListener(this));
        optionsPerformer.addAnalysisItem();
        optionsPerformer.addButton(R.string.rta, R.drawable.ic_liveanalyser_24, new TextWatcherSettingsListener(this));
        optionsPerformer.addButton(R.string.clear, R.drawable.ic_delete_24, new ClearAllListener(this));
        optionsPerformer.addShareItem(null);
        optionsPerformer.addCopyItem();
        // The focus button's id is the only addButton result kept, and it is stored in
        // focusItemId.
        focusItemId = optionsPerformer.addButton(R.string.focus, R.drawable.ic_focus_mode_24, new EditorFocusToggleListener(this));
        optionsPerformer.addButton(R.string.outline, R.drawable.ic_format_bullet, new OutlineBuildListener(this));
        optionsPerformer.addButton(R.string.find, R.drawable.ic_search_24, new ActionClickListener(this, 7));
        optionsPerformer.addTaggingItem();
        optionsPerformer.addHistoryItem(R.id.action_nav_home_to_fragment_history);
        optionsPerformer.addExportItem();
        optionsPerformer.addGrowthItem(R.id.action_nav_home_to_fragment_growth_statistics);
        optionsPerformer.addInfoItem();
    }

    /**
     * Although it is declared after the constructor, this final field is assigned exactly once,
     * inside the constructor, from the focus button's addButton call.
     */
    public final int focusItemId;
}
