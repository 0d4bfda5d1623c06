/*
 * A leading-margin span that indents text by a fixed width and draws nothing. Widths 25 and 50 get
 * small and medium labels, and any other width gets large labels. nextLevel steps from 25 to 50 to
 * 75, then returns null.
 */
package spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.style.LeadingMarginSpan;

import app.util.FileUtils;

public class IndentMarkerSpan implements
        LineBreakMarkerSpan,
        LeadingMarginSpan {
    /**
     * The margin width in pixels, which also picks the labels; the no-argument constructor gives
     * 25.
     */
    public final int indent;

    public IndentMarkerSpan() {
        indent = 25;
    }

    /**
     * Draws nothing; the span works only through getLeadingMargin.
     */
    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir, int top,
                                  int baseline, int bottom,
                                  CharSequence text, int start, int end,
                                  boolean first, Layout layout) {
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return indent;
    }

    @Override
    public String getLabel() {
        // Any width other than 25 or 50, such as 30 passed to the int constructor, is labeled
        // large-indent.
        if (indent == 25) {
            return FileUtils.openTag("small-indent");
        }
        if (indent == 50) {
            return FileUtils.openTag("medium-indent");
        }
        return FileUtils.openTag("large-indent");
    }

    @Override
    public String getLabelKey() {
        // Chooses the closing label by the same rule as getLabel, so the open and close tags
        // always match.
        if (indent == 25) {
            return FileUtils.closeTag("small-indent");
        }
        if (indent == 50) {
            return FileUtils.closeTag("medium-indent");
        }
        return FileUtils.closeTag("large-indent");
    }

    @Override
    public LineBreakMarkerSpan nextLevel() {
        if (indent == 25) {
            return new IndentMarkerSpan(50);
        }
        if (indent == 50) {
            return new IndentMarkerSpan(75);
        }
        // From 75, or any other width not listed, there is no deeper level.
        return null;
    }

    @Override
    public int getPriority() {
        return 2;
    }

    @Override
    public int getCategory() {
        return 1;
    }

    /**
     * Accepts any width; nextLevel only produces 50 and 75.
     */
    public IndentMarkerSpan(int indent) {
        this.indent = indent;
    }
}
