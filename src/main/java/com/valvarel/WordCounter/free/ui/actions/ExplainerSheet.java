/*
 * Bottom sheet that shows a short explanation made of an optional title, a message and a button.
 * The text comes either from resource ids or from plain strings. A caller may set the button's
 * text and click action with setButton before or after showing the sheet.
 */
package com.valvarel.WordCounter.free.ui.actions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import bindings.SheetBinding;
import app.util.FileUtils;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.valvarel.WordCounter.free.R;

public class ExplainerSheet extends BottomSheetDialog {
    public final SheetBinding binding;
    public final Context context;

    /**
     * A null titleId gives a sheet with no title, but messageId must be set, because unboxing a
     * null messageId throws NullPointerException.
     */
    public ExplainerSheet(Context context, Integer titleId, Integer messageId) {
        this(context, titleId == null ? null : context.getString(titleId), context.getString(messageId));
    }

    public ExplainerSheet(Context context, String title, String description) {
        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.bsd_explainer, null, false);
        int missingId = R.id.btn;
        Button button = (Button) FileUtils.findChildViewById(view, R.id.btn);
        if (button != null) {
            missingId = R.id.message;
            TextView messageView = (TextView) FileUtils.findChildViewById(view, R.id.message);
            if (messageView != null) {
                missingId = R.id.title;
                TextView titleView = (TextView) FileUtils.findChildViewById(view, R.id.title);
                if (titleView != null) {
                    NestedScrollView root = (NestedScrollView) view;
                    this.binding = new SheetBinding(root, button, messageView, titleView, 1);

                    // A null title hides the title view entirely, so no empty line is left above
                    // the message.
                    if (title == null) {
                        titleView.setVisibility(View.GONE);
                    } else {
                        titleView.setText(title);
                    }
                    messageView.setText(description);
                    setContentView(root);
                    return;
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Makes the button visible with the given text and click action. textId is unboxed, so it must
     * not be null. Without this call, the button keeps whatever visibility the layout gives it.
     */
    public void setButton(Integer textId, View.OnClickListener clickListener) {
        String string = this.context.getString(textId);
        this.binding.button.setVisibility(View.VISIBLE);
        this.binding.button.setText(string);
        this.binding.button.setOnClickListener(clickListener);
    }

}
