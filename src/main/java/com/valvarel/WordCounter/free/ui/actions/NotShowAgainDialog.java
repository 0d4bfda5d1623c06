/*
 * Shows a notice in a bottom sheet with an OK button and a do-not-show-again checkbox, and
 * remembers that checkbox per key. The checkbox writes its state to a private preferences file
 * under the caller's key as soon as it changes. show later reads that flag and, when it is set,
 * calls the subclass's proceed instead of displaying the sheet.
 */
package com.valvarel.WordCounter.free.ui.actions;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.valvarel.WordCounter.free.R;

import app.util.FileUtils;

public abstract class NotShowAgainDialog extends BottomSheetDialog {

    public final String prefKey;
    public final SharedPreferences prefs;

    public NotShowAgainDialog(
            Context context,
            String key,
            String titleMessage,
            String message
    ) {
        super(context);
        // All such dialogs share one preferences file, so keys must differ between notices to keep
        // their flags apart.
        prefs = context.getSharedPreferences("NSA_BSD_PREFERENCE", Context.MODE_PRIVATE);
        prefKey = key;
        final var view = LayoutInflater.from(context)
           .inflate(R.layout.bsd_notice_not_show_again, null, false);

        int id;

        Button okButton = (Button) FileUtils.findChildViewById(view, id = R.id.btn);
        if (okButton == null) {
            String resName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }

        CheckBox checkBox = (CheckBox) FileUtils.findChildViewById(view, id = R.id.checkboxNotShowAgain);
        if (checkBox == null) {
            String resName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }

        TextView messageView = (TextView) FileUtils.findChildViewById(view, id = R.id.message);
        if (messageView == null) {
            String resName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }

        TextView title = (TextView) FileUtils.findChildViewById(view, id = R.id.title);
        if (title == null) {
            String resName = view.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }

        final var dialog = (NestedScrollView)view;

        // A null title hides the title view, and GONE also removes its space from the layout.
        if (titleMessage == null) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(titleMessage);
        }
        okButton.setText(R.string.ok);
        okButton.setOnClickListener(new ActionClickListener(this, 1));
        messageView.setText(message);
        // The flag is saved on every change, not on OK, so unchecking before closing stores false
        // again.
        checkBox.setOnCheckedChangeListener(new PreferenceCheckChangeListener(this, key));
        setContentView(dialog);
    }

    public abstract void proceed();

    /**
     * A stored true skips the sheet entirely and runs proceed right away; false or no entry shows
     * the sheet.
     */
    @Override
    public void show() {
        if (prefs.getBoolean(prefKey, false))
            proceed();
        else super.show();
    }
}
