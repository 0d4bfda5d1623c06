/*
 * The contract for list spans that carry a sequence number and a depth; setPrevious passes in the
 * preceding item.
 */
package spans;

public interface ParagraphSpanWithLevel {
    int getOrder();
    void setOrder(int n);
    int getDepth();
    void setPrevious(ParagraphSpanWithLevel prev);
}
