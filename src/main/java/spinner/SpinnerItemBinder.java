/*
 * Builds the views of a collapsible tree of labelled rows, one node per bind call. Each row is
 * inflated, given the node's index as its view id, indented by level, and appended to a vertical
 * container inside its parent's row. A parent row is looked up by that id, so a parent must be
 * bound before its children.
 */
package spinner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvarel.WordCounter.free.R;

public class SpinnerItemBinder implements SpinnerTree.Node.NodeVisitor {
    public final ViewGroup root;
    public final SpinnerTree tree;

    public SpinnerItemBinder(SpinnerTree tree, ViewGroup node) {
        this.tree = tree;
        this.root = node;
    }

    public void bind(SpinnerTree.Node node) {
        View spinner_item = LayoutInflater.from(tree.context).inflate(R.layout.custom_spinner_item, null, false);
        spinner_item.setId(node.index);

        ((TextView) spinner_item.findViewById(R.id.text)).setText(node.label);
        spinner_item.findViewById(R.id.text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so a listener changed after binding is used,
                // and a null listener makes the tap do nothing.
                SpinnerTree.SelectionListener listener = tree.listener;
                if (listener != null) {
                    // The listener maps the node to its place in the text and closes the sheet.
                    listener.onNodeSelected(node);
                }
            }
        });
        // Padding is level times 50 pixels, so a node at level 2 is indented by 100.
        spinner_item.findViewById(R.id.row_wrapper).setPaddingRelative(node.level * 50, 0, 0, 0);
        ViewGroup parentView;
        if (node.parent == null) { // means its root
            parentView = root;
        } else {
            parentView = (ViewGroup) root.findViewById(node.parent.index); // direct parent
        }
        // The fixed id lets later children of the same parent find and reuse this container
        // instead of adding another one.
        ViewGroup childContainer = (ViewGroup) parentView.findViewById(161061273);
        if (childContainer == null) {
            LinearLayout linearLayout = new LinearLayout(tree.context);
            childContainer = linearLayout;
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            ));
            linearLayout.setId(161061273);
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            parentView.addView(childContainer);
        }
        ImageView toggle = parentView.findViewById(R.id.toggle);
        if (toggle != null) {
            // An existing listener marks this toggle as already wired, so it is set up only once,
            // however many children are bound.
            if (!toggle.hasOnClickListeners()) { // Note that root is id=1 since all ids are dynamically calculated in node class
                // Id 1 is the tree root's row, whose toggle keeps the visibility set by the
                // layout.
                if (parentView.getId() != 1) {
                    toggle.setVisibility(View.VISIBLE);
                }
                ViewGroup finalChildContainer = childContainer;
                toggle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips the arrow between 0 and 180 degrees while the container switches
                        // between gone and visible.
                        if (v.getRotation() == 0) {
                            v.animate().rotation(180);
                        } else {
                            v.animate().rotation(0);
                        }
                        if (finalChildContainer.getVisibility() == View.GONE) {
                            finalChildContainer.setVisibility(View.VISIBLE);
                        } else {
                            finalChildContainer.setVisibility(View.GONE);
                        }

                    }
                });
            }
        }
        childContainer.addView(spinner_item);
    }
}
