/*
 * Inflates the options sheet layout, looks up its item container and Flow by ID, and throws a
 * NullPointerException naming the first one missing; otherwise all three views come back in one
 * binding.
 */
package bindings;

import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.util.FileUtils;

import com.valvarel.WordCounter.free.R;

/**
 * View binding of bsd_options: the sheet root, the ConstraintLayout the option rows go into, and
 * the Flow that places them in a wrapping grid.
 */
public final class OptionsSheetBinding {
    public final ConstraintLayout root;
    public final ConstraintLayout itemsContainer;
    public final Flow flow;

    public OptionsSheetBinding(ConstraintLayout root, ConstraintLayout itemsContainer, Flow flow) {
        this.root = root;
        this.itemsContainer = itemsContainer;
        this.flow = flow;
    }

    public ConstraintLayout getRoot() {
        return root;
    }

    public static OptionsSheetBinding inflate(LayoutInflater inflater) {
        // Null parent and not attached: the sheet root is returned on its own, to be placed as
        // content by the caller.
        View view = inflater.inflate(R.layout.bsd_options, null, false);
        ConstraintLayout itemsContainer = FileUtils.findChildViewById(view, R.id.itemsContainer);
        Flow flow = FileUtils.findChildViewById(view, R.id.flow);
        if (itemsContainer == null || flow == null) {
            // If both views are missing, itemsContainer is the one named because it is tested
            // first.
            int id = itemsContainer == null ? R.id.itemsContainer : R.id.flow;
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
        }
        // The cast requires the layout's root element to be a ConstraintLayout; any other root
        // type throws ClassCastException here.
        return new OptionsSheetBinding((ConstraintLayout) view, itemsContainer, flow);
    }
}
