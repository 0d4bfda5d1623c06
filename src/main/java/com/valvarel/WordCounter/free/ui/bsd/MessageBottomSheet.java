/*
 * Builds a bottom sheet in code rather than from a layout file. A vertical LinearLayout holds a
 * title TextView and a message TextView, and it is wrapped in a ScrollView so that a long message
 * can scroll.
 */
package com.valvarel.WordCounter.free.ui.bsd;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * Bottom sheet showing a title and a message; with selectable set, the message text can be
 * selected and copied.
 */
public class MessageBottomSheet extends BottomSheetDialog {

    public final TextView titleView;
    public final TextView messageView;

    public MessageBottomSheet(Context context, String title, String message) {
        // Without the flag, the message text is not selectable.
        this(context, title, message, false);
    }

    public MessageBottomSheet(Context context, String title, String message, boolean selectable) {
        super(context);
        // Converts 16 dp to pixels; on a screen density of 2.0 this gives 32 px, which is used on
        // all four sides.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        titleView = new TextView(context);
        // The unit is sp, the TextView default.
        titleView.setTextSize(18);
        titleView.setText(title);
        messageView = new TextView(context);
        messageView.setText(message);
        messageView.setTextIsSelectable(selectable);
        content.addView(titleView);
        content.addView(messageView);
        // A ScrollView takes a single child, which is why the title and message sit in the
        // LinearLayout first.
        ScrollView scroll = new ScrollView(context);
        scroll.addView(content);
        setContentView(scroll);
    }
}
