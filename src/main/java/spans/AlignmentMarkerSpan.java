/*
 * A paragraph marker span that aligns text to the center (mode 1) or to the opposite side (any
 * other mode) and returns the matching open and close tag labels. nextLevel steps from center to
 * opposite and returns null from there, so the chain has two steps.
 */
package spans;

import android.text.Layout;
import android.text.style.AlignmentSpan;

import app.util.FileUtils;

public class AlignmentMarkerSpan implements LineBreakMarkerSpan, AlignmentSpan {
    /**
     * Only the value 1 is tested; every other value means opposite alignment and the
     * align-opposite labels.
     */
    public final int mode;
    public final Layout.Alignment alignment;

    /**
     * Same as mode 1.
     */
    public AlignmentMarkerSpan() {
        mode = 1;
        alignment = Layout.Alignment.ALIGN_CENTER;
    }

    @Override
    public String getLabel() {
        if (mode == 1) {
            return FileUtils.openTag("align-center");
        }
        return FileUtils.openTag("align-opposite");
    }

    @Override
    public LineBreakMarkerSpan nextLevel() {
        if (mode == 1) {
            // Opposite alignment is the last level; from there nextLevel returns null.
            return new AlignmentMarkerSpan(2);
        }
        return null;
    }

    @Override
    public String getLabelKey() {
        if (mode == 1) {
            return FileUtils.closeTag("align-center");
        }
        return FileUtils.closeTag("align-opposite");
    }

    @Override
    public Layout.Alignment getAlignment() {
        return alignment;
    }

    @Override
    public int getPriority() {
        return 2;
    }

    @Override
    public int getCategory() {
        return 2;
    }

    /**
     * The alignment is derived from mode once and stays fixed.
     */
    public AlignmentMarkerSpan(int mode) {
        this.mode = mode;
        if (mode == 1) {
            alignment = Layout.Alignment.ALIGN_CENTER;
        }
        else {
            alignment = Layout.Alignment.ALIGN_OPPOSITE;
        }
    }
}
