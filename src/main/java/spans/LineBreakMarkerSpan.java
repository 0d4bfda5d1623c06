/*
 * The contract for paragraph marker spans: open and close labels, a priority, a category, and an
 * optional deeper variant.
 */
package spans;

public interface LineBreakMarkerSpan {
    String getLabel();
    String getLabelKey();
    int getPriority();
    int getCategory();
    LineBreakMarkerSpan nextLevel();
}
