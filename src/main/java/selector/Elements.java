/*
 * List of elements that deep-copies itself on clone and prints as each element's outer HTML on its
 * own line.
 */
package selector;

import internal.StringUtil;
import nodes.Element;

import java.util.ArrayList;
import java.util.List;

public class Elements extends ArrayList<Element> {
    public Elements() {
    }

    public Elements(List<Element> elements) {
        super(elements);
    }

    public Elements(int initialCapacity) {
        super(initialCapacity);
    }


    @Override
    public Object clone() {
        // The new list is sized to this one and filled with a clone of each element, not the same
        // instances.
        ArrayList<Element> clone = new Elements(this.size());
        for (Element e : this) {
            clone.add(e.clone());
        }

        return clone;
    }

    /**
     * Get the outer HTML of these elements, one per line.
     *
     * @return string representation
     */
    @Override
    public String toString() {
        StringBuilder sb = StringUtil.borrowBuilder();

        for (Element elem : this) {
            // The separator depends on the builder's length, so no newline is added while
            // everything written so far is empty.
            if (sb.length() != 0) sb.append("\n");
            sb.append(elem.outerHtml());
        }

        return StringUtil.releaseBuilder(sb);
    }
}
