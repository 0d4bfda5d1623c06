/*
 * Shows menu items in a bottom sheet laid out by a ConstraintLayout Flow helper that wraps items
 * into aligned rows and columns. Callers add items one at a time. Each call inflates an item,
 * wires its click listener and registers it with both the container and the flow.
 */
package com.valvarel.WordCounter.free.ui.actions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import bindings.MenuItemBinding;
import bindings.OptionsSheetBinding;

public class FlowOptionsDialog extends BottomSheetDialog {

    public OptionsSheetBinding binding;
    public Context context;

    public FlowOptionsDialog(Context context) {
        super(context);
        this.context = context;
        binding = OptionsSheetBinding.inflate(LayoutInflater.from(context));
        // WRAP_ALIGNED lets the flow break items onto new rows while keeping them aligned in
        // columns.
        binding.flow.setWrapMode(Flow.WRAP_ALIGNED);

        setContentView(binding.root);
    }

    public void addOption(int title, Integer icon, View.OnClickListener listener) {
        if (binding == null)
            return;

        var itemBinding = MenuItemBinding.inflate(LayoutInflater.from(context));

        if (icon != null)
            itemBinding.icon.setImageResource(icon);

        itemBinding.label.setText(title);
        itemBinding.getRoot().setOnClickListener(listener);
        // The flow helper tracks its views by id and skips a view without one, so the id must be
        // set before flow.addView.
        itemBinding.getRoot().setId(ViewCompat.generateViewId());

        binding.itemsContainer.addView(itemBinding.getRoot());
        binding.flow.addView(itemBinding.getRoot());
    }

    /**
     * Mode 1 adds the standard item and mode 2 the variant item from inflateVariant; any other
     * mode adds nothing. Item order follows call order.
     */
    public void addOptionForMode(int title, Integer icon, View.OnClickListener listener, int mode) {
        if (mode == 1)
            addOption(title, icon, listener);
        else if (mode == 2) {
            if (binding == null)
                return;

            var itemBinding = MenuItemBinding.inflateVariant(LayoutInflater.from(context));

            if (icon != null)
                itemBinding.icon.setImageResource(icon);

            itemBinding.label.setText(title);
            itemBinding.getRoot().setOnClickListener(listener);
            itemBinding.getRoot().setId(ViewCompat.generateViewId());

            binding.itemsContainer.addView(itemBinding.getRoot());
            binding.flow.addView(itemBinding.getRoot());
        }
    }
}
