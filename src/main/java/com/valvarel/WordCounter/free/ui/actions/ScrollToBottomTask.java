/*
 * Scrolls the tag editor's chip container to its bottom, so that a chip just added by
 * TagEditorSheet.submitInput comes into view.
 */
package com.valvarel.WordCounter.free.ui.actions;

import android.view.View;

import androidx.core.widget.NestedScrollView;

public class ScrollToBottomTask implements Runnable{
    public final TagEditorSheet editor;

    public ScrollToBottomTask(TagEditorSheet ctx) {
        this.editor = ctx;
    }

    @Override
    public void run() {
        ((NestedScrollView) editor.binding.scrollViewChipContainer).fullScroll(View.FOCUS_DOWN);
    }
}
