/*
 * A numbered-list span that draws its number and a period in the leading margin of the span's
 * first line and reserves 70 pixels on every line. Unlike the bullet span, it keeps a mutable
 * number. setOrder sets the number directly, and setPrevious makes it one more than the previous
 * item's order, so items chained in sequence are numbered 1, 2, 3.
 */
package spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.LeadingMarginSpan;

import app.util.FileUtils;

public class NumberMarkerSpan implements
        LineBreakMarkerSpan,
        LeadingMarginSpan,
        ParagraphSpanWithLevel {
    public int color;
    /**
     * Starts at 1 when only a color is given.
     */
    public int number = 1;

    public NumberMarkerSpan(int color) {
        this.color = color;
    }

    public NumberMarkerSpan(int color, int number) {
        this.color = color;
        this.number = number;
    }

    @Override
    public void drawLeadingMargin(Canvas c, Paint p, int x, int dir,
                                  int top, int baseline, int bottom,
                                  CharSequence text, int start, int end,
                                  boolean first, Layout layout) {

        // Only the span's first line gets the number; the cast requires the text to be Spanned.
        if (((Spanned) text).getSpanStart(this) == start) {
            Paint.Style prevStyle = p.getStyle();
            int prevColor = p.getColor();

            p.setColor(color);
            p.setStyle(Paint.Style.FILL);

            // The text starts 6 pixels past x in the direction dir, with its baseline at the
            // line's vertical middle, so most of each glyph sits above the middle. Number 12 draws
            // as 12 followed by a period.
            c.drawText(String.valueOf(number) + ".", x + dir * 3 * 2, (top + bottom)/2.0f, p);
            p.setColor(prevColor);
            p.setStyle(prevStyle);
        }
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return 70;
    }

    @Override
    public String getLabel() {
        return FileUtils.openTag("number");
    }

    @Override
    public int getOrder() {
        return number;
    }

    @Override
    public void setOrder(int n) {
        // Overwrites the number, including any value set earlier by setPrevious.
        this.number = n;
    }

    @Override
    public int getDepth() {
        return 2;
    }

    @Override
    public void setPrevious(ParagraphSpanWithLevel prev) {
        // prev must not be null. A previous item with order 4 makes this 5, and a bullet as prev
        // gives order 0, so this becomes 1.
        number = prev.getOrder() + 1;
    }

    @Override
    public LineBreakMarkerSpan nextLevel() {
        return null;
    }

    @Override
    public String getLabelKey() {
        return FileUtils.closeTag("number");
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
