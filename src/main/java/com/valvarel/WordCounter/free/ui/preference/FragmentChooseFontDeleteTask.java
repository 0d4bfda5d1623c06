package com.valvarel.WordCounter.free.ui.preference;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import app.dialog.BackgroundTask;

import app.util.AppUtils;

import java.io.File;
import java.util.Objects;

/**
 * Removes the button of a custom font from the list and deletes its font file.
 */
public class FragmentChooseFontDeleteTask extends BackgroundTask {

    public final FragmentChooseFont font;
    public final View view;
    public final FragmentChooseFont.FontEntry entry;

    public FragmentChooseFontDeleteTask(FragmentChooseFont font, Context context, String title, String message, View view, FragmentChooseFont.FontEntry entry) {
        super(context, title, message);
        this.font = font;
        this.view = view;
        this.entry = entry;
    }

    public void runInBackground() {
    }

    /**
     * Confirmed: runs the work and then removes the font.
     */
    @Override
    public void onConfirm() {
        runInBackground();
        onFinished();
    }

    @Override
    public void onCancel() {
    }

    /**
     * Removes the font's button first, then deletes its file from the custom fonts directory.
     * font.binding must still be set at this point.
     */
    public void onFinished() {
        ((LinearLayout) font.binding.child).removeView(view);
        // The removed font can no longer be chosen, so OK then stores the default font.
        font.fontsByButtonId.remove(view.getId());
        if (font.selectedButtonId == view.getId()) {
            font.selectedButtonId = -1;
        }
        // Remove file
        Fragment frag = font;
        String name = entry.name;
        Objects.requireNonNull(frag);
        File fontFile = new File(AppUtils.getCustomFontsDir(frag.requireContext()), name);

        // A file that is already gone is left alone.
        if (fontFile.exists()) {
            fontFile.delete();
        }
    }
}
