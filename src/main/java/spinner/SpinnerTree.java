/*
 * Holds a tree of labelled nodes, the Android context used to build their views, and the listener
 * called when a row is tapped. Node ids come from a counter shared by all nodes. The constructor
 * restarts that counter so the root always gets id 1, which the binder checks for.
 */
package spinner;

import android.content.Context;

import java.util.ArrayList;

public class SpinnerTree {

    public interface SelectionListener {
        /**
         * Called when the row of node is tapped.
         */
        void onNodeSelected(Node node);
    }

    public Node root;
    public Context context;
    public SelectionListener listener;

    public SpinnerTree(Context context, String rootLabel, SelectionListener listener) {
        this.context = context;
        Node.nextId = 1;
        this.root = new Node(rootLabel);
        this.root.weight = 9999;
        this.listener = listener;
    }

    public static class Node {
        public int index = 0;
        /**
         * Shared by every node, so ids keep rising across trees until a SpinnerTree constructor
         * resets the counter.
         */
        public static int nextId = 1;

        public String label;
        public Node parent;
        public float weight;
        public int level;
        public ArrayList<Node> children;

        public Node(String label) {
            if (label == null) {
                label = "Default";
                this.label = label;
            } else {
                this.label = label;
            }
            this.level = 0;
            // update id
            this.index = Node.nextId++;
        }

        public interface NodeVisitor {
        }

        /**
         * Binds each parent before its children, in pre-order, so a child's row can find its
         * parent's row by id. The visitor must be a SpinnerItemBinder, or the cast throws
         * ClassCastException.
         */
        public final void traverse(Node parent, NodeVisitor nodeVisitor) {
            if (parent != null) {
                ((SpinnerItemBinder) nodeVisitor).bind(parent);
            }
            ArrayList<Node> children = parent.children;
            if (children == null) return;

            for (Node node : children) {
                if (node.children != null && !node.children.isEmpty()) {
                    traverse(node, nodeVisitor);
                } else {
                    ((SpinnerItemBinder) nodeVisitor).bind(node);
                }
            }
        }
    }
}
