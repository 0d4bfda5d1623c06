/*
 * A list-item span that draws a filled circle in the leading margin of the span's first line and
 * reserves a fixed 70-pixel margin on every line. As a ParagraphSpanWithLevel it reports order 0
 * and depth 1. It keeps nothing from setOrder or setPrevious, unlike the numbered marker, so it
 * never carries a number.
 */
package spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

import app.util.FileUtils;

public class BulletMarkerSpan implements
        LineBreakMarkerSpan,
        LeadingMarginSpan,
        ParagraphSpanWithLevel {
    /**
     * The fill color of the bullet; it is used as given, with no fallback for 0.
     */
    public int color;

    public BulletMarkerSpan(int color) {
        this.color = color;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir,
                                  int top, int baseline, int bottom,
                                  CharSequence text, int start, int end,
                                  boolean first, Layout layout) {

        // Only the line where this span begins gets a bullet; wrapped continuation lines keep the
        // margin but draw nothing. The cast requires the text to be Spanned.
        if (((Spanned) text).getSpanStart(this) == start) {
            Paint.Style prevStyle = p.getStyle();
            int prevColor = p.getColor();

            p.setColor(color);
            p.setStyle(Paint.Style.FILL);

            int bulletRadius = 5;
            // The center lies two radii, 10 pixels, from x in the direction dir, halfway between
            // the line's top and bottom. With x 0, dir 1, top 0 and bottom 40 it is at (10, 20).
            c.drawCircle(x + dir * bulletRadius * 2, (top + bottom)/2.0f, bulletRadius, p);
            p.setColor(prevColor);
            p.setStyle(prevStyle);
        }
    }

    @Override
    public int getLeadingMargin(boolean first) {
        // The same 70 pixels as the numbered marker, so bullets and numbers line up.
        return 70;
    }

    @Override
    public String getLabel() {
        return FileUtils.openTag("bullet");
    }

    @Override
    public int getOrder() {
        return 0;
    }

    /**
     * Bullets carry no number, so this keeps nothing and getOrder stays 0.
     */
    @Override
    public void setOrder(int n) {

    }

    @Override
    public int getDepth() {
        return 1;
    }

    /**
     * Keeps nothing; a numbered item placed after a bullet still reads 0 from it and numbers
     * itself 1.
     */
    @Override
    public void setPrevious(ParagraphSpanWithLevel prev) {

    }

    @Override
    public LineBreakMarkerSpan nextLevel() {
        return null;
    }

    @Override
    public String getLabelKey() {
        return FileUtils.closeTag("bullet");
    }

    @Override
    public int getPriority() {
        return 1;
    }

    @Override
    public int getCategory() {
        return 4;
    }
}
