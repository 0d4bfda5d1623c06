/*
 * Finds the first element that satisfies an evaluator, walking depth-first in pre-order from a
 * subject element and stopping at the first match. The walk descends to first children, moves on
 * to next siblings, and climbs back through parents while tracking depth, so it never leaves the
 * subject's subtree. Each call overwrites the root and match fields.
 */
package selector;

import nodes.Element;
import nodes.Node;

/**
 * Short-circuits once it has found the first match.
 */
public class FirstFinder {
    // traversal results
    private static final int CONTINUE = 1;
    private static final int SKIP_CHILDREN = 2;
    private static final int REMOVE = 4;
    private static final int STOP = 5;

    public Element root = null;
    public Element match = null;
    public final Evaluator evaluator;

    public FirstFinder(Evaluator evaluator) {
        this.evaluator = evaluator;
    }

    public Element findFirst(final Element root, final Element subject) {
        this.root = root;
        this.match = null;

        // depth-first walk from subject, stopping at the first matching element
        Node node = subject;
        // Counts levels below the subject; climbing stops at depth 0, which keeps the walk inside
        // the subtree.
        int depth = 0;
        while (node != null) {
            boolean isElement = node instanceof Element;
            int tailResult = CONTINUE;
            int result;
            if (isElement) {
                Element el = (Element) node;
                if (evaluator.matches(this.root, el)) {
                    match = el;
                    result = STOP;
                } else {
                    result = CONTINUE;
                }
            } else {
                result = CONTINUE;
            }
            if (result == STOP) {
                break;
            }
            if (result == CONTINUE && node.childNodeSize() > 0) {
                node = node.childNode(0);
                depth++;
                continue;
            }
            // Climbs until it reaches a node with a following sibling or returns to the subject.
            // For example, for a subject with children a and b, after b the walk climbs to the
            // subject at depth 0 and the loop ends.
            while (node.nextSibling() == null && depth > 0) {
                if (result == CONTINUE || result == SKIP_CHILDREN) {
                    result = CONTINUE;
                }
                Node parent = node.parentNode;
                depth--;
                if (result == REMOVE) {
                    node.remove();
                }
                node = parent;
                result = CONTINUE;
            }
            if (result != CONTINUE && result != SKIP_CHILDREN) {
                tailResult = result;
            }
            if (node == subject) {
                break;
            }
            Node next = node.nextSibling();
            if (tailResult == REMOVE) {
                node.remove();
            }
            node = next;
        }

        // Null when nothing in the subtree, the subject included, matches.
        return match;
    }
}
