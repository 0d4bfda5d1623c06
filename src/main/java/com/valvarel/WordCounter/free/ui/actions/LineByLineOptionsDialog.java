/*
 * Shows a vertical list of menu options in a bottom sheet, where picking any option closes the
 * sheet before the caller's listener runs. The constructor inflates the line-by-line layout and
 * wraps its root and option container in the shared binding holder. addOption and addTextOption
 * append items to that container in call order.
 */
package com.valvarel.WordCounter.free.ui.actions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.valvarel.WordCounter.free.R;

import bindings.MenuItemBinding;
import holders.ActivitySetupBinding;
import app.util.FileUtils;

public class LineByLineOptionsDialog extends BottomSheetDialog {

    public final Context context;
    public final ActivitySetupBinding binding;

    public LineByLineOptionsDialog(Context context) {
        super(context);
        this.context = context;

        View contentView = LayoutInflater.from(context)
           .inflate(R.layout.bsd_line_by_line_option, null, false);

        // id is kept only to name the resource in the exception if the container is missing.
        int id = R.id.containerOptions;
        LinearLayout containerOptions = (LinearLayout) FileUtils.findChildViewById(contentView, R.id.containerOptions);
        if (containerOptions == null) {
            String resName = contentView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resName));
        }

        // The layout root must be a NestedScrollView; it serves as both the binding root and the
        // sheet content.
        NestedScrollView scrollView = (NestedScrollView) contentView;
        // the last argument tells the shared holder which layout it wraps
        binding = new ActivitySetupBinding(scrollView, containerOptions, 9);

        setContentView(scrollView);
    }

    /**
     * Takes the title as a string resource. The listener is wrapped in DismissOnClickListener with
     * mode 0, so the sheet dismisses first and then forwards the click.
     */
    public void addOption(int title, Integer icon, View.OnClickListener listener) {
        if (binding == null)
            return;

        var itemBinding = MenuItemBinding.inflate(LayoutInflater.from(context));

        if (icon != null)
            itemBinding.icon.setImageResource(icon);

        itemBinding.label.setText(title);
        itemBinding.getRoot().setOnClickListener(new DismissOnClickListener(this, listener, 0));
        itemBinding.getRoot().setId(ViewCompat.generateViewId());

        ((LinearLayout) binding.containerOptions).addView(itemBinding.getRoot());
    }

    /**
     * Works like addOption but takes the title as a String instead of a resource id. It wraps with
     * mode 1, which dismisses and forwards the same way.
     */
    public void addTextOption(String title, Integer icon, View.OnClickListener listener) {
        if (binding == null)
            return;

        var itemBinding = MenuItemBinding.inflate(LayoutInflater.from(context));

        if (icon != null)
            itemBinding.icon.setImageResource(icon);

        itemBinding.label.setText(title);
        itemBinding.getRoot().setOnClickListener(new DismissOnClickListener(this, listener, 1));
        itemBinding.getRoot().setId(ViewCompat.generateViewId());

        ((LinearLayout) binding.containerOptions).addView(itemBinding.getRoot());
    }
}
